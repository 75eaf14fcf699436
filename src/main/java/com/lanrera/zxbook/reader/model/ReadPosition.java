/*
 * A serializable position in a chapter, given by paragraph, element and character indexes and
 * exposed to v through a(), b() and c(). fromTryRead builds such a position from a chapter's text
 * by counting its paragraphs.
 */
package com.lanrera.zxbook.reader.model;

import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.text.b.v;

public class ReadPosition extends v implements Serializable {
	public long chapterId;
	public int paragraphIndex;
	public int elementIndex;
	public int charIndex;

	public static ReadPosition fromTryRead(long chapterId, String text) {
		ReadPosition position = new ReadPosition();
		position.chapterId = chapterId;
		if (!TextUtils.isEmpty(text)) {
			String[] strings = text.split("\n");
			List<String> paragraphs = new ArrayList<>();
			for (String paragraph : strings) {
				if (!TextUtils.isEmpty(paragraph.replaceAll("\\s", ""))){
					paragraphs.add(paragraph.trim());
				}
			}
			// Counts the non-blank lines of text with the same filter as Chapter.loadContent, so
			// "a\n\nb" gives 2; null or empty text leaves paragraphIndex at 0.
			position.paragraphIndex = paragraphs.size();
		}
		Logger.debug("fromTryRead: position = " + position);
		return position;
	}

	@Override
	public int a() {
		return paragraphIndex;
	}

	@Override
	public int b() {
		return elementIndex;
	}

	@Override
	public int c() {
		return charIndex;
	}


	@Override
	public String toString() {
		return "ReadPosition{" +
				"chapterId=" + chapterId +
				", paragraphIndex=" + paragraphIndex +
				", elementIndex=" + elementIndex +
				", charIndex=" + charIndex +
				'}';
	}
}
