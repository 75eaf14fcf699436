/*
 * Obtains a server-issued unique id once and stores it in the "device_info" shared preferences
 * under "unique_id". requestUniqueId returns at once and runs the check and the network call on an
 * RxJava io thread. getUniqueId reads the stored value, which stays null until a request has
 * succeeded.
 */
package com.lanrera.zxbook.common.utils.device;

import android.content.Context;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.LogSingleObserver;

/**
 * 向服务器请求uniqueId并保存在本地
 */
public class UniqueIdManager {

    public static void requestUniqueId() {
        Single.just(true)
                .doOnSuccess(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        String uniqueId = getUniqueId();
                        // The network call happens only when nothing is stored yet, so calls made
                        // after a success send no request.
                        if (uniqueId == null) {
                            CommonService commonService = ApiClient.getInstance().create(CommonService.class);
                            // This call blocks until the response arrives, which is why the chain
                            // is subscribed on the io scheduler.
                            HttpResultBean<String> uniqueIdBean = commonService.uniqueId();
                            uniqueId = uniqueIdBean.getValue();
                            saveUniqueId(uniqueId);
                        }
                    }
                })
                .subscribeOn(Schedulers.io()) //给上面的请求加上一个线程
                .subscribe(new LogSingleObserver());
    }

    /**
     * 获取服务器生成的unique id
     */
    public static String getUniqueId() {
        return AppContext.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE)
                .getString("unique_id", null);
    }

    private static void saveUniqueId(String uniqueId) {
        AppContext.getContext().getSharedPreferences("device_info", Context.MODE_PRIVATE).edit()
                .putString("unique_id", uniqueId)
                .apply();
    }
}
