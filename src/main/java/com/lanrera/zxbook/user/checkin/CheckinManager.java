/*
 * Keeps the daily check-in state in one eagerly built instance. It fetches the settings list, the
 * score and the check-in info through CheckinService, and it stores the last check-in time and the
 * merged config in preferences. Results go to registered listeners on the main thread. The
 * asynchronous refreshes run their requests on the io scheduler and handle the results on the main
 * thread, while checkin() and fetchCheckinInfo() block and belong on a worker thread. A staleness
 * flag links a failed info reload after a check-in to the next time the app becomes visible.
 */
package com.lanrera.zxbook.user.checkin;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.ActivityTracker;
import com.lanrera.zxbook.common.utils.JsonUtils;
import com.lanrera.zxbook.common.utils.LogObserver;
import com.lanrera.zxbook.common.utils.PreferenceUtils;
import com.lanrera.zxbook.common.utils.TimeUtils;
import com.lanrera.zxbook.user.account.User;
import com.lanrera.zxbook.user.account.UserChangeListener;
import com.lanrera.zxbook.user.account.UserManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckinManager implements ActivityTracker.VisibilityListener, UserChangeListener {

    private static final String TAG = "b";
    /**
     * Created when the class is loaded, so the constructor's registrations happen once for that
     * class.
     */
    private static CheckinManager INSTANCE = new CheckinManager();

    private final CheckinService checkinService = ApiClient.getInstance().create(CheckinService.class);

    private Set<CheckinInfoListener> infoListeners = new HashSet<>();
    private Set<ScoreListener> scoreListeners = new HashSet<>();

    /**
     * Set when checkin() succeeds but the follow-up info load fails. Any successful info load
     * clears it. While it is set, the next visible event calls refreshCheckinInfo().
     */
    private boolean checkinInfoStale = false;

    /**
     * Bound to the main looper, so every posted runnable, including listener notifications, runs
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static CheckinManager getInstance() {
        return INSTANCE;
    }

    private CheckinManager() {
        UserManager.getInstance().addListener(this);
        // Deferred through the main handler, so the ActivityTracker registration happens on the
        // main thread even if the instance is first built on another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.getInstance().addVisibilityListener(CheckinManager.this);
            }
        });
    }

    /**
     * 判断今天是否已签到
     */
    public boolean hasCheckedInToday() {
        // With no stored time at all, the user counts as not checked in, rather than a default
        // value being compared.
        if (!PreferenceUtils.contains("checkin_last_time")) {
            return false;
        }
        long lastCheckinTime = PreferenceUtils.getLong("checkin_last_time");
        // Example: a check-in stored yesterday evening is below today's start and yields false,
        // while one stored this morning is at or above it and yields true. The value comes from
        // checkin() or from the server's lsignTime in refreshCheckinInfo().
        return lastCheckinTime >= TimeUtils.getTodayStart();
    }


    /**
     * 获取签到配置
     */
    public CheckinConfig getConfig() {
        CheckinConfig checkinConfig;
        // Reads the JSON saved by applyConfigResults(). Fields absent from that JSON keep Gson's
        // Java defaults (false or null), not the built-in values.
        if (PreferenceUtils.contains("checkin_config")) {
            try {
                String checkinConfigStr = PreferenceUtils.getString("checkin_config");
                Gson gson = new Gson();
                checkinConfig = gson.fromJson(checkinConfigStr, CheckinConfig.class);
            } catch (Exception e) {
                // Any parse failure falls back to the built-in defaults, so a corrupt stored
                // string reaches callers as a usable config instead of an exception.
                checkinConfig = CheckinConfig.getCheckinConfig();
            }
        } else {
            checkinConfig = CheckinConfig.getCheckinConfig();
        }
        return checkinConfig;
    }

    /**
     * 获取签到信息
     */
    @WorkerThread
    public synchronized HttpResultBean<CheckinInfo> fetchCheckinInfo() {
        // This is a blocking network call. It is synchronized on this instance, so it never
        // overlaps a running checkin() call.
        return checkinService.loadCheckinInfo();
    }

    /**
     * 保存签到配置
     */
    private void saveConfig(@NonNull CheckinConfig checkinConfig) {
        PreferenceUtils.setString("checkin_config", JsonUtils.toJson(checkinConfig));
    }

    /**
     * 将接口获得的签到配置保存到本地
     */
    private void applyConfigResults(List<CheckConfigResult> results) {
        // Starts from fresh built-in defaults on every call, so a key missing from the server list
        // reverts to its default instead of keeping the earlier saved value.
        CheckinConfig checkinConfig = CheckinConfig.getCheckinConfig();
        for (CheckConfigResult result : results) {
            // Keys not listed here are ignored. A key that appears more than once ends with its
            // last non-empty value.
            switch (result.key) {
                case "dailySignin":
                    if (!TextUtils.isEmpty(result.value)) {
                        // Only the exact value "1" enables check-in. Any other non-empty value,
                        // such as "0" or "true", turns it off, while an empty value keeps the
                        // default of on.
                        checkinConfig.checkinSwitch = result.value.equals("1");
                    }
                    break;
                case "dailySigninInfo":
                    if (!TextUtils.isEmpty(result.value)) {
                        checkinConfig.chekinRuleDesc = result.value;
                    }
                    break;
                case "checkinUri":
                    if (!TextUtils.isEmpty(result.value)) {
                        checkinConfig.checkinUri = result.value;
                    }
                    break;
                case "checkinNotifyTitle":
                    if (!TextUtils.isEmpty(result.value)) {
                        checkinConfig.checkinNotifyTitle = result.value;
                    }
                    break;
                case "checkinNnotifyContent":
                    if (!TextUtils.isEmpty(result.value)) {
                        checkinConfig.checkinNotifyContent = result.value;
                    }
                    break;
                case "scoreShopIndexUrl":
                    if (!TextUtils.isEmpty(result.value)) {
                        checkinConfig.scoreShopIndexUrl = result.value;
                    }
                    break;
            }
        }

        saveConfig(checkinConfig);
    }


    /**
     * 更新签到配置
     */
    public void updateConfig() {
        Logger.debug(TAG,"updateConfig====");
        // The catch covers only exceptions thrown while building and subscribing the chain. Errors
        // from the request itself are delivered to the LogObserver subscriber.
        try {
            requestConfig();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }

    private void requestConfig() {
        // The service call runs inside map on the io scheduler, and the result is applied on the
        // main thread.
        Observable.just(true).map(new Function<Boolean, HttpResultBean<List<CheckConfigResult>>>() {
            @Override
            public HttpResultBean<List<CheckConfigResult>> apply(Boolean aBoolean) throws Exception {
                return checkinService.loadCheckConfig();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<HttpResultBean<List<CheckConfigResult>>>() {
                    @Override
                    public void accept(HttpResultBean<List<CheckConfigResult>> listHttpResultBean) throws Exception {
                        // Only code 2000 counts as success. Any other code leaves the stored
                        // config as it was.
                        if (listHttpResultBean.getCode() == 2000) {
                            //请求成功
                            List<CheckConfigResult> checkConfigResults = listHttpResultBean.getValue();
                            applyConfigResults(checkConfigResults);
                        }
                    }
                }).subscribe(new LogObserver());
    }


    /**
     * 执行用户签到
     */
    @WorkerThread
    synchronized public HttpResultBean<CheckinResultInfo> checkin() {
        HttpResultBean<CheckinResultInfo> resultInfoHttpResultBean = checkinService.checkin();
        // A null response or a code other than 2000 skips all local updates, and the response is
        // returned as is.
        if (resultInfoHttpResultBean != null && resultInfoHttpResultBean.getCode() == 2000) {
            //本地记录当前签到成功的时间
            PreferenceUtils.setLong("checkin_last_time", TimeUtils.now());
            //更新签到详情
            HttpResultBean<CheckinInfo> checkinInfoHttpResultBean = checkinService.loadCheckinInfo();
            // Reloads the info inside the same synchronized call, so listeners see the new state
            // without a separate refresh.
            if (checkinInfoHttpResultBean.getCode() == 2000) {
                //如果获取签到信息成功，则通知依赖于签到信息的监听器
                notifyInfoListeners(checkinInfoHttpResultBean.getValue());
                checkinInfoStale = false;
            } else {
                //如果获取签到信息失败，则视为签到信息过期
                checkinInfoStale = true;
                // Listeners receive null here, so every CheckinInfoListener must accept a null
                // info.
                notifyInfoListeners((CheckinInfo) null);
            }
        }
        // Callers get the check-in response itself, whatever happened to the info reload.
        return resultInfoHttpResultBean;
    }

    /**
     * 刷新用户积分
     */
    public void refreshUserScore() {
        Observable.just(true)
                .map(new Function<Boolean, HttpResultBean<String>>() {
                    @Override
                    public HttpResultBean<String> apply(Boolean aBoolean) throws Exception {
                        // When no user is logged in, no score request is made.
                        if (!UserManager.getInstance().isLoggedIn()) {
                            return null;
                        }
                        return checkinService.loadUserScore();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<HttpResultBean<String>>() {
                    @Override
                    public void accept(HttpResultBean<String> stringHttpResultBean) throws Exception {
                        // Listeners hear of the score only for code 2000. The score stays the
                        // String returned by the service.
                        if (stringHttpResultBean.getCode() == 2000) {
                            notifyScoreListeners(stringHttpResultBean.getValue());
                            Logger.debug("curr_score", stringHttpResultBean.getValue());
                        }
                    }
                })
                .subscribe(new LogObserver());
    }

    /**
     * 刷新签到信息
     */
    public void refreshCheckinInfo() {
        // Unlike checkin(), this path is asynchronous and not synchronized, so its request can run
        // while a checkin() call is in progress.
        Observable.just(true).map(new Function<Boolean, HttpResultBean<CheckinInfo>>() {
            @Override
            public HttpResultBean<CheckinInfo> apply(Boolean aBoolean) throws Exception {
                return checkinService.loadCheckinInfo();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<HttpResultBean<CheckinInfo>>() {
                    @Override
                    public void accept(HttpResultBean<CheckinInfo> checkinInfoHttpResultBean) throws Exception {
                        if (checkinInfoHttpResultBean.getCode() == 2000) {
                            CheckinInfo checkinInfo = checkinInfoHttpResultBean.getValue();
                            checkinInfoStale = false;
                            notifyInfoListeners(checkinInfo);
                            // This write runs before the listeners are called. notifyInfoListeners
                            // only posts to the handler, and this callback is already on the main
                            // thread. The write replaces the local check-in time with the server's
                            // lsignTime, keeping hasCheckedInToday() in step with the server.
                            PreferenceUtils.setLong("checkin_last_time", checkinInfo.info
                                    .lsignTime);
                        }
                    }
                }).subscribe(new LogObserver());

    }

    private void notifyInfoListeners(final CheckinInfo info) {
        // The notification is always posted, even from the main thread, so listeners run on a
        // later loop turn and not inside the caller's stack.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A listener must not add or remove listeners inside onCheckinInfo, because that
                // would change the HashSet while it is being iterated.
                for (CheckinInfoListener listener : infoListeners) {
                    listener.onCheckinInfo(info);
                }
            }
        });
    }

    private void notifyScoreListeners(final String score) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ScoreListener scoreListener : scoreListeners) {
                    scoreListener.onScoreChanged(score);
                }
            }
        });
    }


    /**
     * 监听签到信息
     */
    @MainThread
    public void addInfoListener(@NonNull CheckinInfoListener listener) {
        infoListeners.add(listener);
    }

    @MainThread
    public void removeInfoListener(@NonNull CheckinInfoListener listener) {
        infoListeners.remove(listener);
    }


    /**
     * 监听分数信息
     */
    @MainThread
    public void addScoreListener(@NonNull ScoreListener listener) {
        scoreListeners.add(listener);
    }

    @MainThread
    public void removeScoreListener(@NonNull ScoreListener listener) {
        scoreListeners.remove(listener);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        Logger.debug(TAG,"onVisibilityChanged===="+isVisible);
        // Only becoming visible while the flag is set fetches again. The flag clears only when
        // that fetch succeeds, so a failed retry waits for the next visible event.
        if (isVisible && checkinInfoStale) {
            refreshCheckinInfo();
        }
    }

    @Override
    public void onUserChanged(User user) {
        boolean isLoggedIn = (user != null);
        Logger.debug(TAG,"onUserChanged===="+isLoggedIn);
        // Runs for both login and logout (user == null), so info listeners get a fresh state
        // either way.
        refreshCheckinInfo();
        //自动刷新积分信息
        if (user != null) {
            // Logged-out users get "0" directly, without a network call.
            refreshUserScore();
        } else {
            //没有登录的话，默认积分0
            notifyScoreListeners("0");
        }
    }

}
