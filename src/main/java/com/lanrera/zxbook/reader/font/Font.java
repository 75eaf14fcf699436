/*
 * Pairs a font's lookup key with its Android Typeface in a plain mutable holder. DEFAULT is built
 * once in the static initializer with key "system" and the normal sans-serif typeface, and
 * FontManager creates the others from font files.
 */
package com.lanrera.zxbook.reader.font;

import android.graphics.Typeface;

public class Font {

    /**
     * Shared instance that every caller of DEFAULT receives.
     */
    public static final Font DEFAULT;

    static {
        DEFAULT = new Font();
        DEFAULT.setKey("system");
        DEFAULT.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    private String key;
    private Typeface typeface;

    /**
     * 字体唯一键值
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 字体的 Typeface
     */
    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public String toString() {
        return "Font{" +
                "mKey='" + key + '\'' +
                ", mTypeface=" + typeface +
                '}';
    }
}
