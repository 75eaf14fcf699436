/*
 * Connects MyFeedBackActivity to its layout by finding the list, title and state views, each of
 * which must exist, and assigning them to the activity's fields. unbind clears them once.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;

public class MyFeedBackActivity_ViewBinding implements Unbinder {
  private MyFeedBackActivity target;

  @UiThread
  public MyFeedBackActivity_ViewBinding(MyFeedBackActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_feedback, "field 'mRecyclerView'", RecyclerView.class);
    target.mCtvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_my_feedback, "field 'mCtvTitle'", CommonTitleView.class);
    target.state_layout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'state_layout'", StateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedBackActivity target = this.target;
    // Calling unbind a second time throws, as the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's view fields are null; the list result handler checks
    // state_layout for null before clearing its state.
    target.mRecyclerView = null;
    target.mCtvTitle = null;
    target.state_layout = null;
  }
}
