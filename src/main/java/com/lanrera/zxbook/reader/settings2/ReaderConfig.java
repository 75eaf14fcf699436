/*
 * Holds the reader's layout sizes and user settings in one instance, created when the class loads.
 * The constructor derives pixel sizes from the display density and reads each stored setting from
 * the private "reading_config" preferences, falling back to defaults. Setters update the field and
 * write it back asynchronously with apply(). The font, font size, line spacing and chapter name
 * size setters ignore an unchanged value; the three numeric ones also reject values out of range,
 * and each tells listeners that the text content changed. setTheme reports a non-content change,
 * while the brightness, animation, tap and volume-key setters persist without notifying anyone.
 */
package com.lanrera.zxbook.reader.settings2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.util.DisplayMetrics;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.reader.font.Font;
import com.lanrera.zxbook.reader.font.FontManager;
import com.lanrera.zxbook.reader.theme.DayTheme;
import com.lanrera.zxbook.reader.theme.ReaderTheme;
import com.lanrera.zxbook.reader.theme.Theme;

import java.util.HashSet;
import java.util.Set;

public class ReaderConfig {
    /**
     * Built during class initialisation, so AppContext must already supply a context when
     * getInstance is first called.
     */
    private static final ReaderConfig INSTANCE = new ReaderConfig();

    private static final String PREFS_NAME = "reading_config";

    private static final String KEY_VOLUME_TURN_PAGE = "volume_turn_page";
    private static final String KEY_CLICK_LEFT_TO_TURN_BACK = "click_left_to_turn_page_back";
    private static final String KEY_FONT = "font";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_LINE_SPACING = "line_spacing";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_BRIGHTNESS_FOLLOW_SYSTEM = "brightness_follow_system";
    private static final String KEY_ANIMATION = "animation";
    private static final String KEY_HORIZONTAL = "horizontal";
    private static final String KEY_THEME = "theme";
    private static final String KEY_LAST_DAY_THEME = "last_day_theme";
    private static final String KEY_CHAPTER_NAME_SIZE = "chapter_name_text_size";

    private SharedPreferences prefs;
    private boolean loaded;

    /**
     * 屏幕信息、边距、图标尺寸等
     */
    private int dpi;
    private int screenWidth;
    private int screenHeight;
    private int contentPadding; // 内容边距
    private int headerHeight;   // 头部高度
    private int textMargin;     // 文字边距
    private int footerHeight;   // 底部高度
    private int menuHeight;     // 菜单高度
    private int iconSize;       // 图标尺寸
    private float toolbarHeight;  // 工具栏高度
    private int gapSmall;       // 小间隙
    private int lineWidth;      // 线宽
    private float paddingLarge;   // 大内边距
    private int contentWidth;   // 文字内容宽度
    private float marginSmall;    // 小边距
    private int marginTiny;     // 极小边距
    private int strokeWidth;    // 描边宽度
    private int progressBarOffset;   // 进度条偏移
    private int buttonHeight;   // 按钮高度
    private int chapterNameTextSize;
    private int chapterGap;     // 章节间隙
    private int dividerWidth;   // 分隔线宽度
    private int paddingMedium;  // 中等内边距
    private float titleMargin;    // 标题边距
    private int titleSpacing;   // 标题间隙
    private float titleTextSize; // 标题尺寸
    private int gapTiny; // tiny间隙
    private int textWidthPadding;   // 文字宽度边距

    /**
     * 正文内容
     */
    private boolean volumeTurnPage; // 音量键翻页
    private boolean clickLeftToTurnBack;  // 点击左侧为向前翻页
    private String fontFamily;      // 字体
    private Font font;
    private int fontSize;           // 字号
    private int lineSpacing;             // 行距
    private int maxLines = 3;
    /**
     * Kept in a HashSet, so registering the same listener twice has no effect and the notification
     * order is unspecified.
     */
    private Set<Listener> listeners = new HashSet<>();

    /**
     * 亮度
     */
    private int brightness;
    private boolean brightnessFollowSystem;

    /**
     * 翻页动画
     */
    private AnimationMode animationMode;
    private boolean horizontalPaging;

    /**
     * 阅读主题
     */
    private ReaderTheme theme;
    private ReaderTheme dayTheme;

    public static ReaderConfig getInstance() {
        return INSTANCE;
    }

