package org.geometerplus.zlibrary.text.b;

import android.graphics.Typeface;

import org.geometerplus.zlibrary.a.e.d_2;
import org.geometerplus.zlibrary.text.b.a.a_2;
import org.geometerplus.zlibrary.text.model.g;

/**
 * Plain stand-in for the page layout of the text layout engine the reader names (FBReader's
 * ZLibrary); not the original engine. It breaks paragraphs into lines by the widths the paint
 * context measures and fills a page with lines from its start; a paragraph's first line is
 * indented, lines are left aligned. A text block element takes a line of its height, a cover
 * element the whole page.
 */
public final class PageLayout {

    private final d_2 context;
    private final a_2 style;
    private final g metrics = new g();
    private Typeface typeface;
    private int width;
    private int height;
    private int lineGap;

    public PageLayout(d_2 context, a_2 style) {
        this.context = context;
        this.style = style;
    }

    /** The font and the text area the next pages are laid out in, and the gap between lines. */
    public void setArea(Typeface typeface, int width, int height, int lineGap) {
        this.typeface = typeface;
        this.width = width;
        this.height = height;
        this.lineGap = lineGap;
    }

    /** Fills the page with lines from its start and moves its end past the last line. */
    public void layout(s page) {
        page.lines.clear();
        context.setFont(typeface, style.a(metrics), false, false, false, false);
        int textHeight = context.getStringHeight() * style.g() / 100;
        WordCursor cursor = new WordCursor();
        cursor.a(page.a);
        skipParagraphEnds(cursor);
        int y = 0;
        while (!cursor.h()) {
            Line line = nextLine(cursor.i(), cursor.b(), textHeight);
            // A line is always taken on an empty page, so every page moves on.
            if (y + line.height > height && !page.lines.isEmpty()) {
                break;
            }
            line.top = y;
            page.lines.add(line);
            y += line.height + lineGap;
            cursor.setElement(line.end);
            skipParagraphEnds(cursor);
        }
        page.b.a(cursor);
        page.e = 1;
    }

    private static void skipParagraphEnds(WordCursor cursor) {
        while (!cursor.d() && cursor.isEndOfParagraph() && !cursor.i().isLast()) {
            cursor.a(cursor.i().next());
        }
    }

    private Line nextLine(t paragraph, int from, int textHeight) {
        Line line = new Line(paragraph, from);
        Object first = paragraph.element(from);
        if (first instanceof f) {
            line.end = from + 1;
            line.height = height;
            return line;
        }
        if (first instanceof z) {
            ((z) first).a(width);
            line.end = from + 1;
            line.height = ((z) first).a();
            return line;
        }
        int x = from == 0 ? style.f(metrics) : 0;
        int end = from;
        line.xs = new int[paragraph.count() - from];
        while (end < paragraph.count() && paragraph.element(end) instanceof t.Word) {
            t.Word word = (t.Word) paragraph.element(end);
            int wordWidth = context.a(word.data, word.offset, word.length);
            if (x + wordWidth > width && end > from) {
                break;
            }
            line.xs[end - from] = x;
            x += wordWidth;
            end++;
        }
        line.end = end;
        line.height = textHeight;
        return line;
    }

    /** Draws the page's lines with the text area's top left corner at left, top. */
    public void paint(s page, int left, int top) {
        context.setFont(typeface, style.a(metrics), false, false, false, false);
        int descent = context.getDescent();
        for (Line line : page.lines) {
            Object first = line.paragraph.element(line.from);
            if (first instanceof f) {
                ((f) first).a(context, context.b(), context.c());
            } else if (first instanceof z) {
                ((z) first).a(width);
                ((z) first).a(context, left, top + line.top + line.height, width);
            } else {
                int baseline = top + line.top + line.height - descent;
                for (int i = line.from; i < line.end; i++) {
                    t.Word word = (t.Word) line.paragraph.element(i);
                    context.a(left + line.xs[i - line.from], baseline, word.data, word.offset, word.length);
                }
            }
        }
    }

    static final class Line {
        final t paragraph;
        final int from;
        int end;
        int[] xs;
        int top;
        int height;

        Line(t paragraph, int from) {
            this.paragraph = paragraph;
            this.from = from;
        }
    }
}
