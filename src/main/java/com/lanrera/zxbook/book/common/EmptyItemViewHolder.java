/*
 * Holder for BookTypeItem rows; its bind does nothing, so the row shows its view exactly as it was
 * created.
 */
package com.lanrera.zxbook.book.common;

import android.view.View;

import com.lanrera.zxbook.common.arch.ArchViewHolder;

/**
 * 一个空的Holder，不绑定任何数据
 */
public class EmptyItemViewHolder extends ArchViewHolder<BookTypeItem> {
    public EmptyItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItem(BookTypeItem data, int position) {

    }
}
