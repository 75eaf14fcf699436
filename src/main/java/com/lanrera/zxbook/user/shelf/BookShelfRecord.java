/*
 * One shelf row for a user and a book, found in lookups by uid, bookId and path. It holds sync
 * status and latest-chapter data, and BookShelfManager reads and writes these through public
 * fields.
 */
package com.lanrera.zxbook.user.shelf;

import android.support.annotation.NonNull;

public class BookShelfRecord {
    /**
     * YES is set once a reading record exists or chapter data has been stored for the book.
     */
    public static final int UPDATE_TYPE_YES = 1;
    public static final int UPDATE_TYPE_NOT = 0;
    /**
     * removeDeletedRecords keeps every row whose bookType is not ONLINE, such as local books.
     */
    public static final int BOOK_TYPE_ONLINE = 1;
    /**
     * uploadAddedRecords turns a LOCAL row into ONLINE once the server accepts it.
     */
    public static final int BOOK_TYPE_LOCAL = 2;
    /**
     * An online book is added as ADD and becomes NORMAL after upload. Deleting a NORMAL row marks
     * it DELETE until the upload removes it, while rows in other statuses are removed at once.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_ADD = 1;
    public static final int STATUS_DELETE = 2;

    //数据库记录id
    public long recordId;

    //书籍id
    public long bookId;
    //用户id
    public long uid;
    //书名
    public String bookName;
    //书籍最新章节索引
    public int lastUpdateChapter;
    //书籍地址 对于loaclBook
    @NonNull
    public String path;
    //书籍封面
    public String image;
    //是否读完
    public boolean finished;
    //作者
    public String author;
    //服务器最新一章索引
    public int lastChapterIndex;
    //上次更新时间
    public long lastChapterUpdateTime;
    //最新章节名称
    public String lastChapterName;
    /**
     * 书籍类型
     * 1 在线、 2 本地
     */
    public int bookType;

    /**
     * 状态 0 正常 1 添加 2 删除
     */
    public int status;

    //加入书架时间
    public long addTime;

    /**
     * 是否更新
     * 1 是、 0 否
     */
    public int updateType;

    @Override
    public String toString() {
        return "BookShelfRecord{" +
                "id=" + recordId +
                ", bookId=" + bookId +
                ", uid=" + uid +
                ", bookName='" + bookName + '\'' +
                ", lastUpdateChapter=" + lastUpdateChapter +
                ", path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", finished=" + finished +
                ", author='" + author + '\'' +
                ", lastChapterIndex=" + lastChapterIndex +
                ", lastChapterUpdateTime=" + lastChapterUpdateTime +
                ", lastChapterName='" + lastChapterName + '\'' +
                ", bookType=" + bookType +
                ", status=" + status +
                ", addTime=" + addTime +
                ", updateType=" + updateType +
                '}';
    }
}
