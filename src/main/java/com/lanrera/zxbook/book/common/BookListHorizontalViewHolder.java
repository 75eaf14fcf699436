/*
 * Binds one group of books into a header and a four-column grid. It shows or hides the title bar
 * and its more button, trims the group to four items, fills a new ArchAdapter that carries the
 * group's click listener, and reports exposure statistics once per group. The group bean is shared
 * state: binding shortens its items list in place and sets its expanded flag, so a later bind of
 * the same bean sees the shortened list and skips reporting. The nested decoration shifts each
 * cell so that cells of fixed width spread across the screen width minus the side margins.
 */
package com.lanrera.zxbook.book.common;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.AppContext;
import com.lanrera.zxbook.common.utils.DisplayUtils;
import com.lanrera.zxbook.common.utils.ResourceUtils;

import java.util.List;

/**
 * 一个BookListGroupBean对应一个BookListHorizontalViewHolder
 */
public class BookListHorizontalViewHolder extends ArchViewHolder<BookListGroupBean> {
    public BookListHorizontalViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItem(final BookListGroupBean bookListGroupBeanItem, final int pPosition) {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_book_list);
        // Maps BookListGroupItem to its layout and to BookItemViewHolder in the process-wide
        // singleton registry; this runs on every bind and repeats the same mapping each time.
        ViewHolderRegistry.getInstance().register(BookListGroupBean.BookListGroupItem.class, R.layout.item_book_list_horizontal, BookItemViewHolder.class);


        //获取View
        View headView = findView(R.id.book_list_header);
        // An empty or null title hides the whole header, more button included, so the group then
        // offers no TO_MORE_BOOK_LIST click.
        if (TextUtils.isEmpty(bookListGroupBeanItem.title)) {
            //Title为空时不显示
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
            //TextView的初始化
            TextView moreTextView = (TextView) headView.findViewById(R.id.tv_more);
            TextView titileTextView = (TextView) headView.findViewById(R.id.tv_list_title);
            titileTextView.setText(bookListGroupBeanItem.title);

            //不足4本时隐藏更多按钮
            List<BookListGroupBean.BookListGroupItem> bookListGroupItems = bookListGroupBeanItem.items;
            // The more button is hidden below four items and shown otherwise, so a
            // recycled holder does not keep a stale state.
            if (bookListGroupItems != null && bookListGroupItems.size() < 4) {
                moreTextView.setVisibility(View.GONE);
            } else {
                moreTextView.setVisibility(View.VISIBLE);
            }
            //更多按钮监听
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击更多按钮
                    dispatchClick(ItemClickListener.ClickAction.TO_MORE_BOOK_LIST, bookListGroupBeanItem, pPosition);
                }
            });

        }

        //适配器的通用设置
        ArchAdapter archAdapter = new ArchAdapter();
        // A new adapter is built on every bind and given the group's own archClickListener, so
        // clicks on the inner rows go wherever the group bean points.
        archAdapter.setItemClickListener(bookListGroupBeanItem.archClickListener);

        //最多显示4本
        if (bookListGroupBeanItem.items.size() > 4) {
            // subList replaces the field with a view of the first four elements, so the bean
            // itself is trimmed. For example, seven items become four. The more-button check above
            // has already used the untrimmed size, and a later rebind sees exactly 4, which still
            // shows the button.
            bookListGroupBeanItem.items = bookListGroupBeanItem.items.subList(0, 4);
        }

        //刷新数据
        archAdapter.addAll(bookListGroupBeanItem.items);

        recyclerView.setAdapter(archAdapter);
        //边距尚未设置时，设置边距、网格布局和分割线
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // The left margin works as a first-setup marker. The layout manager and decoration are
        // added only while the margin still differs from the 16dp value, so a recycled holder does
        // not stack a second decoration.
        if (layoutParams.leftMargin != (int) ResourceUtils.getDimension(R.dimen.distance_16)) {
            layoutParams.leftMargin = (int) ResourceUtils.getDimension(R.dimen.distance_16);
            layoutParams.rightMargin = (int) ResourceUtils.getDimension(R.dimen.distance_16);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            //添加分割线
            recyclerView.addItemDecoration(new GridSpacingDecoration());
        }

        //添加曝光逻辑（如果已经曝光，则不再进行上报）
        if (!bookListGroupBeanItem.expanded) {
            for (int i = 0; i < bookListGroupBeanItem.items.size(); i++) {
                StatInfo statInfo = bookListGroupBeanItem.moduleInfo;
                BookListGroupBean.BookListGroupItem bookListItem = bookListGroupBeanItem.items.get(i);
                // A null moduleInfo or a null item stops reporting for the remaining items.
                if (statInfo == null || bookListItem == null) {
                    break;
                }
                // Each item is reported with its index in the trimmed list as its position, so at
                // most indexes 0 to 3 are sent.
                StatsUtils.onItemExposed(statInfo.extra,
                        String.valueOf(statInfo.tabId),
                        statInfo.tabName,
                        statInfo.position,
                        "book_horizontal_list",
                        i,
                        bookListItem.name,
                        String.valueOf(bookListItem.id));
            }
            // One module-level event is sent after the loop, with the group's totalCount rather
            // than the number of items shown.
            StatsUtils.onModuleExposed("featured", String.valueOf(bookListGroupBeanItem.moduleInfo.tabId), bookListGroupBeanItem.title, bookListGroupBeanItem.totalCount, "book_horizontal_list");
            bookListGroupBeanItem.expanded = true;
        }

    }

    /**
     * Offsets each grid cell so that fixed-width content is spaced evenly across the row.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * spanWidth:每个数据content区的宽度
         * spacing:屏幕宽度减去左右边距后的总宽度
         */
        int spanWidth = (int) ResourceUtils.getDimension(R.dimen.readend_commend_item_width);
        /**
         * Both values are read once, when the decoration is built: the available row width is the
         * screen width minus the 16dp margin on each side.
         */
        int spacing = DisplayUtils.getScreenWidth(AppContext.getContext()) - 2 * ((int) ResourceUtils.getDimension(R.dimen.distance_16));

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = params.getSpanIndex();
            // This divides by spanCount minus one, so it relies on more than one span; the grid
            // here is built with 4. Example: spacing 328, spanWidth 70, 4 spans gives gap (328 -
            // 280) / 3 = 16, and gapI = 328 / 4 = 82, the width the grid gives each span.
            int gap = (spacing + 0 - spanWidth * spanCount) / (spanCount - 1);
            int gapI = spacing / spanCount;
            int spanLayoutWidth = spanWidth;
            // This moves the content from the start of its span to column * (spanWidth + gap).
            // With the numbers above, columns 0 to 3 get left offsets of 0, 4, 8 and 12 (for
            // example 2 * 86 - 2 * 82 = 8).
            outRect.left = 0 + column * (spanLayoutWidth + gap) - gapI * column;
        }
    }
}
