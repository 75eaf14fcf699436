/*
 * Tab-level exposure data that a tab holder shares with its channel cells.
 */
package com.lanrera.zxbook.book.common;

public class StatInfo {
    public long tabId;
    public String tabName;
    public int position;
    public String extra;
}
