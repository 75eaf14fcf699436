/*
 * Wires the detail screen's views into the fields of a BookDetailActivity and routes taps on five
 * views to its onViewClicked. The constructor looks up each view by id inside source and casts it
 * to the field's type. For the five tappable views it also keeps the uncast View in a private
 * field so that the listener can be removed later. unbind must come after the constructor and only
 * once: it nulls every bound field and detaches the five listeners, and a second call throws.
 */
package com.lanrera.zxbook.book.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;
import com.lanrera.zxbook.common.widget.FoldableTextView;
import com.lanrera.zxbook.common.widget.TagView;

public class BookDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null here means the bindings have already been cleared.
     */
    private BookDetailActivity target;

    /**
     * The catalog row has no field on the activity, so this is the only reference unbind can use
     * to clear its listener.
     */
    private View viewCatalog;

    private View viewContinueRead;

    private View viewAddShelf;

    private View viewRead;

    private View viewRecommendMore;

    @UiThread
    public BookDetailActivity_ViewBinding(final BookDetailActivity target, View source) {
        this.target = target;

        // Reused for each tappable view, holding the uncast view so the same object can be stored,
        // cast into the field and given a listener.
        View view;
        // Throws if the id is not found in source; the quoted text names the field in that error.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mCvCover = Utils.findRequiredViewAsType(source, R.id.cv_cover, "field 'mCvCover'", ImageView.class);
        target.mFTSummary = Utils.findRequiredViewAsType(source, R.id.ft_summary, "field 'mFTSummary'", FoldableTextView.class);
        target.mTvChapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_chapter_title, "field 'mTvChapterTitle'", TextView.class);
        target.mTvChapterContent = Utils.findRequiredViewAsType(source, R.id.tv_chapter_content, "field 'mTvChapterContent'", TextView.class);
        // Lookup and cast are split here, unlike the plain fields, because the raw view is also
        // kept and given a listener.
        view = Utils.findRequiredView(source, R.id.tv_continue_read, "field 'mTvContinueRead' and method 'onViewClicked'");
        target.mTvContinueRead = Utils.castView(view, R.id.tv_continue_read, "field 'mTvContinueRead'", TextView.class);
        viewContinueRead = view;
        // ButterKnife's debouncing listener filters rapid repeat taps before it calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All five listeners call this same handler, so the handler can tell them apart
                // only by the tapped view v.
                target.onViewClicked(v);
            }
        });
        target.mListviewRecommend = Utils.findRequiredViewAsType(source, R.id.listview_recommend, "field 'mListviewRecommend'", RecyclerView.class);
        target.mTvCopyright = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'mTvCopyright'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_shelf, "field 'mTvAddShelf' and method 'onViewClicked'");
        target.mTvAddShelf = Utils.castView(view, R.id.tv_add_shelf, "field 'mTvAddShelf'", TextView.class);
        viewAddShelf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_read, "field 'mTvRead' and method 'onViewClicked'");
        target.mTvRead = Utils.castView(view, R.id.tv_read, "field 'mTvRead'", TextView.class);
        viewRead = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'mTvWord'", TextView.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.ctv_detail, "field 'mTitleView'", CommonTitleView.class);
        target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
        target.mTvFirstCategory = Utils.findRequiredViewAsType(source, R.id.tv_first_category, "field 'mTvFirstCategory'", TextView.class);
        target.mTvSecondCategory = Utils.findRequiredViewAsType(source, R.id.tv_second_category, "field 'mTvSecondCategory'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_recommend_more, "field 'mTvRecommendMore' and method 'onViewClicked'");
        target.mTvRecommendMore = Utils.castView(view, R.id.tv_recommend_more, "field 'mTvRecommendMore'", TextView.class);
        viewRecommendMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvCatalogInfo = Utils.findRequiredViewAsType(source, R.id.tv_catalog_info, "field 'mTvCatalogInfo'", TextView.class);
        target.mTvLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'mTvLastUpdateTime'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.mLlRecommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLlRecommend'", LinearLayout.class);
        target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", StateLayout.class);
        target.mContentStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout_content, "field 'mContentStateLayout'", StateLayout.class);
        target.mLlPreContent = Utils.findRequiredViewAsType(source, R.id.ll_pre_content, "field 'mLlPreContent'", LinearLayout.class);
        target.mTagView = Utils.findRequiredViewAsType(source, R.id.tag_view, "field 'mTagView'", TagView.class);
        target.mBookDetailAd = Utils.findRequiredViewAsType(source, R.id.book_detail_ad, "field 'mBookDetailAd'", LinearLayout.class);
        target.mBookDetailAdContainer = Utils.findRequiredViewAsType(source, R.id.book_detail_ad_container, "field 'mBookDetailAdContainer'", FrameLayout.class);
        // Only the method is bound for ll_catalog: no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.ll_catalog, "method 'onViewClicked'");
        viewCatalog = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is reset.
        BookDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a second unbind fails at the check above.
        this.target = null;

        // After unbind the activity holds no view references, so any later use of these fields
        // finds null.
        target.mTvName = null;
        target.mCvCover = null;
        target.mFTSummary = null;
        target.mTvChapterTitle = null;
        target.mTvChapterContent = null;
        target.mTvContinueRead = null;
        target.mListviewRecommend = null;
        target.mTvCopyright = null;
        target.mTvAddShelf = null;
        target.mTvRead = null;
        target.mTvWord = null;
        target.flContainer = null;
        target.mTitleView = null;
        target.mTvAuthor = null;
        target.mTvFirstCategory = null;
        target.mTvSecondCategory = null;
        target.mTvRecommendMore = null;
        target.mTvCatalogInfo = null;
        target.mTvLastUpdateTime = null;
        target.mScrollView = null;
        target.mLlRecommend = null;
        target.mStateLayout = null;
        target.mContentStateLayout = null;
        target.mLlPreContent = null;
        target.mTagView = null;
        target.mBookDetailAd = null;
        target.mBookDetailAdContainer = null;

        // The anonymous listeners capture target, so removing them stops the views from keeping
        // the activity reachable.
        viewContinueRead.setOnClickListener(null);
        viewContinueRead = null;
        viewAddShelf.setOnClickListener(null);
        viewAddShelf = null;
        viewRead.setOnClickListener(null);
        viewRead = null;
        viewRecommendMore.setOnClickListener(null);
        viewRecommendMore = null;
        // The catalog listener is removed through viewCatalog alone, because no activity field
        // refers to this view.
        viewCatalog.setOnClickListener(null);
        viewCatalog = null;
    }
}
