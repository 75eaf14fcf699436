/*
 * Response beans filled from service JSON. A page holds cards, a card holds items, an item wraps
 * one book's ContentBean, and a book can carry its latest chapter. The nested types implement
 * Serializable, so they can be stored in a Bundle or Intent.
 */
package com.lanrera.zxbook.book.choiceness;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.io.Serializable;
import java.util.ArrayList;

@ServiceBean
public class ChoicenessHttpBean {

	public String type;
	public int id;
	public String title;
	public ArrayList<CardsBean> cards;

	@ServiceBean
	public static class CardsBean implements Serializable {

		public String title;
		public int id;
		/**
		 * Each item's content is what ColumnDetailFragment collects into its book list.
		 */
		public ArrayList<ItemsBean> items;
		public String linkUrl;
		public String type;
		public boolean showMore;
	}

	@ServiceBean
	public static class ItemsBean implements Serializable {

		public int id;
		public String imgUrl;
		public ContentBean content;
		public String linkUrl;
		public String title;

	}

	/**
	 * Describes one book: text fields, counts, flags, tags, links and its latest chapter.
	 */
	@ServiceBean
	public static class ContentBean implements Serializable {

		public long id;
		public String name;
		public String author;
		public String categoryId;
		public String categoryName;
		public String copyright;
		public String desc;
		public int readCount;
		public long wordCount;
		public boolean finished;
		public String lv1CategoryName;
		public String imgUrl;
		public String linkUrl;
		public ArrayList<String> tags;
		public String shareUrl;
		public LastChapterBean lastChapter;

	}

	@ServiceBean
	public static class LastChapterBean implements Serializable {

		public int id;
		public String name;
		public String url;
		public int index;
		public long lastUpdate;
		public int wordCount;

	}
}
