/*
 * Stateless list item that JumpActionViewHolder binds to a TO_BOOK_STORE click.
 */
package com.lanrera.zxbook.book.choiceness;

import com.lanrera.zxbook.common.arch.ArchItem;

public class ChoicenessPlaceholderItem implements ArchItem {

}
