/*
 * Binds HomeFragment's five view fields from a root view by id and clears them again on unbind.
 */
package com.lanrera.zxbook.book.choiceness;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.StateLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with the id is missing or has another type; the
    // quoted field name appears in that message.
    target.mHomeTab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'mHomeTab'", SmartTabLayout.class);
    target.mHomeViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'mHomeViewPager'", ViewPager.class);
    target.mIvSearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mStateLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
    target.mAppNameIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.app_name_icon, "field 'mAppNameIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding cannot reach the fragment again after
    // this call.
    this.target = null;

    target.mHomeTab = null;
    target.mHomeViewPager = null;
    target.mIvSearch = null;
    target.mStateLayout = null;
    target.mAppNameIcon = null;
  }
}
