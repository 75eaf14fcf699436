/*
 * Shows a side list of names in a RecyclerView next to a child list fragment, in one of two modes
 * picked in initData from the arguments. When "link_url" is "rank" it is mode 2: a
 * RankBookListFragment is added, showRankList fills the names, and each pick reloads that fragment
 * by id. Any other arguments give mode 1: categories for the "channel" argument are fetched
 * through CategoryApi, and a pick hands that category's items to a CategoryListFragment. Clicks
 * reach onTitleClick through each bean's listener. In mode 1, ReaderLikeManager channel changes
 * reload the categories until onDestroyView removes the listener. With no arguments, mode stays 0
 * and no list fragment is added.
 */
package com.lanrera.zxbook.book.bookstore;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.bookstore.category.CategoryApi;
import com.lanrera.zxbook.book.bookstore.category.CategoryClickListener;
import com.lanrera.zxbook.book.bookstore.category.CategoryItemBean;
import com.lanrera.zxbook.book.bookstore.rank.RankBookListFragment;
import com.lanrera.zxbook.book.bookstore.rank.RankCategoryBean;
import com.lanrera.zxbook.book.bookstore.rank.RankListBean;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.book.common.ThinDividerBean;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;
import com.lanrera.zxbook.launch.guide.OnChannelChangeListener;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadsideTitleFragment extends BaseFragment implements CategoryClickListener, OnChannelChangeListener {

    @BindView(R.id.rv_category_names)
    RecyclerView mCategoryNames;


    private ArchAdapter categoryAdapter;
    private CategoryApi categoryApi;
    private CategoryListFragment categoryListFragment;

    private List<BroadsideTitleNameBean> titleNames;

    private RankBookListFragment rankListFragment;
    // 1: category list, 2: rank list
    private int mode;
    /**
     * Index of the selected name, set by showRankList and onTitleClick; the loadCategories
     * callback uses a local variable of the same name and leaves this field alone.
     */
    private int selectedIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.category_view;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void initView(View view) {
        // Registers the row type so ArchAdapter builds a CategoryNameViewHolder from
        // item_category_name for each BroadsideTitleNameBean.
        ViewHolderRegistry.getInstance().register(BroadsideTitleNameBean.class, R.layout.item_category_name, CategoryNameViewHolder.class);
        ButterKnife.bind(this, view);
        categoryAdapter = new ArchAdapter();
        mCategoryNames.setAdapter(categoryAdapter);
        mCategoryNames.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Replaced in mode 1 by the "channel" argument, which may be null; loadCategories then falls
     * back to the reader preference.
     */
    private String channel = "boy";

    @Override
    public void initData() {
        categoryApi = ApiClient.getInstance().create(CategoryApi.class);
        // Arguments for the child list fragment: in mode 2 they carry "link_url" = "rank", and in
        // mode 1 they stay empty.
        Bundle bundle = new Bundle();
        Bundle arguments = getArguments();
        if (arguments != null) {
            String param = arguments.getString("link_url");
            if ("rank".equals(param)) {
                mode = 2;
                bundle.putString("link_url", "rank");
            } else {
                mode = 1;
                channel = arguments.getString("channel");
                loadCategories(channel);
                ReaderLikeManager.getInstance().addListener(this);
            }
        }
        addListFragment(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ReaderLikeManager.getInstance().removeListener(this);
    }

    private String rankName;

    /**
     * Rebuilds the side list from the rankings, copying id, name and selected and wiring this
     * fragment as the click listener. The last selected ranking wins: with entries 0 and 2 both
     * selected, selectedIndex becomes 2 and that entry's id is loaded. With none selected, id 0 is
     * loaded and selectedIndex keeps its old value.
     */
    public void showRankList(RankListBean rankListBean) {
        if (rankListBean == null) {
            return;
        }
        rankName = rankListBean.name;
        List<RankCategoryBean> rankings = rankListBean.rankings;
        titleNames = new ArrayList<>();
        long selectedId = 0;
        for (int i = 0; i < rankings.size(); i++) {
            BroadsideTitleNameBean titleNameBean = new BroadsideTitleNameBean();
            RankCategoryBean rankCategoryBean = rankings.get(i);
            titleNameBean.selected = rankCategoryBean.selected;
            if (rankCategoryBean.selected) {
                selectedIndex = i;
            }
            if (rankCategoryBean.selected) {
                selectedId = rankCategoryBean.id;
            }
            titleNameBean.name = rankCategoryBean.name;
            titleNameBean.id = rankCategoryBean.id;
            titleNameBean.onCategoryTitleClickListener = this;
            titleNames.add(titleNameBean);
        }
        categoryAdapter.clear();
        categoryAdapter.addAll(titleNames);
        categoryAdapter.notifyDataSetChanged();
        loadRankList(selectedId);
    }

    /**
     * Adds the list fragment for the current mode into fl_list_container; commitAllowingStateLoss
     * lets the commit go through even after the state has been saved, at the cost of that state.
     */
    private void addListFragment(Bundle bundle) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mode == 2) {
            //RankBookListFragment
            rankListFragment = BaseFragment.newInstance(bundle, RankBookListFragment.class);
            transaction.add(R.id.fl_list_container, rankListFragment);
            transaction.commitAllowingStateLoss();
        } else if (mode == 1) {
            //CategoryListFragment
            categoryListFragment = BaseFragment.newInstance(bundle, CategoryListFragment.class);
            transaction.add(R.id.fl_list_container, categoryListFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Loads the categories of the given channel, or of the reading preference from
     * ReaderLikeManager when none is given.
     */
    public void loadCategories(String channel) {
        // An empty or null channel falls back to the reader's saved preference. The request runs
        // on the io scheduler, the result is handled on the main thread, and addDisposable ties
        // the subscription to this fragment.
        addDisposable(categoryApi.getCategory(TextUtils.isEmpty(channel) ? ReaderLikeManager.getInstance().getReaderLike().readerLike : channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<BroadsideTitleNameBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<BroadsideTitleNameBean>> listHttpResultBean) throws Exception {
                        titleNames = listHttpResultBean.getValue();
                        // Picks the last bean flagged selected, or index 0 when none is, and shows
                        // it once the adapter has been refilled. Errors are only logged.
                        int selectedIndex = 0;
                        for (int i = 0; i < titleNames.size(); i++) {
                            BroadsideTitleNameBean bean = titleNames.get(i);
                            bean.onCategoryTitleClickListener = BroadsideTitleFragment.this;
                            if (bean.selected) {
                                selectedIndex = i;
                            }
                        }
                        categoryAdapter.clear();
                        categoryAdapter.addAll(titleNames);
                        categoryAdapter.notifyDataSetChanged();
                        onTitleSelected(titleNames.get(selectedIndex));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, throwable);
                    }
                }));
    }

    @Override
    public void onTitleClick(BroadsideTitleNameBean bean, int index) {
        selectedIndex = index;
        onTitleSelected(bean);
    }

    /**
     * In mode 1 the click is logged, each item is tagged with a StatInfo naming the category, and
     * two divider entries (the same object) are put before the items. In CategoryListFragment's
     * two-column grid they fill the first row as a 17dp top gap. A category with null or empty
     * items leaves the current list unchanged.
     */
    private void onTitleSelected(BroadsideTitleNameBean bean) {
        if (mode == 1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("category", bean.name);
            StatsUtils.onEventWithProps("click_category_level_1", "category", params);
            List<CategoryItemBean> items = bean.items;
            if (items != null && !items.isEmpty()) {
                StatInfo statInfo = new StatInfo();
                statInfo.extra = "category";
                statInfo.tabName = bean.name;
                statInfo.position = 0;
                statInfo.tabId = bean.id;
                for (CategoryItemBean item : items) {
                    item.moduleInfo = statInfo;
                }

                List<ArchItem> list = new ArrayList<>();

                ThinDividerBean dividerBean = new ThinDividerBean();
                dividerBean.left = (int) getResources().getDimension(R.dimen.margin_border_dimension);
                // Left and right margins both use margin_border_dimension.
                dividerBean.right = dividerBean.left;
                dividerBean.top = DeviceUtils.dpToPx(17);
                dividerBean.hideDivider = true;
                for (int i = 0; i < 2; i++) {
                    list.add(dividerBean);
                }
                list.addAll(items);
                if (categoryListFragment != null) {
                    categoryListFragment.setItems(list);
                }
            }
        } else if (mode == 2) {
            // In mode 2, reloads the rank list for the picked id and logs it with rankName from
            // the last showRankList call.
            loadRankList(bean.id);
            HashMap<String, String> params = new HashMap<>();
            params.put("category", rankName);
            params.put("rank_name", bean.name);
            StatsUtils.onEventWithProps("click_rank_list", "rank", params);
        }
    }

    private void loadRankList(long id) {
        // The id must be set before refreshData so the refresh loads the new list.
        rankListFragment.setBookId(id);
        rankListFragment.refreshData();
    }


    @Override
    public void onReaderLikeChanged(String newChannel) {
        // Reloads the categories for the new channel; only registered in mode 1.
        loadCategories(newChannel);
    }


}
