package com.lanrera.zxbook.book.catalog;

/**
 * Colours, icons and window theme of the catalog page; CatalogActivity picks one by theme type.
 */
public interface CatalogTheme {
    int getTitleTextColor();

    int getMenuTextColor();

    int getVolumeBackground();

    int getVolumeTextColor();

    int getChapterTextColor();

    int getFreeTextColor();

    int getDividerColor();

    int getTopDividerColor();

    int getBackIcon();

    int getThemeRes();

    /**
     * True for a light status bar, whose icons are then drawn dark.
     */
    boolean isLightStatusBar();

    int getScrollerThumbRes();
}
