package com.lanrera.zxbook.reader.cover;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.reader.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.b.PageLayout;
import org.geometerplus.zlibrary.text.b.s;
import org.geometerplus.zlibrary.text.b.t;

/**
 * Lays out and draws the reader's pages on one paint context: the page text through the text
 * engine with the cover page style, the header and footer around it, or the status page while a
 * page has no text. Layout also runs on worker threads (Chapter.buildRanges), so layout and drawing
 * take turns.
 */
public class ReaderRenderManager {

    /**
     * Created eagerly when the class loads; all callers share one paint context and layout, hence
     * the locking below.
     */
    private static final ReaderRenderManager INSTANCE = new ReaderRenderManager();

    private final ReaderPaintContext paintContext = new ReaderPaintContext();
    private final PageLayout pageLayout = new PageLayout(paintContext, new CoverPageStyle());
    private final HeaderDrawer headerDrawer = new HeaderDrawer();
    private final FooterDrawer footerDrawer = new FooterDrawer();
    private final StatusPageDrawer statusPageDrawer = new StatusPageDrawer();

    public static ReaderRenderManager getInstance() {
        return INSTANCE;
    }

    private ReaderRenderManager() {
        // The text model keeps cover entries and chapter titles as entries of their own; these
        // factories turn them into the elements that draw them.
        t.setElementFactories(new CoverInfoElement.Factory(), new WrappedTextElement.Factory());
    }

    public ReaderPaintContext getPaintContext() {
        return paintContext;
    }

    /**
     * Lays the page out from its start in the text area between header and footer, with the
     * current font, size and line spacing; the page's end then points past its last line.
     */
    public synchronized s layoutPage(s page) {
        ReaderConfig config = ReaderConfig.getInstance();
        int width = config.getScreenWidth() - config.getContentPadding() - config.getTextMargin();
        int height = config.getScreenHeight() - config.getHeaderHeight() - config.getFooterHeight();
        // Line spacing is in dp and is turned into pixels: 10 at a dpi of 480 gives 30 px.
        int lineGap = config.getLineSpacing() * config.getDpi() / 160;
        pageLayout.setArea(config.getFont().getTypeface(), width, height, lineGap);
        pageLayout.layout(page);
        return page;
    }

    /**
     * Draws a page of the book onto the canvas. Without a page the status page is drawn: the
     * error when there is one, else the loading text.
     */
    public synchronized void drawPage(Canvas canvas, Book book, s page, Throwable error) {
        ReaderConfig config = ReaderConfig.getInstance();
        Theme theme = config.getThemeColors();
        // The canvas is set first because the fill and every drawer below paint through the paint
        // context.
        paintContext.setCanvas(canvas);
        paintContext.fillBackground(theme.getBackgroundColor());
        if (theme.getBackgroundDrawable() != 0) {
            paintContext.drawBackground(AppContext.getContext(), theme.getBackgroundDrawable());
        }
        if (page == null) {
            statusPageDrawer.setError(error);
            statusPageDrawer.drawPage(null);
            return;
        }
        // Laid out again so the page follows settings changed since it was made.
        layoutPage(page);
        headerDrawer.setModel(book);
        headerDrawer.drawHeader(page);
        paintContext.b(theme.getTextColor());
        // Text starts at contentPadding from the left and below the header.
        pageLayout.paint(page, config.getContentPadding(), config.getHeaderHeight());
        footerDrawer.setModel(book);
        footerDrawer.drawFooter(page);
    }

    /**
     * Breaks the text into lines no wider than width, at most maxLines of them; when text is left
     * over, the last line ends with an ellipsis. Each line holds at least one char.
     */
    public static List<String> wrapText(String text, int width, int maxLines, Paint paint) {
        // Empty text or a maxLines of 0 gives an empty list.
        List<String> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length() && lines.size() < maxLines) {
            // Starting one char past start keeps each pass moving forward even when a single char
            // is wider than width.
            int end = start + 1;
            // end grows while the text up to and including the next char still fits.
            while (end < text.length() && paint.measureText(text, start, end + 1) <= width) {
                end++;
            }
            // Only the last allowed line with text left over is shortened to make room for the
            // ellipsis.
            if (end < text.length() && lines.size() == maxLines - 1) {
                while (end > start + 1 && paint.measureText(text.substring(start, end) + "…") > width) {
                    end--;
                }
                lines.add(text.substring(start, end) + "…");
                break;
            }
            lines.add(text.substring(start, end));
            start = end;
        }
        return lines;
    }
}
