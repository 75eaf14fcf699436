/*
 * Reserves space after each qualifying list item and paints a divider drawable in it, with an
 * optional background behind it. getItemOffsets reserves paddingTop + thickness + paddingBottom
 * below the item in vertical lists, or paddingLeft + thickness + paddingRight to its right
 * otherwise, and onDraw paints exactly that span. Both use getThickness and hasDivider, so the
 * space reserved and the dividers painted belong to the same items. The setters only store values
 * and ask RecyclerView for no new layout.
 */
package com.lanrera.zxbook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each item of a list, except the first headerCount and the last
 * footerCount items. The divider is inset by its padding; the background, if set, fills the
 * divider's whole row under it.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared only with LinearLayoutManager.VERTICAL, so any other value is treated as
     * horizontal.
     */
    private final int orientation;
    /**
     * While null, getItemOffsets reserves nothing and onDraw returns at once.
     */
    private Drawable divider;
    /**
     * Drawn before the divider, so the divider appears on top of it.
     */
    private Drawable dividerBackground;
    /**
     * The divider's thickness in pixels; -1 takes the drawable's own size.
     */
    private int dividerHeight = -1;
    /**
     * Along the list's direction the two paddings widen the reserved gap; across it they inset the
     * divider from the item's edges.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Positions below headerCount and in the last footerCount positions get neither space nor
     * divider.
     */
    private int headerCount;
    private int footerCount;

    /**
     * orientation is the list's, LinearLayoutManager.VERTICAL or HORIZONTAL. The divider is the
     * theme's list divider until setDivider.
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The theme's listDivider may be absent, in which case getDrawable gives null and the
        // decoration stays off until setDivider. The array is recycled only after the drawable has
        // been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setDividerBackground(Drawable dividerBackground) {
        this.dividerBackground = dividerBackground;
    }

    /**
     * Any negative value falls back to the drawable's own size. A value of 0 still reserves the
     * padding.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public void setDividerPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    private boolean isVertical() {
        return orientation == LinearLayoutManager.VERTICAL;
    }

    /**
     * With the default -1 and a drawable whose intrinsic height is 2, a vertical list gets 2.
     */
    private int getThickness() {
        if (dividerHeight >= 0) {
            return dividerHeight;
        }
        if (divider == null) {
            return 0;
        }
        return isVertical() ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    /**
     * Example: 10 items, headerCount 1 and footerCount 2 give dividers at positions 1 to 7. With
     * no adapter the count is 0, so no item qualifies.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && position >= headerCount && position < itemCount - footerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null || !hasDivider(view, parent)) {
            outRect.setEmpty();
            return;
        }
        if (isVertical()) {
            // Example: padding 4 on top and bottom with thickness 2 leaves a 10 px gap under the
            // item.
            outRect.set(0, 0, 0, paddingTop + getThickness() + paddingBottom);
        } else {
            outRect.set(0, 0, paddingLeft + getThickness() + paddingRight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Computed once, since it is the same for every child.
        int thickness = getThickness();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (isVertical()) {
                // Starting past the bottom margin and following translationY keeps the divider
                // attached to items that are moving. Example: child bottom 200, padding 4/4 and
                // thickness 2 give a background over 200..210 and the divider over 204..206.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                int bottom = top + paddingTop + thickness + paddingBottom;
                if (dividerBackground != null) {
                    dividerBackground.setBounds(child.getLeft(), top, child.getRight(), bottom);
                    dividerBackground.draw(c);
                }
                divider.setBounds(child.getLeft() + paddingLeft, top + paddingTop,
                        child.getRight() - paddingRight, top + paddingTop + thickness);
            } else {
                // Same scheme turned sideways: the span starts past the right margin and
                // translationX.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                int right = left + paddingLeft + thickness + paddingRight;
                if (dividerBackground != null) {
                    dividerBackground.setBounds(left, child.getTop(), right, child.getBottom());
                    dividerBackground.draw(c);
                }
                divider.setBounds(left + paddingLeft, child.getTop() + paddingTop,
                        left + paddingLeft + thickness, child.getBottom() - paddingBottom);
            }
            divider.draw(c);
        }
    }
}
