/*
 * Footer row for a RecyclerView list that shows the load-more state and reports taps on it.
 * setStatus stores the state and switches the spinner, text and footer visibility to match it. The
 * click handler passes whatever state was last stored to the registered OnFootClickListener.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.user.feedback.LoadState;

class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    LinearLayout footView;
    TextView statusText;
    ProgressBar loadingBar;
    private OnFootClickListener clickListener;
    /**
     * Starts as NONE, so until setStatus is called a tap reports NONE.
     */
    LoadState status = LoadState.NONE;

    public LoadMoreViewHolder(View view) {
        super(view);
        footView = view.findViewById(R.id.ll_foot_view);
        statusText = view.findViewById(R.id.tv_load_status_text);
        loadingBar = view.findViewById(R.id.pb_foot_loading);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (clickListener != null) {
                    clickListener.onFootClick(status);
                }
            }
        });
    }

    /**
     * LOADMORE shows the spinner with loading text, while LOADMOREFAIL and LOADEND hide the
     * spinner but keep the footer and text visible. Any other state hides the whole footer,
     * leaving the text unchanged.
     */
    public void setStatus(LoadState status) {
        this.status = status;
        if (status == LoadState.LOADMORE) {
            loadingBar.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.loading_to_load);
        } else if (this.status == LoadState.LOADMOREFAIL) {
            loadingBar.setVisibility(View.GONE);
            footView.setVisibility(View.VISIBLE);
            statusText.setText(R.string.load_feild);
        } else if (this.status == LoadState.LOADEND) {
            loadingBar.setVisibility(View.GONE);
            statusText.setText(R.string.loading_end);
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    public void setOnFootClickListener(OnFootClickListener listener) {
        clickListener = listener;
    }

    public interface OnFootClickListener {
        void onFootClick(LoadState state);
    }
}