    private ReaderConfig() {
        // Sizes are computed only here; setDpi, setScreenWidth and setScreenHeight later overwrite
        // single fields without recomputing the others.
        Context context = AppContext.getContext();
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // dpi is rebuilt from density, and unit is its integer part: density 2.75 gives dpi 440
        // and unit 2, so contentPadding is 48 px rather than 66. A density below 1 gives unit 0,
        // and every size scaled by it becomes 0.
        dpi = (int) (160 * displayMetrics.density);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        int unit = dpi / 160;
        contentPadding = 24 * unit;
        headerHeight = 56 * unit;
        textMargin = contentPadding;
        footerHeight = 48 * unit;
        menuHeight = 180 * unit;
        iconSize = 11 * unit;
        toolbarHeight = 36 * unit;
        gapSmall = 6 * unit;
        // lineWidth and dividerWidth are fixed pixel counts, not scaled by unit.
        lineWidth = 2;
        paddingLarge = 16 * unit;
        contentWidth = 118 * unit;
        marginSmall = 14 * unit;
        marginTiny = 9 * unit;
        strokeWidth = 1 * unit;
        // Works out to 44 * unit, since headerHeight is 56 * unit.
        progressBarOffset = 100 * unit - headerHeight;
        buttonHeight = 45 * unit;
        // The only layout size read from preferences; defaults to 24.
        chapterNameTextSize = prefs.getInt(KEY_CHAPTER_NAME_SIZE, 24);
        chapterGap = gapSmall;
        dividerWidth = 2;
        paddingMedium = 16 * unit;
        titleMargin = 12 * unit;
        titleSpacing = 12 * unit;
        titleTextSize = titleMargin;
        gapTiny = 5 * unit;
        textWidthPadding = textMargin;

        volumeTurnPage = prefs.getBoolean(KEY_VOLUME_TURN_PAGE, true);
        clickLeftToTurnBack = prefs.getBoolean(KEY_CLICK_LEFT_TO_TURN_BACK, true);

        fontFamily = "sans-serif";
        // When FontManager returns no font for the stored key, the font falls back to Font.DEFAULT
        // and the key is removed from the preferences.
        String key = prefs.getString(KEY_FONT, null);
        font = FontManager.getInstance().getFont(key);

        if (font == null) {
            font = Font.DEFAULT;
            prefs.edit().remove(KEY_FONT).apply();
        }

        // Defaults: font size 18, line spacing 8, brightness 50, brightness following the system.
        fontSize = prefs.getInt(KEY_FONT_SIZE, 18);
        lineSpacing = prefs.getInt(KEY_LINE_SPACING, 8);

        brightness = prefs.getInt(KEY_BRIGHTNESS, 50);
        brightnessFollowSystem = prefs.getBoolean(KEY_BRIGHTNESS_FOLLOW_SYSTEM, true);
        // Enums are stored by name, and valueOf throws IllegalArgumentException for a string that
        // matches no constant. The defaults are the SIMULATION animation and horizontal paging.
        animationMode = AnimationMode.valueOf(prefs.getString(KEY_ANIMATION, AnimationMode.SIMULATION.name()));
        horizontalPaging = prefs.getBoolean(KEY_HORIZONTAL, true);
        // The stored theme name is upper-cased before lookup, while the last day theme must match
        // a constant exactly; both default to BROWN_PAPER.
        theme = ReaderTheme.valueOf(prefs.getString(KEY_THEME, ReaderTheme.BROWN_PAPER.name()).toUpperCase());
        dayTheme = ReaderTheme.valueOf(prefs.getString(KEY_LAST_DAY_THEME, ReaderTheme.BROWN_PAPER.name()));
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getContentPadding() {
        return contentPadding;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getTextMargin() {
        return textMargin;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        // Only a changed value is checked: a size outside 12..24 inclusive is logged and ignored,
        // and any other is stored and reported as a content change.
        if (fontSize != this.fontSize) {
            if (fontSize > 24 || fontSize < 12) {
                Logger.error("invalid font size: " + fontSize);
                return;
            }

            this.fontSize = fontSize;
            prefs.edit().putInt(KEY_FONT_SIZE, fontSize).apply();
            notifyListeners(true);
        }
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        // Only dpi changes; sizes derived from it in the constructor keep their values, while
        // getDensityUnit follows the new dpi.
        this.dpi = dpi;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        // font must not be null, since equals is called on it; its key is what gets stored, so the
        // constructor can look it up again.
        if (!font.equals(this.font)) {
            this.font = font;
            prefs.edit().putString(KEY_FONT, font.getKey()).apply();
            notifyListeners(true);
        }
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getDensityUnit() {
        // Integer division, the same unit the constructor used, as long as dpi hasn't been changed
        // since.
        return dpi / 160;
    }

    public void setLineSpacing(int lineSpacing) {
        if (lineSpacing != this.lineSpacing) {
            // Accepts 4..16 inclusive.
            if (lineSpacing > 16 || lineSpacing < 4) {
                Logger.error("invalid line spacing: " + lineSpacing);
                return;
            }

            this.lineSpacing = lineSpacing;
            prefs.edit().putInt(KEY_LINE_SPACING, lineSpacing).apply();
            notifyListeners(true);
        }
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        // Stored without a range check and without notifying listeners.
        this.brightness = brightness;
        prefs.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    public boolean isBrightnessFollowSystem() {
        return brightnessFollowSystem;
    }

    public void setBrightnessFollowSystem(boolean follow) {
        brightnessFollowSystem = follow;
        prefs.edit().putBoolean(KEY_BRIGHTNESS_FOLLOW_SYSTEM, follow).apply();
    }


    public Theme getThemeColors() {
        return theme.getTheme();
    }

    /**
     * The theme's page as an opaque background for the reader's menus and settings screens: its
     * paper drawable where it has one (its colour is then transparent), else its colour.
     */
    public Drawable getThemeBackground(Context context) {
        Theme colors = getThemeColors();
        return colors.getBackgroundDrawable() != 0
                ? context.getResources().getDrawable(colors.getBackgroundDrawable())
                : new ColorDrawable(colors.getBackgroundColor());
    }

    public void setTheme(ReaderTheme theme) {
        // The chosen theme is always stored; if its Theme is a DayTheme it also becomes the
        // remembered day theme, so getDayTheme keeps the last day theme while a non-day theme is
        // active.
        if (!theme.equals(this.theme)) {
            this.theme = theme;
            prefs.edit().putString(KEY_THEME, theme.name()).apply();

            if (theme.getTheme() instanceof DayTheme) {
                dayTheme = theme;
                prefs.edit().putString(KEY_LAST_DAY_THEME, theme.name()).apply();
            }

            // Listeners receive contentChanged false, unlike with the text setters.
            notifyListeners(false);
        }
    }

    public ReaderTheme getDayTheme() {
        return dayTheme;
    }

    public AnimationMode getAnimationMode() {
        return animationMode;
    }

    public void setAnimationMode(AnimationMode animationMode) {
        // No listener is notified; the new mode is seen only by later calls to getAnimationMode.
        this.animationMode = animationMode;
        prefs.edit().putString(KEY_ANIMATION, animationMode.name()).apply();
    }

    public boolean isHorizontalPaging() {
        return horizontalPaging;
    }

    public boolean isVolumeTurnPage() {
        return volumeTurnPage;
    }

    public void setVolumeTurnPage(boolean volumeTurnPage) {
        this.volumeTurnPage = volumeTurnPage;
        prefs.edit().putBoolean(KEY_VOLUME_TURN_PAGE, volumeTurnPage).apply();
    }

    public boolean isClickLeftToTurnBack() {
        return clickLeftToTurnBack;
    }

    public void setClickLeftToTurnBack(boolean clickLeftToTurnBack) {
        this.clickLeftToTurnBack = clickLeftToTurnBack;
        prefs.edit().putBoolean(KEY_CLICK_LEFT_TO_TURN_BACK, clickLeftToTurnBack).apply();
    }

    public int getTextWidthPadding() {
        return textWidthPadding;
    }

    @MainThread
    private void notifyListeners(boolean contentChanged) {
        for (Listener listener : listeners) {
            listener.onChanged(contentChanged);
        }
    }

    public int getMenuHeight() {
        return menuHeight;
    }


    public int getIconSize() {
        return iconSize;
    }

    public float getToolbarHeight() {
        return toolbarHeight;
    }

    public int getGapSmall() {
        return gapSmall;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public float getPaddingLarge() {
        return paddingLarge;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public float getMarginSmall() {
        return marginSmall;
    }

    public int getMarginTiny() {
        return marginTiny;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getProgressBarOffset() {
        return progressBarOffset;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public int getChapterNameTextSize() {
        return chapterNameTextSize;
    }

    public void setChapterNameTextSize(int chapterNameTextSize) {
        if (chapterNameTextSize != this.chapterNameTextSize) {
            // Accepts 18..30 inclusive.
            if (chapterNameTextSize > 30 || chapterNameTextSize < 18) {
                Logger.error("invalid chapter name text size: " + chapterNameTextSize);
                return;
            }
            this.chapterNameTextSize = chapterNameTextSize;
            prefs.edit().putInt(KEY_CHAPTER_NAME_SIZE, chapterNameTextSize).apply();
            notifyListeners(true);
        }
    }

    public int getChapterGap() {
        return chapterGap;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public int getPaddingMedium() {
        return paddingMedium;
    }

    public float getTitleMargin() {
        return titleMargin;
    }

    public int getTitleSpacing() {
        return titleSpacing;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public int getGapTiny() {
        return gapTiny;
    }

    @MainThread
    public void addListener(Listener listener) {
        // The set isn't synchronized; the @MainThread annotations expect registration and
        // notification to happen on the main thread.
        listeners.add(listener);
    }

    @MainThread
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        /**
         * contentChanged is true for font, size and spacing changes that alter the text, and false
         * for theme changes.
         */
        void onChanged(boolean contentChanged);
    }
}
