package com.lanrera.zxbook.launch.guide;

/**
 * Hears of changes to the reader's reading preference (the channel the home and store pages
 * show). Registered with ReaderLikeManager; called on the main thread.
 */
public interface OnChannelChangeListener {

    /**
     * @param readerLike the new preference, one of the ReaderLike.READER_LIKE_* values
     */
    void onReaderLikeChanged(String readerLike);
}
