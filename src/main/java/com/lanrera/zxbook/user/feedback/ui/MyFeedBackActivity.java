/*
 * Lists past feedback page by page. initView creates the service and the adapter; initData shows
 * the loading state and fetches page 1. Scrolling near the end calls onLoadMore, which fetches the
 * next page, and each result is appended to the adapter. currentPage, loadingMore and the
 * adapter's load state together decide whether another request may start. A failed later page
 * rolls currentPage back, so a tap on the footer retries it.
 */
package com.lanrera.zxbook.user.feedback.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.user.feedback.FeedbackList;
import com.lanrera.zxbook.user.feedback.FeedbackService;
import com.lanrera.zxbook.user.feedback.ListResult;
import com.lanrera.zxbook.user.feedback.LoadState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyFeedBackActivity extends BaseActivity implements LoadMoreViewHolder.OnFootClickListener,LoadMoreListener {

    @BindView(R.id.rv_my_feedback)
    RecyclerView mRecyclerView;
    @BindView(R.id.ctv_my_feedback)
    CommonTitleView mCtvTitle;
    @BindView(R.id.state_layout)
    StateLayout state_layout;

    private FeedbackService feedbackService;

    private FeedbackAdapter adapter;

    /**
     * Page index sent as pageId, starting at 1. It is raised before a next-page request and
     * lowered again if that request fails.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Set while a next-page request is in flight so repeated scroll callbacks don't start
     * duplicate requests; both result handlers clear it.
     */
    private boolean loadingMore = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_feedback;
    }

    @Override
    public void initData() {
        state_layout.showLoading();
        state_layout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry asks for currentPage again. The page-1 error path leaves it unchanged, so
                // this reloads page 1.
                state_layout.showLoading();
                loadFeedbackList();
            }
        });
        // Relies on initView having already created feedbackService and the adapter, since
        // loadFeedbackList uses both.
        loadFeedbackList();
    }

    @Override
    public void initView(Bundle savedInstance) {
        feedbackService = ApiClient.getInstance().create(FeedbackService.class);
        initTitle();
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackAdapter(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setFootClickListener(this);
        LoadMoreHelper loadMoreHelper = new LoadMoreHelper();
        loadMoreHelper.attachLoadMore(mRecyclerView,this);
    }

    @Override
    public void onLoadMore() {
        // Starts only when no request is pending and the footer is in LOADMORE. LOADEND and
        // LOADMOREFAIL both block it; LOADMOREFAIL blocks it only until onFootClick resets it.
        if (!loadingMore && adapter.getLoadState() == LoadState.LOADMORE) {
            loadingMore = true;
            currentPage++;
            loadFeedbackList();
        }
    }

    private void initTitle() {
        mCtvTitle.setTitle(R.string.feedback_my_feedback);
    }

    private void loadFeedbackList() {
        addDisposable(feedbackService.feedbackList(currentPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<ListResult<FeedbackList>>>() {
                    @Override
                    public void accept(HttpResultBean<ListResult<FeedbackList>> listHttpResultBean) throws Exception {
                        loadingMore = false;
                        // Only code 2000 counts as success; any other code takes the same error
                        // path as a network failure.
                        if (listHttpResultBean.getCode() == 2000) {
                            ListResult<FeedbackList> result = listHttpResultBean.getValue();
                            List<FeedbackList> feedbacks = result.values;
                            showFeedbacks(feedbacks);
                            if (state_layout != null) state_layout.clearState();

                            // Example: currentPage 1 of totalPage 3 keeps the footer in LOADMORE;
                            // page 3 of 3 sets LOADEND, which stops further onLoadMore requests.
                            if (result.currentPage < result.totalPage) {
                                adapter.setLoadState(LoadState.LOADMORE);
                            } else {
                                adapter.setLoadState(LoadState.LOADEND);
                            }
                            // An empty first page swaps the list for the empty view; an empty
                            // later page only leaves the footer state set above.
                            if (currentPage == 1 && result.values.size() ==0) {
                                state_layout.setEmptyView(R.layout.common_empty_view);
                                state_layout.showEmpty();
                            }
                        } else {
                            showLoadError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingMore = false;
                        Logger.debug(className, "throwable:" + throwable.getMessage() + throwable.toString());
                        showLoadError();
                    }
                }));
    }

    private void showLoadError() {

        // A first-page failure replaces the whole screen with the error view; a later failure
        // keeps the loaded items and marks the footer instead.
        if (currentPage == 1) {
            if (state_layout != null) {
                state_layout.showError();
            }
        } else {
            // Example: loading page 3 fails, so currentPage drops back to 2, and the next
            // onLoadMore asks for page 3 again.
            currentPage--;
            adapter.setLoadState(LoadState.LOADMOREFAIL);
        }

    }

    private void showFeedbacks(List<FeedbackList> list) {
        // Pages are appended, not replaced, so the list grows with each successful page.
        adapter.addFeedbacks(list);
        adapter.notifyDataSetChanged();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyFeedBackActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onFootClick(LoadState loadState) {
        // Only a failed footer reacts. It is reset to LOADMORE first so that onLoadMore's state
        // check lets the retry through.
        if (loadState == LoadState.LOADMOREFAIL) {
            adapter.setLoadState(LoadState.LOADMORE);
            onLoadMore();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsUtils.onEventOnly("feedback");
    }
}
