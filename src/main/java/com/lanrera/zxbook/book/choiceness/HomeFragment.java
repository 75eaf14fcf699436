/*
 * Home tab screen: it loads the channel list for the reader's likes, builds a one-page pager
 * around a ChoicenessFragment, and shows loading, error or content through a StateLayout. It
 * listens to ReaderLikeManager from view creation to view destruction, and a preference change
 * reloads cards into the existing page instead of rebuilding the pager. Lifecycle and visibility
 * changes are passed on to that page's banner through setBannerPlaying. The 'featured' page event
 * is recorded via lazyLoad, with a flag so that onStart and onHiddenChanged do not both record it.
 */
package com.lanrera.zxbook.book.choiceness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.common.MultiClickListener;
import com.lanrera.zxbook.book.search.SearchActivity;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.log.WebLogHandler;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.launch.guide.OnChannelChangeListener;
import com.lanrera.zxbook.launch.guide.ReaderLikeManager;

import java.util.List;

public class HomeFragment extends BaseFragment implements OnChannelChangeListener {

    @BindView(R.id.home_tab)
    SmartTabLayout mHomeTab;
    @BindView(R.id.home_view_pager)
    ViewPager mHomeViewPager;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.state_layout)
    StateLayout mStateLayout;
    @BindView(R.id.app_name_icon)
    ImageView mAppNameIcon;

    /**
     * Null until the first load succeeds, so the page-forwarding methods do nothing before then.
     */
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    private ChoicenessApi choicenessApi;
    /**
     * Set in onStart when the page event was already recorded there; the next visible
     * onHiddenChanged clears it instead of recording again.
     */
    private boolean skipNextRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is undone in onDestroyView, so preference changes reach fetchContent
        // only between these two calls.
        ReaderLikeManager.getInstance().addListener(this);
        choicenessApi = ApiClient.getInstance().create(ChoicenessApi.class);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ReaderLikeManager.getInstance().removeListener(this);
    }

    @Override
    public void initView(View view) {
        bindClickListeners();
    }

    @Override
    public void initData() {
        // Loading is shown before the request; success clears the state, and failure shows an
        // error with a retry.
        mStateLayout.showLoading();
        // Reader likes are read at call time, so a retry uses the current value.
        String readerLikes = ReaderLikeManager.getInstance().getReaderLike().readerLike;
        // The request runs on the io scheduler and results are delivered on the main thread, where
        // the views are touched; the Disposable is handed to addDisposable.
        addDisposable(choicenessApi.getChoicenessContent(readerLikes).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<HttpResultBean<List<ChoicenessHttpBean>>>() {
            @Override
            public void accept(HttpResultBean<List<ChoicenessHttpBean>> listHttpResultBean) throws Exception {
                List<ChoicenessHttpBean> value = listHttpResultBean.getValue();
                com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.Creator pages = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.with(getContext());

                // only the first channel gets a page
                for (int i = 0; i < 1; i++) {
                    // value.get(0) supplies the single page; its cards go into the bundle under
                    // 'choiceness_content' for ChoicenessFragment.
                    ChoicenessHttpBean choicenessHttpBean = value.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("choiceness_content", choicenessHttpBean.cards);
                    pages.add(com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.of(choicenessHttpBean.title, ChoicenessFragment.class, bundle));
                }
                // Each successful load, including a retry, replaces the adapter with a fresh one
                // built on the child fragment manager.
                pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getChildFragmentManager(), pages.create());
                mHomeViewPager.setAdapter(pagerAdapter);
                mHomeTab.setViewPager(mHomeViewPager);

                mStateLayout.clearState();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mStateLayout.showError();
                mStateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        // Retry reruns the whole first load, rebuilding the pager.
                        initData();
                    }
                });
                Logger.error(className, throwable);
            }
        }));
    }

    private void lazyLoad() {
        // Records the 'featured' page event only; no data is loaded.
        StatsUtils.onEventOnly("featured");
    }

    private void bindClickListeners() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(getContext());
                StatsUtils.onStartSearchActivityClick("featured");
            }
        });
        mAppNameIcon.setOnClickListener(new MultiClickListener() {
            @Override
            public void onMultiClick() {
                WebLogHandler.getInstance().enable();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            // instanceof is false for null, so a page that does not exist yet is simply skipped.
            Fragment fragment = pagerAdapter.getPage(0);
            if (fragment instanceof ChoicenessFragment) {
                ((ChoicenessFragment) fragment).setBannerPlaying(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getPage(0);
            if (fragment instanceof ChoicenessFragment) {
                ((ChoicenessFragment) fragment).setBannerPlaying(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // when this tab is already selected, record the page event here and skip the next one
        if (activity instanceof MainActivity) {
            int currentPosition = ((MainActivity) activity).getCurrentPosition();
            if (currentPosition == 1) {
                lazyLoad();
                skipNextRefresh = true;
            }
        } else {
            // Outside MainActivity the flag is never set, so onHiddenChanged records the event on
            // every reveal.
            Logger.error(" cast to mainActivity error ");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getPage(0);
            // The page receives the hidden flag directly: true when this fragment is hidden, false
            // when it is shown.
            if (fragment instanceof ChoicenessFragment) {
                ((ChoicenessFragment) fragment).setBannerPlaying(hidden);
            }
        }
        // Only a transition to visible can record the event or consume the flag; hiding leaves the
        // flag unchanged.
        if (!hidden) {
            // For example, onStart on tab 1 records once and sets the flag, the following reveal
            // clears it, and the reveal after that records again.
            if (!skipNextRefresh) {
                lazyLoad();
            } else {
                skipNextRefresh = false;
            }
        }
    }

    private void fetchContent(String readerLike) {
        // Before the first successful load there is no page to refresh, so the change is dropped.
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getPage(0);
        // Old cards are cleared before the request, so they are not shown under the loader.
        if (fragment instanceof ChoicenessFragment) {
            ((ChoicenessFragment) fragment).clearCards();
        }
        mStateLayout.showLoading();
        addDisposable(choicenessApi.getChoicenessContent(readerLike).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<HttpResultBean<List<ChoicenessHttpBean>>>() {
            @Override
            public void accept(HttpResultBean<List<ChoicenessHttpBean>> listHttpResultBean) throws Exception {
                List<ChoicenessHttpBean> value = listHttpResultBean.getValue();
                // The page is looked up again when the result arrives instead of reusing the
                // earlier reference; only the first channel's cards are shown.
                Fragment fragment = pagerAdapter.getPage(0);
                if (fragment instanceof ChoicenessFragment) {
                    ChoicenessFragment choicenessFragment = (ChoicenessFragment) fragment;
                    for (int i = 0; i < 1; i++) {
                        ChoicenessHttpBean choicenessHttpBean = value.get(i);
                        choicenessFragment.showCards(choicenessHttpBean.cards);
                    }
                }
                mStateLayout.clearState();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mStateLayout.showError();
                mStateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        // Unlike the success path, retry falls back to initData, which rebuilds
                        // the pager with the likes currently held by ReaderLikeManager.
                        initData();
                    }
                });
                Logger.error(className, throwable);
            }
        }));
    }

    @Override
    public void onReaderLikeChanged(String readerLike) {
        // A preference change refreshes content in place via fetchContent.
        fetchContent(readerLike);
    }
}
