/*
 * Data for one single-choice row: its title, whether it shows the check mark, and the click
 * listener that SelectViewHolder puts on the whole row. The owning screen sets all three before
 * adding the item.
 */
package com.lanrera.zxbook.reader.settings;

import android.view.View;

import com.lanrera.zxbook.common.arch.ArchItem;

public class SelectItem implements ArchItem {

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
