/*
 * Draws a full-screen status page: a centred loading message while no error is set, or else an
 * error icon above a hint line and a description line, centred as one block. Sizes scale with the
 * configured dpi, so each value is given per 160 dpi. The font comes from ReaderConfig on every
 * call, and drawing goes through the shared ReaderPaintContext.
 */
package com.lanrera.zxbook.reader.cover;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

import org.geometerplus.zlibrary.text.b.s;

/**
 * 系统状态页面
 *
 */
public class StatusPageDrawer {

    private Paint paint;
    /**
     * Chooses the layout; set it to null to show the loading text again.
     */
    private Throwable error;

    public StatusPageDrawer() {
        paint = new Paint();
        paint.setUnderlineText(false);
        paint.setStrikeThruText(false);
        paint.setLinearText(false);
        paint.setAntiAlias(true);
    }

    public void setError(Throwable e) {
        error = e;
    }

    public void drawPage(s page) {
        Typeface typeface = ReaderConfig.getInstance().getFont().getTypeface();
        paint.setTypeface(typeface);

        ReaderPaintContext canvas = ReaderRenderManager.getInstance().getPaintContext();
        int w = canvas.b();
        int h = canvas.c();
        if (error == null) {
            // 18 px per 160 dpi, so at 480 dpi the text is 54 px.
            int textSize = ReaderConfig.getInstance().getDpi() * 18 / 160;
            paint.setTextSize(textSize);
            paint.setColor(ResourceUtils.getColor(R.color.text_color_26));
            String text = ResourceUtils.getString(R.string.reader_loading);
            int startX = (int) ((w - paint.measureText(text)) / 2.f);
            // Centres the text box vertically; adding the text size moves from its top edge down
            // to the baseline.
            int startY = (int) ((h - paint.getTextSize()) / 2.f + paint.getTextSize());
            canvas.a(startX, startY, text.toCharArray(), 0, text.length(), paint);
        } else {
            Drawable imgDrawable = ResourceUtils.getDrawable(
                    ReaderConfig.getInstance().getThemeColors().getErrorIcon());
            int imgW = imgDrawable.getIntrinsicWidth();
            int imgH = imgDrawable.getIntrinsicHeight();
            int gap = ReaderConfig.getInstance().getDpi() * 4 / 160;
            String strHint = ResourceUtils.getString(R.string.reader_error_message);
            String strDesc = ResourceUtils.getString(R.string.reader_error_desc);
            int tsHint = ReaderConfig.getInstance().getDpi() * 16 / 160;
            int tsDesc = ReaderConfig.getInstance().getDpi() * 12 / 160;
            int startX = (int) ((w - imgW) / 2.f);
            // Vertically centres the whole block of icon, gap, hint, gap and description. Example:
            // h=1000, icon 100, gap 4, hint 16, description 12 gives a top of 432.
            int startY = (int) ((h - imgH - gap - tsHint - gap - tsDesc) / 2.f);
            imgDrawable.setBounds(startX, startY, startX + imgW, startY + imgH);
            imgDrawable.draw(canvas.getCanvas());

            int color = ReaderConfig.getInstance().getThemeColors().getTipTextColor();
            paint.setColor(color);

            paint.setTextSize(tsHint);
            startX = (int) ((w - paint.measureText(strHint)) / 2.f);
            // The hint baseline sits one gap plus its text size below the icon's bottom.
            startY = (int) (startY + imgH + gap + paint.getTextSize());
            canvas.a(startX, startY, strHint.toCharArray(), 0, strHint.length(), paint);
            paint.setTextSize(tsDesc);
            startX = (int) ((w - paint.measureText(strDesc)) / 2.f);
            // The description baseline follows the hint baseline by one gap plus the description
            // size.
            startY = (int) (startY + gap + paint.getTextSize());
            canvas.a(startX, startY, strDesc.toCharArray(), 0, strDesc.length(), paint);
        }
    }
}
