/*
 * A RecyclerView adapter base. Subclasses implement bindItem, and onBindViewHolder sets a click
 * listener on each view id it returns, passing the position and its item. The first constructor
 * takes one layout and a listener. The second takes a layout list and no listener, so its rows
 * take no taps. VH caches views by id, so bindItem can call getView on every bind without
 * searching again; hasMore is only stored here, for a list such as PullRecyclerView to read.
 */
package com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over `data`: bindItem fills a row and returns the ids of its views that report
 * taps to the ItemClickListener. Rows take one layout, or with a list of layouts the one at the
 * index getItemType gives.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.VH> {

    public interface ItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public List<T> data;
    private ItemClickListener<T> listener;
    private int layoutId;
    private List<Integer> layouts;
    private boolean hasMore = false;

    public BaseRecyclerViewAdapter(List<T> data, ItemClickListener<T> listener, int layoutId) {
        this.data = data;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    public BaseRecyclerViewAdapter(List<T> data, List<Integer> layouts) {
        this.data = data;
        this.layouts = layouts;
    }

    /**
     * Fills the row at position and returns the ids of the views that should report taps; null or
     * an empty list means none.
     */
    public abstract ArrayList<Integer> bindItem(VH vh, int position);

    /**
     * The row's view type, which is also its index in the layout list; 0 unless overridden.
     */
    public int getItemType(int position, T item) {
        return 0;
    }

    /**
     * Replaces the list and redraws every row; a null list shows no rows.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position, data.get(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a layout list, the view type is used as an index, so getItemType must return a
        // valid index into that list. With one layout, every type inflates layoutId.
        int id = layouts != null ? layouts.get(viewType) : layoutId;
        return new VH(LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
    }

    @Override
    public void onBindViewHolder(VH vh, final int position) {
        ArrayList<Integer> ids = bindItem(vh, position);
        if (ids == null || listener == null)
            return;
        for (int id : ids) {
            // Listeners are set anew at each bind and replace the ones left from the holder's
            // earlier row.
            vh.getView(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, data.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // A view is searched for once per holder and then taken from the cache.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
