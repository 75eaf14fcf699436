/*
 * Draws one side-list name: red with an indicator and a selected background when it is selected. A
 * tap makes it the only selected entry, redraws the list and then tells the bean's listener.
 */
package com.lanrera.zxbook.book.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.utils.AppContext;

public class CategoryNameViewHolder extends ArchViewHolder<BroadsideTitleNameBean> {


    public CategoryNameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(BroadsideTitleNameBean item, int position) {
        // A null item or an empty name skips setting the text, color, click handler and indicator.
        if (item == null) {
            return;
        }
        String name = item.name;
        if (!TextUtils.isEmpty(name)) {
            TextView tvCategoryName = (TextView) findView(R.id.tv_category_name);
            tvCategoryName.setText(name);
            tvCategoryName.setTextColor(AppContext.getContext().getResources().getColor(item.selected ? R.color.color_red : R.color.text_color_black_60));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the entry that is already selected does nothing, so it does not
                    // reload.
                    if (item.selected) {
                        return;
                    }
                    ArchAdapter adapter = getAdapter();
                    // The cast relies on every adapter item being a BroadsideTitleNameBean, the
                    // only type BroadsideTitleFragment adds. The loop leaves exactly the tapped
                    // position selected.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        BroadsideTitleNameBean model = (BroadsideTitleNameBean) adapter.getItem(i);
                        model.selected = i == position;
                    }
                    // A full refresh redraws both the old and the new selection before the
                    // listener loads the content.
                    adapter.notifyDataSetChanged();
                    item.onCategoryTitleClickListener.onTitleClick(item, position);
                }
            });
            findView(R.id.iv_category_name_indicator).setVisibility(item.selected ? View.VISIBLE : View.GONE);
            findView(R.id.category_name_bg).setSelected(item.selected);
        }

    }


}
