/*
 * Holds a book's catalog as received from the service: either a flat chapter list or a list of
 * volumes that each hold chapters, plus book details. Each helper checks the flat chapters field
 * first and falls back to volumes only when it is null, so a bean with both fields set is treated
 * as flat. Chapter lookup, the latest chapter and chapter counting all work over whichever form is
 * present.
 */
package com.lanrera.zxbook.book.catalog;

import android.support.annotation.Nullable;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.ArrayList;
import java.util.List;

@ServiceBean
public class CatalogBean {
    public Book book;
    public List<ChapterBean> chapters;
    public List<VolumeBean> volumes;

    /**
     * Performs a linear search over all chapters, flattened across volumes if needed. It returns
     * the first chapter with a matching id, or null when none matches or there are no chapters.
     */
    public ChapterBean getChapterById(long id) {
        List<ChapterBean> chapterBeans = getChaptersIgnoreVolume();
        if (chapterBeans == null) {
            return null;
        }

        for (ChapterBean chapter : chapterBeans) {
            if (chapter.id == id) {
                return chapter;
            }
        }

        return null;
    }

    @Nullable
    public List<ChapterBean> getChaptersIgnoreVolume() {
        if (chapters != null) {
            return chapters;
        }

        if (volumes != null) {
            List<ChapterBean> result = new ArrayList<>();
            for (VolumeBean volume : volumes) {
                if (volume != null && volume.chapters != null) {
                    result.addAll(volume.chapters);
                }
            }
            return result;
        }

        return null;
    }

    @Nullable
    public ChapterBean getLatestChapter() {
        if (chapters != null) {
            ChapterBean lastChapter = getLastChapter(chapters);
            if (lastChapter != null) {
                return lastChapter;
            }
        }

        if (volumes != null) {
            VolumeBean latestVolume = getLastVolume(volumes);
            if (latestVolume != null) {
                ChapterBean lastChapter = getLastChapter(latestVolume.chapters);
                if (lastChapter != null) {
                    return lastChapter;
                }
            }
        }

        return null;
    }

    private VolumeBean getLastVolume(List<VolumeBean> volumes) {
        if (volumes == null || volumes.isEmpty()) {
            return null;
        }

        return volumes.get(volumes.size() - 1);
    }

    private ChapterBean getLastChapter(List<ChapterBean> chapters) {
        if (chapters == null || chapters.isEmpty()) {
            return null;
        }

        return chapters.get(chapters.size() - 1);
    }

    public boolean isFinished() {
        // false when the book details are absent.
        return book != null && book.finished;
    }

    /**
     * 获取章节index之后的（不包含）章节数
     */
    public int getCountAfterIndex(int index) {
        // Counts chapters whose index is strictly greater than the argument. For example, with
        // indexes 3 to 8 and an argument of 5, the result is 3 (chapters 6, 7 and 8).
        int count = 0;
        if (this.chapters != null) {
            for (ChapterBean bean : this.chapters) {
                if (bean.index > index) {
                    ++count;
                }
            }
        } else if (volumes != null) {
            for (VolumeBean volume : volumes) {
                if (volume != null && volume.chapters != null && !volume.chapters.isEmpty()) {
                    for (ChapterBean bean : volume.chapters) {
                        if (bean.index > index) {
                            ++count;
                        }
                    }
                }

            }
        }

        return count;
    }

    @ServiceBean
    public static class Book {
        public long id;
        public String name;
        public String desc;
        public String author;
        public boolean finished;
        public int wordCount;
        public int readCount;
        public String shareUrl;
        public String copyright;
        public boolean onLine;
        public String linkUrl;
        public String imgUrl;
        public String thumbnailUrl;
        /**
         * getLatestChapter does not read this field; it works only from the chapter lists.
         */
        public ChapterBean lastChapter;
        public List<String> tags;
        public String categoryId;
        public String categoryName;
    }

    @ServiceBean
    public static class ChapterBean {
        public long id;
        public String name;
        /**
         * getCountAfterIndex compares this value, whereas CatalogActivity identifies chapters by
         * id instead.
         */
        public int index;
        public int wordCount;
        public long lastUpdate;
    }

    @ServiceBean
    public static class VolumeBean {
        public String name;
        public List<ChapterBean> chapters;
    }
}
