/*
 * Shows the ranking screen: a row of channel titles loaded from the server, above a child
 * BroadsideTitleFragment that shows the rankings of the chosen channel. initView creates the title
 * adapter and attaches the child fragment, and initData fetches the channel list. Each result
 * refills the row and hands the flagged channel to the child. Taps on a title come back through
 * onItemClick, and reader preference changes received while the view exists reload the list for
 * the matching channel. Both a load result and a tap call into the child fragment, so its
 * reference must already be set by then.
 */
package com.lanrera.zxbook.book.bookstore.rank;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.bookstore.BroadsideTitleFragment;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.launch.guide.OnChannelChangeListener;
import com.lanrera.zxbook.launch.guide.ReaderLike;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends BaseFragment implements ItemClickListener, OnChannelChangeListener {
    @BindView(R.id.rv_rank_title_list)
    RecyclerView mRankTitleList;
    private RankApi rankApi;
    private ArchAdapter rankAdapter;
    /**
     * Last loaded channel list; it is written in the request's map step and read on the main
     * thread when refilling the adapter and when the preference changes.
     */
    private List<RankListBean> rankList;
    private BroadsideTitleFragment titleFragment;
    /**
     * Channel flagged as selected in the latest response; it is only replaced when some item has
     * the flag, so a response without one keeps the previous value.
     */
    private RankListBean selectedRank;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rank;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        rankAdapter = new ArchAdapter();
        mRankTitleList.setAdapter(rankAdapter);
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so preference changes only reach this
        // fragment while its view exists.
        ReaderLikeManager.getInstance().addListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ReaderLikeManager.getInstance().removeListener(this);
    }

    @Override
    public void initData() {
        rankApi = ApiClient.getInstance().create(RankApi.class);
        ViewHolderRegistry.getInstance().register(RankListBean.class, R.layout.item_rank_title, RankTitleViewHolder.class);
        Bundle bundle = getArguments();
        String channel = "";
        String channelId = "";
        if (bundle != null) {
            channel = bundle.getString("channel");
            // The "id" argument is sent as the ranking id of the first request.
            channelId = bundle.getString("id");
        }
        loadRankList(channel, channelId);
    }

    public void loadRankList(final String channel, String id) {
        ReaderLike readerLike = ReaderLikeManager.getInstance().getReaderLike();
        // The channel query is filled from the current reader preference in ReaderLikeManager, and
        // id comes from the caller. The response is processed on the io scheduler and applied on
        // the main thread, and the subscription is tracked through addDisposable.
        addDisposable(rankApi.getRankListObservable(readerLike.readerLike, id)
                .map(new Function<HttpResultBean<List<RankListBean>>, Boolean>() {
                    @Override
                    public Boolean apply(HttpResultBean<List<RankListBean>> rankListHttpResultBean) throws Exception {
                        rankList = rankListHttpResultBean.getValue();
                        if (rankList != null && !rankList.isEmpty()) {
                            // The first item with selected set becomes selectedRank.
                            for (RankListBean rankListBean : rankList) {
                                if (rankListBean.selected) {
                                    selectedRank = rankListBean;
                                    break;
                                }
                            }
                            // Every item gets this fragment as its listener, so taps handled in
                            // RankTitleViewHolder reach onItemClick.
                            for (RankListBean rankListBean : rankList) {
                                rankListBean.archClickListener = RankFragment.this;
                            }
                            return true;
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // 榜单为空时不刷新列表
                        if (!aBoolean) {
                            return;
                        }
                        rankAdapter.clear();
                        rankAdapter.addAll(rankList);
                        // One grid column per channel puts all titles in a single row; for
                        // example, two channels give two equal-width columns.
                        mRankTitleList.setLayoutManager(new GridLayoutManager(getContext(), rankList.size()));
                        rankAdapter.notifyDataSetChanged();
                        // Shows the rankings of the flagged channel in the child fragment.
                        selectRank(selectedRank);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request or mapping failures are only logged, and the title row keeps its
                        // previous content.
                        Logger.error(className, throwable);
                    }
                }));
    }

    private void selectRank(RankListBean rankListBean) {
        // titleFragment is assigned in lazyLoad, which initView calls.
        titleFragment.showRankList(rankListBean);
    }

    private void lazyLoad() {
        // The child fragment is looked up by tag first, so an instance the child manager kept, for
        // example after recreation, is reused instead of adding a second one.
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        String url = "rank";
        Bundle bundle = new Bundle();
        bundle.putString("link_url", url);
        titleFragment = (BroadsideTitleFragment) mFragmentManager.findFragmentByTag("rank_title_fragment");
        if (titleFragment == null) {
            titleFragment = newInstance(bundle, BroadsideTitleFragment.class);
        }
        // Only a fragment that is not yet added goes into fl_rank_content_container;
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        if (titleFragment != null && !titleFragment.isAdded()) {
            fragmentTransaction.replace(R.id.fl_rank_content_container, titleFragment, "rank_title_fragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onItemClick(ClickAction action, Object item, int position) {
        if (action != null) {
            switch (action) {
                case CHANGE_RANK_CHANNEL:
                    if (item instanceof RankListBean) {
                        RankListBean rank = (RankListBean) item;
                        // A click_rank_category event records the name of the tapped channel.
                        Map<String, String> args = new HashMap<>();
                        args.put("category", rank.name);
                        StatsUtils.onEventWithProps("click_rank_category", "rank", args);
                        // The tab index currently selected in the child is carried over: the
                        // ranking at that index in the new channel is marked selected and the
                        // others are cleared. For example, index 1 selects the second ranking; an
                        // index past the end of the rankings leaves none marked.
                        int rankPosition = titleFragment.getSelectedIndex();
                        List<RankCategoryBean> rankCategoryBeans = rank.rankings;
                        if (rankCategoryBeans != null && !rankCategoryBeans.isEmpty()) {
                            for (int i = 0; i < rankCategoryBeans.size(); i++) {
                                RankCategoryBean rankCategoryBean = rankCategoryBeans.get(i);
                                if (rankCategoryBean != null) {
                                    rankCategoryBean.selected = rankPosition == i;
                                }
                            }
                        }
                        selectRank(rank);
                    }
                    break;
            }
        }
    }

    @Override
    public void onReaderLikeChanged(String readerLike) {
        // Nothing is reloaded until a channel list has loaded, because the target ranking id is
        // taken from it.
        if (rankList != null && !rankList.isEmpty()) {
            if (readerLike == null) {
                // A null argument falls back to the preference stored in ReaderLikeManager.
                readerLike = ReaderLikeManager.getInstance().getReaderLike().readerLike;
            }
            if (readerLike == null) {
                //未获取到用户喜好
                Logger.error("could not get reader like when reader like changed");
                return;
            }
            String category;
            // The preference picks the channel by its title: "girl" maps to 女生, and any other
            // value maps to 男生.
            if ("girl".equals(readerLike)) {
                category = "女生";
            } else {
                category = "男生";
            }
            // -100 marks that no matching channel with rankings was found.
            long rankId = -100L;
            int selectedIndex = titleFragment.getSelectedIndex();
            // The loop does not stop at a match, so if several channels share the title, the last
            // one with rankings decides rankId.
            for (RankListBean rankListBean : rankList) {
                if (category.equals(rankListBean.name)) {
                    // The ranking at the current tab index, or the first one when the list is
                    // shorter; skipped if rankings is null or empty.
                    if (rankListBean.rankings != null && !rankListBean.rankings.isEmpty()) {
                        int index = selectedIndex >= 0 && selectedIndex < rankListBean.rankings.size() ? selectedIndex : 0;
                        rankId = rankListBean.rankings.get(index).id;
                    }
                }
            }
            if (rankId == -100L) {
                Logger.error("did not get rankId when reader like changed");
                return;
            }
            // Reloads the channel list with the chosen ranking id; the request itself takes its
            // channel value from ReaderLikeManager.
            loadRankList(category, String.valueOf(rankId));
        } else {
            Logger.error("rank result list is empty when reader like changed");
        }
    }
}
