/*
 * A row's action button that shows and drives one font's state: not downloaded, downloading with a
 * percentage, downloaded, or in use. The view holder sets font, url and md5, then calls
 * onFontChanged to pick the text and enabled state. A click either starts a download through
 * FontManager or stores the font in ReaderConfig, and tells the listener either way so the list
 * can refresh. Enabled state always moves with the text, so a busy or selected button does not
 * react to taps.
 */
package com.lanrera.zxbook.reader.settings;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.reader.font.Font;
import com.lanrera.zxbook.reader.font.FontManager;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.DayTheme;
import com.lanrera.zxbook.reader.theme.Theme;

public class FontItemButton extends AppCompatTextView implements View.OnClickListener {
    /**
     * Null while the font file is not available locally; this alone decides whether a click
     * downloads or selects.
     */
    private Font font;
    /**
     * Key used to ask FontManager about download progress and to start the download, together with
     * md5.
     */
    private String url;
    private String md5;
    private FontChangeListener listener;

    public FontItemButton(Context context) {
        super(context);
        initView(context);
    }

    public FontItemButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        Theme theme = ReaderConfig.getInstance().getThemeColors();
        // The background is chosen only once, at construction, from the current theme; a later
        // theme switch does not restyle an existing button.
        if (theme instanceof DayTheme){
            setBackgroundResource(R.drawable.reader_font_item_button_bg_day);
        } else {
            setBackgroundResource(R.drawable.reader_font_item_button_bg_night);
        }
        setOnClickListener(this);
    }

    /**
     * Disabled state doubles as the "busy or already selected" look, so the text colour follows
     * it: the accent, readable on day and night pages.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled){
            setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        } else {
            setTextColor(ResourceUtils.getColor(R.color.main_color));
        }
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void onFontChanged() {
        // Text and enabled state come from font and FontManager, e.g. a download at 40 shows "40%"
        // disabled, and a font equal to the configured one shows the selected label disabled.
        if (font == null){
            // 字体未下载
            if (FontManager.getInstance().isDownloading(url)){
                // 字体正在下载
                setText(FontManager.getInstance().getDownloadProgress(url) + "%");
                setEnabled(false);
            } else {
                // 字体未下载未开始下载
                setText(R.string.reader_font_download);
                setEnabled(true);
            }
        } else if (font.equals(ReaderConfig.getInstance().getFont())){
            // 字体被选中
            setText(R.string.reader_font_selected);
            setEnabled(false);
        } else {
            // 字体下载完成但是未选中
            setText(R.string.reader_font_normal);
            setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (font == null){
            // Shows 0% at once, before FontManager reports any progress, and disables the button
            // so a second tap cannot start another download.
            setText("0%");
            setEnabled(false);
            if (listener != null){
                listener.onDownloadStarted();
            }
            FontManager.getInstance().startDownload(md5, url);
        } else {
            // The choice is stored globally; the listener lets the screen redraw every row so the
            // previously selected row becomes selectable again.
            ReaderConfig.getInstance().setFont(font);
            if (listener != null){
                listener.onFontChanged();
            }
        }
    }

    public void setOnFontChangedListener(FontChangeListener listener) {
        this.listener = listener;
    }

    public interface FontChangeListener {
        void onFontChanged();

        void onDownloadStarted();
    }
}
