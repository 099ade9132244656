/*
 * Shows a page of up to ten episodes of a series in a five-column grid and marks the one playing.
 * Both newInstance and updateData fill the same items list through setData, and the adapter built
 * in onCreateView reads that list. A tap moves the mark, redraws the grid and passes the episode's
 * index to the listener set with setOnSeriseItemListener.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.SeriesItemListener;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.SeriesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Episodes pageStart+1 to pageStart+10 of a series, the playing one marked; a tap reports the
 * episode's index.
 */
public class PlaySeriesAnthologyFragment extends BaseFragment {

    private String currentIndex = "1";
    private int pageStart = 0;
    /**
     * The adapter holds this list by reference, so setData refills it in place rather than
     * replacing it.
     */
    private List<SeriesItem> items = new ArrayList<>();
    private BaseRecyclerViewAdapter<SeriesItem> adapter;
    private SeriesItemListener seriesItemListener;

    public static PlaySeriesAnthologyFragment newInstance(ContentDetail detail, String currentIndex, boolean isPlayer, int pageStart) {
        PlaySeriesAnthologyFragment fragment = new PlaySeriesAnthologyFragment();
        fragment.setData(detail, currentIndex, isPlayer, pageStart);
        return fragment;
    }

    public void setOnSeriseItemListener(SeriesItemListener listener) {
        this.seriesItemListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // A tap stores the episode's index before the redraw, so the tapped cell is the one
        // marked, and then reports it; without a listener only the mark moves.
        adapter = new BaseRecyclerViewAdapter<SeriesItem>(items, new BaseRecyclerViewAdapter.ItemClickListener<SeriesItem>() {
            @Override
            public void onItemClick(View v, int position, SeriesItem item) {
                currentIndex = item.index;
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
                text.setText(item.index);
                // The mark is a string match on index: with currentIndex "3", only the cell whose
                // index is "3" is selected.
                text.setSelected(item.index.equals(currentIndex));
                ArrayList<Integer> set = new ArrayList<>();
                set.add(R.id.text);
                return set;
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void updateData(ContentDetail detail, String currentIndex, boolean isPlayer, int pageStart) {
        setData(detail, currentIndex, isPlayer, pageStart);
        // The adapter is null until onCreateView has run, as right after newInstance; the view
        // then builds from the items already set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setData(ContentDetail detail, String currentIndex, boolean isPlayer, int pageStart) {
        this.currentIndex = currentIndex;
        this.pageStart = pageStart;
        List<SeriesItem> all = detail.getSeriesItems();
        items.clear();
        // Copies at most ten items starting at pageStart and stops at the list's end: with
        // pageStart 10 and 14 episodes, items holds the 11th to 14th.
        for (int i = pageStart; i < pageStart + 10 && i < all.size(); i++) {
            items.add(all.get(i));
        }
    }
}
