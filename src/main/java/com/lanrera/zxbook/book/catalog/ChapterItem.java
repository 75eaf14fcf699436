/*
 * Row model for one chapter in the catalog list, carrying what ChapterViewHolder needs: the id for
 * opening the reader, the name, the theme, whether it is the current chapter and whether its
 * divider is shown.
 */
package com.lanrera.zxbook.book.catalog;

import com.lanrera.zxbook.common.arch.ArchItem;

public class ChapterItem implements ArchItem {
    private long id;
    private String name;
    /**
     * True when the id matched the chapter the catalog was opened with; the holder then draws the
     * name in red.
     */
    private boolean current;
    private boolean showDivider;
    private CatalogTheme theme;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public CatalogTheme getTheme() {
        return theme;
    }

    public void setTheme(CatalogTheme theme) {
        this.theme = theme;
    }
}
