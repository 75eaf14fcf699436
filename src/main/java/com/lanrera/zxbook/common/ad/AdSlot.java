/*
 * Ad placements; getSlotName maps each one to its config slot string.
 */
package com.lanrera.zxbook.common.ad;

/**
 * 广告位置
 */
public enum AdSlot {
    BANNER,
    BOOKSHELF,
    BOOK_DETAIL,
    READER,
}
