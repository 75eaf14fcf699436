/*
 * Holds a trial-read chapter: its id, title and text.
 */
package com.lanrera.zxbook.book.detail;

import com.lanrera.zxbook.common.network.ServiceBean;

/**
 * 试读
 */
@ServiceBean
public class PreContentBean {
    public int id;

    public String title;

    public String content;
}
