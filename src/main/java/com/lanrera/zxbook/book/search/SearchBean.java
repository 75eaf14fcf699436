/*
 * Response of the suggestion endpoint: a list of items, each with a tip that is shown and used as
 * the search keyword.
 */
package com.lanrera.zxbook.book.search;

import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class SearchBean implements ArchItem{

    public List<Item> items;

    @ServiceBean
    public static class Item implements ArchItem {

        public String tip;

        public long bookId;

        public int readTimes;
    }
}
