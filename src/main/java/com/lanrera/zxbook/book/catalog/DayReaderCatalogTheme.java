/*
 * Catalog theme for theme type 1. It uses the dark AppTheme_Black style, white colour resources,
 * the day back icon, the night scroller thumb and a status bar that is not light. Each getter
 * looks its colour up again through ResourceUtils on every call rather than keeping it.
 */
package com.lanrera.zxbook.book.catalog;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

public class DayReaderCatalogTheme implements CatalogTheme {
    @Override
    public int getTitleTextColor() {
        return ResourceUtils.getColor(R.color.color_white_80);
    }

    @Override
    public int getMenuTextColor() {
        return ResourceUtils.getColor(R.color.color_white_80);
    }

    /**
     * This theme shares its volume background, divider colours, style and scroller thumb with
     * NightReaderCatalogTheme; only the text colours and the back icon differ.
     */
    @Override
    public int getVolumeBackground() {
        return ResourceUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getVolumeTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getChapterTextColor() {
        return ResourceUtils.getColor(R.color.color_white_80);
    }

    @Override
    public int getFreeTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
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
        return R.drawable.reader_ic_back_day;
    }

    @Override
    public int getThemeRes() {
        return R.style.AppTheme_Black;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getScrollerThumbRes() {
        return R.drawable.ic_fastscroller_night;
    }
}
