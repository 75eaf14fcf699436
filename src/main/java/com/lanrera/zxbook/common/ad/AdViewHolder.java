/*
 * Contract for a channel's ad view: expose it, bind an AdWrapper and report events.
 */
package com.lanrera.zxbook.common.ad;

import android.view.View;

/**
 * 广告视图holder
 * 用于展示不同渠道的广告视图样式
 */
public interface AdViewHolder {

    View getView();

    void bindAd(AdWrapper adWrapper);

    void setListener(AdListener listener);
}
