/*
 * One key/value row of the server's settings list, which CheckinManager merges into CheckinConfig
 * by key.
 */
package com.lanrera.zxbook.user.checkin;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class CheckConfigResult {

    public int id;
    public String key;
    public String value;
    public String desc;
    public long lmodify;
    public long createTime;


}
