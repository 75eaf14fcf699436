/*
 * Theme for the dark look. It implements Theme directly rather than extending DayTheme, so every
 * getter is defined here. The background is opaque black given as a literal ARGB int, and text and
 * controls use white color resources at a few opacities through ResourceUtils. Icon getters return
 * the night variants of DayTheme's drawables, and there is no radio button id.
 */
package com.lanrera.zxbook.reader.theme;

import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

/**
 * 黑夜主题
 */
public class NightTheme implements Theme {

    NightTheme() {
    }

    @Override
    public int getBackgroundColor() {
        // 0xFF000000 is opaque black written inline, so unlike the other colors it is not read
        // from a resource.
        return 0xFF000000;
    }

    @Override
    public int getTextColor() {
        // Text, primary text, menu, tip, popup background and disabled text all resolve this same
        // white resource.
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getSeparatorColor() {
        // Separator, hint, button background, line and pressed colors share this one white
        // resource.
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getShadowColor() {
        // Same shadow resource as DayTheme.
        return ResourceUtils.getColor(R.color.color_black_1a);
    }

    @Override
    public int getHintColor() {
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getPrimaryTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getButtonBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getMenuTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getTipTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getLineColor() {
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getPopupBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getPressedColor() {
        return ResourceUtils.getColor(R.color.color_white_20);
    }

    @Override
    public int getHighlightColor() {
        // DayTheme returns 0 here, but night supplies a resource color.
        return ResourceUtils.getColor(R.color.color_black_60);
    }

    @Override
    public int getDisabledTextColor() {
        return ResourceUtils.getColor(R.color.color_white_40);
    }

    @Override
    public int getFontSizeDecreaseIcon() {
        return R.drawable.reader_ic_font_size_decrease_night;
    }

    @Override
    public int getLineSpacingIncreaseIcon() {
        return R.drawable.reader_ic_line_spacing_increase_night;
    }

    @Override
    public int getLineSpacingDecreaseIcon() {
        return R.drawable.reader_ic_line_spacing_decrease_night;
    }

    @Override
    public int getArrowLargeIcon() {
        return R.drawable.reader_ic_arrow_right_white_large_night;
    }

    @Override
    public int getArrowSmallIcon() {
        return R.drawable.reader_ic_arrow_right_white_small_night;
    }

    @Override
    public int getCheckboxIcon() {
        return R.drawable.reader_ic_checkbox_default_night;
    }

    @Override
    public int getErrorIcon() {
        return R.drawable.reader_ic_error_night;
    }

    @Override
    public int getBackgroundDrawable() {
        // 0 is not a valid resource id, so there is no background drawable, as in DayTheme.
        return 0;
    }

    @Override
    public int getRadioButtonId() {
        // View.NO_ID (-1), because unlike every DayTheme-based theme, night has no radio button
        // id.
        return View.NO_ID;
    }

    @Override
    public int getBatteryIcon() {
        return R.drawable.reader_ic_battery_night;
    }

    @Override
    public int getMenuItemBackground() {
        return R.drawable.reader_menu_item_bg_night;
    }

    @Override
    public int getBackIcon() {
        return R.drawable.reader_ic_back_night;
    }

    @Override
    public int getMoreIcon() {
        return R.drawable.reader_ic_more_night;
    }

    @Override
    public int getShareIcon() {
        return R.drawable.ic_share_night;
    }

    @Override
    public int getModeIcon() {
        // Returns the day icon, the mode to switch to from night. DayTheme does the reverse.
        return R.drawable.reader_ic_mode_day;
    }

    @Override
    public int getCatalogIcon() {
        return R.drawable.reader_ic_catalog_night;
    }

    @Override
    public int getProgressIcon() {
        return R.drawable.reader_ic_progress_night;
    }

    @Override
    public int getSettingsIcon() {
        return R.drawable.reader_ic_settings_night;
    }

    @Override
    public int getBrightnessSmallIcon() {
        return R.drawable.reader_ic_brightness_small_night;
    }

    @Override
    public int getBrightnessLargeIcon() {
        return R.drawable.reader_ic_brightness_large_night;
    }

    @Override
    public int getFontSizeIncreaseIcon() {
        return R.drawable.reader_ic_font_size_increase_night;
    }
}
