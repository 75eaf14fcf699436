/*
 * Empty ServiceBean-annotated types, the outer one and a nested sign-success type, neither with
 * fields.
 */
package com.lanrera.zxbook.campaign.sign;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class DailySignBean {
    @ServiceBean
    public static class SignSuccessBean {
    }
}
