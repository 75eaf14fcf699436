package com.lanrera.zxbook.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;

/**
 * Connects AccountActivity to its inflated layout. The constructor looks up each required view by
 * id, stores it in the activity's annotated fields and routes clicks on tv_exit_login to
 * onViewClicked through a DebouncingOnClickListener. unbind reverses this by nulling the fields
 * and the click listener. A second unbind throws IllegalStateException because target is cleared
 * on the first call.
 */
public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View exitLoginView;

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    target.ctvTitle = Utils.findRequiredViewAsType(source, R.id.ctv_title, "field 'ctvTitle'", CommonTitleView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_login, "method 'onViewClicked'");
    exitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctvTitle = null;
    target.ivAvatar = null;
    target.tvNickname = null;

    exitLoginView.setOnClickListener(null);
    exitLoginView = null;
  }
}
