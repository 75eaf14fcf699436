/*
 * Holds one feedback entry from a page of the list request, with its contact, content, image
 * string and creation time as plain strings.
 */
package com.lanrera.zxbook.user.feedback;

import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class FeedbackList implements ArchItem{
    public String id;
    public String userId;
    public String contact;
    public String imgs;
    public String content;
    public String createTime;
}
