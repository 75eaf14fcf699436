/*
 * Binds a spacer row by applying the bean's padding as raw pixels, painting a white background and
 * hiding the thin line when hideDivider is set.
 */
package com.lanrera.zxbook.book.common;

import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.utils.AppContext;

public class DividerViewHolder extends ArchViewHolder<DividerBean> {

    public DividerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(DividerBean o, int position) {
        itemView.setPadding(o.left, o.top, o.right, o.bottom);
        itemView.setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.color_white_100));
        // INVISIBLE keeps the line's space, so the row height is the same either way.
        itemView.findViewById(R.id.thin_list_divider).setVisibility(o.hideDivider ? View.INVISIBLE : View.VISIBLE);
    }

}
