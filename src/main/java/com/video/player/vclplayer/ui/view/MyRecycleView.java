/*
 * Wraps whatever adapter is set in WrapAdapter, which adds one footer row after the items, and
 * watches the scroll state. When scrolling settles with the last real item or the footer in view,
 * the footer switches to loading and the LoadingListener's onLoadMore runs. The code that handles
 * the load ends it with setFooterState and can stop further loads with
 * setLoadingMoreEnabled(false). An observer inside the wrapper keeps its change notifications in
 * step with the wrapped adapter.
 */
package com.video.player.vclplayer.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A RecyclerView that shows an XRecyclerViewFooter after the items and asks its LoadingListener
 * for more when the user stops scrolling at the end of the list.
 */
public class MyRecycleView extends RecyclerView {
    /**
     * View type of the footer row; the wrapped adapter must not use this value for its own types,
     * or its rows would be built as the footer.
     */
    private static final int TYPE_FOOTER = -1001;
    /**
     * 2: the list is a staggered grid, and the footer spans all its columns.
     */
    private int itemType;
    private boolean loadingMoreEnabled = true;
    private LoadingListener loadingListener;
    /**
     * One footer view is created with the list and reused for every footer holder; its state
     * changes only through setFooterState.
     */
    private XRecyclerViewFooter footer;
    private WrapAdapter wrapAdapter;

    public MyRecycleView(Context context) {
        this(context, null);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new XRecyclerViewFooter(context);
        // State 1 keeps the footer hidden until the first load starts.
        footer.setState(1);
    }

    /**
     * Must be set before the footer holder is created, because onCreateViewHolder reads it only at
     * that point.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * The footer's state (0 loading, 1 hidden, 2 no more).
     */
    public void setFooterState(int state) {
        footer.setState(state);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // adapter must not be null, since the wrapper registers an observer on it at once; each
        // call builds a new wrapper around the given adapter.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null
                || !loadingMoreEnabled || wrapAdapter == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        // Stays -1 for layout managers other than these two, so load-more never fires for them.
        int last = -1;
        if (manager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last visible position per span; the largest one is the
            // list's last visible row.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        } else if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // With n real items the wrapper holds n + 1 rows, so this fires once position n - 1 (the
        // last item) or n (the footer) is visible; with 10 items it fires at 9 or above. A count
        // of 1 means only the footer is there, so an empty list never asks for more. Nothing here
        // remembers a load that is running, so each later settle near the end calls onLoadMore
        // again unless the caller disables it.
        if (wrapAdapter.getItemCount() > 1 && last >= wrapAdapter.getItemCount() - 2) {
            // The loading footer is shown before the callback, so it is already visible while the
            // listener fetches.
            setFooterState(0);
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {
        void onLoadMore();
    }

    /**
     * The given adapter's items followed by the footer.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // The footer is always the last row, so real item positions are the same in the
            // wrapper and the wrapped adapter, and ranges pass through unchanged.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are not forwarded as moves; the whole list is rebound instead.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // A position equal to the wrapped count is one past the last real item, which is the
            // footer.
            return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // In a staggered grid the footer spans every column, so it sits alone below the
                // items.
                if (itemType == 2) {
                    StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setFullSpan(true);
                    footer.setLayoutParams(params);
                }
                // ViewHolder is abstract, hence the empty anonymous subclass around the shared
                // footer view.
                return new ViewHolder(footer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer needs no binding; only real positions go to the wrapped adapter.
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }
}
