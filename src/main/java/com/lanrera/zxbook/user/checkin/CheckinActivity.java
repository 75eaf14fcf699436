/*
 * Acts as a routing step for the check-in entry point. It checks the login state off the main
 * thread, then opens the configured check-in URI for a logged-in user or the "/bookshelf" route
 * otherwise, and it finishes itself in every branch.
 */
package com.lanrera.zxbook.user.checkin;

import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.user.account.UserManager;

import android.net.Uri;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CheckinActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The login check runs in map on the io scheduler, while the routing and finish() run on
        // the main thread.
        addDisposable(Observable.just(true).map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return UserManager.getInstance().isLoggedIn();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        Uri uri;
                        if (b) {
                            // Reads the stored config on each launch, so a URI saved by
                            // CheckinManager.updateConfig() takes effect here without a restart.
                            uri = Uri.parse(CheckinManager.getInstance().getConfig().checkinUri);
                        } else {
                            uri = UriRouter.buildUri("/bookshelf").build();
                        }
                        UriRouter.handleUri(CheckinActivity.this, uri);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error anywhere in the chain falls back to the same bookshelf route,
                        // so the activity still finishes.
                        Uri uri = UriRouter.buildUri("/bookshelf").build();
                        UriRouter.handleUri(CheckinActivity.this, uri);
                        finish();
                    }
                }));
    }

    @Override
    public void initData() {

    }

}
