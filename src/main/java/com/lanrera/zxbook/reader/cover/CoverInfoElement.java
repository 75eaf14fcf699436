/*
 * Draws a cover's text block on the canvas. A bold, centred, wrapped book name goes near the top,
 * the author is centred below it, and a row of optional labels sits near the bottom, with vertical
 * strokes between them. The constructor captures the entry's fields and builds the label list
 * once. Each draw reads every size, colour and the typeface again from the ReaderConfig singleton,
 * so config changes show on the next draw. The nested Factory creates one element per cover entry.
 */
package com.lanrera.zxbook.reader.cover;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.a.e.d_2;
import org.geometerplus.zlibrary.text.b.f;
import org.geometerplus.zlibrary.text.model.ZLCoverEntry;

import com.lanrera.zxbook.reader.settings2.ReaderConfig;

/**
 * @描述 封面书名、作者及分类、状态、字数标签
 */
public class CoverInfoElement extends f {
    private final String bookName;
    private final String author;
    /**
     * Holds only the non-empty labels, always in the order category, status, word count. When it
     * is empty, the bottom row draws nothing.
     */
    private List<String> infoLines;
    private Paint paint;

    public CoverInfoElement(ZLCoverEntry coverEntry) {
        bookName = coverEntry.getBookName();
        author = coverEntry.getAuthor();
        // 标签
        infoLines = new ArrayList<>();
        String category = coverEntry.getCategory();
        if (!TextUtils.isEmpty(category)) {
            infoLines.add(category);
        }
        String status = coverEntry.getStatus();
        if (!TextUtils.isEmpty(status)) {
            infoLines.add(status);
        }
        String wordCount = coverEntry.getWordCount();
        if (!TextUtils.isEmpty(wordCount)) {
            infoLines.add(wordCount);
        }
        // A single Paint is reconfigured in place for each section, so its settings carry over
        // from one section to the next unless reset.
        paint = new Paint();
        paint.setUnderlineText(false);
        paint.setStrikeThruText(false);
        paint.setLinearText(false);
        paint.setAntiAlias(true);
    }

    /**
     * textLeft is treated as the full width for centring, as x = (textLeft - width) / 2. textTop
     * anchors the label row; for example, a width of 1080 and a 400-wide string give x = 340.
     */
    @Override
    public void a(d_2 canvas, int textLeft, int textTop) {
        // 书名可用宽度
        int contentX = textLeft - ReaderConfig.getInstance().getContentPadding() - ReaderConfig.getInstance().getTextMargin();

        Typeface typeface = ReaderConfig.getInstance().getFont().getTypeface();
        paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        paint.setTextSize(ReaderConfig.getInstance().getToolbarHeight());
        paint.setColor(ReaderConfig.getInstance().getThemeColors().getPrimaryTextColor());
        // This value serves both as the line limit passed to wrapText and as the threshold for
        // adding a padding line.
        int size = ReaderConfig.getInstance().getLineWidth();
        int smallGap = ReaderConfig.getInstance().getGapSmall();
        // 书名
        List<String> wrappedTitleTexts = ReaderRenderManager.wrapText(bookName, contentX, size, paint);
        // A blank line is added when the title wraps to fewer lines than the limit, which pushes
        // the author down by one more line step.
        if (wrappedTitleTexts.size() < size) {
            wrappedTitleTexts.add("");
        }
        // The first title line sits one text size below the menu height.
        int eachY = (int) (ReaderConfig.getInstance().getMenuHeight() + paint.getTextSize());
        for (String text : wrappedTitleTexts) {
            int eachX = (int) ((textLeft - paint.measureText(text)) / 2);
            canvas.a(eachX, eachY, text.toCharArray(), 0, text.length(), paint);
            // Each line advances by the text size plus the small gap; a size of 60 with a gap of
            // 10 moves down 70.
            eachY += (int) (paint.getTextSize()) + smallGap;
        }
        // Extra space before the author line.
        eachY += ReaderConfig.getInstance().getIconSize();

        // 作者
        paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
        paint.setTextSize(ReaderConfig.getInstance().getPaddingLarge());
        paint.setColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
        int x = (int) ((textLeft - paint.measureText(author)) / 2);
        canvas.a(x, eachY, author.toCharArray(), 0, author.length(), paint);
        int padding = ReaderConfig.getInstance().getMarginTiny();
        int lineWidth = ReaderConfig.getInstance().getStrokeWidth();
        int marginBottom = ReaderConfig.getInstance().getContentWidth();
        paint.setTextSize(ReaderConfig.getInstance().getMarginSmall());
        paint.setColor(ReaderConfig.getInstance().getThemeColors().getHintColor());
        paint.setStrokeWidth(lineWidth);
        // 分类、状态、字数标签，标签之间以竖线分隔
        int totalWidth = 0;
        int size2 = infoLines.size();
        for (int i = 0; i < size2; i++) {
            String text = infoLines.get(i);
            totalWidth += (int) (paint.measureText(text));
            if (i != size2 - 1) {
                totalWidth += padding + lineWidth + padding;
            }
        }
        int eachX = (textLeft - totalWidth) / 2;
        // The label row is placed above textTop by the getContentWidth value.
        eachY = textTop - marginBottom;
        // The separator runs from this y down to the label's y, a span of the text size minus the
        // descent.
        int startY2 = eachY - (int) (paint.getTextSize() - paint.descent());
        for (int i = 0; i < size2; i++) {
            String text = infoLines.get(i);
            canvas.a(eachX, eachY, text.toCharArray(), 0, text.length(), paint);
            // Moves past the label and one padding, draws the separator there, then adds the
            // second padding before the next label.
            eachX = (int) (eachX + (paint.measureText(text) + padding));
            if (i != size2 - 1) {
                canvas.a(eachX, startY2, eachX, eachY, paint);
                eachX += padding;
            }
        }
    }

    public static class Factory extends f.a_2 {
        @Override
        public f a(ZLCoverEntry book) {
            return new CoverInfoElement(book);
        }
    }
}
