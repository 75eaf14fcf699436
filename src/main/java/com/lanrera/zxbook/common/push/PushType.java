/*
 * Push vendors; each value string is what PushManager stores under push_type.
 */
package com.lanrera.zxbook.common.push;

public enum PushType {
    MZ("mz"),
    GT("gt");

    private String value;

    PushType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
