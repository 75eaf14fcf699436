package com.lanrera.zxbook.common.config;

import android.content.Context;

import com.lanrera.miaogeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in values used until, or where, the server's settings say otherwise.
 */
public class ConfigDefaults {
    /**
     * Milliseconds: 15 * 1000 is 15 seconds for connect, read and write alike.
     */
    private static final long CONNECT_TIMEOUT = 15 * 1000;
    private static final long READ_TIMEOUT = 15 * 1000;
    private static final long WRITE_TIMEOUT = 15 * 1000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, half an hour.
     */
    private static final long BOOK_SHELF_REFRESH_TIME = 30 * 60 * 1000;
    /**
     * Seconds, unlike the others: 24 * 60 * 60 = 86,400, one day.
     */
    private static final long CHECK_CYCLE = 24 * 60 * 60;
    private static final String COMPANY_QQ = "";
    private static final String AWAKEN_TITLE = "好书等你来读";
    private static final String AWAKEN_CONTENT = "-->打开书架";
    private static final String AWAKEN_URI = "lanrera://com.lanrera.miaogeng/bookshelf";

    /**
     * Returns a new object on each call. The hosts come from res/values/config.xml.
     */
    static ConfigEntity getConfig(Context context) {
        // A fresh object, so buildConfig can overlay settings without touching another caller's
        // copy.
        ConfigEntity config = new ConfigEntity();
        config.fbookHost = context.getString(R.string.fbook_host);
        config.fuserHost = context.getString(R.string.fuser_host);
        config.factiveHost = context.getString(R.string.factive_host);
        config.connectTimeout = CONNECT_TIMEOUT;
        config.readTimeout = READ_TIMEOUT;
        config.writeTimeout = WRITE_TIMEOUT;
        config.bookShelfRefreshTime = BOOK_SHELF_REFRESH_TIME;
        config.checkCycle = CHECK_CYCLE;
        config.companyQQ = COMPANY_QQ;
        return config;
    }

    static ConfigEntity.AwakenConfig getAwakenConfig() {
        ConfigEntity.AwakenConfig config = new ConfigEntity.AwakenConfig();
        config.awakenTitle = AWAKEN_TITLE;
        config.awakenContent = AWAKEN_CONTENT;
        config.awakenUri = AWAKEN_URI;
        return config;
    }

    /**
     * The app ships no ad slot ids, so without a server setting no slot shows an ad.
     */
    public static List<ConfigEntity.AdConfig> getAdConfigs() {
        return new ArrayList<>();
    }
}
