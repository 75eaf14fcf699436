/*
 * A chapter whose text model is built once in the constructor from the cover fields instead of
 * fetched content, with id and index 0. loadContent is a no-op, so that model is never replaced,
 * and the range methods report a single page.
 */
package com.lanrera.zxbook.reader.model;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.ResourceUtils;
import com.lanrera.zxbook.reader.cover.ChapterTextModel;

import org.geometerplus.zlibrary.text.b.s;
import org.geometerplus.zlibrary.text.b.t;

public class CoverChapter extends Chapter {

	public CoverChapter(String bookName, String author, String vip, String free, String free_title) {
		setChapterId(0);
		setIndex(0);
		setName(ResourceUtils.getString(R.string.reader_cover_name));
		textModel = ChapterTextModel.create();
		textModel.appendCoverEntry(bookName, author, vip, free, free_title);


		cursor = new t(textModel, 0);
	}

	@Override
	public void loadContent(long bookId) {
		//do nothing
	}

	@Override
	public int getRangeCount() {
		return 1;
	}

	/**
	 * Returns 1 for every position without consulting ranges.
	 */
	@Override
	public int findRangeIndex(s position) {
		return 1;
	}
}
