/*
 * Data holder for a content address with its numeric id and a preview flag.
 */
package com.lanrera.zxbook.book.content;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class ContentUrl {
    public long id;
    public String url;
    public boolean preview;

}
