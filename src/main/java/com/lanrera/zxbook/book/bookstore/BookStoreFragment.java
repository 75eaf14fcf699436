/*
 * Hosts the book store screen: a ViewPager with BroadsideTitleFragment at index 0 and RankFragment
 * at index 1, under a SmartTabLayout whose tab views come from BookStoreTabViewCreator. initView
 * binds the views, builds the pages and reads the start page from the "book_store_pos" argument,
 * handing the fragment's own arguments only to that page. Page views are reported to StatsUtils on
 * page selection, in onStart and in onHiddenChanged, and skipNextHidden keeps onStart and the next
 * unhide from reporting the same view twice. showPage lets callers switch pages and push a filter
 * into the page's fragment.
 */
package com.lanrera.zxbook.book.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.bookstore.rank.RankFragment;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;
import com.lanrera.zxbook.book.search.SearchActivity;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;

public class BookStoreFragment extends BaseFragment {
    @BindView(R.id.iv_filter)
    ImageView mIvFilter;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.vp_book_store)
    ViewPager mViewPager;
    @BindView(R.id.smart_tab_layout)
    SmartTabLayout mSmartTabLayout;
    /**
     * Kept so showPage can fetch the live page fragments by index.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Index of the page to open with; stays 0 when "book_store_pos" is absent, because
     * Bundle.getInt returns 0 for a missing key.
     */
    private int startPosition = 0;
    private Unbinder unbinder;
    // set when onStart already reported the page, so the next onHiddenChanged does not report it again
    private boolean skipNextHidden;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_book_store;
    }


    @Override
    public void initView(View view) {
        // The Unbinder is kept so onDestroy can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        BookStoreTabViewCreator tabViewCreator = new BookStoreTabViewCreator();
        mSmartTabLayout.setCustomTabView(tabViewCreator);
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors the tabs and then reports the newly visible page, so each swipe or tab
                // tap is counted once.
                updateTabColors(position);
                trackCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An empty Bundle stands in for missing arguments, so the getInt below and the handoff to
        // a page need no null checks.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }

        startPosition = arguments.getInt("book_store_pos");

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(getContext());

        // Only the start page gets the fragment's arguments; with "book_store_pos" = 1,
        // RankFragment receives them and the first page gets an empty Bundle.
        Bundle bundle1 = startPosition == 0 ? arguments : new Bundle();
        creator = creator.add("分类", BroadsideTitleFragment.class, bundle1);

        Bundle bundle2 = startPosition == 1 ? arguments : new Bundle();
        creator = creator.add("排行", RankFragment.class, bundle2);


        FragmentPagerItems pages = creator.create();
        pagerAdapter = new FragmentPagerItemAdapter(fragmentManager, pages);
        mViewPager.setAdapter(pagerAdapter);
        mSmartTabLayout.setViewPager(mViewPager);
        // Index 0 is the pager's default, so only other start pages need a jump. It waits for the
        // tab strip's first global layout, and the listener removes itself first so the jump runs
        // once.
        if (startPosition != 0) {
            mSmartTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mSmartTabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mViewPager.setCurrentItem(startPosition);
                }
            });
        }
        bindClickListeners();
    }

    @Override
    public void initData() {

    }


    /**
     * Reports the page only when the host MainActivity's current position is 2, then sets
     * skipNextHidden so the next onHiddenChanged(false) does not count the same view again.
     */
    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            if (((MainActivity) activity).getCurrentPosition() == 2) {
                trackCurrentPage();
                skipNextHidden = true;
            }
        } else {
            Logger.error(" cast to mainActivity error ");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!skipNextHidden) {
                trackCurrentPage();
            } else {
                skipNextHidden = false;
            }
        }
    }

    /**
     * Maps index 1 to "rank" and 0 to "category". The mViewPager check skips reporting once
     * onDestroy has unbound the views and set the field to null.
     */
    private void trackCurrentPage() {
        if (mViewPager != null) {
            int currentItem = mViewPager.getCurrentItem();
            String pageName = "";
            switch (currentItem) {
                case 1:
                    pageName = "rank";
                    break;
                case 0:
                    pageName = "category";

                    break;
                default:

                    break;
            }
            StatsUtils.onEventOnly(pageName);
        }
    }

    /**
     * The selected tab's title gets color_black_60 and the others color_black_20, the same pair
     * BookStoreTabViewCreator uses for the initial colors.
     */
    private void updateTabColors(int position) {
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tabView = mSmartTabLayout.getTabAt(i);
            TextView pageTitle = (TextView) tabView.findViewById(R.id.page_title);
            if (pageTitle != null) {
                pageTitle.setTextColor(getResources().getColor(i == position ? R.color.color_black_60 : R.color.color_black_20));
            }
        }
    }

    /**
     * Switches with a smooth scroll, then forwards the filter: index 1 calls
     * loadRankList(filterValue, filterTitle) and index 0 calls loadCategories(filterValue), where
     * the title is not used. The instanceof checks also pass over a null page.
     */
    public void showPage(int position, String filterValue, String filterTitle) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, true);
        }
        if (position == 1) {
            Fragment fragment = pagerAdapter.getPage(position);
            if (fragment instanceof RankFragment) {
                ((RankFragment) fragment).loadRankList(filterValue, filterTitle);
            }
        } else if (position == 0) {
            Fragment fragment = pagerAdapter.getPage(position);
            if (fragment instanceof BroadsideTitleFragment) {
                ((BroadsideTitleFragment) fragment).loadCategories(filterValue);
            }
        }
    }

    private void bindClickListeners() {
        // The filter icon opens CommonTitleFragmentActivity titled with the book_filter string.
        // The search icon opens SearchActivity. Each click also logs a stats event with
        // "book_store" as its source.
        mIvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTitleFragmentActivity.start(getContext(),
                        getResources().getString(R.string.book_filter));
                StatsUtils.onEventNoProps("click_filter_btn"
                        , "book_store");
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getContext());
                StatsUtils.onStartSearchActivityClick("book_store");
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unbind the view fields are null, which is why trackCurrentPage and showPage test
        // mViewPager first.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
