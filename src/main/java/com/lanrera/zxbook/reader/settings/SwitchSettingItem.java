/*
 * Mutable data holder for one on/off settings row, filled through setters and read by
 * SwitchSettingViewHolder when it binds; checked starts false, and the title and click listener
 * stay null until set.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;

import com.lanrera.zxbook.common.arch.ArchItem;

public class SwitchSettingItem implements ArchItem {

    private String title;
    private boolean checked;
    private View.OnClickListener clickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
