package com.lanrera.zxbook.common.arch;

/**
 * A row of an {@link ArchAdapter}. Its class picks the layout and view holder registered for it
 * in {@link ViewHolderRegistry}.
 */
public interface ArchItem {
}
