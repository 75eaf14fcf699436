/*
 * Day theme with a pink background color resource and its own radio button. Everything else is
 * inherited from DayTheme.
 */
package com.lanrera.zxbook.reader.theme;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

/**
 * 樱花粉
 */
public class PinkTheme extends DayTheme {
    PinkTheme() {
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtils.getColor(R.color.color_pink);
    }

    @Override
    public int getRadioButtonId() {
        return R.id.rb_theme_pink;
    }
}
