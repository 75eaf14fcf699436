/*
 * Turns the ad SDK's callback-based loading into a blocking call. An instance is passed as the
 * banner or feed listener, and the SDK callback stores the result under this object's monitor and
 * calls notifyAll. Meanwhile a caller thread waits in waitForResult, either without limit or with
 * a timeout. Ads that cannot be shown complete as a null result rather than an error, so a
 * finished load may still yield null. loaded is never reset, so an instance serves one load.
 */
package com.lanrera.zxbook.common.ad2;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.log.Logger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Also implements the raw Future interface. Cancellation is not supported: cancel always returns
 * false and isCancelled is always false.
 */
public class AdLoadFuture implements TTAdNative.BannerAdListener, TTAdNative.FeedAdListener, Future {
    private static final String tag = "b";
    /**
     * Set by every load callback, whether it succeeds or not. Together with result, it is guarded
     * by this object's monitor.
     */
    private boolean loaded = false;
    private AdWrapper result;
    private Exception loadError;

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return awaitResult();
    }

    @Override
    public Object get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return awaitResultTimed(timeout, unit);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return loaded || loadError != null || isCancelled();
    }

    public AdWrapper awaitResult() throws InterruptedException, ExecutionException {
        try {
            return waitForResult(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    public AdWrapper awaitResultTimed(long time, @NonNull TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // For example, awaitResultTimed(3, SECONDS) converts to 3000 ms. A non-positive value
        // skips the wait and throws TimeoutException unless the ad has already loaded.
        return waitForResult(TimeUnit.MILLISECONDS.convert(time, unit));
    }

    private synchronized AdWrapper waitForResult(Long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (loadError != null) {
            // A loading error occurred
            throw new ExecutionException(loadError);
        }

        if (loaded) {
            return result;
        }

        // wait(0) blocks until a notifyAll arrives.
        if (timeoutMs == null) {
            // There is no specified timeout
            wait(0);
        } else if (timeoutMs > 0) {
            // There is some timeout remaining
            wait(timeoutMs);
        }

        if (loadError != null) {
            // A loading error occured
            throw new ExecutionException(loadError);
        }

        if (!loaded) {
            // This must have been a timeout
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public synchronized void onError(int code, String message) {
        Logger.error(tag, "load tt ad error==code:" + code + message);
        // Records no exception: an SDK error completes the load with a null result, so waiters get
        // null instead of an ExecutionException.
        loaded = true;
        result = null;
        // Wakes every thread blocked in waitForResult; without it an untimed waiter would stay
        // blocked.
        notifyAll();
    }

    @Override
    public synchronized void onBannerAdLoad(TTBannerAd ttBannerAd) {
        Logger.debug(tag, "load ad banner ==");
        loaded = true;

        AdData adData = new AdData();
        adData.bannerAd = ttBannerAd;
        // A banner without a view yields null, so a non-null banner result always carried a banner
        // view at load time.
        if (ttBannerAd != null && ttBannerAd.getBannerView() != null) {
            result = new AdWrapper(adData);
        } else {
            result = null;
        }

        notifyAll();
    }

    @Override
    public synchronized void onFeedAdLoad(List<TTFeedAd> list) {
        loaded = true;
        // A null or empty list completes with null, so a non-null feed result always has at least
        // one ad for the views' get(0).
        if (list != null && list.size() > 0) {
            int imageMode = list.get(0).getImageMode();
            Logger.debug(tag, "tt ad interactionTyp =" + list.get(0).getInteractionType());
            // only small picture (2) and group picture (4) ads are shown
            if (imageMode == 2 || imageMode == 4) {
                AdData adData = new AdData();
                adData.feedAds = list;
                result = new AdWrapper(adData);
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        notifyAll();
    }
}
