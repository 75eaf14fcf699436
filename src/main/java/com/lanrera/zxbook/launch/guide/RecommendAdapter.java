/*
 * Shows each recommended book as a cell with cover, name and a finished tag, dimmed unless
 * selected. The list is held as passed, not copied, and a tap writes the flipped isSelect flag
 * straight into its entity. The tapped cell is then redrawn and the listener, if any, gets the
 * position and then the new selected count.
 */
package com.lanrera.zxbook.launch.guide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.image.ImageLoader;

import java.util.List;

/**
 * The recommended books of RecommendActivity, each with its cover and name. A tap selects or
 * deselects a book (a deselected book is dimmed) and tells the listener.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    /**
     * Both methods are called on each tap, in this order, after the selection has already flipped.
     */
    public interface OnItemListener {

        void onItemClick(int position);

        void onSelectCountChanged(int selectCount);
    }

    private final Context context;
    private final List<RecommendEntity> books;
    private OnItemListener listener;

    public RecommendAdapter(Context context, List<RecommendEntity> books) {
        this.context = context;
        this.books = books;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_detail_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        RecommendEntity book = books.get(position);
        holder.tvName.setText(book.name);
        ImageLoader.load(holder.cover, book.imgUrl);
        holder.finishedTag.setVisibility(book.finished ? View.VISIBLE : View.GONE);
        // Selected books show at full opacity and unselected ones at 40%.
        holder.itemView.setAlpha(book.isSelect ? 1f : 0.4f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read the position at click time, not the bound one, since items can move after
                // binding. NO_POSITION means the holder is being removed, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                RecommendEntity clicked = books.get(pos);
                clicked.isSelect = !clicked.isSelect;
                // Rebinding the cell is what updates its alpha to the new state.
                notifyItemChanged(pos);
                if (listener != null) {
                    listener.onItemClick(pos);
                    listener.onSelectCountChanged(getSelectCount());
                }
            }
        });
    }

    /**
     * Counts over the whole list after the flip. With 3 of 5 selected, tapping a selected book
     * reports 2.
     */
    private int getSelectCount() {
        int count = 0;
        for (RecommendEntity book : books) {
            if (book.isSelect) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // A null list shows no items, so binding never reads it.
        return books == null ? 0 : books.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView tvName;
        final View finishedTag;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            tvName = itemView.findViewById(R.id.tv_name);
            finishedTag = itemView.findViewById(R.id.finished_book_tag);
        }
    }
}
