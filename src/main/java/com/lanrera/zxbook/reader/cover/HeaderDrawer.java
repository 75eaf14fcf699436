/*
 * Draws the reading page header as centred hint-coloured text near the top of the screen. It shows
 * the book name when engine.a.f() is true, and otherwise the name of the chapter holding the page.
 * Pages of a CoverChapter, or a missing model or chapter, draw nothing. The text is wrapped to the
 * width left after content padding and text margin, then centred across the full screen width.
 */
package com.lanrera.zxbook.reader.cover;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.model.Chapter;
import com.lanrera.zxbook.reader.model.CoverChapter;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

import java.util.List;

import org.geometerplus.zlibrary.text.b.s;

/**
 * 阅读页面的页眉
 *
 */
public class HeaderDrawer {

    private Paint textPaint;
    private Book book;
    private int topMargin;

    public HeaderDrawer() {
        textPaint = new Paint();
        textPaint.setUnderlineText(false);
        textPaint.setStrikeThruText(false);
        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);

        topMargin = ReaderConfig.getInstance().getPaddingMedium();
    }

    public void setModel(Book model) {
        this.book = model;
    }

    public void drawHeader(s engine) {
        if (book == null) {
            return;
        }

        Typeface typeface = ReaderConfig.getInstance().getFont().getTypeface();
        textPaint.setTypeface(typeface);

        Chapter chapter = book.findChapter(engine);
        if (chapter == null) {
            Logger.warn("draw header: chapter == null");
            return;
        }

        if (chapter instanceof CoverChapter) {
            // 不显示书封的页眉
            return;
        }

        // The text size comes from the config's title margin value, not from a dedicated header
        // text size.
        textPaint.setTextSize(ReaderConfig.getInstance().getTitleMargin());
        textPaint.setColor(ReaderConfig.getInstance().getThemeColors().getHintColor());

        String text;
        if (engine.a.f()) {
            text = book.getName();
        } else {
            text = chapter.getName();
        }

        ReaderPaintContext canvas = ReaderRenderManager.getInstance().getPaintContext();
        int w = canvas.b();
        List<String> list = ReaderRenderManager.wrapText(text,
                w - ReaderConfig.getInstance().getContentPadding() -
                        ReaderConfig.getInstance().getTextMargin(),
                1, textPaint);

        for (String s : list) {
            // Each line is centred across the whole screen width, and its baseline sits one text
            // size below topMargin.
            int x = (int) ((w - textPaint.measureText(s)) / 2);
            int y = (int) textPaint.getTextSize() + topMargin;
            canvas.a(x, y, s.toCharArray(), 0, s.length(), textPaint);
        }
    }
}
