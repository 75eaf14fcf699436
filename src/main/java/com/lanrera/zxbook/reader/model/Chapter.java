/*
 * Loads one chapter's text into a ChapterTextModel and splits it into page ranges. loadContent
 * fetches content from BookRepository, rebuilds the model and cursor, and clears any ranges.
 * buildRanges must run afterwards to lay the model out page by page through ReaderRenderManager.
 * findRange, findRangeIndex and getLastRange then search those ranges, and contains tells whether
 * a position lies in this chapter's model.
 */
package com.lanrera.zxbook.reader.model;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.lanrera.zxbook.book.BookRepository;
import com.lanrera.zxbook.book.content.Content;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.reader.ReaderException;
import com.lanrera.zxbook.reader.cover.ChapterTextModel;
import com.lanrera.zxbook.reader.cover.ReaderRenderManager;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.b.s;
import org.geometerplus.zlibrary.text.b.t;
import org.geometerplus.zlibrary.text.b.v;

public class Chapter {
	private long chapterId;
	private long bookId;
	private int index;
	private long startOffset;

	private String name;
	private String sourcePath;

	private long length;

	/**
	 * Stays null until loadContent runs, and contains and buildRanges treat null as not loaded;
	 * package visibility lets CoverChapter set it directly.
	 */
	ChapterTextModel textModel;
	t cursor;
	private List<PositionRange> ranges = new ArrayList<>();

	/**
	 * When true, the next loadContent refetches even though a model exists, then resets this to
	 * false.
	 */
	private boolean forceFetchContent = false;

	public long getChapterId() {
		return chapterId;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/***
	 * 加载章节内容
	 *
	 * @param bookId
	 */
	@WorkerThread
	public synchronized void loadContent(long bookId) throws ReaderException {
		Logger.debug("fetchContent: id = " + chapterId + ", mForceFetchContent = " + forceFetchContent);
		if (textModel == null || forceFetchContent) {
			forceFetchContent = false;
			Content content = BookRepository.getInstance().getBookContent(bookId, this.bookId, chapterId);

			// Both null checks throw ReaderException with code 3 before the model, cursor or
			// ranges change, though forceFetchContent is already cleared.
			if (content == null) {
				throw new ReaderException(3, "content == null");
			}
			String strContent = content.getContent();
			if (strContent == null) {
				throw new ReaderException(3, "strContent == null");
			}
			//移除前后空白字符后的段落
			String[] strings = strContent.split("\n");
			List<String> paragraphs = new ArrayList<>();
			for (String paragraph : strings) {
				if (!TextUtils.isEmpty(paragraph.replaceAll("\\s", ""))) {
					paragraphs.add(paragraph.trim());
				}
			}
			Logger.debug("Chapter", "paragraphs: " + paragraphs.toString());

			textModel = ChapterTextModel.create();

			// The title goes in first, ahead of the body paragraphs.
			textModel.appendTitleText(name);
			for (String paragraph : paragraphs) {
				textModel.appendPlainText(paragraph);
			}
			cursor = new t(textModel, 0);
			// The old ranges belong to the replaced model, so they are cleared; findRange returns
			// null until buildRanges runs again.
			ranges.clear();
		}
	}

	/**
	 * Does nothing before loadContent. Each page starts where the previous one ended: the layout's
	 * end cursor becomes the next start, and the loop stops once that end cursor's h() is true.
	 * The new list replaces ranges only after the loop finishes.
	 */
	@WorkerThread
	public synchronized void buildRanges() {
		if (textModel == null) {
			return;
		}

		List<PositionRange> list = new ArrayList<>();
		s position = new s();
		position.a.a(new t(textModel, 0));

		position.e = 2;
		while (true) {
			position.b.a(position.a);
			position = ReaderRenderManager.getInstance().layoutPage(position);

			PositionRange range = new PositionRange();
			ReadPosition start = new ReadPosition();
			start.chapterId = chapterId;
			start.paragraphIndex = position.a.a();
			start.elementIndex = position.a.b();
			start.charIndex = position.a.c();
			range.setStart(start);

			ReadPosition end = new ReadPosition();
			end.chapterId = chapterId;
			end.paragraphIndex = position.b.a();
			end.elementIndex = position.b.b();
			end.charIndex = position.b.c();
			range.setEnd(end);
			list.add(range);

			position.a.a(position.b);
			position.e = 2;
			if (position.b.h()) {
				break;
			}
		}
		ranges.clear();
		ranges.addAll(list);
	}

	@Nullable
	public t getCursor() {
		return cursor;
	}

	/**
	 * Linear search for the first range with start <= position < end, compared through position.b;
	 * when none matches, the last range is returned rather than null, and null comes only when no
	 * ranges exist.
	 */
	public PositionRange findRange(v position) {
		if (ranges.isEmpty()) {
			return null;
		}
		PositionRange res = ranges.get(ranges.size() - 1);
		for (PositionRange range : ranges) {
			ReadPosition start = range.getStart();
			ReadPosition end = range.getEnd();
			boolean startLessOrEqual = position.b(start) >= 0;
			boolean endGreaterThan = position.b(end) < 0;

			if (startLessOrEqual && endGreaterThan) {
				res = range;
				break;
			}
		}
		return res;
	}

	public PositionRange getLastRange() {
		if (ranges.isEmpty()) {
			return null;
		}
		return ranges.get(ranges.size() - 1);
	}

	/**
	 * Returns the index of the first range whose start matches position.a or whose end matches
	 * position.b; 0 when nothing matches, the same as a match on the first page.
	 */
	public int findRangeIndex(s position) {
		for (int i = 0; i < ranges.size(); i++) {
			PositionRange range = ranges.get(i);
			if (range.getStart().a(position.a) || range.getEnd().a(position.b)) {
				return i;
			}
		}
		return 0;
	}

	public int getRangeCount() {
		return ranges.size();
	}

	/**
	 * Takes the cursor from position.a unless its d() is true, otherwise from position.b; the
	 * position is inside only when that cursor's c equals this chapter's textModel, so an unloaded
	 * chapter never matches.
	 */
	public boolean contains(s position) {
		if (textModel == null) {
			return false;
		}
		t cursor = null;
		if (!position.a.d()) {
			cursor = position.a.i();
		} else if (!position.b.d()) {
			cursor = position.b.i();
		}

		return cursor != null && cursor.c.equals(textModel);
	}

	@Override
	public String toString() {
		return "Chapter{" +
				"mId=" + chapterId +
				", mName='" + name + '\'' +
				'}';
	}

}
