/*
 * Day-theme variant that replaces the solid background with a transparent color plus the
 * brown_paper drawable, and has its own radio button. All other colors and icons come from
 * DayTheme.
 */
package com.lanrera.zxbook.reader.theme;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;

/**
 * 护眼纸
 */
public class BrownPaperTheme extends DayTheme {

    BrownPaperTheme() {
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtils.getColor(R.color.colorTransparent);
    }

    @Override
    public int getBackgroundDrawable() {
        return R.drawable.brown_paper;
    }

    @Override
    public int getRadioButtonId() {
        return R.id.rb_theme_brown_paper;
    }
}
