/*
 * Each constructor sets one field and leaves the other null, so readers check the field for their
 * own channel.
 */
package com.lanrera.zxbook.common.ad;

import com.meizu.advertise.b.a_2;
import com.lanrera.zxbook.common.ad2.AdData;

/**
 * 封装不同渠道加载到的广告数据
 */
public class AdWrapper {
    public a_2 mzAd;
    public AdData channelAd;

    public AdWrapper(AdData ad) {
        this.channelAd = ad;
    }

    public AdWrapper(a_2 ad) {
        this.mzAd = ad;
    }
}
