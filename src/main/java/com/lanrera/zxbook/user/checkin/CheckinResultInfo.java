/*
 * Response body of a check-in call, returned unchanged to callers of CheckinManager.checkin().
 */
package com.lanrera.zxbook.user.checkin;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class CheckinResultInfo {

    public int awardScores;
    public int days;
    public String lotteryImg;
    public String lotteryUrl;

}
