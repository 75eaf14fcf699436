/*
 * Plain data for one recommended book. ListRecommendViewHolder sets exposed so the item's exposure
 * is logged once. toString leaves out author, category and exposed.
 */
package com.lanrera.zxbook.book.shelf;

import com.lanrera.zxbook.common.arch.ArchItem;

public class RecommendItem implements ArchItem {
  public long bookId;
  public String name;
  public String author;
  public String desc;
  public String imgUrl;
  public String category;
  public boolean exposed;

  @Override
  public String toString() {
    return "ListItemRecommend{"
        + "name='" + name + '\''
        + ", desc='" + desc + '\''
        + ", imgUrl='" + imgUrl + '\''
        + ", bookId=" + bookId
        + '}';
  }
}
