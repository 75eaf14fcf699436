/*
 * Lists the reader themes. Each constant holds one Theme instance, created once when the enum
 * loads, and getTheme returns that same instance every time.
 */
package com.lanrera.zxbook.reader.theme;

/**
 * 阅读页面主题
 */
public enum ReaderTheme {
    NIGHT(new NightTheme()),
    DAY(new DayTheme()),
    GREEN(new GreenTheme()),
    PINK(new PinkTheme()),
    PURPLE(new PurpleTheme()),
    BROWN_PAPER(new BrownPaperTheme());

    private Theme theme;

    ReaderTheme(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }
}
