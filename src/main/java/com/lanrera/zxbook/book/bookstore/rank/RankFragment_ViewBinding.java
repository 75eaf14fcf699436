/*
 * Connects RankFragment's title RecyclerView to the view with id rv_rank_title_list and clears it
 * again. The constructor looks the view up under the given root and throws if it is absent or not
 * a RecyclerView. unbind nulls the field and throws IllegalStateException if called a second time.
 */
package com.lanrera.zxbook.book.bookstore.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.lanrera.miaogeng.R;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  @UiThread
  public RankFragment_ViewBinding(RankFragment target, View source) {
    this.target = target;

    target.mRankTitleList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_rank_title_list, "field 'mRankTitleList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRankTitleList = null;
  }
}
