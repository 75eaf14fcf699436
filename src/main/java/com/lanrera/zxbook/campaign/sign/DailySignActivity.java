/*
 * Shows the daily sign-in screen: a row of seven day cells with reward amounts, a title, an award
 * line, a sign-in button and the rule text. initView prepares the views and hides the content, and
 * initData creates the service, registers with the shared CheckinManager and starts loadSignInfo.
 * loadSignInfo fetches the check-in info on an IO thread and renders it on the main thread through
 * refreshView. When today is not yet signed, it calls signIn straight away, which checks in
 * through the manager and opens a success popup. The manager can also push fresh info through
 * onCheckinInfo, so both the network reply and these callbacks end in refreshView.
 */
package com.lanrera.zxbook.campaign.sign;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.user.checkin.CheckinConfig;
import com.lanrera.zxbook.user.checkin.CheckinInfo;
import com.lanrera.zxbook.user.checkin.CheckinInfoListener;
import com.lanrera.zxbook.user.checkin.CheckinManager;
import com.lanrera.zxbook.user.checkin.CheckinResultInfo;
import com.lanrera.zxbook.user.checkin.CheckinService;

import java.util.Locale;

/**
 * 签到活动，主页面
 */
public class DailySignActivity extends BaseActivity implements CheckinInfoListener {

