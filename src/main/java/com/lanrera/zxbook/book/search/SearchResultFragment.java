/*
 * Book list fragment that loads paged search results for a keyword set by its host. Its list stays
 * hidden until setSearchParams supplies a keyword and source; the host then calls refreshData, and
 * createRequest builds the request from the current keyword, page number and a page size of 15.
 * When a refresh finishes it marks itself loaded and logs the keyword and source. Refreshing and
 * loading more are reported as possible only for a non-empty keyword.
 */
package com.lanrera.zxbook.book.search;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import android.text.TextUtils;
import android.view.View;

import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.book.common.AbstractBookListFragment;
import com.lanrera.zxbook.book.common.BookListEntity;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.user.shelf.BookShelfManager;

import java.util.ArrayList;

public class SearchResultFragment extends AbstractBookListFragment {

    private int pageSize = 15;

    private SearchAPi searchApi;

    private String keyword;
    private String source;
    /**
     * Set on the first finished refresh and never reset; the host reads it through
     * updateAddedState.
     */
    public boolean loaded;

    public void setSearchParams(String keyword, String source) {
        this.keyword = keyword;
        this.source = source;
        // Only reveals the list; loading is left to the caller's refreshData.
        getRecyclerView().setVisibility(View.VISIBLE);
    }

    @Override
    protected String getSourceTag() {
        return keyword;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getRecyclerView().setVisibility(View.GONE);
    }

    @Override
    protected void onRefreshFinished() {
        // keyword is null before any search, so a refresh that finishes earlier sets loaded
        // without logging.
        loaded = true;
        if (keyword != null) {
            StatsUtils.onSearchResult(keyword);
            StatsUtils.onSearchHotWordSource(source, keyword);
        }
    }

    @Override
    protected StatInfo getModuleInfo() {
        StatInfo statInfo = new StatInfo();
        statInfo.extra = "search";
        statInfo.position = 0;
        statInfo.tabName = "search";
        return statInfo;
    }

    @Override
    protected void onBookItemClick(BookListEntity.BookEntity entity, int position){
        StatsUtils.onSearchResultItemClick(source, keyword, position, entity.name, entity.id);
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with removeListener in onDestroyView; both calls take this fragment as the
        // listener.
        BookShelfManager.getInstance().addListener(this);

        searchApi = ApiClient.getInstance().create(SearchAPi.class);
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BookShelfManager.getInstance().removeListener(this);
    }

    @Override
    protected boolean isRefreshable() {
            return !TextUtils.isEmpty(keyword);
    }

    @Override
    protected boolean canLoadMore() {
        return !TextUtils.isEmpty(keyword);
    }

    @Override
    protected void showEmptyState() {
        stateLayout.showEmpty();
        // Tapping the empty state opens the home screen.
        stateLayout.setOnEmptyViewClickListener(new StateLayout.EmptyClickListener() {
            @Override
            public void onEmptyClick() {
                MainActivity.startHome(getContext());
            }
        });
    }

    @Override
    protected Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> createRequest() {

        // The search call is chained after the account observable and reads keyword and pageNum
        // when that observable emits, not when this method returns.
        return createAccountObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>>() {
                    @Override
                    public ObservableSource<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> apply(Object o) throws Exception {
                        return searchApi.getSearchResult(keyword, pageNum, pageSize);
                    }
                });
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean updateAddedState() {
        return loaded;
    }

}
