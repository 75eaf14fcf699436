package com.lanrera.zxbook.common.arch;

/**
 * Receives the clicks that list rows dispatch through their adapter: the action names what was
 * clicked, item is the row's data and position its adapter position.
 */
public interface ItemClickListener {

    enum ClickAction {
        ADD_TO_BOOK_SHELF,
        CHANGE_FILTER_CONDITION,
        CHANGE_FONT,
        CHANGE_RANK_CHANNEL,
        DOWNLOAD_FONT,
        FROM_BANNER,
        MISSION_ITEM_CLICK,
        SHOW_SEARCH_RESULT,
        TO_BOOK_DETAIL,
        TO_BOOK_DETAIL_LIST_ITEM_RECOMMEND,
        TO_BOOK_SHELF,
        TO_BOOK_SHELF_MORE_DELETE,
        TO_BOOK_SHELF_MORE_DETAIL,
        TO_BOOK_SHELF_RECOMMEND,
        TO_BOOK_SHELF_RECOMMEND_ADD,
        TO_BOOK_STORE,
        TO_CHANNEL,
        TO_FILTER,
        TO_MORE_BOOK_LIST,
        TO_READER,
        TO_READ_END_LIST_ITEM_BOOK_RECOMMEND,
        TO_READ_END_LIST_ITEM_BOOK_SHELF
    }

    void onItemClick(ClickAction action, Object item, int position);
}
