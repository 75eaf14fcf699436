/*
 * Binds UserFragment's views and click handling to an inflated layout using ButterKnife helpers.
 * The constructor finds each id inside the source view and assigns typed views to the fragment's
 * fields. It routes clicks from eight views to target.onViewClicked through debouncing listeners
 * and keeps those eight views in its own fields. unbind reverses this once: it nulls the
 * fragment's fields and detaches the listeners, and a second call throws.
 */
package com.lanrera.zxbook.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.view.UserItemView;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that it has already
   * run.
   */
  private UserFragment target;

  /**
   * These eight View fields exist only so unbind can detach the click listeners it set; the two
   * login containers at the end have no matching fragment field.
   */
  private View rlUserInfoView;

  private View userItemPropertyView;

  private View userItemPreferencesView;

  private View userItemHelpFeedbackView;

  private View userItemCheckVersionView;

  private View userItemAboutView;

  private View llLoginQQView;

  private View llLoginWechatView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // If the id is absent from source, or the view is not of the given class,
    // findRequiredViewAsType fails with an error that names the quoted field.
    target.commonTitleView = Utils.findRequiredViewAsType(source, R.id.ctv_user, "field 'commonTitleView'", CommonTitleView.class);
    target.llLoginView = Utils.findRequiredViewAsType(source, R.id.ll_login_view, "field 'llLoginView'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivLoginQQ = Utils.findRequiredViewAsType(source, R.id.iv_login_qq, "field 'ivLoginQQ'", ImageView.class);
    target.ivLoginWechat = Utils.findRequiredViewAsType(source, R.id.iv_login_wechat, "field 'ivLoginWechat'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // Lookup and cast are split here because the same raw view is needed both for the typed
    // fragment field and for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "field 'rlUserInfo' and method 'onViewClicked'");
    target.rlUserInfo = Utils.castView(view, R.id.rl_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    rlUserInfoView = view;
    // DebouncingOnClickListener drops a click that arrives before its reset after the previous
    // click, so a rapid double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same handler with the clicked View, so onViewClicked has to
        // tell the sources apart from the View it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_item_property, "field 'userItemProperty' and method 'onViewClicked'");
    target.userItemProperty = Utils.castView(view, R.id.user_item_property, "field 'userItemProperty'", UserItemView.class);
    userItemPropertyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_item_preferences, "field 'userItemPreferences' and method 'onViewClicked'");
    target.userItemPreferences = Utils.castView(view, R.id.user_item_preferences, "field 'userItemPreferences'", UserItemView.class);
    userItemPreferencesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_item_help_feedback, "field 'userItemHelpFeedback' and method 'onViewClicked'");
    target.userItemHelpFeedback = Utils.castView(view, R.id.user_item_help_feedback, "field 'userItemHelpFeedback'", UserItemView.class);
    userItemHelpFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_item_check_version, "field 'userItemCheckVersion' and method 'onViewClicked'");
    target.userItemCheckVersion = Utils.castView(view, R.id.user_item_check_version, "field 'userItemCheckVersion'", UserItemView.class);
    userItemCheckVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_item_about, "field 'userItemAbout' and method 'onViewClicked'");
    target.userItemAbout = Utils.castView(view, R.id.user_item_about, "field 'userItemAbout'", UserItemView.class);
    userItemAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_login_qq is bound for its click only. The fragment gets no field for it, unlike the
    // separate iv_login_qq image bound above.
    view = Utils.findRequiredView(source, R.id.ll_login_qq, "method 'onViewClicked'");
    llLoginQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same applies here: ll_login_wechat carries only the click, while iv_login_wechat is the
    // field the fragment holds.
    view = Utils.findRequiredView(source, R.id.ll_login_wechat, "method 'onViewClicked'");
    llLoginWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    // Calling unbind twice, or after another unbind on this instance, fails here rather than
    // dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be released while the fragment
    // object itself stays alive.
    target.commonTitleView = null;
    target.llLoginView = null;
    target.ivAvatar = null;
    target.ivLoginQQ = null;
    target.ivLoginWechat = null;
    target.tvUserName = null;
    target.rlUserInfo = null;
    target.userItemProperty = null;
    target.userItemPreferences = null;
    target.userItemHelpFeedback = null;
    target.userItemCheckVersion = null;
    target.userItemAbout = null;

    // The anonymous listeners capture target, so removing them keeps the views from holding the
    // fragment reachable.
    rlUserInfoView.setOnClickListener(null);
    rlUserInfoView = null;
    userItemPropertyView.setOnClickListener(null);
    userItemPropertyView = null;
    userItemPreferencesView.setOnClickListener(null);
    userItemPreferencesView = null;
    userItemHelpFeedbackView.setOnClickListener(null);
    userItemHelpFeedbackView = null;
    userItemCheckVersionView.setOnClickListener(null);
    userItemCheckVersionView = null;
    userItemAboutView.setOnClickListener(null);
    userItemAboutView = null;
    llLoginQQView.setOnClickListener(null);
    llLoginQQView = null;
    llLoginWechatView.setOnClickListener(null);
    llLoginWechatView = null;
  }
}
