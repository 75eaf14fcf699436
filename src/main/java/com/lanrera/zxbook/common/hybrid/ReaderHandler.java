package com.lanrera.zxbook.common.hybrid;

import a.a.l;

import com.lanrera.zxbook.common.hybrid.handler.base.BaseUrlHandler;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethod;
import com.lanrera.zxbook.common.hybrid.method.HandlerMethodInfo;
import com.lanrera.zxbook.common.hybrid.method.ResponseParam;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.reader.stats.ReaderStatsManager;
import com.lanrera.zxbook.user.account.UserManager;

public class ReaderHandler extends BaseUrlHandler {

    /**
     * Holds the read-time subscriptions so that onDestroy can dispose of them together.
     */
    private a.a.b.a_2 disposables = new a.a.b.a_2();

    @HandlerMethod
    public void getTotalReadTime(@ResponseParam final HandlerMethodInfo.ResponseCallback responseCallback) {
        // The user id and total time are read on the scheduler set by b(...), and the result is
        // delivered through a(...).
        disposables.a(l.a(true).a(new a.a.d.f<Boolean, Long>() {
            @Override
            public Long a(Boolean aBoolean) throws Exception {
                long userId = UserManager.getInstance().getCurrentUserId();
                return ReaderStatsManager.getInstance().getTotalReadTime(userId);
            }
        }).b(a.a.h.a_2.b()).a(a.a.a.b.a_2.a()).a(new a.a.d.e<Long>() {
            @Override
            public void a(Long millis) throws Exception {
                responseCallback.send(millis);
            }
        }, new a.a.d.e<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                Logger.error("getTotalReadTime", throwable);
                // On error the page still gets an answer: 0.
                responseCallback.send(0);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks into a page that has already been torn down.
        disposables.a();
    }
}
