/*
 * Shows the book list of one column module on top of AbstractBookListFragment. initData takes the
 * module id from the arguments and starts a refresh. createRequest then builds the load chain: it
 * reads the current user's shelf records on the IO scheduler and hands them to updateBookIds. Next
 * it requests page pageNum of the module and flattens the card's items into a list of ContentBean,
 * keeping the card title. onDataLoaded later copies that title into the host activity once. The
 * fragment registers as a BookShelfManager listener for the span from initData to onDestroyView.
 */
package com.lanrera.zxbook.book.channel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.book.common.AbstractBookListFragment;
import com.lanrera.zxbook.book.common.CommonTitleFragmentActivity;
import com.lanrera.zxbook.book.common.StatInfo;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.user.account.UserManager;
import com.lanrera.zxbook.user.shelf.BookShelfManager;
import com.lanrera.zxbook.user.shelf.BookShelfRecord;

import java.util.ArrayList;
import java.util.List;

public class ColumnDetailFragment extends AbstractBookListFragment {
    private String title;
    private String moduleId;
    /**
     * Becomes true after the title reaches the activity, so later pages do not set it again.
     */
    private boolean titleSet;

    /**
     * Lets the module be set without arguments. initData overwrites it whenever arguments exist,
     * and leaves it null if they have no moduleId key.
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void initData() {
        super.initData();
        // Paired with removeListener in onDestroyView, so the registration lasts only while the
        // view exists.
        BookShelfManager.getInstance().addListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            moduleId = arguments.getString("moduleId");
            // A refresh starts here only when arguments were supplied.
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BookShelfManager.getInstance().removeListener(this);
    }

    @Override
    protected StatInfo getModuleInfo() {
        StatInfo statInfo = new StatInfo();
        statInfo.position = 0;
        statInfo.tabName = title;
        statInfo.extra = "column_detail";
        // moduleId must be a decimal number string for Long.valueOf to parse it into the tab id.
        statInfo.tabId = Long.valueOf(moduleId);
        return statInfo;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected void onStartLoad() {
        // The column-detail stat is sent only once a module id is known.
        if (moduleId != null) {
            //统计
            StatsUtils.onColumnDetail(moduleId);
        }
    }

    @Override
    protected void onDataLoaded() {
        // The title comes from the map step of createRequest. An empty title leaves titleSet
        // false, so the next load tries again; a host that is not a CommonTitleFragmentActivity
        // never gets it.
        if (!titleSet && !TextUtils.isEmpty(title)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof CommonTitleFragmentActivity) {
                ((CommonTitleFragmentActivity) activity).setTitle(title);
                titleSet = true;
            }
        }
    }

    @Override
    protected Observable<HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>> createRequest() {
        // With no module id, no request is built and null is returned.
        if (TextUtils.isEmpty(moduleId)) {
            return null;
        }
        return loadShelfRecords().flatMap(new io.reactivex.functions.Function<List<BookShelfRecord>, ObservableSource<HttpResultBean<ChoicenessHttpBean.CardsBean>>>() {
            @Override
            public ObservableSource<HttpResultBean<ChoicenessHttpBean.CardsBean>>
            apply(List<BookShelfRecord> bookShelfRecords) throws Exception {
                // Shelf records are loaded before the network call so the base class has the
                // shelf's book ids when the list arrives.
                updateBookIds(bookShelfRecords);
                return ApiClient.getInstance().create(ChannelApi.class).getColumnDetailObservable(moduleId, pageNum);
            }
        }).map(new io.reactivex.functions.Function<HttpResultBean<ChoicenessHttpBean.CardsBean>, HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>>>() {
            @Override
            public HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> apply(HttpResultBean<ChoicenessHttpBean.CardsBean> resultBean) throws Exception {
                // Code, message and redirect are copied unchanged. When the response or its value
                // is null, the mapper returns null instead of a bean.
                if (resultBean != null && resultBean.getValue() != null) {
                    HttpResultBean<ArrayList<ChoicenessHttpBean.ContentBean>> bean = new HttpResultBean<>();
                    bean.setCode(resultBean.getCode());
                    bean.setMessage(resultBean.getMessage());
                    bean.setRedidect(resultBean.getRedidect());
                    ArrayList<ChoicenessHttpBean.ContentBean> contentBeans = new ArrayList<>();
                    ChoicenessHttpBean.CardsBean cardsBean = resultBean.getValue();
                    // Kept here so onDataLoaded can show it. A card with null or empty items
                    // yields an empty list, not null.
                    title = cardsBean.title;
                    if (cardsBean.items != null && !cardsBean.items.isEmpty()) {
                        //规范化数据bean
                        for (ChoicenessHttpBean.ItemsBean itemsBean : cardsBean.items) {
                            contentBeans.add(itemsBean.content);
                        }
                    }
                    bean.setValue(contentBeans);
                    return bean;
                }
                return null;
            }
        });
    }

    private Observable<List<BookShelfRecord>> loadShelfRecords() {
        // just(true) only triggers the chain, and subscribeOn(io) moves the shelf lookup for the
        // current user off the calling thread.
        return Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<Boolean, List<BookShelfRecord>>() {
                    @Override
                    public List<BookShelfRecord> apply(Boolean aBoolean) throws Exception {
                        long currentUserId = UserManager.getInstance().getCurrentUserId();
                        return BookShelfManager.getInstance().getRecords(currentUserId);
                    }
                });
    }
}
