/*
 * Holds the request number and value of each reply to the page; @Keep stops code shrinking from
 * removing or renaming it, so field names stay as written.
 */
package com.lanrera.zxbook.common.hybrid.method;

import android.support.annotation.Keep;

@Keep
public class ResultObject {

    private String res_sn = null;
    private Object value = null;

    public String getRes_sn() {
        return res_sn;
    }

    public void setRes_sn(String res_sn) {
        this.res_sn = res_sn;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
