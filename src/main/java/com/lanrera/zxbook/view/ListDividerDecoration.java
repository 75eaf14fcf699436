package com.lanrera.zxbook.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The divider of the book lists: a divider under each item except the items of the last row,
 * for lists laid out in columnCount columns (1 by default).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
        // With one column by default, only the very last item of the list goes without a divider.
        setColumnCount(1);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        setDividerPadding(left, top, right, bottom);
    }

    public void setBackgroundDrawable(Drawable background) {
        setDividerBackground(background);
    }

    /**
     * The last columnCount items, a full last row, get no divider.
     */
    public void setColumnCount(int columnCount) {
        // The footer count decides how many trailing items are spared. A count of 3 leaves the
        // last three items, one full row of three, bare.
        setFooterCount(columnCount);
    }
}
