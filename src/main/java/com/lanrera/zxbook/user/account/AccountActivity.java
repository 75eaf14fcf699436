/*
 * Account screen that shows the current user's avatar and nickname and offers a log-out button.
 * initData reads the user off the main thread into the user field, then calls showUser on the main
 * thread, which reads that field. The click handler reports a logout event, runs
 * UserManager.logout on the io scheduler and finishes the activity once it returns. Each
 * subscription goes through addDisposable, and onStart sends the account page event every time the
 * screen becomes visible.
 */
package com.lanrera.zxbook.user.account;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;

import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends BaseActivity {

    @BindView(R.id.ctv_title)

    CommonTitleView ctvTitle;
    @BindView(R.id.iv_avatar)

    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)

    TextView tvNickname;
    /**
     * Written inside the background lookup in initData and read by showUser; the consumer ignores
     * the value the lookup returns.
     */
    private User user;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // The lookup runs on the scheduler passed to subscribeOn(), and the result is delivered on the one
        // passed to observeOn(), so showUser touches views only after the hop back.
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, User>() {
                    @Override
                    public User apply(Boolean status) throws Exception {
                        user = UserManager.getInstance().getCurrentUser();
                        return user;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<User>() {
                    @Override
                    public void accept(User user) throws Exception {
                        showUser();
                    }
                }));
    }

    private void showUser() {
        // Leaves the avatar and nickname views untouched when no user has been stored.
        if (user == null) {
            return;
        }
        ImageLoader.loadImage(ivAvatar, user.icon, R.drawable.icon_avatar_fail);
        tvNickname.setText(user.nickname);
    }

    @OnClick(R.id.tv_exit_login)
    public void onViewClicked() {
        // The logout event is sent before the logout work is scheduled, so it is counted even when
        // UserManager.logout later fails; in that case the error is only logged and the screen
        // stays open.
        trackLogout();
        addDisposable(Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean ignore) throws Exception {
                        UserManager.getInstance().logout();
                        return true;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean logout) throws Exception {
                        finish();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("logout error", throwable);
                    }
                }));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires on each onStart, including returns from other screens, not only when the activity
        // is first created.
        StatsUtils.onEventOnly("account");
    }

    public static void trackLogout() {
        Map<String, String> val = new HashMap<>();
        StatsUtils.onEvent("login_out", "account", val);
    }
}
