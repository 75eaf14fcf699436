/*
 * Bridge handler whose getTotalReadTime answers the page, through the response callback, with the
 * current user's total reading time. The stats lookup runs on the io scheduler, and the reply is
 * sent on the Android main thread. On any error it logs the throwable and sends 0, so the page
 * gets a number either way. Each subscription is added to one composite disposable that onDestroy
 * disposes, which drops replies still pending at that point.
 */
package com.lanrera.zxbook.common.hybrid;

import io.reactivex.Single;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.ResponseParam;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.reader.stats.ReaderStatsManager;
import com.lanrera.zxbook.user.account.UserManager;

public class ReaderHandler extends BaseUrlHandler {

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @HandlerMethod
    public void getTotalReadTime(@ResponseParam final HandlerMethodInfo.ResponseCallback responseCallback) {
        // Single.just(true) only starts the chain; the boolean is ignored and the map does the
        // user and stats lookups off the main thread.
        disposables.add(Single.just(true).map(new io.reactivex.functions.Function<Boolean, Long>() {
            @Override
            public Long apply(Boolean aBoolean) throws Exception {
                long userId = UserManager.getInstance().getCurrentUserId();
                return ReaderStatsManager.getInstance().getTotalReadTime(userId);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override
            public void accept(Long millis) throws Exception {
                responseCallback.send(millis);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("getTotalReadTime", throwable);
                // Failures still reply, with 0, so the page callback is answered on both paths.
                responseCallback.send(0);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A disposed CompositeDisposable also disposes anything added later, so calls made after
        // destroy never reply.
        disposables.dispose();
    }
}
