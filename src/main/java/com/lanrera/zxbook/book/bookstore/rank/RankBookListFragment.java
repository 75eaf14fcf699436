/*
 * Shows the books of one ranking as a paged list. The ranking id given to setBookId is sent as the
 * id of a book list request of 20 items per page, and that request is only made once the account
 * observable from the base class emits. The recycler view is hidden when the view is built, the
 * header is disabled and rank display is switched on.
 */
package com.lanrera.zxbook.book.bookstore.rank;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import android.view.View;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.book.common.AbstractBookListFragment;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;

import java.util.ArrayList;

public class RankBookListFragment extends AbstractBookListFragment {
    private RankApi rankApi;
    private long bookId;

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    @Override
    protected StatInfo getModuleInfo() {
        StatInfo statInfo = new StatInfo();
        // Statistics report the ranking id as the tab id, under the fixed tag "rank" for extra and
        // tab name.
        statInfo.tabId = bookId;
        statInfo.extra = "rank";
        statInfo.tabName = "rank";
        statInfo.position = 0;
        return statInfo;
    }

    @Override
    protected void onStartLoad() {

    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getRecyclerView().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        // createRequest calls rankApi, so the request only works after initData has created it
        // here.
        rankApi = ApiClient.getInstance().create(RankApi.class);
    }

    @Override
    protected boolean isShowRank() {
        return true;
    }

    @Override
    protected Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> createRequest() {
        return createAccountObservable().flatMap(new Function<Object, ObservableSource<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>>() {
            @Override
            public ObservableSource<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> apply(Object o) throws Exception {
                // bookId is read when the account observable emits, not when createRequest builds
                // the chain, so a setBookId call made before that point is still picked up;
                // pageNum comes from the base class.
                return rankApi.getRankBookListObservable(bookId, pageNum, 20);
            }
        });
    }
}
