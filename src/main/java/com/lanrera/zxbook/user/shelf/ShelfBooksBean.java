/*
 * Public-field holder for one bookshelf entry, as listed by pullAllBooks.
 */
package com.lanrera.zxbook.user.shelf;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class ShelfBooksBean {
    public long id;
    public String author;
    public String imgUrl;
    public String name;
}
