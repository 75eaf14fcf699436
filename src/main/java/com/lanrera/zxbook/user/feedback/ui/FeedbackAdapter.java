/*
 * Shows a list of feedback entries followed by one footer row that displays a load state, and
 * shows nothing at all while the list is empty. addFeedbacks appends entries, getItemViewType
 * treats the position equal to the list size as the footer, and setLoadState stores the state and
 * refreshes that footer position. The footer click listener is handed to the footer holder only
 * when the holder is created, so it must be set before the footer row is first built.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.DateUtil;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.user.feedback.FeedbackList;
import com.lanrera.zxbook.user.feedback.LoadState;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    /**
     * View type values returned by getItemViewType; the footer uses 1 and every entry uses 0.
     */
    private int TYPE_ITEM = 0;
    private int TYPE_FOOT = 1;

    private LoadState loadState = LoadState.NONE;
    /**
     * Holds the footer holder created most recently by onCreateViewHolder.
     */
    private LoadMoreViewHolder footViewHolder;
    private LoadMoreViewHolder.OnFootClickListener footClickListener;

    private List<FeedbackList> feedbackList = new ArrayList<>();


    public FeedbackAdapter(Context context) {
    }

    /**
     * Only appends to the backing list and makes no notify call, so new rows appear only after the
     * caller or a later refresh notifies the RecyclerView.
     */
    public void addFeedbacks(List<FeedbackList> feedbackList) {
        this.feedbackList.addAll(feedbackList);
        Logger.debug("FeedbackAdapter","addAll" + this.feedbackList.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_feedback,
                    parent, false);
            MyFeedbackViewHolder holder = new MyFeedbackViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot_view,
                    parent, false);
            // The listener is attached here only, so a listener set after this holder exists does
            // not reach it.
            footViewHolder = new LoadMoreViewHolder(view);
            if (footClickListener != null) {
                footViewHolder.setOnFootClickListener(footClickListener);
            }
            return footViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            MyFeedbackViewHolder viewHolder = (MyFeedbackViewHolder) holder;
            // Item positions always lie below the list size because the footer sits at the size
            // itself, so this get stays in range.
            FeedbackList feedback = feedbackList.get(position);
            viewHolder.contentView.setText(feedback.content);
            viewHolder.timeView.setText(DateUtil.formatDate(feedback.createTime, "yyyy年MM月dd日 HH:mm"));
            // Hides the divider under the last entry only; with 3 entries, position 2 gets GONE
            // and positions 0 and 1 show the line.
            viewHolder.lineView.setVisibility(position != feedbackList.size() -1 ? View.VISIBLE : View.GONE);
        } else {
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            viewHolder.setStatus(loadState);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0 to 2 are entries and position 3 is the footer.
        if (position == feedbackList.size()) {
            return TYPE_FOOT;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows so no lone footer is shown; 3 entries give 4 rows, the extra
        // one being the footer.
        return feedbackList.size() == 0 ? 0 : feedbackList.size() + 1;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
        if (feedbackList != null) {
            // The footer always sits at index feedbackList.size(), so only that row is rebound
            // with the new state.
            notifyItemChanged(feedbackList.size());
        }

    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setFootClickListener(LoadMoreViewHolder.OnFootClickListener footClickListener) {
        this.footClickListener = footClickListener;
    }

    class MyFeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;
        View lineView;

        public MyFeedbackViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }
}
