/*
 * Binds the activity's annotated view fields to views found under the given root and wires the
 * sign-in button to onViewClicked; unbind undoes both. Each lookup through Utils fails with the
 * given field description when the id is missing or has the wrong type. The button view is kept so
 * that unbind can clear its click listener.
 */
package com.lanrera.zxbook.campaign.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;

public class DailySignActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call finds null and throws.
   */
  private DailySignActivity target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View btnDailySignView;

  @UiThread
  public DailySignActivity_ViewBinding(final DailySignActivity target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'mTitleView'", CommonTitleView.class);
    target.dailySignTitle = Utils.findRequiredViewAsType(source, R.id.daily_sign_title, "field 'dailySignTitle'", TextView.class);
    target.awardIcon = Utils.findRequiredViewAsType(source, R.id.award_icon, "field 'awardIcon'", ImageView.class);
    target.awardAmount = Utils.findRequiredViewAsType(source, R.id.award_amount, "field 'awardAmount'", TextView.class);
    View view;
    // The button needs both a field and a click method, so it is found first, then cast into the
    // field and remembered.
    view = Utils.findRequiredView(source, R.id.btn_daily_sign, "field 'btnDailySign' and method 'onViewClicked'");
    target.btnDailySign = Utils.castView(view, R.id.btn_daily_sign, "field 'btnDailySign'", TextView.class);
    btnDailySignView = view;
    // The debouncing listener ignores a tap that comes right after another one, which keeps a
    // double tap from starting two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvListTitle = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'tvListTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.signRuleTv = Utils.findRequiredViewAsType(source, R.id.sign_rule_tv, "field 'signRuleTv'", TextView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'stateLayout'", StateLayout.class);
    target.dailySignViewContainer = Utils.findRequiredViewAsType(source, R.id.daily_sign_view_container, "field 'dailySignViewContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailySignActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.dailySignTitle = null;
    target.awardIcon = null;
    target.awardAmount = null;
    target.btnDailySign = null;
    target.tvListTitle = null;
    target.tvMore = null;
    target.signRuleTv = null;
    target.stateLayout = null;
    target.dailySignViewContainer = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    btnDailySignView.setOnClickListener(null);
    btnDailySignView = null;
  }
}
