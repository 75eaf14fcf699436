/*
 * Holder for the placeholder item whose text view sends a TO_BOOK_STORE click through
 * dispatchClick.
 */
package com.lanrera.zxbook.book.choiceness;

import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;

public class JumpActionViewHolder extends ArchViewHolder<ChoicenessPlaceholderItem> {

    public JumpActionViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A new listener is set on each bind, so the item and position it sends are always those of
     * the latest bind.
     */
    @Override
    protected void bindItem(ChoicenessPlaceholderItem item, int position) {
        ((TextView) findView(R.id.tv_jump_action)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ItemClickListener.ClickAction.TO_BOOK_STORE, item, position);
            }
        });
    }
}
