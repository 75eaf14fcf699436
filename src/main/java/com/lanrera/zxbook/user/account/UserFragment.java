/*
 * Drives the user tab: it shows either the signed-in user's name and avatar or the login buttons,
 * routes taps on the menu rows, runs the AuthType.WX login and keeps the credit row's score
 * current. initView registers the fragment with CheckinManager and UserManager, and onDestroy
 * removes both, so score and user callbacks arrive only in between. Lookups, login and config
 * reads run on the io scheduler and report back on the main thread, each tracked with
 * addDisposable. onStart and onHiddenChanged share the skipNextRefresh flag so that one visit to
 * the tab refreshes the score once.
 */
package com.lanrera.zxbook.user.account;

import io.reactivex.Single;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.MultiClickListener;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.hybrid.WebSiteActivity;
import com.lanrera.zxbook.common.auth.AuthException;
import com.lanrera.zxbook.common.auth.AuthType;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.dialog.LoadingDialog;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.log.WebLogHandler;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.stats.constants.StatsTypes;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;
import com.lanrera.zxbook.launch.guide.SelectLikeActivity;
import com.lanrera.zxbook.user.UserTracker;
import com.lanrera.zxbook.user.checkin.CheckinManager;
import com.lanrera.zxbook.user.checkin.ScoreListener;
import com.lanrera.zxbook.user.feedback.ui.HelpAndFeedbackActivity;
import com.lanrera.zxbook.user.setting.SettingActivity;
import com.lanrera.zxbook.user.version.UpgradeManager;
import com.lanrera.zxbook.view.UserItemView;

public class UserFragment extends BaseFragment implements UserChangeListener, ScoreListener {

