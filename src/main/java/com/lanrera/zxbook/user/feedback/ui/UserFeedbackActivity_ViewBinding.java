/*
 * Butter Knife binding for the feedback screen. The constructor finds each annotated view by id in
 * the source view, assigns it to the activity's field, and routes clicks on the commit view to
 * onViewClicked. unbind clears all of these fields and removes the click listener. A second unbind
 * throws.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;

public class UserFeedbackActivity_ViewBinding implements Unbinder {
  private UserFeedbackActivity target;

  private View commitView;

  @UiThread
  public UserFeedbackActivity_ViewBinding(final UserFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    // The commit view is looked up once because it is both a bound field and a click target; it is
    // kept in commitView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    commitView = view;
    // Butter Knife's debouncing listener drops further clicks that arrive before the current click
    // has been dispatched, which limits duplicate submits from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listviewImage = Utils.findRequiredViewAsType(source, R.id.listview_image, "field 'listviewImage'", RecyclerView.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.tvFeedbackHint = Utils.findRequiredViewAsType(source, R.id.feedback_hint, "field 'tvFeedbackHint'", TextView.class);
    target.mCtvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_feedback, "field 'mCtvTitle'", CommonTitleView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackActivity target = this.target;
    // Clearing target first makes any later unbind call fail here, not act on a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.tvCount = null;
    target.tvCommit = null;
    target.listviewImage = null;
    target.etContact = null;
    target.tvFeedbackHint = null;
    target.mCtvTitle = null;
    target.mScrollView = null;
    target.llRootView = null;

    // Removing the listener means the commit view no longer holds a reference to the activity
    // through the click callback.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
