package com.lanrera.zxbook.user.purchase;

import io.reactivex.Observable;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

/**
 * Some methods return Observable wrappers and others return results directly, so callers get them in
 * different ways.
 */
@ApiService
public interface PurchaseService{

    /**
     * 上传购买记录
     */
    HttpResultBean<Object> syncPurchase();

    /**
     * 获取充值单
     */
    Observable<HttpResultBean<Object>> getRechargeOrder();

    /**
     * 购买
     */
    Observable<HttpResultBean<Object>> purchase();

    /**
     * 查询某章购买结果
     */
    HttpResultBean<Object> queryChapterChargeResult(long bookId, long chapterId, long userId);

    /**
     * 查询自动购买状态
     */
    HttpResultBean<Object> queryAutoPurchase(long bookId, long chapterId);

    /**
     * 查询支付记录
     */
    HttpResultBean<Object> queryPurchaseRecord(long bookId, long chapterId, long userId);

}
