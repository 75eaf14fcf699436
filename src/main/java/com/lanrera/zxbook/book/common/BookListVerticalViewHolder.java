/*
 * Binds a BookListVerticalBean row: an optional header with the list title and a more link that
 * sends TO_MORE_BOOK_LIST with the bean, and a nested RecyclerView listing the bean's
 * BookVerticalItems. Each bind builds a fresh ArchAdapter and LinearLayoutManager for the nested
 * list and passes on the bean's archClickListener, so clicks inside it reach the fragment that set
 * that listener.
 */
package com.lanrera.zxbook.book.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;

public class BookListVerticalViewHolder extends ArchViewHolder<BookListVerticalBean> {

    public BookListVerticalViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void onBind(BookListVerticalBean model, int position) {
        // The nested adapter resolves BookVerticalItem through this registry, so the type is
        // registered on each bind before that adapter is built.
        ViewHolderRegistry.getInstance().register(BookListVerticalBean.BookVerticalItem.class, R.layout.item_book_list_vertical, BookListItemHolder.class);
        View header = findView(R.id.book_list_header);
        // An empty title hides the header; a more-link listener from an earlier bind stays
        // attached but out of sight.
        if (TextUtils.isEmpty(model.title)) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            TextView seeMore = (TextView) header.findViewById(R.id.tv_more);
            TextView title = (TextView) header.findViewById(R.id.tv_list_title);
            title.setText(model.title);
            seeMore.setOnClickListener(view -> dispatchClick(ClickAction.TO_MORE_BOOK_LIST, model, position));
        }

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_book_list);
        if (model.bookListVerticalBeanList == null || model.bookListVerticalBeanList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < model.bookListVerticalBeanList.size(); i++) {
                // Every inner item stores this row's adapter position in pPosition.
                model.bookListVerticalBeanList.get(i).pPosition = position;
            }
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are created on every bind. When the list is empty
            // the view is hidden, and it is shown again on a later bind with items.
            ArchAdapter adapter = new ArchAdapter();
            adapter.setItemClickListener(model.archClickListener);
            adapter.addAll(model.bookListVerticalBeanList);
            recyclerView.setAdapter(adapter);
            // The layout manager is built from the bean's context.
            LinearLayoutManager layoutManager = new LinearLayoutManager(model.context);
            recyclerView.setLayoutManager(layoutManager);
        }
    }
}
