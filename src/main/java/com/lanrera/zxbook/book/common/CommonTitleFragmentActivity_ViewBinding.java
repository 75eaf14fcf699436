/*
 * Butter Knife binding for the activity. The constructor finds the state layout and the title view
 * in the given root and assigns them to the activity's fields, and it fails if either view is
 * missing or has the wrong type. unbind clears both fields and can run only once; a second call
 * throws.
 */
package com.lanrera.zxbook.book.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;

public class CommonTitleFragmentActivity_ViewBinding implements Unbinder {
  private CommonTitleFragmentActivity target;

  @UiThread
  public CommonTitleFragmentActivity_ViewBinding(CommonTitleFragmentActivity target, View source) {
    this.target = target;

    target.mStateLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
    target.mCommonTitleView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mCommonTitleView'", CommonTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTitleFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateLayout = null;
    target.mCommonTitleView = null;
  }
}
