/*
 * Binds a BookShelfFragment's view fields and click handlers to views inside a given root view,
 * and undoes that binding in unbind. The constructor finds each required view by id, casts it, and
 * stores it on the fragment. Clicks on three views all go to the fragment's single onViewClicked,
 * which has to tell them apart by the view it receives. unbind may run only once; it clears the
 * fragment's fields and detaches the three listeners.
 */
package com.lanrera.zxbook.book.shelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;

public class BookShelfFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, so a null here means the bindings are already gone and a second unbind
   * fails.
   */
  private BookShelfFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners, including the search
   * and add views, which have no field on the fragment.
   */
  private View emptyMoreView;

  private View searchView;

  private View addView;

  @UiThread
  public BookShelfFragment_ViewBinding(final BookShelfFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", RecyclerView.class);
    target.mLlEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'mLlEmpty'", LinearLayout.class);
    View view;
    // This view is both a field and a click source, so it is looked up untyped first and then
    // cast. The same View object then receives the listener below.
    view = Utils.findRequiredView(source, R.id.tv_empty_more, "field 'mTvEmptyMore' and method 'onViewClicked'");
    target.mTvEmptyMore = Utils.castView(view, R.id.tv_empty_more, "field 'mTvEmptyMore'", TextView.class);
    emptyMoreView = view;
    // The empty-state, search and add views all use ButterKnife's debouncing listener and forward
    // the clicked view unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlChekin = Utils.findRequiredViewAsType(source, R.id.rl_chekin, "field 'rlChekin'", RelativeLayout.class);
    // The search view is needed only for its click and is stored nowhere on the fragment.
    view = Utils.findRequiredView(source, R.id.fl_search, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "method 'onViewClicked'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfFragment target = this.target;
    // A second call throws instead of failing silently on the fields it already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLlEmpty = null;
    target.mTvEmptyMore = null;
    target.mSwipeRefreshLayout = null;
    target.rlChekin = null;

    emptyMoreView.setOnClickListener(null);
    emptyMoreView = null;

    searchView.setOnClickListener(null);
    searchView = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
