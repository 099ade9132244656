/*
 * Lists every item of a variety show by name in one column and marks the playing one by its index.
 * setData fills the items list that the adapter from onCreateView reads. A tap moves the mark,
 * redraws the list and reports the item's index through one listener. Showing or hiding the
 * fragment is passed on to a second listener.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.SeriesItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.VarietyShowOrHideListener;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.SeriesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a variety show by name, the playing one marked; a tap reports the item's index.
 */
public class PlayVarietyAnthologyFragment extends BaseFragment {

    private String selectedItem = "1";
    /**
     * The adapter reads this list by reference, so setData clears and refills it and the adapter
     * keeps seeing the current items.
     */
    private List<SeriesItem> items = new ArrayList<>();
    private BaseRecyclerViewAdapter<SeriesItem> adapter;
    private SeriesItemListener seriesItemListener;
    private VarietyShowOrHideListener showOrHideListener;

    /**
     * The data is filled before the fragment has a view, so the adapter made later starts from the
     * filled list.
     */
    public static PlayVarietyAnthologyFragment newInstance(ContentDetail detail, String selectedItem, boolean isPlayer) {
        PlayVarietyAnthologyFragment fragment = new PlayVarietyAnthologyFragment();
        fragment.setData(detail, selectedItem, isPlayer);
        return fragment;
    }

    public void setOnSeriseItemListener(SeriesItemListener listener) {
        this.seriesItemListener = listener;
    }

    public void setOnVarietyShowOrHideListener(VarietyShowOrHideListener listener) {
        this.showOrHideListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseRecyclerViewAdapter<SeriesItem>(items, new BaseRecyclerViewAdapter.ItemClickListener<SeriesItem>() {
            @Override
            public void onItemClick(View v, int position, SeriesItem item) {
                // Stores the tapped index before redrawing, so the row marked is the one just
                // tapped.
                selectedItem = item.index;
                adapter.notifyDataSetChanged();
                if (seriesItemListener != null) {
                    seriesItemListener.onSeriesItemSelected(item.index);
                }
            }
        }, R.layout.layout_series_view) {
            @Override
            public ArrayList<Integer> bindItem(VH vh, int position) {
                SeriesItem item = items.get(position);
                TextView text = vh.getView(R.id.text);
                // Rows show item_name but are matched on index, so two items with the same name
                // stay distinct.
                text.setText(item.item_name);
                text.setSelected(item.index.equals(selectedItem));
                ArrayList<Integer> set = new ArrayList<>();
                set.add(R.id.text);
                return set;
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (showOrHideListener != null) {
            showOrHideListener.onVarietyShowOrHide(!hidden);
        }
    }

    public void refreshData(ContentDetail detail, String selectedItem, boolean isPlayer) {
        setData(detail, selectedItem, isPlayer);
        // The adapter is null before onCreateView; the view then builds from the refilled items.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setData(ContentDetail detail, String selectedItem, boolean isPlayer) {
        this.selectedItem = selectedItem;
        items.clear();
        // Takes the whole list of series items, unlike the series grid's ten-item pages.
        items.addAll(detail.getSeriesItems());
    }
}
