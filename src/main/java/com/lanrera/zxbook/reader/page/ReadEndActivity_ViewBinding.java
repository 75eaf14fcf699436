/*
 * Looks up every view the read-end screen uses from the given root view and stores it in the
 * activity's fields, failing fast through Utils.findRequiredViewAsType when an id is absent or the
 * view has the wrong type. The shelf and recommend "more" text views also get debouncing click
 * listeners that both forward to the activity's single onViewClicked, which must tell the two
 * apart by the clicked view. The binding keeps the activity and those two views so that unbind can
 * later null every field and detach both listeners. unbind can succeed only once per binding.
 */
package com.lanrera.zxbook.reader.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.reader.ReaderTopBar;

public class ReadEndActivity_ViewBinding implements Unbinder {
    private ReadEndActivity target;
    /**
     * Kept only so unbind can detach the click listener set in the constructor; recommendMoreView
     * has the same role.
     */
    private View shelfMoreView;
    private View recommendMoreView;

    @UiThread
    public ReadEndActivity_ViewBinding(final ReadEndActivity readEndActivity, View view) {
        this.target = readEndActivity;
        readEndActivity.mTopBar = Utils.findRequiredViewAsType(view, R.id.top_bar, "field 'mTopBar'", ReaderTopBar.class);
        readEndActivity.mTvMainInfo = Utils.findRequiredViewAsType(view, R.id.tv_main_info, "field 'mTvMainInfo'", TextView.class);
        readEndActivity.mTvSubInfo = Utils.findRequiredViewAsType(view, R.id.tv_sub_info, "field 'mTvSubInfo'", TextView.class);
        readEndActivity.mLlInfo = Utils.findRequiredViewAsType(view, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
        readEndActivity.mTvShelf = Utils.findRequiredViewAsType(view, R.id.tv_shelf, "field 'mTvShelf'", TextView.class);
        // The untyped View is fetched first and cast separately because the untyped reference is
        // also needed for the listener and for shelfMoreView. The message names both the field and
        // the method, so a missing view reports both uses.
        View shelfMore = Utils.findRequiredView(view, R.id.tv_shelf_more, "field 'mTvShelfMore' and method 'onViewClicked'");
        readEndActivity.mTvShelfMore = Utils.castView(shelfMore, R.id.tv_shelf_more, "field 'mTvShelfMore'", TextView.class);
        this.shelfMoreView = shelfMore;
        // DebouncingOnClickListener drops rapid repeat clicks. The clicked view is passed through
        // so that onViewClicked can branch on its id.
        shelfMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                readEndActivity.onViewClicked(clicked);
            }
        });
        readEndActivity.mIvShelfArrowRight = Utils.findRequiredViewAsType(view, R.id.iv_shelf_arrow_right, "field 'mIvShelfArrowRight'", ImageView.class);
        readEndActivity.mListviewShelf = Utils.findRequiredViewAsType(view, R.id.listview_shelf, "field 'mListviewShelf'", RecyclerView.class);
        readEndActivity.mTvRecommend = Utils.findRequiredViewAsType(view, R.id.tv_recommend, "field 'mTvRecommend'", TextView.class);
        View recommendMore = Utils.findRequiredView(view, R.id.tv_recommend_more, "field 'mTvRecommendMore' and method 'onViewClicked'");
        readEndActivity.mTvRecommendMore = Utils.castView(recommendMore, R.id.tv_recommend_more, "field 'mTvRecommendMore'", TextView.class);
        this.recommendMoreView = recommendMore;
        recommendMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                readEndActivity.onViewClicked(clicked);
            }
        });
        readEndActivity.mIvRecommendArrowRight = Utils.findRequiredViewAsType(view, R.id.iv_recommend_arrow_right, "field 'mIvRecommendArrowRight'", ImageView.class);
        readEndActivity.mListviewRecommend = Utils.findRequiredViewAsType(view, R.id.listview_recommend, "field 'mListviewRecommend'", RecyclerView.class);
        readEndActivity.mLlRecommendBook = Utils.findRequiredViewAsType(view, R.id.ll_recommend_book, "field 'mLlRecommendBook'", LinearLayout.class);
        readEndActivity.mLlShelfBook = Utils.findRequiredViewAsType(view, R.id.ll_shelf_book, "field 'mLlShelfBook'", LinearLayout.class);
    }

    /**
     * Clears the stored target first, so a second call finds null and throws IllegalStateException
     * instead of running again. It nulls every view field so the activity no longer holds the view
     * tree, then detaches both listeners, which capture the activity, before dropping the saved
     * views.
     */
    @Override
    @CallSuper
    public void unbind() {
        ReadEndActivity readEndActivity = this.target;
        if (readEndActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        readEndActivity.mTopBar = null;
        readEndActivity.mTvMainInfo = null;
        readEndActivity.mTvSubInfo = null;
        readEndActivity.mLlInfo = null;
        readEndActivity.mTvShelf = null;
        readEndActivity.mTvShelfMore = null;
        readEndActivity.mIvShelfArrowRight = null;
        readEndActivity.mListviewShelf = null;
        readEndActivity.mTvRecommend = null;
        readEndActivity.mTvRecommendMore = null;
        readEndActivity.mIvRecommendArrowRight = null;
        readEndActivity.mListviewRecommend = null;
        readEndActivity.mLlRecommendBook = null;
        readEndActivity.mLlShelfBook = null;
        // The listener must be removed before the field is nulled; in the reverse order the call
        // would throw a NullPointerException.
        this.shelfMoreView.setOnClickListener(null);
        this.shelfMoreView = null;
        this.recommendMoreView.setOnClickListener(null);
        this.recommendMoreView = null;
    }
}
