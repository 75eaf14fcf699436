package com.lanrera.zxbook.common.cache;

/**
 * The kinds of data CacheManager keeps; each has its own directory.
 */
public enum CacheType {
    /**
     * Each dirName is a directory on disk; renaming one leaves the entries already written there
     * unread.
     */
    BookCatalog("catalog"),
    BookDetail("detail"),
    BookContent("content"),
    Recommend("recommend");

    private final String dirName;

    CacheType(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
