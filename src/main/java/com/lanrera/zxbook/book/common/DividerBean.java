/*
 * Spacer row data: padding in pixels for each side and whether the thin line is hidden.
 */
package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.common.arch.ArchItem;

public class DividerBean implements ArchItem {

    public int top;
    public int left;
    public int right;
    public int bottom;
    public boolean hideDivider;

}
