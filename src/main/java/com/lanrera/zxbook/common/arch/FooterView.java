package com.lanrera.zxbook.common.arch;

import android.view.View;

/**
 * The view a {@link HeaderFooterAdapter} shows after the last row. Each show method switches it to
 * one of its states, which getState reports.
 */
public interface FooterView {

    View getView();

    /**
     * A state equal to HeaderFooterAdapter's loading state, 1, asks for the next page whenever the
     * footer is bound.
     */
    int getState();

    void showLoading();

    void showNoMore();

    void showError();

    void showEmpty();
}
