/*
 * Turns a list of mixed item objects into rows. getItemViewType asks ViewHolderRegistry for the
 * view type of each item's class, and onCreateViewHolder looks that type up again to inflate the
 * registered layout and build the holder through its (View) constructor. Binding gives each holder
 * this adapter, which is how holders reach the click listener. Callers must send the matching
 * notify call after each list change, or the list shows stale rows.
 */
package com.lanrera.zxbook.common.arch;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of {@link ArchItem}s of mixed classes. For each item it inflates the layout
 * registered for the item's class in {@link ViewHolderRegistry} and creates the registered view
 * holder through its (View) constructor. The item methods change only the list; callers notify
 * the adapter themselves.
 */
public class ArchAdapter extends RecyclerView.Adapter<ArchViewHolder> {

    private final List<ArchItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ArchItem getItem(int position) {
        return items.get(position);
    }

    public void addItem(ArchItem item) {
        items.add(item);
    }

    public void addAll(Collection<? extends ArchItem> newItems) {
        items.addAll(newItems);
    }

    public void insertItem(int position, ArchItem item) {
        items.add(position, item);
    }

    public void insertAll(int position, Collection<? extends ArchItem> newItems) {
        items.addAll(position, newItems);
    }

    public void setItem(int position, ArchItem item) {
        items.set(position, item);
    }

    /**
     * Removes by index, since position is an int; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item whose class was never registered makes getViewType throw IllegalStateException
        // here, while the list lays out.
        return ViewHolderRegistry.getInstance().getViewType(items.get(position).getClass());
    }

    @NonNull
    @Override
    public ArchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolderRegistry.Entry entry = ViewHolderRegistry.getInstance().getEntry(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(entry.layoutRes, parent, false);
        try {
            // getConstructor finds only public constructors, so a holder without a public (View)
            // constructor fails here and ends in the IllegalStateException below.
            Constructor<? extends ArchViewHolder> constructor = entry.holderClass.getConstructor(View.class);
            return constructor.newInstance(view);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + entry.holderClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ArchViewHolder holder, int position) {
        // Set on every bind, so dispatchClick always reaches the listener of the adapter that
        // bound the holder last.
        holder.setAdapter(this);
        holder.bindData(items.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull ArchViewHolder holder) {
        holder.onRecycled();
    }
}
