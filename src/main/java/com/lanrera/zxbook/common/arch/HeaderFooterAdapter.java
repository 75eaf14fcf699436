package com.lanrera.zxbook.common.arch;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an {@link ArchAdapter} and adds a footer row after its items. Item changes go through
 * {@link #getWrappedAdapter()}; notifications of the wrapped adapter are passed on. When the
 * footer comes into view in its loading state, the listener's onRetry asks for the next page; a
 * click on the footer is passed to onFooterClick with the footer's state.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Integer.MIN_VALUE keeps clear of the registry's view types, which count up from 0.
     */
    private static final int VIEW_TYPE_FOOTER = Integer.MIN_VALUE;
    /**
     * The footer state that asks for the next page when the footer is shown.
     */
    private static final int FOOTER_STATE_LOADING = 1;

    private final ArchAdapter wrappedAdapter;
    private FooterView footer;
    private FooterListener listener;
    private boolean showFooterWhenEmpty;

    public HeaderFooterAdapter(ArchAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Positions pass through unchanged because the wrapped items come first and the footer
        // after them.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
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
                notifyDataSetChanged();
            }
        });
    }

    public ArchAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * A full change, since setting or clearing the footer can add or remove a row.
     */
    public void setFooter(FooterView footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }

    /**
     * A full change, since this can add or remove the footer row of an empty list.
     */
    public void setShowFooterWhenEmpty(boolean showFooterWhenEmpty) {
        this.showFooterWhenEmpty = showFooterWhenEmpty;
        notifyDataSetChanged();
    }

    public void showLoading() {
        if (footer != null) {
            footer.showLoading();
            notifyFooterChanged();
        }
    }

    public void showNoMore() {
        if (footer != null) {
            footer.showNoMore();
            notifyFooterChanged();
        }
    }

    public void showError() {
        if (footer != null) {
            footer.showError();
            notifyFooterChanged();
        }
    }

    public void showEmpty() {
        if (footer != null) {
            footer.showEmpty();
            notifyFooterChanged();
        }
    }

    /**
     * Ends paging: the footer leaves its loading state for its end-of-list view, so it no longer
     * asks for pages.
     */
    public void stopLoadMore() {
        showNoMore();
    }

    private boolean hasFooter() {
        // Counted anew on each call: with 20 items the footer is row 20 and the count is 21. With
        // 0 items the footer shows only when showFooterWhenEmpty is set.
        return footer != null && (wrappedAdapter.getItemCount() > 0 || showFooterWhenEmpty);
    }

    private void notifyFooterChanged() {
        // With no footer row counted there is nothing to rebind; the new state shows when the row
        // next appears.
        if (hasFooter()) {
            // With a payload the list rebinds the footer's own holder instead of animating in a
            // second holder for the one footer view.
            notifyItemChanged(wrappedAdapter.getItemCount(), footer);
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // No hasFooter check is needed, as getItemCount leaves this position out when there is no
        // footer.
        if (position == wrappedAdapter.getItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // footer is set here: the footer type is only asked for while hasFooter counts its
            // row.
            View footerView = footer.getView();
            // The single footer view moves to whichever holder is created for it.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            // Replaces params from any former parent with list params: full width, own height.
            footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterHolder(footerView);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            // The state is read at click time, so one listener serves every state.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFooterClick(footer.getState());
                    }
                }
            });
            // Every bind in the loading state asks again, so showLoading on a visible footer,
            // whose rebind comes through notifyFooterChanged, also calls onRetry.
            if (footer.getState() == FOOTER_STATE_LOADING && listener != null) {
                // Posted, so the listener does not change the adapter while the list lays out.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only while the footer still waits: a refresh may have ended it meanwhile.
                        if (listener != null && footer.getState() == FOOTER_STATE_LOADING) {
                            listener.onRetry();
                        }
                    }
                });
            }
            return;
        }
        // Positions below the wrapped count belong to the wrapped adapter, whose holders are all
        // ArchViewHolders.
        wrappedAdapter.onBindViewHolder((ArchViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The footer holder has nothing to release.
        if (holder instanceof ArchViewHolder) {
            wrappedAdapter.onViewRecycled((ArchViewHolder) holder);
        }
    }

    private static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
