/*
 * Exposes login state, access-token retrieval and login by auth type to the page. Each call runs
 * its UserManager work on an RxJava io thread, switches to the main thread and replies once
 * through the response callback. On error the reply falls back to false or an empty string. All
 * subscriptions go into one CompositeDisposable, which onDestroy disposes, dropping replies still
 * in flight.
 */
package com.lanrera.zxbook.common.hybrid.handler;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import com.lanrera.zxbook.common.auth.AuthType;
import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.RequestParam;
import com.lanrera.zxbook.common.hybrid.method.ResponseParam;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserManager;

/**
 * 用户相关接口
 */
public class AccountUrlHandler extends BaseUrlHandler {

    /**
     * Owned by this handler; disposing it in onDestroy cancels every pending request started here.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @HandlerMethod
    public void isLogin(@ResponseParam HandlerMethodInfo.ResponseCallback callback) {
        // The seed value is ignored. Single.just only starts a chain whose map runs the login
        // check on the io scheduler.
        disposables.add(Single.just(Boolean.valueOf(true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        return UserManager.getInstance().isLoggedIn();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        callback.send(aBoolean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error counts as logged out, so the page still gets a boolean.
                        Logger.error("isLogin exception : "+ throwable);
                        callback.send(false);
                    }
                }));
    }

    /**
     * force为true时先刷新accessToken，否则直接返回当前用户的accessToken
     */
    @HandlerMethod
    public void requestToken(@RequestParam(value = "force") boolean isForceRefresh, @ResponseParam HandlerMethodInfo.ResponseCallback callback) {
        // The reply depends on the case. With force set and a successful refresh, it is the
        // current token, or null if there is no user. With force set and a failed refresh, it is
        // an empty string. Without force, it is the current token or null. An exception also gives
        // an empty string.
        disposables.add(Single.just(Boolean.valueOf(isForceRefresh))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean force) throws Exception {
                        if (force) {
                            if (UserManager.getInstance().refreshAccessToken()) {
                                User user = UserManager.getInstance().getCurrentUser();
                                return user != null ? user.accessToken : null;
                            } else {
                                return "";
                            }
                        } else {
                            User user = UserManager.getInstance().getCurrentUser();
                            return user != null ? user.accessToken : null;
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        callback.send(string);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.send("");
                        Logger.error("getAccessToken exception : "+ throwable);
                    }
                }));
    }

    /**
     * type 为{@link com.lanrera.zxbook.common.auth.AuthType}的name值
     */
    @HandlerMethod
    public void login(@RequestParam(value = "type") String type, @ResponseParam HandlerMethodInfo.ResponseCallback callback) {
        // Here subscribeOn comes after map, but it still moves the whole upstream, map included,
        // onto the io scheduler, because subscribeOn acts at subscription time.
        disposables.add(Single.just(type).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String type) throws Exception {
                try {
                    // valueOf needs the exact enum constant name and throws on an unknown or null
                    // name. The catch turns that into false, so a misspelled type replies false.
                    AuthType authType = AuthType.valueOf(type);
                    // Login counts as successful when loginByType returns a non-null result.
                    return UserManager.getInstance().loginByType(authType) != null;
                } catch (Exception e) {
                    Logger.error("login error: type = "+type, e);
                    return false;
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                callback.send(aBoolean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("login error", throwable);
                callback.send(false);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, CompositeDisposable disposes anything added later as soon as it is added.
        disposables.dispose();
    }
}