    /**
     * Each field is filled by the view binding class, which fails if its id is missing from the
     * layout.
     */
    @BindView(R.id.title_view)
    CommonTitleView mTitleView;
    @BindView(R.id.daily_sign_title)
    TextView dailySignTitle;
    @BindView(R.id.award_icon)
    ImageView awardIcon;
    @BindView(R.id.award_amount)
    TextView awardAmount;
    @BindView(R.id.btn_daily_sign)
    TextView btnDailySign;
    @BindView(R.id.tv_list_title)
    TextView tvListTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.sign_rule_tv)
    TextView signRuleTv;
    @BindView(R.id.state_layout)
    StateLayout stateLayout;
    @BindView(R.id.daily_sign_view_container)
    LinearLayout dailySignViewContainer;

    /**
     * Amount labels of the seven day cells, set by initDayViews. refreshView fills their text from
     * the score map and selects the days already covered by the streak.
     */
    private TextView day1Amount;
    private TextView day2Amount;
    private TextView day3Amount;
    private TextView day4Amount;
    private TextView day5Amount;
    private TextView day6Amount;
    private TextView day7Amount;

    /**
     * Remote API, used only to fetch the check-in info. It is created in initData.
     */
    private CheckinService checkinService;

    /**
     * Shared check-in singleton that performs the sign-in call and delivers info updates to this
     * screen through onCheckinInfo until onDestroy removes the listener.
     */
    private CheckinManager checkinPresenter;
    /**
     * Read once in initData. refreshView takes the rule text from it, so it must be set before the
     * first refresh.
     */
    private CheckinConfig checkinConfig;

    /**
     * The Intent carries no extras, so the screen loads all of its data itself after it starts.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, DailySignActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records a stats event each time the screen becomes visible, including returns from other
        // screens, not only on first creation.
        StatsUtils.onEventOnly("check_in");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activitiy_daily_sign;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The day cells must be resolved before any refresh, because refreshView writes straight
        // into the amount fields.
        initDayViews();

        // The shared list header is reused as the rule section title, so its "more" link is
        // hidden.
        tvMore.setVisibility(View.GONE);
        tvListTitle.setText(R.string.sign_rule);

        mTitleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry from the error state repeats the whole load, which may sign the user in
        // automatically again.
        stateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
            @Override
            public void onRetryClick() {
                loadSignInfo();
            }
        });
        // Content stays hidden behind the loading state until either the load or the automatic
        // sign-in finishes.
        dailySignViewContainer.setVisibility(View.GONE);
    }

    /**
     * Each day cell includes the same layout, so the amount and label are found inside each cell
     * by the same two ids. The labels read "1天" to "7天" (1 to 7 days).
     */
    private void initDayViews() {
        View day1 = findViewById(R.id.day1);
        day1Amount = (TextView) day1.findViewById(R.id.icon_and_amount);
        ((TextView) day1.findViewById(R.id.day)).setText("1天");

        View day2 = findViewById(R.id.day2);
        day2Amount = (TextView) day2.findViewById(R.id.icon_and_amount);
        ((TextView) day2.findViewById(R.id.day)).setText("2天");

        View day3 = findViewById(R.id.day3);
        day3Amount = (TextView) day3.findViewById(R.id.icon_and_amount);
        ((TextView) day3.findViewById(R.id.day)).setText("3天");

        View day4 = findViewById(R.id.day4);
        day4Amount = (TextView) day4.findViewById(R.id.icon_and_amount);
        ((TextView) day4.findViewById(R.id.day)).setText("4天");

        View day5 = findViewById(R.id.day5);
        day5Amount = (TextView) day5.findViewById(R.id.icon_and_amount);
        ((TextView) day5.findViewById(R.id.day)).setText("5天");

        View day6 = findViewById(R.id.day6);
        day6Amount = (TextView) day6.findViewById(R.id.icon_and_amount);
        ((TextView) day6.findViewById(R.id.day)).setText("6天");

        View day7 = findViewById(R.id.day7);
        day7Amount = (TextView) day7.findViewById(R.id.icon_and_amount);
        ((TextView) day7.findViewById(R.id.day)).setText("7天");
    }

    @Override
    public void initData() {
        // The worker functions in loadSignInfo and signIn use the service and the manager, so both
        // are assigned before the first load starts.
        checkinService = ApiClient.getInstance().create(CheckinService.class);
        checkinPresenter = CheckinManager.getInstance();
        // Paired with the removal in onDestroy, because the singleton would otherwise keep calling
        // this activity.
        checkinPresenter.addInfoListener(this);
        checkinConfig = checkinPresenter.getConfig();
        loadSignInfo();
    }

    /**
     * Observable.just only triggers the map, which makes a blocking call on an IO thread; the
     * result arrives on the main thread. The subscription goes to addDisposable from the base
     * class.
     */
    private void loadSignInfo() {
        stateLayout.showLoading();
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, HttpResultBean<CheckinInfo>>() {
                    @Override
                    public HttpResultBean<CheckinInfo> apply(Boolean o) throws Exception {
                        return checkinService.loadCheckinInfo();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<CheckinInfo>>() {
                    @Override
                    public void accept(HttpResultBean<CheckinInfo> o) throws Exception {
                        // Code 2000 counts as success. Any other code, or a thrown error, shows
                        // the error state, which offers retry.
                        if (o.getCode() == 2000) {
                            CheckinInfo checkinInfo = o.getValue();
                            refreshView(checkinInfo);
                            // Null info, or a sign-in already made today, ends loading here.
                            // Otherwise the loading state stays up and signIn runs at once, so
                            // opening the screen signs the user in without a tap.
                            if (checkinInfo == null || checkinInfo.info == null || checkinInfo.info.hasSignToday) {
                                stateLayout.clearState();
                                dailySignViewContainer.setVisibility(View.VISIBLE);
                            } else {
                                signIn();
                            }
                        } else {
                            stateLayout.showError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        stateLayout.showError();
                    }
                }));
    }

    /**
     * Renders the info. For example, with days = 3, cells 1 to 3 become selected and cells 4 to 7
     * do not. The streak text and button state come from info, with a fallback of 0 days and not
     * signed when info is absent.
     */
    private void refreshView(CheckinInfo checkinInfo) {
        if (checkinInfo == null) {
            Logger.error("checkinInfo is null when refreshView");
            return;
        }
        // Missing info counts as a streak of 0, which leaves every cell unselected.
        int sinedDays = checkinInfo.info != null ? checkinInfo.info.days : 0;
        day1Amount.setSelected(sinedDays >= 1);
        day2Amount.setSelected(sinedDays >= 2);
        day3Amount.setSelected(sinedDays >= 3);
        day4Amount.setSelected(sinedDays >= 4);
        day5Amount.setSelected(sinedDays >= 5);
        day6Amount.setSelected(sinedDays >= 6);
        day7Amount.setSelected(sinedDays >= 7);
        day1Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day1Score));
        day2Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day2Score));
        day3Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day3Score));
        day4Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day4Score));
        day5Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day5Score));
        day6Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day6Score));
        day7Amount.setText(String.valueOf(checkinInfo.daysScoreMap.day7Score));
        dailySignTitle.setText(checkinInfo.signinTitle);
        awardAmount.setText(checkinInfo.awardTitle);
        // The default InfoBean is stored back into the passed object, so later readers of the same
        // CheckinInfo see 0 days and not signed instead of null.
        if (checkinInfo.info == null) {
            checkinInfo.info = new CheckinInfo.InfoBean();
            checkinInfo.info.hasSignToday = false;
            checkinInfo.info.days = 0;
        }
        // The text reads "signed in n days in a row" and is only shown when today is signed.
        // Locale.CHINA fixes the number format whatever the device locale.
        updateSignButton(checkinInfo.info.hasSignToday, String.format(Locale.CHINA, "已连续签到 %d 天", checkinInfo.info.days));

        signRuleTv.setText(checkinConfig.chekinRuleDesc);
    }

    /**
     * Manual sign-in. updateSignButton keeps the button clickable only while today is not yet
     * signed.
     */
    @OnClick(R.id.btn_daily_sign)
    public void onViewClicked() {
        signIn();
        StatsUtils.onClickCheckIn();
    }

    /**
     * Checks in through the manager on an IO thread. On any result or error it clears the loading
     * state and shows the content, because it may be running as the second step of loadSignInfo
     * with loading still displayed.
     */
    private void signIn() {
        addDisposable(Observable.just(true)
                .subscribeOn(Schedulers.io())
                .map(new Function<Boolean, HttpResultBean<CheckinResultInfo>>() {
                    @Override
                    public HttpResultBean<CheckinResultInfo> apply(Boolean o)
                            throws Exception {
                        return checkinPresenter.checkin();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<CheckinResultInfo>>() {
                    @Override
                    public void accept(HttpResultBean<CheckinResultInfo> o) throws Exception {
                        stateLayout.clearState();
                        dailySignViewContainer.setVisibility(View.VISIBLE);
                        // On success the popup shows the returned streak and award, and the stats
                        // call records the streak length. On failure, the server message is shown,
                        // or "签到失败" (sign-in failed) when that message is empty.
                        if (o.getCode() == 2000) {
                            CheckinResultInfo checkinResultInfo = o.getValue();
                            showSignSuccessPopup(checkinResultInfo);
                            StatsUtils.onCheckInSuccess(checkinResultInfo.days);
                        } else {
                            ToastUtils.showShort(TextUtils.isEmpty(o.getMessage()) ? "签到失败" : o.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error gets the same fixed failure toast and is also logged with
                        // its cause.
                        stateLayout.clearState();
                        dailySignViewContainer.setVisibility(View.VISIBLE);
                        ToastUtils.showShort("签到失败");
                        Logger.error(className + " sign in fail", throwable);
                    }
                }));
    }

    /**
     * Shows a full-screen popup with the streak and today's award. The window is dimmed to alpha
     * 0.4 while it is up and set back to 1.0 by the dismiss listener, so every close path goes
     * through dismiss: background tap, close icon, lottery, exchange or outside touch.
     */
    private void showSignSuccessPopup(CheckinResultInfo bean) {
        setWindowAlpha(0.4f);
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_daily_sign_success, null);
        // A width and height of -1 mean MATCH_PARENT, so the popup covers the whole window.
        final PopupWindow popupWindow = new PopupWindow(inflate, -1, -1);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Anchored to the bottom of the screen's root container.
        popupWindow.showAtLocation((View) findViewById(R.id.daily_sign_container), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0F);
            }
        });
        TextView tvTotalSignDay = (TextView) inflate.findViewById(R.id.has_sign_days_tv);
        tvTotalSignDay.setText(String.format(Locale.CHINA, "已连续签到 %d 天", bean.days));
        TextView tvTodaySignAmount = (TextView) inflate.findViewById(R.id.today_diamond_amount_tv);
        tvTodaySignAmount.setText(String.format(Locale.CHINA, "+%d秒钻", bean.awardScores));
        View ivPopBg = inflate.findViewById(R.id.sign_success_pop_bg);
        ivPopBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        final String lotteryUrl = bean.lotteryUrl;
        ImageView ivToLottery = (ImageView) inflate.findViewById(R.id.click_to_lottery);
        // The lottery entry appears only when the result carries a URL. Its image is loaded from
        // lotteryImg.
        if (TextUtils.isEmpty(lotteryUrl)) {
            ivToLottery.setVisibility(View.GONE);
        } else {
            ivToLottery.setVisibility(View.VISIBLE);
            ImageLoader.load(this, ivToLottery, bean.lotteryImg, 2);
            ivToLottery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatsUtils.onClickLotteryCheckIn();
                    if (!TextUtils.isEmpty(lotteryUrl)) {
                        // The URL is opened through the app's URI router, and then the popup
                        // closes.
                        Uri uri = Uri.parse(lotteryUrl);
                        UriRouter.handleUri(DailySignActivity.this, uri);
                        popupWindow.dismiss();
                    } else {
                        Logger.error("lotteryUrl is null");
                    }
                }
            });
        }

        View tvToExchangeAmount = inflate.findViewById(R.id.click_to_exchange);
        tvToExchangeAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtils.onClickRedeemCheckIn();
                // The credit shop is reached by building a route from the fixed path "/creditshop"
                // and passing it to the router.
                Uri creditShopUri = UriRouter.buildUri("/creditshop").build();
                UriRouter.handleUri(DailySignActivity.this, creditShopUri);
                popupWindow.dismiss();
            }
        });

        View iconClose = inflate.findViewById(R.id.icon_close);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window. It is used to dim the screen behind the
     * popup and to restore it afterwards.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.alpha = alpha;
        getWindow().setAttributes(localLayoutParams);
    }

    /**
     * When signed, the button shows the streak text in blue, is selected and can no longer be
     * clicked, so it cannot start a second sign-in. When not signed, it shows the default label in
     * white and is clickable.
     */
    private void updateSignButton(boolean hasSignToday, String content) {
        if (hasSignToday) {
            btnDailySign.setText(content);
            btnDailySign.setTextColor(getResources().getColor(R.color.color_text_blue));
            btnDailySign.setSelected(true);
            btnDailySign.setClickable(false);
        } else {
            btnDailySign.setText(getResources().getString(R.string.daily_sign));
            btnDailySign.setTextColor(getResources().getColor(R.color.color_white));
            btnDailySign.setSelected(false);
            btnDailySign.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is null if initData never ran. Removing the listener stops the singleton
        // from holding and calling this activity after it is destroyed.
        if (checkinPresenter != null) {
            checkinPresenter.removeInfoListener(this);
        }
        super.onDestroy();
    }

    /**
     * Manager callback. It renders the pushed info without touching the loading state or the
     * container's visibility.
     */
    @Override
    public void onCheckinInfo(CheckinInfo checkinInfo) {
        refreshView(checkinInfo);
    }

}
