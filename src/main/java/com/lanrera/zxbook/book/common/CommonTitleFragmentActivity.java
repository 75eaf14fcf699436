/*
 * Hosts one content fragment under a shared title bar and picks the fragment from the path of the
 * launch Intent's URI. The static start helpers build that Intent; startFilter encodes the filter
 * values as query parameters on a /filter URI, and initData reads them back into a Bundle for the
 * filter fragment. A /columndetail path adds a column fragment for a moduleId. A /sub_recommend
 * path hides the search icon and fetches page cards over the network before adding a card
 * fragment. pageType records which branch ran and tags search clicks for statistics, and
 * addFragment never puts a second fragment into the container.
 */
package com.lanrera.zxbook.book.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.book.bookstore.filter.BookStoreFilterFragment;
import com.lanrera.zxbook.book.channel.ColumnDetailFragment;
import com.lanrera.zxbook.book.choiceness.ChoicenessFragment;
import com.lanrera.zxbook.book.choiceness.ChoicenessHttpBean;
import com.lanrera.zxbook.book.recommond.SubRecommendApi;
import com.lanrera.zxbook.book.search.SearchActivity;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.BaseFragment;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;

/**
 * 用于显示通用TitleBar的ContentEntity
 * 目前Content为通用Fragment，可以根据pageType的不同来展示不同的Fragment
 */
public class CommonTitleFragmentActivity extends BaseActivity {

    /**
     * These values go into pageType and are sent as the search-click statistics tag; they differ
     * from the paths they come from, as /columndetail maps to column_detail.
     */
    private static final String PAGE_TYPE_COLUMN_DETAIL = "column_detail";
    private static final String PAGE_TYPE_FILTER = "filter";
    private static final String PAGE_TYPE_SUB_RECOMMEND = "sub_recommend";

    @BindView(R.id.state_layout)
    StateLayout mStateLayout;
    @BindView(R.id.title_view)
    CommonTitleView mCommonTitleView;

    /**
     * Built in code in initView rather than bound from the layout.
     */
    private ImageView searchIconView;
    //对应的页面类型
    private String pageType;

