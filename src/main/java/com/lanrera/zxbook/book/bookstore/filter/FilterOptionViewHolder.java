/*
 * Binds one filter option to a text view. Selected options are shown as selected in red, and
 * unselected ones in the other text colour. A tap on an unselected option dispatches
 * CHANGE_FILTER_CONDITION with the item and its position through the holder's click path.
 */
package com.lanrera.zxbook.book.bookstore.filter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.utils.AppContext;

public class FilterOptionViewHolder extends ArchViewHolder<FilterEntity.FilterItem> {

    public FilterOptionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final FilterEntity.FilterItem item, final int position) {
        TextView view = (TextView) findView(R.id.tv_filter_option_name);
        view.setText(item.name);
        view.setSelected(item.selected);
        final Resources resources = AppContext.getContext().getResources();
        view.setTextColor(resources.getColor(item.selected ? R.color.color_red : R.color.text_color_black_60));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an option that is already selected does nothing, so re-choosing the
                // current value never fires a filter change.
                if (!item.selected) {
                    dispatchClick(ItemClickListener.ClickAction.CHANGE_FILTER_CONDITION, item, position);
                }
            }
        });
    }
}
