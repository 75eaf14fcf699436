package com.lanrera.zxbook.book.bookstore.filter;

import java.util.Map;

/**
 * Listener for the filter changed
 */
public interface FilterChangeListener {
    /**
     * Receives the complete new parameter map, not only the option that changed.
     */
    void onFilterChanged(Map<String, String> filterParams);
}
