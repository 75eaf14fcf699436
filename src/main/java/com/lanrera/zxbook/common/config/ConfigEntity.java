package com.lanrera.zxbook.common.config;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The app's configuration. Field names are the keys of the server's setting list, so a setting
 * with a matching key replaces the field's value; values that hold a list or an object are JSON
 * strings (adConfig, awakenConfig, fontList) and are parsed where they are read.
 */
@Keep
public class ConfigEntity {

    /**
     * Base URL of the book API (Retrofit's base URL).
     */
    public String fbookHost;
    /**
     * Base URL for requests marked with the "host_fuser" header.
     */
    public String fuserHost;
    /**
     * Base URL for requests marked with the "host_factiver" header.
     */
    public String factiveHost;

    /**
     * Timeouts of the HTTP clients, in milliseconds.
     */
    public long connectTimeout;
    /**
     * Server values come as strings; Gson turns "20000" into the long, while a non-number makes
     * the whole setting list fall back to the defaults.
     */
    public long readTimeout;
    public long writeTimeout;

    /**
     * JSON list of {@link AdConfig}.
     */
    public String adConfig;
    /**
     * Image URL of the ad-free dialog shown on the first start; empty shows no dialog.
     */
    public String adFreeShow;
    /**
     * Minimum interval between two refreshes of the shelf's latest chapters, in milliseconds.
     */
    public long bookShelfRefreshTime;
    /**
     * A server string reads as true only when it is "true", in any letter case; any other text
     * gives false.
     */
    public boolean showGoToReaderInBookList;

    public String aboutUrl;
    public String faqUrl;
    public String companyQQ;

    public String buglyAppId;
    /**
     * Upgrade check period, in seconds.
     */
    public long checkCycle;
    public int versionInitdelay;

    public String mzPushAppId;
    public String mzPushAppKey;

    /**
     * JSON of {@link AwakenConfig}.
     */
    public String awakenConfig;
    /**
     * JSON of {@link FontList}.
     */
    public String fontList;

    @Keep
    public static class AdConfig {
        public String adChannel;
        public String adSlot;
        public String adSlotId;
        /**
         * 0 disables the slot.
         */
        public int flowRate;
        public int position;
    }

    @Keep
    public static class AwakenConfig {
        public String awakenTitle;
        public String awakenContent;
        public String awakenUri;
    }

    /**
     * Parsed anew on each getFontList call, so a new setting shows on the next call.
     */
    @Keep
    public static class FontList {
        public List<Font> fonts;
        public License license;

        @Keep
        public static class Font {
            public String name;
            public String size;
            public String download;
            public String md5;
        }

        @Keep
        public static class License {
            public String name;
            public String url;
        }
    }
}
