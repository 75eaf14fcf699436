/*
 * Builds the reader's in-page settings panel and writes each adjustment straight into the
 * ReaderConfig singleton. That singleton is both where the controls get their starting state and
 * where brightness, follow-system mode, font size, line spacing and theme are stored. Brightness
 * has two modes. When following the system, the window override is reset to -1; otherwise the
 * stored seekbar value is applied to the host Activity's window. Theme radio buttons map to
 * ReaderTheme values, which are saved and then passed on to an optional outside listener.
 * refreshTheme is the only method that repaints the panel's icons and colors from the current
 * theme.
 */
package com.lanrera.zxbook.reader.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.NavigationBarUtils;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.DayTheme;
import com.lanrera.zxbook.reader.theme.ReaderTheme;
import com.lanrera.zxbook.reader.theme.Theme;
import com.lanrera.zxbook.reader.settings.ReaderSelectFontActivity;
import com.lanrera.zxbook.reader.settings.ReaderSettingsActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingsMenu extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private ImageView brightnessSmallIcon;
    private ImageView brightnessLargeIcon;
    private SeekBar brightnessSeekBar;
    private LinearLayout followSystemLayout;
    private TextView followSystemText;
    private ImageView followSystemIcon;
    private ImageView fontSizeIncreaseIcon;
    private ImageView fontSizeDecreaseIcon;
    private ImageView lineSpacingIncreaseIcon;
    private ImageView lineSpacingDecreaseIcon;
    private LinearLayout moreSettingsLayout;
    private TextView moreSettingsText;
    private ImageView moreSettingsArrow;
    private LinearLayout selectFontLayout;
    private TextView selectFontText;
    private ImageView selectFontArrow;
    private RadioGroup themeGroup;
    /**
     * At most one outside listener, replaced by each setThemeCheckedChangeListener call and
     * possibly null; it is called after the chosen theme has already been saved to ReaderConfig.
     */
    private RadioGroup.OnCheckedChangeListener themeCheckedListener;

    public SettingsMenu(Context context) {
        super(context);
        init(context);
    }

    public SettingsMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here. The layout is inflated with this LinearLayout as its root, so
     * every findViewById below looks up children of this menu.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.reader_settings_menu, this);
        brightnessSmallIcon = (ImageView) findViewById(R.id.iv_brightness_small);
        brightnessLargeIcon = (ImageView) findViewById(R.id.iv_brightness_large);
        brightnessSeekBar = (SeekBar) findViewById(R.id.sb_brightness);
        followSystemLayout = (LinearLayout) findViewById(R.id.ll_brightness_follow_system);
        followSystemText = (TextView) findViewById(R.id.tv_brightness_follow_system);
        followSystemIcon = (ImageView) findViewById(R.id.iv_brightness_follow_system);
        fontSizeIncreaseIcon = (ImageView) findViewById(R.id.iv_font_size_increase);
        fontSizeDecreaseIcon = (ImageView) findViewById(R.id.iv_font_size_decrease);
        lineSpacingIncreaseIcon = (ImageView) findViewById(R.id.iv_ling_spacing_increase);
        lineSpacingDecreaseIcon = (ImageView) findViewById(R.id.iv_line_spacing_decrease);
        moreSettingsLayout = (LinearLayout) findViewById(R.id.ll_more_settings);
        moreSettingsText = (TextView) findViewById(R.id.tv_more_settings);
        moreSettingsArrow = (ImageView) findViewById(R.id.iv_more_settings_arrow_right);
        selectFontLayout = (LinearLayout) findViewById(R.id.ll_select_font);
        selectFontText = (TextView) findViewById(R.id.tv_select_font);
        selectFontArrow = (ImageView) findViewById(R.id.iv_select_font_arrow_right);
        themeGroup = (RadioGroup) findViewById(R.id.rg_theme);

        int systemBrightness = ReaderConfig.getInstance().getBrightness();
        // The progress is set before the listener is attached, so the starting value does not pass
        // through onProgressChanged and rewrite the config or the window; refreshBrightness then
        // applies it once according to the current mode.
        brightnessSeekBar.setProgress(systemBrightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        refreshBrightness();

        followSystemLayout.setOnClickListener(this);
        fontSizeIncreaseIcon.setOnClickListener(this);
        fontSizeDecreaseIcon.setOnClickListener(this);
        lineSpacingIncreaseIcon.setOnClickListener(this);
        lineSpacingDecreaseIcon.setOnClickListener(this);
        moreSettingsLayout.setOnClickListener(this);
        selectFontLayout.setOnClickListener(this);

        themeGroup.setOnCheckedChangeListener(this);
        // refreshTheme also checks the radio button for the current theme with the listener
        // detached, so attaching the listener first does not cause a spurious theme change here.
        refreshTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_font_size_decrease:
                StatsUtils.onReaderEventOnly("click_to_decrease_font");
                adjustFontSize(false);
                break;
            case R.id.iv_font_size_increase:
                StatsUtils.onReaderEventOnly("click_to_increase_font");
                adjustFontSize(true);
                break;
            case R.id.iv_line_spacing_decrease:
                StatsUtils.onReaderEventOnly("click_to_decrease_spacing");
                adjustLineSpacing(false);
                break;
            case R.id.iv_ling_spacing_increase:
                StatsUtils.onReaderEventOnly("click_to_increase_spacing");
                adjustLineSpacing(true);
                break;
            case R.id.ll_brightness_follow_system:
                // Toggles the stored flag. The stats value reports the new state: an old value of
                // true becomes "not_follow_system".
                boolean followSystem = ReaderConfig.getInstance().isBrightnessFollowSystem();
                ReaderConfig.getInstance().setBrightnessFollowSystem(!followSystem);
                //次动作统计为用户点击使用跟随系统并设为打开或关闭
                //key: brightness_mode  value: follow_system/not_follow_system
                Map<String, String> brightnessMode = new HashMap<>();
                brightnessMode.put("brightness_mode", followSystem ? "not_follow_system" : "follow_system");
                StatsUtils.onReaderEvent("click_follow_system_brightness", brightnessMode);
                // Reapplies brightness for the new mode and updates the checkbox icon: -1 when
                // following the system, otherwise the stored seekbar value.
                refreshBrightness();
                break;
            case R.id.ll_more_settings:
                //统计：点击更多设置
                StatsUtils.onReaderEventOnly("click_more_in_reader_setting");
                ReaderSettingsActivity.start(getContext());
                break;
            case R.id.ll_select_font:
                //统计：用户点击选择字体
                StatsUtils.onReaderEventOnly("click_font");
                ReaderSelectFontActivity.start(getContext());
                break;
        }
    }

    /**
     * Moves the stored line spacing by 2 in either direction, for example 10 to 12, with no bounds
     * checked in this method; readers of ReaderConfig pick up the new value.
     */
    private void adjustLineSpacing(boolean isIncrease) {
        int lineSpacingNormal = ReaderConfig.getInstance().getLineSpacing();
        if (isIncrease) {
            lineSpacingNormal += 2;
        } else {
            lineSpacingNormal -= 2;
        }
        ReaderConfig.getInstance().setLineSpacing(lineSpacingNormal);
    }

    /**
     * Content and chapter-name sizes move together by 2, so their gap is kept, for example 18 and
     * 22 become 20 and 24; no bounds are checked here.
     */
    private void adjustFontSize(boolean isIncrease) {
        int contentFontSize = ReaderConfig.getInstance().getFontSize();
        int chapterNameFontSize = ReaderConfig.getInstance().getChapterNameTextSize();
        if (isIncrease) {
            contentFontSize += 2;
            chapterNameFontSize += 2;
        } else {
            contentFontSize -= 2;
            chapterNameFontSize -= 2;
        }
        ReaderConfig.getInstance().setFontSize(contentFontSize);
        ReaderConfig.getInstance().setChapterNameTextSize(chapterNameFontSize);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress value is stored, whether it came from the user or from code. The window
        // only follows it in manual mode, so the stored value is ready when follow-system is later
        // turned off.
        ReaderConfig.getInstance().setBrightness(progress);
        if (!ReaderConfig.getInstance().isBrightnessFollowSystem()) {
            setScreenBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Starting a drag while following the system switches to manual mode. refreshBrightness
        // then unchecks the icon and applies the stored value, so the later progress callbacks go
        // on to change the window.
        if (ReaderConfig.getInstance().isBrightnessFollowSystem()) {
            //可以用来将应用跟随系统设置关闭
            ReaderConfig.getInstance().setBrightnessFollowSystem(false);
            refreshBrightness();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //次动作统计为用户拖动了亮度进度条
        StatsUtils.onReaderEventOnly("drag_progress_change_brightness");
    }

    /**
     * Converts seekbar units to a window fraction: any positive value is divided by 100, so 60
     * becomes 0.6. Values of 0 and -1 pass unchanged, and -1 in WindowManager.LayoutParams means
     * no override, so the system brightness applies. Only the current window changes, and only
     * when the context is an Activity.
     */
    private void setScreenBrightness(float brightness) {
        Logger.debug("brightness = " + brightness);
        if (brightness > 0) {
            brightness = brightness / 100;
        }
        //只改变当前窗口的亮度
        if (getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            //使用跟随系统时也给-1f
            if (lp.screenBrightness != brightness) {
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Public so the host can re-sync the checkbox icon and window brightness with ReaderConfig
     * after it changes elsewhere.
     */
    public void refreshBrightness() {
        boolean isFollowSystem = ReaderConfig.getInstance().isBrightnessFollowSystem();
        followSystemIcon.setImageResource(isFollowSystem ? R.drawable.reader_ic_checkbox_checked : getCheckBoxDefaultIcon());
        if (isFollowSystem) {
            setScreenBrightness(-1);
        } else {
            setScreenBrightness(ReaderConfig.getInstance().getBrightness());
        }
    }

    /**
     * The unchecked checkbox icon comes from the theme, while the checked icon is a single fixed
     * drawable in every theme.
     */
    private int getCheckBoxDefaultIcon() {
        return ReaderConfig.getInstance().getThemeColors().getCheckboxIcon();
    }

    /**
     * Reads the current theme from ReaderConfig and repaints icons, text colors, the follow-system
     * checkbox, the checked radio button and the navigation bar.
     */
    public void refreshTheme() {
        Theme theme = ReaderConfig.getInstance().getThemeColors();

        brightnessSmallIcon.setImageResource(theme.getBrightnessSmallIcon());
        brightnessLargeIcon.setImageResource(theme.getBrightnessLargeIcon());

        followSystemText.setTextColor(theme.getTextColor());

        fontSizeIncreaseIcon.setImageResource(theme.getFontSizeIncreaseIcon());
        fontSizeDecreaseIcon.setImageResource(theme.getFontSizeDecreaseIcon());
        lineSpacingIncreaseIcon.setImageResource(theme.getLineSpacingIncreaseIcon());
        lineSpacingDecreaseIcon.setImageResource(theme.getLineSpacingDecreaseIcon());

        moreSettingsText.setTextColor(theme.getTextColor());
        moreSettingsArrow.setImageResource(theme.getArrowLargeIcon());
        selectFontText.setTextColor(theme.getTextColor());
        selectFontArrow.setImageResource(theme.getArrowLargeIcon());

        boolean isFollowSystem = ReaderConfig.getInstance().isBrightnessFollowSystem();
        followSystemIcon.setImageResource(isFollowSystem ? R.drawable.reader_ic_checkbox_checked : getCheckBoxDefaultIcon());

        // The listener is detached while the radio button is set from code, so onCheckedChanged
        // does not log a stats event, save the theme again or notify the outside listener for a
        // change the user did not make.
        themeGroup.setOnCheckedChangeListener(null);
        themeGroup.check(theme.getRadioButtonId());
        themeGroup.setOnCheckedChangeListener(this);

        if (getContext() instanceof Activity) {
            Window window = ((Activity) getContext()).getWindow();
            // Only DayTheme counts as light: it gets a white navigation bar with the
            // light-appearance flag set to true, and every other theme gets black with the flag
            // false.
            boolean isAppearanceLight = theme instanceof DayTheme;
            NavigationBarUtils.setNavigationBarColor(window, isAppearanceLight ? Color.WHITE : Color.BLACK);
            NavigationBarUtils.setNavigationBarIconColor(window, isAppearanceLight);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ReaderTheme readerTheme;
        switch (checkedId) {
            case R.id.rb_theme_brown_paper:
                readerTheme = ReaderTheme.BROWN_PAPER;
                break;
            case R.id.rb_theme_green:
                readerTheme = ReaderTheme.GREEN;
                break;
            case R.id.rb_theme_orange:
                readerTheme = ReaderTheme.DAY;
                break;
            case R.id.rb_theme_pink:
                readerTheme = ReaderTheme.PINK;
                break;
            case R.id.rb_theme_purple:
                readerTheme = ReaderTheme.PURPLE;
                break;
            default:
                readerTheme = ReaderTheme.NIGHT;
                break;
        }
        Map<String, String> theme = new HashMap<>();
        theme.put("special_theme", readerTheme.toString());
        StatsUtils.onReaderEvent("click_change_special_theme_in_reader_setting", theme);
        // The theme is saved before the outside listener runs, so that listener sees the new theme
        // in ReaderConfig. This method does not call refreshTheme itself.
        ReaderConfig.getInstance().setTheme(readerTheme);
        if (themeCheckedListener != null) {
            themeCheckedListener.onCheckedChanged(group, checkedId);
        }
    }

    public void setThemeCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        themeCheckedListener = listener;
    }
}
