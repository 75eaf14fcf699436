/*
 * Mutable data for one bookshelf book on the read-end screen, consumed by
 * ReadEndBookShelfViewHolder. Its reported flag starts false and is set by the holder after the
 * first exposure stat.
 */
package com.lanrera.zxbook.reader.page;

import com.lanrera.zxbook.common.arch.ArchItem;

public class ReadEndShelfBook implements ArchItem {
    public long bookId;
    public String bookName;
    public String coverUrl;
    public boolean finished;
    // set once the exposure of this item has been reported
    public boolean reported;

    public ReadEndShelfBook(long bookId, String bookName, String coverUrl, boolean finished) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.coverUrl = coverUrl;
        this.finished = finished;
    }

    @Override
    public String toString() {
        // reported is left out of the text, so items that differ only in that flag print the same.
        return "Book{id=" + this.bookId + ", name='" + this.bookName + "', image='" + this.coverUrl + "', finished='" + this.finished + "'}";
    }
}
