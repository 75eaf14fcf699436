/*
 * Draws the reading page footer: a battery icon with a fill bar for the charge level at the bottom
 * left, the current time beside it, and the book-wide percentage right-aligned. Pages of a
 * CoverChapter get no footer. setModel must supply a Book first, otherwise nothing is drawn.
 * Colours and sizes are read from ReaderConfig on every call, so theme changes apply on the next
 * draw. Drawing goes through the shared ReaderPaintContext from ReaderRenderManager.
 */
package com.lanrera.zxbook.reader.cover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.BatteryBroadcastReceiver;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.model.Chapter;
import com.lanrera.zxbook.reader.model.CoverChapter;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

import java.util.Date;

import org.geometerplus.zlibrary.text.b.s;

/**
 * 阅读页面的页脚
 *
 */
public class FooterDrawer {

    private Paint textPaint;
    private Paint batteryPaint;
    private Book model;
    private int margin;
    private int padding;

    public FooterDrawer() {
        textPaint = new Paint();
        textPaint.setUnderlineText(false);
        textPaint.setStrikeThruText(false);
        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);
        batteryPaint = new Paint();
        batteryPaint.setStrokeWidth(2f);
        batteryPaint.setTextSize(2f);
        // margin is the gap between the text baseline and the screen bottom; padding separates the
        // battery icon from the time text.
        margin = ReaderConfig.getInstance().getTitleSpacing();
        padding = ReaderConfig.getInstance().getGapTiny();
    }

    public void setModel(Book model) {
        this.model = model;
    }

    public void drawFooter(s engine) {
        if (model == null) {
            return;
        }

        Typeface typeface = ReaderConfig.getInstance().getFont().getTypeface();
        textPaint.setTypeface(typeface);

        Chapter chapter = model.findChapter(engine);
        if (chapter == null) {
            Logger.warn("draw footer: chapter == null");
            return;
        }

        if (chapter instanceof CoverChapter) {
            // 不显示书封的页脚
            return;
        }

        batteryPaint.setColor(ReaderConfig.getInstance().getThemeColors().getHintColor());
        textPaint.setTextSize(ReaderConfig.getInstance().getTitleTextSize());
        textPaint.setColor(ReaderConfig.getInstance().getThemeColors().getHintColor());

        ReaderPaintContext canvas = ReaderRenderManager.getInstance().getPaintContext();

        Drawable batteryIcon = ResourceUtils.getDrawable(
                ReaderConfig.getInstance().getThemeColors().getBatteryIcon());
        int batteryIconWidth = batteryIcon.getIntrinsicWidth();
        int batteryIconHeight = batteryIcon.getIntrinsicHeight();

        int left, top, right, bottom;

        Canvas batteryCanvas = canvas.getCanvas();

        // calculate battery icon bounds
        left = ReaderConfig.getInstance().getContentPadding();
        // textSize minus descent approximates the text height above the baseline, so the icon's
        // top lines up with the top of the time text, whose baseline sits at screen height minus
        // margin.
        top = (int) (textPaint.getTextSize() - textPaint.descent());
        top = canvas.c() - margin - top;
        right = left + batteryIconWidth;
        bottom = top + batteryIconHeight;
        // The meter is inset by 10% of the icon width; the right side is inset 1.7 times as much,
        // which leaves room for the icon's terminal.
        int progressMargin = (int) (0.1 * batteryIconWidth);

        int level = BatteryBroadcastReceiver.getInstance().getLevel();
        RectF batteryMeter = new RectF();
        batteryMeter.left = left + progressMargin;
        batteryMeter.top = top + progressMargin;
        batteryMeter.right = right - 1.7f * progressMargin;
        // Shrinks the bar in proportion to the missing charge; with an icon 40 wide (inset 4) at
        // level 50, the full span of 29.2 is cut by 14.6.
        batteryMeter.right -= (batteryMeter.right - batteryMeter.left) * (100 - level) / 100.f;
        batteryMeter.bottom = bottom - progressMargin;
        // draw battery icon
        batteryCanvas.save();
        batteryIcon.setBounds(left, top, right, bottom);
        batteryIcon.draw(batteryCanvas);

        // Integer division happens before widening to float, so an inset of 5 gives a corner
        // radius of 2.0.
        float borderSize = progressMargin / 2;
        batteryCanvas.drawRoundRect(batteryMeter, borderSize, borderSize, batteryPaint);
        batteryCanvas.restore();

        // The time starts just right of the icon, at the same left offset plus padding, on the
        // shared baseline.
        left = batteryIconWidth + ReaderConfig.getInstance().getContentPadding() + padding;
        top = canvas.c() - margin;
        String text = DateFormat.getTimeFormat(AppContext.getContext())
                .format(new Date());
        canvas.a(left, top, text.toCharArray(), 0, text.length(), textPaint);

        String progress = ProgressFormatter.formatPageProgress(model, engine);
        // The progress string is right-aligned by subtracting its measured width from the screen
        // width less the text margin.
        int x = (int) (canvas.b() - ReaderConfig.getInstance().getTextMargin() -
                textPaint.measureText(progress));
        canvas.a(x, top, progress.toCharArray(), 0, progress.length(), textPaint);
    }
}
