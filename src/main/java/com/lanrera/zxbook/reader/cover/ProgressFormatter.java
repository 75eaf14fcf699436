/*
 * Turns a page or chapter position into a whole-book percentage string with two decimals. The
 * cover chapter at index 0 counts as 0%, and each remaining chapter gets an equal share of 100%.
 * Within a chapter, the page index splits that share evenly.
 */
package com.lanrera.zxbook.reader.cover;

import java.util.List;
import java.util.Locale;

import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.reader.model.Book;
import com.lanrera.zxbook.reader.model.Chapter;

import org.geometerplus.zlibrary.text.b.s;

/**
 * 进度格式化
 *
 */
public class ProgressFormatter {

    /**
     * 格式化显示的百分比进度
     *
     * @return 进度的字符串，例如"23.34%"
     */
    public static String formatPageProgress(Book book, s engine) {
        // 计算实际的进度
        Chapter c = book.findChapter(engine);
        if (c == null) {
            Logger.error("getProgress: chapter == null, page = " + engine);
            return "";
        }
        List<Chapter> list = book.getChapters();
        int totalCount = list.size();
        int chapterIndex = list.indexOf(c);
        int pageCount = c.getRangeCount();
        int pageIndex = c.findRangeIndex(engine);

        float totalProgress;
        // Example: 5 chapters including the cover gives a span of 25; chapter 2, page 1 of 4
        // yields 25 + 6.25 = 31.25, shown as "31.25%".
        float bookPageSpan = 100.f / (totalCount - 1); // -1是因为封面不算
        // The very last page of the last chapter is forced to 100% because the page-share formula
        // only reaches the start of that page.
        if (chapterIndex == totalCount - 1 && pageIndex == pageCount - 1) { // 最后一页的话，使用100%
            totalProgress = 100.f;
        } else if (chapterIndex == 0) { // 封面，显示0%
            totalProgress = 0.f;
        } else { // 其他页，显示整书的进度百分比
            float finishedChapterProgress = bookPageSpan * (chapterIndex - 1);
            float progressInChapter = bookPageSpan / pageCount * pageIndex;
            totalProgress = finishedChapterProgress + progressInChapter;
        }

        // Locale.CHINA fixes the decimal separator as a dot, whatever the device locale.
        return String.format(Locale.CHINA, "%.2f", totalProgress) + "%";
    }

    /**
     * 格式化显示章节的进度
     */
    public static String formatChapterProgress(Book book, int chapterIndex) {
        // 计算实际的进度
        List<Chapter> list = book.getChapters();
        int totalCount = list.size();
        float totalProgress;
        float bookPageSpan = 100.f / (totalCount - 1); // -1是因为封面不算
        if (chapterIndex == 0) { // 封面，显示0%
            totalProgress = 0.f;
        } else { // 其他页，显示整书的进度百分比
            // Only completed chapters count, so chapter 1 is always 0.00% and chapter k starts at
            // span*(k-1).
            float finishedChapterProgress = bookPageSpan * (chapterIndex - 1);
            totalProgress = finishedChapterProgress;
        }
        return String.format(Locale.CHINA, "%.2f", totalProgress) + "%";
    }
}
