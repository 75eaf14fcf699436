/*
 * Data for one channel cell; the tab holder fills in stat, and reported limits the exposure to one
 * report.
 */
package com.lanrera.zxbook.book.common;

import com.lanrera.zxbook.common.arch.ArchItem;

public class ChannelBean implements ArchItem {

    public long channelId;
    //频道名
    public String name;
    //频道图标链接
    public String imageUrl;
    //频道副标题
    public String subtitle;
    //曝光信息
    public StatInfo stat;
    //是否上报过
    public boolean reported;

}
