/*
 * Theme for the day look. It is also the base class for the colored variants, which override only
 * the background and the radio button. Color getters return ResourceUtils.getColor for a color
 * resource on every call, and icon getters return drawable resource ids without resolving them.
 * The constructor is package-private, so instances come from ReaderTheme and the other package
 * classes.
 */
package com.lanrera.zxbook.reader.theme;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

/**
 * 白昼主题
 */
public class DayTheme implements Theme {

    DayTheme() {
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_orange);
    }

    @Override
    public int getTextColor() {
        return ResourceUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getSeparatorColor() {
        return ResourceUtils.getColor(R.color.color_black_30);
    }

    @Override
    public int getShadowColor() {
        return ResourceUtils.getColor(R.color.color_black_1a);
    }

    /**
     * Hint, button background and line colors share one resource, so changing it changes all
     * three.
     */
    @Override
    public int getHintColor() {
        return ResourceUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int getPrimaryTextColor() {
        return ResourceUtils.getColor(R.color.text_color_333);
    }

    @Override
    public int getButtonBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_black_40);

    }

    @Override
    public int getMenuTextColor() {
        return ResourceUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getTipTextColor() {
        return ResourceUtils.getColor(R.color.text_color_26);
    }

    @Override
    public int getLineColor() {
        return ResourceUtils.getColor(R.color.color_black_40);
    }

    @Override
    public int getPopupBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_white_80);
    }

    @Override
    public int getPressedColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getDisabledTextColor() {
        return ResourceUtils.getColor(R.color.text_color_black_20);
    }

    @Override
    public int getFontSizeDecreaseIcon() {
        return R.drawable.reader_ic_font_size_decrease_day;
    }

    @Override
    public int getLineSpacingIncreaseIcon() {
        return R.drawable.reader_ic_line_spacing_increase_day;
    }

    @Override
    public int getLineSpacingDecreaseIcon() {
        return R.drawable.reader_ic_line_spacing_decrease_day;
    }

    @Override
    public int getArrowLargeIcon() {
        return R.drawable.reader_ic_arrow_right_white_large_day;
    }

    @Override
    public int getArrowSmallIcon() {
        return R.drawable.reader_ic_arrow_right_white_small_day;
    }

    @Override
    public int getCheckboxIcon() {
        return R.drawable.reader_ic_checkbox_default_day;
    }

    @Override
    public int getHighlightColor() {
        // Returns 0, which as an ARGB int is fully transparent, instead of a resource color.
        // NightTheme returns a resource color here.
        return 0;
    }

    @Override
    public int getErrorIcon() {
        return R.drawable.reader_ic_error_day;
    }

    @Override
    public int getBackgroundDrawable() {
        // 0 is never a valid resource id, so this means no background drawable. BrownPaperTheme
        // overrides it with a real drawable.
        return 0;
    }

    @Override
    public int getRadioButtonId() {
        // Each subclass returns its own radio button id, and NightTheme returns View.NO_ID.
        return R.id.rb_theme_orange;
    }

    @Override
    public int getBatteryIcon() {
        return R.drawable.reader_ic_battery_day;
    }

    @Override
    public int getMenuItemBackground() {
        return R.drawable.reader_menu_item_bg_day;
    }

    @Override
    public int getBackIcon() {
        return R.drawable.reader_ic_back_day;
    }

    @Override
    public int getMoreIcon() {
        return R.drawable.reader_ic_more_day;
    }

    @Override
    public int getShareIcon() {
        return R.drawable.ic_share_day;
    }

    @Override
    public int getModeIcon() {
        // Returns the night icon, the mode the user can switch to. NightTheme returns the day
        // icon.
        return R.drawable.reader_ic_mode_night;
    }

    @Override
    public int getCatalogIcon() {
        return R.drawable.reader_ic_catalog_day;
    }

    @Override
    public int getProgressIcon() {
        return R.drawable.reader_ic_progress_day;
    }

    @Override
    public int getSettingsIcon() {
        return R.drawable.reader_ic_settings_day;
    }

    @Override
    public int getBrightnessSmallIcon() {
        return R.drawable.reader_ic_brightness_small_day;
    }

    @Override
    public int getBrightnessLargeIcon() {
        return R.drawable.reader_ic_brightness_large_day;
    }

    @Override
    public int getFontSizeIncreaseIcon() {
        return R.drawable.reader_ic_font_size_increase_day;
    }
}
