package com.lanrera.zxbook.common.push.notification;

import com.lanrera.zxbook.common.network.ServiceBean;

/**
 * One element of a chapter-update push (type 0): the book, the index of its newest chapter, and the
 * notification's title and content. Parsed with Gson from the payload's value array.
 */
@ServiceBean
public class PushChapterUpdateBean {
    /**
     * Gson maps fields by name, so these names must match the payload keys.
     */
    public long bookId;
    public int chapterIdx;
    public String title;
    public String content;
}
