/*
 * Shows the help screen: a title, a web FAQ page placed into fl_content, and a feedback entry that
 * opens the feedback form only for a logged-in user. initView loads the FAQ once: it reads the
 * config off the main thread and adds the web fragment back on it. The feedback tap checks login
 * the same way, then opens UserFeedbackActivity or shows a toast. Both subscriptions are handed to
 * addDisposable. onStart records a stats event each time the screen starts.
 */
package com.lanrera.zxbook.user.feedback.ui;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.hybrid.app.WebSiteFragment;
import com.lanrera.zxbook.common.hybrid.app.WebSiteParams;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.common.utils.ToastUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.user.UserTracker;
import com.lanrera.zxbook.user.account.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 帮助与反馈页面
 */
public class HelpAndFeedbackActivity extends BaseActivity {

    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.ctv_help_and_feedback)
    CommonTitleView mCtvTitle;

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstance) {
        mCtvTitle.setTitle(ResourceUtils.getString(R.string.user_help_and_feedback));
        // After a recreation the restored page already fills fl_content.
        if (savedInstance == null) {
            loadFaq();
        }
    }

    private void loadFaq() {
        // Single.just(true) is only a trigger so that reading the config runs on the io scheduler.
        // The fragment transaction runs after observeOn has moved back to the main thread, where
        // fragment work must happen.
        addDisposable(Single.just(true).map(new Function<Boolean, ConfigEntity>() {
            @Override
            public ConfigEntity apply(Boolean aBoolean) throws Exception {
                return ConfigManager.getInstance().getConfig();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ConfigEntity>() {
            @Override
            public void accept(ConfigEntity configEntity) throws Exception {
                String url = configEntity.faqUrl;
                // A missing or empty faqUrl in the config falls back to a built-in default page.
                if (TextUtils.isEmpty(url)) {
                    url = "http://res.example/h5/faq.html";
                }
                Bundle bundle = new WebSiteParams()
                        .setUrl(url)
                        .toBundle();
                Fragment webSiteFragment = WebSiteFragment.newInstance(bundle);
                // The fragment is added, not replaced, into fl_content, so running this twice
                // would stack two pages.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_content, webSiteFragment).show(webSiteFragment).commit();
            }
        }));
    }

    @OnClick(R.id.tv_feedback)
    public void onViewClicked() {
        // The tap is tracked before the login check, so it counts even when the user is not logged
        // in.
        UserTracker.immediatelyFeedback();
        // Same trigger pattern: the login state is read on the io scheduler, and the result drives
        // navigation on the main thread.
        addDisposable(Single.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                return UserManager.getInstance().isLoggedIn();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    UserFeedbackActivity.start(HelpAndFeedbackActivity.this);
                } else {
                    ToastUtils.showShort(R.string.toast_login_for_feedback);
                }
            }
        }, new Consumer<Throwable>() {
            // Errors from the login check are swallowed, so a failure leaves the screen unchanged
            // and shows no toast.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HelpAndFeedbackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsUtils.onEventOnly("faq");
    }
}
