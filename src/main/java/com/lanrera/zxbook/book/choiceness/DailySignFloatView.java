/*
 * Frame layout that inflates the daily-sign layout as its only child and forwards taps on that
 * child to an optional DailySignClickListener.
 */
package com.lanrera.zxbook.book.choiceness;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrera.miaogeng.R;

public class DailySignFloatView extends FrameLayout {
    private DailySignClickListener clickListener;
    private View contentView;

    public void setOnDailySignFloatViewClickListener(DailySignClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DailySignFloatView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot false so the layout params come from this parent, then added
        // explicitly.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_daily_sign, this, false);
        addView(contentView);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after
                // construction.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }
}
