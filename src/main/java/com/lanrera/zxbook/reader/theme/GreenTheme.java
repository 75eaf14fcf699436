/*
 * Day theme with a green background color resource and its own radio button. Everything else is
 * inherited from DayTheme.
 */
package com.lanrera.zxbook.reader.theme;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

/**
 * 豆沙绿
 */
public class GreenTheme extends DayTheme {

    GreenTheme() {
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_green);
    }

    @Override
    public int getRadioButtonId() {
        return R.id.rb_theme_green;
    }
}
