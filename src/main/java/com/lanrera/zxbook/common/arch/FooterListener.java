package com.lanrera.zxbook.common.arch;

/**
 * Callbacks of a {@link HeaderFooterAdapter}'s footer.
 */
public interface FooterListener {

    /**
     * The footer was clicked; footerState is the footer's {@link FooterView#getState()}.
     */
    void onFooterClick(int footerState);

    /**
     * The loading footer came into view: the next page is wanted.
     */
    void onRetry();
}
