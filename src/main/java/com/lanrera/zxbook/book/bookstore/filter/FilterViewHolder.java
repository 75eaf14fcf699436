/*
 * Builds the filter block from FilterEntity.groups, adding one horizontal RecyclerView per row to
 * a container. Each row's shared adapter selects the tapped option and forwards the tap to the
 * group's parent. Each row also scrolls to its first selected option once laid out. Rows are built
 * only on the first bind after creation or recycling, and onRecycled removes them so the next bind
 * rebuilds them.
 */
package com.lanrera.zxbook.book.bookstore.filter;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

import java.util.List;

/**
 * filter view holder
 */
public class FilterViewHolder extends ArchViewHolder<FilterEntity> {

    /**
     * Non-null once rows are built; this is the guard that makes later binds skip rebuilding.
     */
    private LinearLayout container;

    public FilterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindView(FilterEntity data, int position) {
        final List<FilterEntity.FilterGroup> showGroups = data.groups;
        if (null == showGroups || showGroups.isEmpty()) {
            return;
        }
        // Maps FilterItem to the option layout and view holder so the row adapters can create
        // option views.
        ViewHolderRegistry.getInstance().register(FilterEntity.FilterItem.class, R.layout.item_filter_option, FilterOptionViewHolder.class);
        if (null != container) {
            return;
        }
        container = (LinearLayout) findView(R.id.filter_container);
        container.setPadding(0, DeviceUtils.dpToPx(6f), 0, 0);
        for (int i = 0; i < showGroups.size(); i++) {
            FilterEntity.FilterGroup filterGroup = showGroups.get(i);
            final RecyclerView recyclerView = new RecyclerView(itemView.getContext());
            // Added before the null check, so a null group still takes a row and child index i in
            // the container matches group index i.
            container.addView(recyclerView);
            recyclerView.setPadding(DeviceUtils.dpToPx(16f), 0, 0, 0);
            if (null == filterGroup || null == filterGroup.items) {
                continue;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            final ArchAdapter archAdapter = filterGroup.archAdapter;
            final FilterEntity.FilterGroup group = filterGroup;
            if (null != archAdapter) {
                archAdapter.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(ClickAction action, Object object, int position) {
                        if (null == action) {
                            return;
                        }
                        switch (action) {
                            // Marks only the tapped position as selected in this row, e.g. tapping
                            // position 2 of 4 leaves items 0, 1 and 3 unselected. It then hands
                            // the item and its row index to onOptionClick, which rebuilds the rows
                            // below.
                            case CHANGE_FILTER_CONDITION:
                                int itemCount = archAdapter.getItemCount();
                                for (int i = 0; i < itemCount; i++) {
                                    FilterEntity.FilterItem item = (FilterEntity.FilterItem) archAdapter.getItem(i);
                                    item.selected = i == position;
                                }
                                archAdapter.notifyDataSetChanged();
                                if (object instanceof FilterEntity.FilterItem) {
                                    FilterEntity.FilterItem clickItem = (FilterEntity.FilterItem) object;
                                    if (null != group.parent) {
                                        group.parent.onOptionClick(clickItem, clickItem.parentPosition);
                                    } else {
                                        Logger.error("onRelativeItemClickListener is null");
                                    }
                                }
                                break;

                        }
                    }
                });
            } else {
                Logger.error("archAdapter is null when create filter options, filter position = " + i);
                continue;
            }
            archAdapter.clear();
            for (FilterEntity.FilterItem item : filterGroup.items) {
                // onOptionClick receives this value as the row position, so it must equal this
                // row's index.
                item.parentPosition = i;
            }
            archAdapter.addAll(filterGroup.items);
            recyclerView.setAdapter(archAdapter);
            // Defaults to 0, so a row with nothing selected and a row whose first item is selected
            // both skip scrolling.
            int selectedPosition = 0;
            FilterEntity.FilterItem child;
            for (int j = 0; j < filterGroup.items.size(); j++) {
                child = filterGroup.items.get(j);
                if (child.selected) {
                    selectedPosition = j;
                    break;
                }
            }
            if (0 != selectedPosition) {
                final int scrollPosition = selectedPosition;
                // The scroll waits for the first layout pass. The listener removes itself so it
                // runs once, using the older removal method below API 16.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        recyclerView.smoothScrollToPosition(scrollPosition);
                    }
                });

            }
        }
    }

    @Override
    public void onRecycled() {
        if (null != container) {
            int childCount = container.getChildCount();
            // childCount is read once, and index 0 is removed that many times, which empties the
            // container. Resetting container lets the next bindView rebuild rows from current
            // data.
            for (int i = 0; i < childCount; i++) {
                container.removeViewAt(0);
            }
            container = null;
        }
    }
}
