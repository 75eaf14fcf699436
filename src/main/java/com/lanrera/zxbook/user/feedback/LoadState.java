package com.lanrera.zxbook.user.feedback;

/**
 * Footer and page states for the paged list; only LOADMORE lets scrolling fetch the next page.
 */
public enum LoadState {
    NONE,

    //加载中
    LOADDING,

    //加载失败
    LOADFAIL,

    //加载更多
    LOADMORE,

    //加载更多失败，点击底部重试
    LOADMOREFAIL,

    //没有更多数据了
    LOADEND
}
