/*
 * Fills the five view fields of a ListRecommendViewHolder from its item view and clears them on
 * unbind. No click listeners are attached here, since the holder sets its own in bind.
 */
package com.lanrera.zxbook.book.shelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;

public class ListRecommendViewHolder_ViewBinding implements Unbinder {
  private ListRecommendViewHolder target;

  @UiThread
  public ListRecommendViewHolder_ViewBinding(ListRecommendViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. The quoted string names
    // the field in that error.
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvMainInfo = Utils.findRequiredViewAsType(source, R.id.tv_main_info, "field 'tvMainInfo'", TextView.class);
    target.llAddShelf = Utils.findRequiredViewAsType(source, R.id.ll_add_shelf, "field 'llAddShelf'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListRecommendViewHolder target = this.target;
    // Only one unbind is allowed; target is cleared before the fields so a repeat call is caught
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.tvName = null;
    target.tvTip = null;
    target.tvMainInfo = null;
    target.llAddShelf = null;
  }
}
