package com.lanrera.zxbook.reader.theme;

/**
 * Colours and resources of a reader theme: colours are ARGB values, icons and drawables resource
 * ids (0 for none).
 */
public interface Theme {

    /**
     * Filled over the whole canvas before every page, the status page included, and before the
     * background drawable.
     */
    int getBackgroundColor();

    /**
     * Set on the paint context just before the page body is painted, after the header is drawn.
     */
    int getTextColor();

    int getSeparatorColor();

    int getShadowColor();

    /**
     * Dimmed text: page header and footer, the battery, cover labels, secondary and description
     * texts.
     */
    int getHintColor();

    /**
     * The strongest text colour, used for the book name on the cover.
     */
    int getPrimaryTextColor();

    int getButtonBackgroundColor();

    int getMenuTextColor();

    /**
     * Texts of the status page.
     */
    int getTipTextColor();

    int getLineColor();

    int getPopupBackgroundColor();

    int getPressedColor();

    /**
     * Overlay on book covers; 0 for none.
     */
    int getHighlightColor();

    int getDisabledTextColor();

    int getFontSizeDecreaseIcon();

    int getFontSizeIncreaseIcon();

    int getLineSpacingIncreaseIcon();

    int getLineSpacingDecreaseIcon();

    int getArrowLargeIcon();

    int getArrowSmallIcon();

    int getCheckboxIcon();

    int getErrorIcon();

    /**
     * The page background drawable, drawn over the background colour; 0 for none.
     */
    int getBackgroundDrawable();

    /**
     * The theme's button in the settings menu's theme group.
     */
    int getRadioButtonId();

    int getBatteryIcon();

    int getMenuItemBackground();

    int getBackIcon();

    int getMoreIcon();

    int getShareIcon();

    int getModeIcon();

    int getCatalogIcon();

    int getProgressIcon();

    int getSettingsIcon();

    int getBrightnessSmallIcon();

    int getBrightnessLargeIcon();
}
