/*
 * Holds the search and card endpoints, which switch to other hosts on international builds, plus
 * the key arrays that SecretKeyDecoder turns into signing secrets.
 */
package com.lanrera.zxbook.common.hybrid.meizu.api;

import com.lanrera.zxbook.common.utils.device.DeviceUtils;

public class CardConfig {
    public static String searchUrl = "https://bro.flyme.cn/static/search_engine/get";
    public static String cardUrl = "http://bro.flyme.cn/static/card/get?page=index";

    public static long[] appSignKey;
    public static long[] gameSignKey;

    static {
        if (DeviceUtils.isProductInternational()) {
            cardUrl = "http://browser.in.meizu.com/v1/public/cards/site/content";
            searchUrl = "http://browser.in.meizu.com/v1/public/search/engines";
        }

        // Element zero seeds the generator, and each later element yields eight secret bytes.
        appSignKey = new long[]{
                0L,
                0L,
                0L,
        };

        gameSignKey = new long[]{
                0L,
                0L,
                0L,
        };
    }

}
