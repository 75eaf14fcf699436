/*
 * Orders three page slots; next() and previous() step one slot and return null when stepping past
 * either end, so callers must handle null.
 */
package com.lanrera.zxbook.reader.cover;

/**
 * 页面的位置
 *
 */
public enum PagePosition {
    PREVIOUS, CURRENT, NEXT;

    public PagePosition next() {
        switch (this) {
            case PREVIOUS:
                return CURRENT;
            case CURRENT:
                return NEXT;
            default:
                return null;
        }
    }

    public PagePosition previous() {
        switch (this) {
            case CURRENT:
                return PREVIOUS;
            case NEXT:
                return CURRENT;
            default:
                return null;
        }
    }
}
