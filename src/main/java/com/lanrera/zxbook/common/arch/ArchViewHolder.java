package com.lanrera.zxbook.common.arch;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shows one item of an {@link ArchAdapter}. Subclasses fill the view in one of the bind hooks and
 * report clicks with {@link #dispatchClick}.
 */
public abstract class ArchViewHolder<T extends ArchItem> extends RecyclerView.ViewHolder {

    /**
     * Null until the first bind; dispatchClick does nothing until then.
     */
    private ArchAdapter adapter;

    public ArchViewHolder(View itemView) {
        super(itemView);
    }

    void setAdapter(ArchAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Calls the bind hooks in turn; a subclass overrides one of them.
     */
    void bindData(T item, int position) {
        // All four hooks run on every bind in this order, so a subclass overriding two of them
        // gets both called.
        bind(item, position);
        bindItem(item, position);
        bindView(item, position);
        onBind(item, position);
    }

    protected void bind(T item, int position) {
    }

    protected void bindItem(T item, int position) {
    }

    protected void bindView(T item, int position) {
    }

    protected void onBind(T item, int position) {
    }

    /**
     * Called when the adapter recycles this holder's view.
     */
    public void onRecycled() {
    }

    /**
     * The adapter that last bound this holder.
     */
    public ArchAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(@IdRes int id) {
        // The cast is unchecked: a wrong view type fails with ClassCastException where the result
        // is used, and an id not in the row gives null.
        return (V) itemView.findViewById(id);
    }

    /**
     * Passes a click to the adapter's item click listener; nothing happens when it has none.
     */
    protected void dispatchClick(ItemClickListener.ClickAction action, Object item, int position) {
        if (adapter != null && adapter.getItemClickListener() != null) {
            adapter.getItemClickListener().onItemClick(action, item, position);
        }
    }
}
