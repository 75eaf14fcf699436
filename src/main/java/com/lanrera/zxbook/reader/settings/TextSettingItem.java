/*
 * Mutable data holder for a settings row that shows a title, a description line and a click
 * listener; TextSettingViewHolder reads its fields on each bind, and fields that are never set
 * stay null.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;

import com.lanrera.zxbook.common.arch.ArchItem;

public class TextSettingItem implements ArchItem {

    private String title;
    private String desc;
    private View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
