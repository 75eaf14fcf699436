/*
 * Connects HelpAndFeedbackActivity to its layout. The constructor finds fl_content and the title
 * view, failing if either is missing, and routes taps on tv_feedback to onViewClicked. unbind
 * undoes this once, clearing the fields and the click listener.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;

public class HelpAndFeedbackActivity_ViewBinding implements Unbinder {
    private HelpAndFeedbackActivity target;

    /**
     * Kept so unbind can detach the click listener from tv_feedback.
     */
    private View feedbackView;

    @UiThread
    public HelpAndFeedbackActivity_ViewBinding(final HelpAndFeedbackActivity target, View source) {
        this.target = target;

        View view;
        target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
        target.mCtvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_help_and_feedback, "field 'mCtvTitle'", CommonTitleView.class);
        view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
        feedbackView = view;
        // DebouncingOnClickListener ignores further taps until the main thread has handled the
        // first, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpAndFeedbackActivity target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flContent = null;
        target.mCtvTitle = null;

        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
