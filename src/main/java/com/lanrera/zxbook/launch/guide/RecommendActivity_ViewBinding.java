/*
 * Connects RecommendActivity's bound fields and its click handler to the views of its layout, and
 * disconnects them again in unbind. The constructor looks up the grid, the join button and the
 * title view by id, failing if any is absent. Join-button clicks pass through a debouncing
 * listener to onViewClicked. unbind nulls the activity's fields and removes that listener.
 */
package com.lanrera.zxbook.launch.guide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been cleared.
   */
  private View joinBookrackView;

  @UiThread
  public RecommendActivity_ViewBinding(final RecommendActivity target, View source) {
    this.target = target;

    View view;
    target.rlvRecommend = Utils.findRequiredViewAsType(source, R.id.rlv_recommend, "field 'rlvRecommend'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_join_bookrack, "field 'tvJoinBookrack' and method 'onViewClicked'");
    target.tvJoinBookrack = Utils.castView(view, R.id.tv_join_bookrack, "field 'tvJoinBookrack'", TextView.class);
    joinBookrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ctvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_recommend_title, "field 'ctvTitle'", CommonTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlvRecommend = null;
    target.tvJoinBookrack = null;
    target.ctvTitle = null;

    joinBookrackView.setOnClickListener(null);
    joinBookrackView = null;
  }
}
