/*
 * Called by LoadMoreHelper once scrolling stops at the final item.
 */
package com.lanrera.zxbook.user.feedback.ui;

/**
 * Recyclerview加载更多监听
 */
interface LoadMoreListener {

    void onLoadMore();
}
