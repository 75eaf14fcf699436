/*
 * Binds one suggestion row: shows its tip and, on click, passes SHOW_SEARCH_RESULT with the item
 * and its position to dispatchClick.
 */
package com.lanrera.zxbook.book.search;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;

public class SearchHotWordHolder extends ArchViewHolder<SearchBean.Item> {

    public SearchHotWordHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final SearchBean.Item item, final int position) {
        TextView tvBookName = (TextView) findView(R.id.tv_book_name);
        tvBookName.setText(item.tip);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ItemClickListener.ClickAction.SHOW_SEARCH_RESULT, item, position);
            }
        });

        // Hides the divider only on the last row; for example, with five suggestions the row at
        // position 4 has none.
        findView(R.id.divider).setVisibility(position == getAdapter().getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
