/*
 * Catalog theme for theme type 2. It uses the same AppTheme_Black style, volume background,
 * divider colours and scroller thumb as the day reader theme. It differs in its title, menu,
 * volume, chapter and free-text colours, which use other white colour resources, and in its night
 * back icon.
 */
package com.lanrera.zxbook.book.catalog;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

public class NightReaderCatalogTheme implements CatalogTheme {
    @Override
    public int getTitleTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getMenuTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getVolumeBackground() {
        return ResourceUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getVolumeTextColor() {
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getChapterTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getFreeTextColor() {
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getDividerColor() {
        return ResourceUtils.getColor(R.color.color_white_5);
    }

    @Override
    public int getTopDividerColor() {
        return ResourceUtils.getColor(R.color.color_white_10);
    }

    @Override
    public int getBackIcon() {
        return R.drawable.reader_ic_back_night;
    }

    @Override
    public int getThemeRes() {
        return R.style.AppTheme_Black;
    }

    /**
     * false, so of the three themes only the light one reports a light status bar.
     */
    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getScrollerThumbRes() {
        return R.drawable.ic_fastscroller_night;
    }
}
