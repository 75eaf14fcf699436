/*
 * Wraps a text run into bold lines that fit the content width and draws them, reporting a height
 * that includes top and bottom padding. The layout method a(int) fills lines and sets textHeight
 * and height. Drawing clears them again, so each draw needs a fresh layout first. Between those
 * points, a() returns -1.
 */
package com.lanrera.zxbook.reader.cover;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.a.e.d_2;
import org.geometerplus.zlibrary.text.b.z;
import org.geometerplus.zlibrary.text.model.o;

import com.lanrera.zxbook.reader.settings2.ReaderConfig;

/**
 * @描述 加粗文本自动换行显示
 */
public class WrappedTextElement extends z {
    private final List<String> lines = new ArrayList<>();
    /**
     * -1 marks the element as not laid out.
     */
    private int height = -1;
    private int textHeight = -1;
    private char[] chars;
    private Paint paint;
    private int bottomPadding;
    private int topPadding;
    private int maxLines;
    private int lineGap;

    public WrappedTextElement(o text) {
        paint = new Paint();
        String book_name = text.a();
        // Keeps a private copy of the text; each layout rebuilds a String from it.
        chars = new char[book_name.length()];
        book_name.getChars(0, chars.length, chars, 0);
        topPadding = ReaderConfig.getInstance().getProgressBarOffset();
        bottomPadding = ReaderConfig.getInstance().getButtonHeight();
        lineGap = ReaderConfig.getInstance().getChapterGap();
        maxLines = ReaderConfig.getInstance().getDividerWidth();
        paint.setUnderlineText(false);
        paint.setStrikeThruText(false);
        paint.setLinearText(false);
        paint.setAntiAlias(true);
    }

    @Override
    public void a(int contentWidth) {
        // Clearing first stops a repeated layout from appending to the previous lines.
        clearLayout();
        Typeface typeface = ReaderConfig.getInstance().getFont().getTypeface();
        paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        int textSize = ReaderConfig.getInstance().getChapterNameTextSize() * ReaderConfig.getInstance().getDpi() / 160;
        paint.setTextSize(textSize);
        String book_name = String.valueOf(chars);
        int size = maxLines;
        lines.addAll(ReaderRenderManager.wrapText(book_name, contentWidth, size, paint));
        // Adds a single-space line when fewer than maxLines lines result, so the height grows by
        // one line.
        if (lines.size() < size) {
            lines.add(" ");
        }
        int startY = 0;
        // Adds one text size per line, plus lineGap between lines only; 3 lines of size 50 with a
        // gap of 10 give 170.
        for (int i = 0; i < lines.size(); i++) {
            startY += (int) paint.getTextSize();
            if (i != lines.size() - 1) {
                startY += lineGap;
            }
        }
        textHeight = startY;
        // For example, 170 plus the top and bottom padding.
        height = textHeight + topPadding + bottomPadding;
    }

    @Override
    public void a(d_2 canvas, int x, int y, int lineWidth) {
        paint.setColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        // 扣除下方留白，得到末行基线
        y = y - (height - textHeight - topPadding);
        int startY = y;
        // 每行高度+行间距
        if (lines.size() > 1) {
            // Steps back one text size plus gap for each earlier line to reach the first line; 3
            // lines of size 50 with a gap of 10 move up 120.
            startY = (int) (startY - (paint.getTextSize() + lineGap) * (lines.size() - 1));
        }
        // The x argument is ignored; lines always start at the content padding.
        int xx = ReaderConfig.getInstance().getContentPadding();
        for (String text : lines) {
            // 逐行绘制
            canvas.a(xx, startY, text.toCharArray(), 0, text.length(), paint);
            startY = (int) (startY + paint.getTextSize()) + lineGap;
        }
        clearLayout();
    }

    @Override
    public int a() {
        return height;
    }

    public static class Factory extends z.a_2 {
        @Override
        public z a(o text) {
            return new WrappedTextElement(text);
        }
    }

    private void clearLayout() {
        textHeight = -1;
        height = -1;
        lines.clear();
    }
}