    @BindView(R.id.ctv_user)
    CommonTitleView commonTitleView;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.rl_user_info)
    RelativeLayout rlUserInfo;
    @BindView(R.id.ll_login_view)
    LinearLayout llLoginView;
    @BindView(R.id.iv_login_wechat)
    ImageView ivLoginWechat;
    @BindView(R.id.iv_login_qq)
    ImageView ivLoginQQ;
    @BindView(R.id.user_item_preferences)
    UserItemView userItemPreferences;
    @BindView(R.id.user_item_property)
    UserItemView userItemProperty;
    @BindView(R.id.user_item_help_feedback)
    UserItemView userItemHelpFeedback;
    @BindView(R.id.user_item_check_version)
    UserItemView userItemCheckVersion;
    @BindView(R.id.user_item_about)
    UserItemView userItemAbout;


    /**
     * Holds the last user handed over by onUserChanged or a successful login; showUser is driven
     * by its argument, not by this field.
     */
    private User user;
    private LoadingDialog loadingDialog;
    /**
     * Set by onStart when the tab is already showing and cleared by the next
     * onHiddenChanged(false), which then skips its refresh.
     */
    private boolean skipNextRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_user_fragment;
    }

    @Override
    public void initView(View rootView) {
        // Both registrations here are undone in onDestroy. Until then CheckinManager and
        // UserManager can call onScoreChanged and onUserChanged, which write to the bound views.
        CheckinManager.getInstance().addScoreListener(this);
        initSettingButton();
        loadingDialog = new LoadingDialog(activity);
        UserManager.getInstance().addListener(this);
        String appName = ResourceUtils.getString(R.string.app_name);
        // The about row's name is formatted with the app name, and showAbout later reuses it as
        // the web page title.
        userItemAbout.setItemName(ResourceUtils.getFormattedString(R.string.user_about_fiction_, appName));
        userItemCheckVersion.setItemDesc(ResourceUtils.getFormattedString(R.string.user_cur_version_, DeviceUtils.getVersionName()));
        // Repeated taps on the title, as detected by MultiClickListener, switch off WebLogHandler;
        // nothing in this class turns it back on.
        commonTitleView.setTitleListener(new MultiClickListener() {
            @Override
            public void onMultiClick() {
                WebLogHandler.getInstance().disable();
            }
        });
    }

    @Override
    public void initData() {
        lazyLoad();
    }

    private void lazyLoad() {
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, User>() {
                    @Override
                    public User apply(Boolean status) throws Exception {
                        // In RxJava 2 a map function may not return null. When no user is signed
                        // in, the resulting NullPointerException goes to the error consumer, whose
                        // showUser(null) shows the login view; any other lookup failure ends the
                        // same way.
                        User user = UserManager.getInstance().getCurrentUser();
                        if (user == null) {
                            return null;
                        }
                        return user;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        showUser(user);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showUser(null);
                    }
                }));


    }

    private void initSettingButton() {
        final ImageView settingIcon = new ImageView(activity);
        settingIcon.setImageResource(R.drawable.user_setting_icon);
        commonTitleView.setRightView(settingIcon);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(activity);
            }
        });
    }

    private void showUser(User user) {
        // With a user, this resets the reading preferences in the background, shows the info block
        // and credit row, and hides the login buttons. Without one, the credit row is hidden along
        // with the info block, so a score from onScoreChanged is visible only while signed in.
        if (user != null) {
            clearGuideState();
            userItemProperty.setVisibility(View.VISIBLE);
            llLoginView.setVisibility(View.GONE);
            rlUserInfo.setVisibility(View.VISIBLE);
            tvUserName.setText(user.nickname);
            ImageLoader.loadImage(ivAvatar, user.icon, R.drawable.icon_avatar_fail);
        } else {
            llLoginView.setVisibility(View.VISIBLE);
            rlUserInfo.setVisibility(View.GONE);
            userItemProperty.setVisibility(View.GONE);
        }
    }

    /**
     * 在后台重置阅读偏好
     */
    private void clearGuideState() {
        // Empty consumers drop both the result and any error, so a failed reset leaves the old
        // preferences without a log or message; showUser does not wait for the reset.
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean ignored) throws Exception {
                        ReaderLikeManager.getInstance().resetReaderLike();
                        return false;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ignored) throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
    @OnClick({R.id.rl_user_info, R.id.ll_login_qq, R.id.ll_login_wechat,
        R.id.user_item_preferences, R.id.user_item_property,
        R.id.user_item_help_feedback, R.id.user_item_check_version, R.id.user_item_about})
    public void onViewClicked(View view) {
        // The about row reports its event before the asynchronous config read, while the other
        // rows report theirs after starting their screen or check.
        switch (view.getId()) {
            case R.id.rl_user_info:
                AccountActivity.start(activity);
                break;
            case R.id.ll_login_qq:
                break;
            case R.id.ll_login_wechat:
                loginWithWechat();
                break;
            case R.id.user_item_preferences:
                SelectLikeActivity.start(activity, false);
                UserTracker.readerLikeClick();
                break;
            case R.id.user_item_property:
                Uri uri = UriRouter.buildUri("/creditshop").build();
                UriRouter.handleUri(getContext(), uri);
                UserTracker.myCreditClick();
                break;
            case R.id.user_item_help_feedback:
                HelpAndFeedbackActivity.start(activity);
                UserTracker.feedbackClick();
                break;
            case R.id.user_item_check_version:
                UpgradeManager.getInstance().checkUpgradeManually();
                UserTracker.checkVersionClick();
                break;
            case R.id.user_item_about:
                UserTracker.aboutClick();
                showAbout();
                break;
        }
    }

    private void showAbout() {
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, ConfigEntity>() {
                    @Override
                    public ConfigEntity apply(Boolean ignore) throws Exception {
                        ConfigEntity configEntity = ConfigManager.getInstance().getConfig();
                        return configEntity;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ConfigEntity>() {
                    @Override
                    public void accept(ConfigEntity configEntity) throws Exception {
                        // TextUtils.isEmpty treats a null aboutUrl like an empty one, so either
                        // case falls back to the fixed address below.
                        String aboutUrl = configEntity.aboutUrl;
                        // 若获取不到，则使用默认值
                        if (TextUtils.isEmpty(aboutUrl)) {
                            aboutUrl = "http://books-res.example/fbook_h5/about.html";
                        }
                        StatsUtils.onEventOnly("about");
                        WebSiteActivity.start(activity, aboutUrl, null, userItemAbout.getItemName(), null, null);
                    }
                }));

    }

    private void loginWithWechat() {
        // The click is reported before the install check, so it is counted even when the login
        // goes no further.
        UserTracker.loginClick(StatsTypes.ShareChannel.wechat);
        if (!isWechatInstalled()) {
            showToast(R.string.toast_not_installation_wechat);
            return;
        }
        // Both the success consumer and the error consumer dismiss the loading dialog, so a
        // started login clears it once its result arrives.
        loadingDialog.showMessage(R.string.loading_to_login);
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, User>() {
                    @Override
                    public User apply(Boolean ignored) throws Exception {
                        User user = UserManager.getInstance().loginByType(AuthType.WX);
                        return user;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        loadingDialog.dismiss();
                        // Only the field is stored here; this consumer does not call showUser, so
                        // the views change only through onUserChanged or the next lazyLoad.
                        UserFragment.this.user = user;
                        UserTracker.loginSuccess(StatsTypes.ShareChannel.wechat);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, "wxLogin exception : " + throwable.toString());
                        loadingDialog.dismiss();
                        // UserAuthException is tested first and gets the generic failure toast
                        // without a loginFail event. An AuthException carries its result code as
                        // the message: the code is tracked, then "-4" shows toast_denied_auth and
                        // "-2" shows toast_cancel_auth, while any other code shows no toast. Every
                        // other error gets the generic failure toast.
                        if (throwable instanceof UserAuthException) {
                            ToastUtils.showLong(R.string.toast_login_fail);
                        } else if (throwable instanceof AuthException) {
                            String code = throwable.getMessage();
                            UserTracker.loginFail(code, StatsTypes.ShareChannel.wechat);
                            if (code.equals("-4")) {
                                showToast(R.string.toast_denied_auth);
                            } else if (code.equals("-2")) {
                                showToast(R.string.toast_cancel_auth);
                            }
                        } else {
                            ToastUtils.showLong(R.string.toast_login_fail);
                        }
                    }
                }));
    }

    private boolean isWechatInstalled() {
        // getApplicationInfo throws NameNotFoundException when the fixed package name is not
        // installed, and that is turned into false; flags 0 asks for no extra metadata.
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getApplicationInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations from initView so the managers no longer call back into this
        // fragment after it is destroyed.
        UserManager.getInstance().removeListener(this);
        CheckinManager.getInstance().removeScoreListener(this);
    }

    @Override
    public void onUserChanged(User user) {
        // Both the field and the views follow the new user, and a null user switches back to the
        // login view.
        this.user = user;
        showUser(this.user);
    }

    /**
     * 当前处于用户页时直接刷新，并跳过随后{@link #onHiddenChanged(boolean)}中的一次刷新
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only a MainActivity host whose current position is 3 triggers a refresh. Any other host
        // just logs an error, and other positions do nothing here, leaving the refresh to
        // onHiddenChanged.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).getCurrentPosition() == 3) {
                refreshCheckin();
                skipNextRefresh = true;
            }
        } else {
            Logger.error(" cast to mainActivity error ");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(className, "onHiddenChanged==" + hidden + this.skipNextRefresh);
        // Trace: onStart at position 3 sets the flag, the following onHiddenChanged(false) clears
        // it without refreshing, and the next time the tab is shown it refreshes again. Hiding
        // (true) neither refreshes nor touches the flag.
        if (!hidden) {
            if (!this.skipNextRefresh) {
                refreshCheckin();
            } else {
                this.skipNextRefresh = false;
            }
        }
    }

    /**
     * 刷新用户积分
     */
    private void refreshCheckin() {
        // Each refresh also sends the user page event, so that event counts refreshes rather than
        // fragment creations.
        CheckinManager.getInstance().refreshUserScore();
        StatsUtils.onEventOnly("user");
    }

    @Override
    public void onScoreChanged(String score) {
        // The score string goes as-is into the _property_unit format, and the row is visible only
        // while a user is shown.
        userItemProperty.setItemValue(ResourceUtils.getFormattedString(R.string._property_unit, score));
    }
}
