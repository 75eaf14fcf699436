/*
 * Holds one book's metadata and its ordered chapter list, and answers navigation questions over
 * that list. Position lookups go through Chapter.contains, so only chapters whose text model is
 * loaded can match. Id lookups compare chapter ids, and index lookups go through chapterAt, which
 * returns null outside the list.
 */
package com.lanrera.zxbook.reader.model;

import android.text.TextUtils;

import com.lanrera.zxbook.reader.record.ReadingRecord;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.b.s;

public class Book {
	private long bookId;
	private String path;
	private String name;
	private String author;
	private boolean finished;
	private ReadingRecord readingRecord;
	private ReadPosition openPosition;
	private String image;
	private String annotation;
	private String summary;
	private String intro;
	private boolean inBookShelf;
	private long openTime;
	/**
	 * Ordered list; index lookups and previous/next navigation all depend on this order, and
	 * setChapters stores the given list as is.
	 */
	private List<Chapter> chapters = new ArrayList<>();

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Returns the live list, so a caller's changes alter this book's chapters.
	 */
	public List<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}

	public ReadingRecord getReadingRecord() {
		return readingRecord;
	}

	public void setReadingRecord(ReadingRecord readingRecord) {
		this.readingRecord = readingRecord;
	}

	public ReadPosition getOpenPosition() {
		return openPosition;
	}

	public void setOpenPosition(ReadPosition openPosition) {
		this.openPosition = openPosition;
	}

	public boolean isInBookShelf() {
		return inBookShelf;
	}

	public void setInBookShelf(boolean inBookShelf) {
		this.inBookShelf = inBookShelf;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public boolean hasPrevious(s position) {
		return findPrevious(position) != null;
	}

	/**
	 * Returns the chapter before the first one containing position; null both when that is the
	 * first chapter and when no chapter contains it, so a null does not tell these cases apart.
	 */
	public Chapter findPrevious(s position) {
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);
			if (chapter.contains(position)) {
				if (i == 0) {
					return null;
				} else {
					return chapters.get(i - 1);
				}
			}
		}
		return null;
	}

	public boolean hasNext(s position) {
		return findNext(position) != null;
	}

	/**
	 * Mirror of findPrevious: null when the containing chapter is the last one or no chapter
	 * contains the position.
	 */
	public Chapter findNext(s position) {
		int size = chapters.size();
		for (int i = 0; i < size; i++) {
			Chapter chapter = chapters.get(i);
			if (chapter.contains(position)) {
				if (i == size - 1) {
					return null;
				} else {
					return chapters.get(i + 1);
				}
			}
		}
		return null;
	}

	public Chapter findChapter(s position) {
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);
			if (chapter.contains(position)) {
				return chapter;
			}
		}
		return null;
	}

	public boolean hasChapter(long chapterId) {
		for (Chapter chapter : chapters) {
			if (chapter.getChapterId() == chapterId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires at least two chapters; with fewer, get(1) throws IndexOutOfBoundsException.
	 */
	public long getSecondChapterId() {
		return chapters.get(1).getChapterId();
	}

	public Chapter getLastChapter() {
		int size = chapters.size();
		return size == 0 ? null : chapters.get(size - 1);
	}

	/**
	 * Matches on the chapterId stored in the reading record; null without a record or when no
	 * chapter has that id, and the first match wins if ids repeat.
	 */
	public Chapter findRecordedChapter() {
		if (readingRecord == null) {
			return null;
		}
		for (Chapter chapter : chapters) {
			if (chapter.getChapterId() == readingRecord.chapterId) {
				return chapter;
			}
		}
		return null;
	}

	/**
	 * Finds the index through indexOf and equals; a chapter not in the list gives -1, so
	 * nextChapter returns the first chapter (null if the list is empty) and previousChapter
	 * returns null.
	 */
	public Chapter nextChapter(Chapter chapter) {
		return chapterAt(chapters.indexOf(chapter) + 1);
	}

	public Chapter previousChapter(Chapter chapter) {
		return chapterAt(chapters.indexOf(chapter) - 1);
	}

	public Chapter chapterAt(int index) {
		return index < 0 || index >= chapters.size() ? null : chapters.get(index);
	}

	public Chapter findChapterById(long chapterId) {
		for (Chapter chapter : chapters) {
			if (chapter.getChapterId() == chapterId) {
				return chapter;
			}
		}
		return null;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * A non-empty bookPath takes precedence: only the paths are compared and bookId is ignored;
	 * with a null or empty path the ids are compared.
	 */
	public boolean matches(long bookId, String bookPath) {
		if (TextUtils.isEmpty(bookPath)) {
			return this.bookId == bookId;
		} else {
			return TextUtils.equals(bookPath, path);
		}
	}

	@Override
	public String toString() {
		return "Book{" +
				"mId=" + bookId +
				", mPath='" + path + '\'' +
				", mName='" + name + '\'' +
				", mAuthor='" + author + '\'' +
				", mFinished=" + finished +
				", mReadingRecord=" + readingRecord +
				", mOpenPosition=" + openPosition +
				", mImage='" + image + '\'' +
				", mInBookShelf=" + inBookShelf +
				", mOpenTime=" + openTime +
				'}';
	}
}
