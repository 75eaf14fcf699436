/*
 * Collects web page options through chained setters and packs them into a Bundle whose keys the
 * hybrid code reads back, for instance as WebSiteFragment arguments that become intent extras.
 */
package com.lanrera.zxbook.common.hybrid.app;

import android.os.Bundle;

public class WebSiteParams {
    protected String url = null;
    /**
     * showActionBar, navigationColor and navigationDarkIcon have no setter in this class, so they
     * keep these defaults unless code with protected access assigns them.
     */
    protected boolean showActionBar = false;
    protected String actionBar = null;
    protected String title = null;
    protected String subTitle = null;
    protected String color = null;
    /**
     * Defaults to 0xffff, with the low sixteen bits set, unless setSupportFlag replaces it.
     */
    protected int supportFlag = 0xffff;
    protected String hybridClassName = null;
    protected String navigationColor = null;
    protected boolean navigationDarkIcon = false;

    public WebSiteParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebSiteParams setActionBar(String actionBar) {
        this.actionBar = actionBar;
        return this;
    }

    public WebSiteParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebSiteParams setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public WebSiteParams setColor(String color) {
        this.color = color;
        return this;
    }

    public WebSiteParams setSupportFlag(int supportFlag) {
        this.supportFlag = supportFlag;
        return this;
    }

    public WebSiteParams setHybridClassName(String hybridClassName) {
        this.hybridClassName = hybridClassName;
        return this;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Unset strings are stored as null, and HybridDelegate.getStringParam then falls back to
        // its default.
        bundle.putString("url", url);
        // showActionBar is stored under the key setActionBar, not under its field name.
        bundle.putBoolean("setActionBar", showActionBar);
        bundle.putString("actionBar", actionBar);
        bundle.putString("title", title);
        bundle.putString("subTitle", subTitle);
        bundle.putString("color", color);
        bundle.putInt("supportFlag", supportFlag);
        bundle.putString("hybridClassName", hybridClassName);
        bundle.putString("navigationColor", navigationColor);
        bundle.putBoolean("navigationDarkIcon", navigationDarkIcon);
        return bundle;
    }
}
