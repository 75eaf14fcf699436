/*
 * Row model for a volume header in the catalog list, holding the volume's name and the theme whose
 * colours VolumeViewHolder applies.
 */
package com.lanrera.zxbook.book.catalog;

import com.lanrera.zxbook.common.arch.ArchItem;

public class VolumeItem implements ArchItem {
    private String name;
    private CatalogTheme theme;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CatalogTheme getTheme() {
        return theme;
    }

    public void setTheme(CatalogTheme theme) {
        this.theme = theme;
    }
}
