/*
 * Row data for one check-in award: icon and label.
 */
package com.lanrera.zxbook.book.shelf.checkin;

import com.lanrera.zxbook.common.arch.ArchItem;

public class CheckinAwardItem implements ArchItem {
    public String icon;
    public String text;
}
