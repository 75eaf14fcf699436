/*
 * One page of a paged response: paging counters plus that page's values. MyFeedBackActivity
 * compares currentPage with totalPage to decide whether more pages remain.
 */
package com.lanrera.zxbook.user.feedback;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class ListResult<T> {
    public int currentPage;
    public int pageNumber;
    public int pageSize;
    public int startResult;
    public int totalPage;
    public int totalRow;
    public List<T> values;
}
