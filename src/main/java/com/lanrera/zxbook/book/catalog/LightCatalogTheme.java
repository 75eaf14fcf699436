/*
 * Catalog theme chosen for theme type 0 and for any type other than 1 or 2. It pairs the
 * AppTheme_White style with black colour resources, the black back icon and the plain scroller
 * thumb. Colours are looked up through ResourceUtils on every call.
 */
package com.lanrera.zxbook.book.catalog;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

public class LightCatalogTheme implements CatalogTheme {
    @Override
    public int getTitleTextColor() {
        return ResourceUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int getMenuTextColor() {
        return ResourceUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int getVolumeBackground() {
        return ResourceUtils.getColor(R.color.color_black_3);
    }

    @Override
    public int getVolumeTextColor() {
        return ResourceUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int getChapterTextColor() {
        // Chapter names use the same colour resource that the two reader themes use for their
        // volume background.
        return ResourceUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getFreeTextColor() {
        return ResourceUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int getDividerColor() {
        return ResourceUtils.getColor(R.color.color_black_5);
    }

    @Override
    public int getTopDividerColor() {
        return ResourceUtils.getColor(R.color.color_black_10);
    }

    @Override
    public int getBackIcon() {
        return R.drawable.icon_back_black;
    }

    @Override
    public int getThemeRes() {
        return R.style.AppTheme_White;
    }

    /**
     * This is the only theme that returns true, and CatalogActivity passes the value on from
     * isTranslucentStatusBar.
     */
    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public int getScrollerThumbRes() {
        return R.drawable.ic_fastscroller;
    }
}
