package com.lanrera.zxbook.book.bookstore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;

/**
 * Fills the fragment's view field from the inflated layout, and the lookup is required to succeed.
 */
public class BroadsideTitleFragment_ViewBinding implements Unbinder {
  private BroadsideTitleFragment target;

  @UiThread
  public BroadsideTitleFragment_ViewBinding(BroadsideTitleFragment target, View source) {
    this.target = target;

    target.mCategoryNames = Utils.findRequiredViewAsType(source, R.id.rv_category_names, "field 'mCategoryNames'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BroadsideTitleFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryNames = null;
  }
}
