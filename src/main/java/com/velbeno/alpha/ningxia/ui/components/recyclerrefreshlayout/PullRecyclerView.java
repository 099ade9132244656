/*
 * Puts a SwipeRefreshLayout around a RecyclerView inside this frame and drives both through
 * callbacks. A pull or autoRefresh calls the RefreshListener. Scrolling to the end calls the
 * LoadMoreListener while the inner adapter's hasMore is true. The caller ends each load with
 * loadComplete or showError, and the loadingMore flag blocks further load-more calls until then.
 * Once set, the RecyclerView shows HeaderAdapter, which lays out the header views first, then the
 * inner adapter's rows, then one error row while an error is set.
 */
package com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbeno.alpha.ningxia.ui.components.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with pull-to-refresh, load-more at its end while the adapter has more, header views
 * above the rows and an error row below them. The rows' adapter is wrapped by the header adapter,
 * which passes on its notifications.
 */
public class PullRecyclerView extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HeaderAdapter headerAdapter;
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;
    private boolean loadingMore = false;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        EmptyView errorView = new EmptyView(context);
        // RecyclerView layout params, because the error view is laid out as an item of the list:
        // full width and as tall as its content.
        errorView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A tap on the error row reloads the list, or the next page when rows are shown.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerAdapter.inner.getItemCount() == 0)
                    autoRefresh();
                else
                    requestMore();
            }
        });
        headerAdapter = new HeaderAdapter(errorView);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The error row is cleared before the listener runs, so a list that failed does
                // not keep showing its error while it reloads.
                headerAdapter.setError(false);
                if (refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // canScrollVertically(1) is false once the list cannot move further down, that is,
            // when its end is in view; a refresh in progress also holds off load-more.
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // After an error the next page waits for a tap on the error row.
                if (!view.canScrollVertically(1) && headerAdapter.inner.hasMore() && !headerAdapter.error && !refreshLayout.isRefreshing())
                    requestMore();
            }
        });
    }

    private void requestMore() {
        // loadingMore stays true from here until loadComplete or showError, so repeated scroll
        // events ask for one page only.
        if (loadingMore || loadMoreListener == null)
            return;
        loadingMore = true;
        headerAdapter.setError(false);
        loadMoreListener.onLoadMore();
    }

    public void setOnRequestRefresh(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnRequestMore(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Grids give the headers and the error row a whole line.
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with 3 spans: a header at position 0 and the error row each take all
                    // 3, and each inner row takes 1.
                    return headerAdapter.isRow(position) ? 1 : grid.getSpanCount();
                }
            });
        }
        recyclerView.setLayoutManager(manager);
    }

    public void setRecyclerViewAdapter(BaseRecyclerViewAdapter adapter) {
        headerAdapter.setInner(adapter);
        // The header adapter is attached once; later calls swap only the inner adapter, and the
        // header adapter redraws the list itself.
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(headerAdapter);
    }

    public BaseRecyclerViewAdapter getBaseRecyclerViewAdapter() {
        return headerAdapter.inner;
    }

    public HeaderAdapter getHeaderAdapter() {
        return headerAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Shows the refresh spinner and asks the listener to reload.
     */
    public void autoRefresh() {
        headerAdapter.setError(false);
        // Setting the spinner in code does not fire SwipeRefreshLayout's own refresh listener, so
        // the listener is called here.
        refreshLayout.setRefreshing(true);
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    /**
     * Ends a refresh or a load-more.
     */
    public void loadComplete() {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
    }

    /**
     * Ends the refresh or load-more and shows the picture and text as the list's last row.
     */
    public void showError(int imgRes, String desc) {
        loadComplete();
        // There is one shared error view, so each call replaces the previous image and text.
        headerAdapter.errorView.setImg_empty(imgRes);
        headerAdapter.errorView.setDesc_empty(desc);
        headerAdapter.setError(true);
    }

    /**
     * Scrolls to the row at position; a negative one goes to the top.
     */
    public void scrollTo(int position) {
        // Positions are the header adapter's, so they count the headers: with two headers, the
        // first row is at 2.
        recyclerView.scrollToPosition(Math.max(position, 0));
    }

    public static class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types for the error row and the first header. Header i gets TYPE_HEADER - i, so
         * header 2 gets -1003, and each header view gets its own holder. The inner adapter's types
         * must stay above -1000, or they would be taken for these.
         */
        private static final int TYPE_ERROR = -1000;
        private static final int TYPE_HEADER = -1001;

        private List<View> headers = new ArrayList<>();
        private BaseRecyclerViewAdapter inner;
        private EmptyView errorView;
        private boolean error = false;
        // Passes the rows' notifications on, shifted past the headers.
        private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // With 2 headers, a change at inner rows 0..4 is reported at positions 2..6.
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // Moves are not shifted; the whole list is redrawn instead.
                notifyDataSetChanged();
            }
        };

        HeaderAdapter(EmptyView errorView) {
            this.errorView = errorView;
        }

        void setInner(BaseRecyclerViewAdapter adapter) {
            // The old adapter's observer is removed, so that adapter's later notifications no
            // longer reach this list.
            if (inner != null)
                inner.unregisterAdapterDataObserver(observer);
            inner = adapter;
            inner.registerAdapterDataObserver(observer);
            notifyDataSetChanged();
        }

        void setError(boolean error) {
            // Notifies only on a real change, so repeated clears during scrolling redraw nothing.
            if (this.error != error) {
                this.error = error;
                notifyDataSetChanged();
            }
        }

        boolean isRow(int position) {
            // With 2 headers and 10 rows, positions 0..1 are headers, 2..11 are rows, and 12 is
            // the error row when it is shown.
            return position >= headers.size() && position < headers.size() + inner.getItemCount();
        }

        public boolean containsHeader(View view) {
            return headers.contains(view);
        }

        public void addHeader(View view) {
            headers.add(view);
            notifyDataSetChanged();
        }

        public void removeHeaders() {
            headers.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return headers.size() + (inner == null ? 0 : inner.getItemCount()) + (error ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size())
                return TYPE_HEADER - position;
            if (isRow(position))
                return inner.getItemViewType(position - headers.size());
            return TYPE_ERROR;
        }

        @Override
        @SuppressWarnings("unchecked")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ERROR)
                return new BaseRecyclerViewAdapter.VH(errorView);
            // Inverts the header type: TYPE_HEADER - (-1003) = 2 picks headers.get(2).
            if (viewType <= TYPE_HEADER)
                return new BaseRecyclerViewAdapter.VH(headers.get(TYPE_HEADER - viewType));
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headers and the error row are fixed views, set up before they are added, so only
            // inner rows are bound, at their own position.
            if (isRow(position))
                inner.onBindViewHolder((BaseRecyclerViewAdapter.VH) holder, position - headers.size());
        }
    }
}
