/*
 * Day theme with a purple background color resource and its own radio button. Everything else is
 * inherited from DayTheme.
 */
package com.lanrera.zxbook.reader.theme;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

/**
 * 薰衣草
 */
public class PurpleTheme extends DayTheme {
    PurpleTheme() {
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_purple);
    }

    @Override
    public int getRadioButtonId() {
        return R.id.rb_theme_purple;
    }
}
