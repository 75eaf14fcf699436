/*
 * Supplies a fixed text style for the cover page. The font family and size come from ReaderConfig,
 * and the remaining overrides return constants. The size is converted to pixels by multiplying by
 * the dpi and dividing by 160; a size of 16 at dpi 480 gives 48, and integer division drops any
 * fraction.
 */
package com.lanrera.zxbook.reader.cover;

import java.util.Collections;
import java.util.List;

import org.geometerplus.zlibrary.a.b.b_2;
import org.geometerplus.zlibrary.text.b.a.a_2;
import org.geometerplus.zlibrary.text.model.g;

import com.lanrera.zxbook.reader.settings2.ReaderConfig;

/**
 * @描述 封面页的页面样式
 */
public class CoverPageStyle extends a_2 {
    public CoverPageStyle() {
        // Uses the same pixel conversion as a(g), so both report one size.
        super(ReaderConfig.getInstance().getFontFamily(),
                ReaderConfig.getInstance().getFontSize() * ReaderConfig.getInstance().getDpi() / 160);
    }

    @Override
    public String a() {
        return ReaderConfig.getInstance().getFontFamily();
    }

    // 字体集合
    @Override
    public List<b_2> b() {
        // A one-element list built from the configured family name.
        return Collections.singletonList(b_2.a(a()));
    }

    /**
     * 字号按 dpi 换算为像素
     */
    @Override
    public int a(g cursor) {
        return ReaderConfig.getInstance().getFontSize() * ReaderConfig.getInstance().getDpi() / 160;
    }

    @Override
    public int f(g cursor) {
        // Exactly twice the font size in pixels; 48 gives 96.
        return a(cursor) * 2;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public byte h() {
        return 4;
    }

    @Override
    public int b(g cursor) {
        return 0;
    }

    @Override
    public int c(g cursor) {
        return 0;
    }

    @Override
    public int d(g cursor) {
        return 0;
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public int g() {
        return 100;
    }

    @Override
    public boolean f() {
        return false;
    }

    @Override
    public int e(g cursor) {
        return 0;
    }

    @Override
    public int g(g cursor) {
        return 0;
    }

    @Override
    public int h(g cursor) {
        return 0;
    }

    @Override
    public int i(g cursor) {
        return 0;
    }

    @Override
    public boolean i() {
        return true;
    }
}
