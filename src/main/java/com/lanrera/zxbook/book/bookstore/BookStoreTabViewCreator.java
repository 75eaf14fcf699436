/*
 * Serves SmartTabLayout one inflated book_store_tab_view per pager page, labelled with the
 * adapter's page title.
 */
package com.lanrera.zxbook.book.bookstore;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.utils.AppContext;

public class BookStoreTabViewCreator implements SmartTabLayout.TabProvider {
    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

        View tabView = LayoutInflater.from(container.getContext()).inflate(
                R.layout.book_store_tab_view, container, false);

        final CharSequence pageTitle = adapter.getPageTitle(position);
        TextView pageTitleView = (TextView) tabView.findViewById(R.id.page_title);
        // Page 0 starts in the selected color because the pager opens at index 0 before any
        // selection callback; BookStoreFragment.updateTabColors uses the same two colors later.
        pageTitleView.setTextColor(AppContext.getContext().getResources()
                .getColor(position == 0 ? R.color.color_black_60 : R.color.color_black_20));

        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(pageTitle)) {
            pageTitleView.setText(pageTitle);
        }
        return tabView;
    }

}
