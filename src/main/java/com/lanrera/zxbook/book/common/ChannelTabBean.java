/*
 * One row of channels; category receives clicks from the row's cells, and reported marks that the
 * row's exposure was already sent.
 */
package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ArchItem;

import java.util.List;

public class ChannelTabBean implements ArchItem {

    public List<ChannelBean> channels;

    public ItemClickListener category;

    public long tabId;

    public String tabName;

    public int position;

    public boolean reported;

}