    //moduleId
    private String moduleId;
    /**
     * Created only in the sub_recommend branch, just before loadSubRecommend first uses it.
     */
    private SubRecommendApi subRecommendApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_title;
    }

    /**
     * 通用的书库筛选页
     *
     * @param context   context
     * @param title     title
     * @param category  filterParam分类
     * @param wordCount filterParam字数
     * @param status    filterParam状态
     * @param order     filterParam排序
     */
    public static void startFilter(Context context, String title, String category, String wordCount, String status, String order) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("lanrera")
                .authority("com.lanrera.miaogeng")
                .path("/filter");
        appendQueryParameterIfNotEmpty(builder, "wordCount", wordCount);
        appendQueryParameterIfNotEmpty(builder, "category", category);
        appendQueryParameterIfNotEmpty(builder, "status", status);
        appendQueryParameterIfNotEmpty(builder, "order", order);
        appendQueryParameterIfNotEmpty(builder, "title", title);
        Uri uri = builder.build();
        // The Intent names this class explicitly, so the scheme and authority play no part in
        // routing; initData reads only the path and the query.
        Intent intent = new Intent(context, CommonTitleFragmentActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 仅在值不为空时追加query参数
     */
    private static void appendQueryParameterIfNotEmpty(Uri.Builder builder, String key, String value) {
        // Null and empty strings are both skipped, so initData reads null for them, and the Bundle
        // carries null rather than an empty string.
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    /**
     * 只带标题启动书库筛选页
     */
    public static void start(Context context, String title) {
        // With every filter null, the URI carries only the title, or nothing at all when the title
        // is empty.
        startFilter(context, title, null, null, null, null);
    }

    /**
     * 通过uri参数启动activity
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, CommonTitleFragmentActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 通过uri参数启动activity
     */
    public static void startWithUriAlt(Context context, Uri uri) {
        // Behaves exactly like startWithUri.
        Intent intent = new Intent(context, CommonTitleFragmentActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The icon is centered in its slot, and the click listener is set through the title view's
        // right side rather than on the icon itself.
        searchIconView = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        searchIconView.setLayoutParams(layoutParams);
        searchIconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_black));
        mCommonTitleView.setRightView(searchIconView);
        setupSearchListener();
    }

    @Override
    public void initData() {
        // With no data URI nothing is added: no fragment, no title change, and pageType stays
        // null.
        Uri uri = getIntent().getData();
        String pathType;
        if (uri != null) {
            // A title from the query applies to every path; the sub_recommend branch may replace
            // it later with the title from the response.
            String title = uri.getQueryParameter("title");
            if (!TextUtils.isEmpty(title)) {
                mCommonTitleView.setTitle(title);
            }

            // Paths must match exactly; any other path adds no fragment and leaves pageType null,
            // so search clicks are then not reported.
            pathType = uri.getPath();

            if ("/columndetail".equals(pathType)) {
                pageType = PAGE_TYPE_COLUMN_DETAIL;
                //专辑部分
                Bundle bundle = new Bundle();
                moduleId = uri.getQueryParameter("moduleId");

                bundle.putString("moduleId", moduleId);

                // The moduleId is passed to the fragment twice, once in its arguments Bundle and
                // once through setModuleId.
                ColumnDetailFragment columnDetailFragment = BaseFragment.newInstance(bundle, ColumnDetailFragment.class);
                if (columnDetailFragment != null) {
                    columnDetailFragment.setModuleId(moduleId);
                    //添加Fragment
                    addFragment(columnDetailFragment);
                } else {
                    Logger.debug("初始化ChannelFragment失败");
                }
            } else if ("/filter".equals(pathType)) {
                pageType = PAGE_TYPE_FILTER;
                //书库标签筛选
                String category = uri.getQueryParameter("category");
                String wordCount = uri.getQueryParameter("wordCount");
                String status = uri.getQueryParameter("status");
                String order = uri.getQueryParameter("order");
                Bundle bundle = new Bundle();
                bundle.putString("category", category);
                bundle.putString("wordCount", wordCount);
                bundle.putString("status", status);
                bundle.putString("order", order);
                BookStoreFilterFragment bookStoreFilterFragment =
                        BaseFragment.newInstance(bundle, BookStoreFilterFragment.class);
                addFragment(bookStoreFilterFragment);
            } else if ("/sub_recommend".equals(pathType)) {
                // pageType is set before the icon is removed; since the icon is gone, this value
                // is not expected to reach the search-click statistic.
                pageType = PAGE_TYPE_SUB_RECOMMEND;
                //隐藏右侧SearchIcon
                mCommonTitleView.clearRightView();

                String pageId = uri.getQueryParameter("pageId");
                subRecommendApi = ApiClient.getInstance().create(SubRecommendApi.class);
                //动态拉取数据
                loadSubRecommend(pageId);
                StatsUtils.onEventOnly("sub_recommend");
            }
        }
    }

    /**
     * 动态拉取模块数据
     *
     * @param pageId 页面id
     */
    private void loadSubRecommend(final String pageId) {
        // The loading state shows while the request runs on the io scheduler, and the result is
        // handled on the main thread.
        mStateLayout.showLoading();
        addDisposable(subRecommendApi.getSubRecommend(pageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<HttpResultBean<ChoicenessHttpBean>>() {
                    @Override
                    public void accept(HttpResultBean<ChoicenessHttpBean> result) throws Exception {
                        // The state is cleared before the null check; a null payload then switches
                        // it to the error state through the path below.
                        mStateLayout.clearState();
                        ChoicenessHttpBean choicenessHttpBean = result.getValue();
                        if (choicenessHttpBean == null) {
                            // RxJava passes an exception thrown inside the success consumer to the
                            // error consumer, so a missing payload shows the error view with
                            // retry.
                            throw new Exception("choicenessHttpBean is null");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("choiceness_content", choicenessHttpBean.cards);
                        bundle.putBoolean("need_show_sign", false);
                        //添加Fragment
                        addFragment(BaseFragment.newInstance(bundle, ChoicenessFragment.class));

                        //更新TitleView
                        if (!TextUtils.isEmpty(choicenessHttpBean.title)) {
                            // Only a non-empty response title replaces the one taken from the URI.
                            mCommonTitleView.setTitle(choicenessHttpBean.title);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className, throwable);
                        mStateLayout.showError();
                        // Retry calls loadSubRecommend again with the same pageId, which starts
                        // again from the loading state.
                        mStateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                            @Override
                            public void onRetryClick() {
                                loadSubRecommend(pageId);
                            }
                        });
                    }
                }));
    }


    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        mCommonTitleView.setTitle(title);
    }

    /**
     * 添加Fragment
     *
     * @param fragment 要添加的Fragment
     */
    private void addFragment(Fragment fragment) {
        // Fragments are only added, never replaced; after a recreation the restored fragment
        // already fills the container.
        FragmentManager manager = getSupportFragmentManager();
        // This check also stops a repeated load or a second response from adding a second card
        // fragment.
        if (manager.findFragmentById(R.id.channels_container) != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.channels_container, fragment);
        // Allows the commit even after the activity has saved its state, for example when a
        // network response arrives late; such an add may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 设定搜索监听
     */
    private void setupSearchListener() {
        // The search click opens SearchActivity on every path, even on sub_recommend, where the
        // icon was cleared.
        mCommonTitleView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(CommonTitleFragmentActivity.this);

                // pageType is null when the URI had no known path, and then no statistic is sent.
                if (!TextUtils.isEmpty(pageType)) {
                    StatsUtils.onStartSearchActivityClick(pageType);
                }
            }
        });
    }

}
