/*
 * Holds one key and value setting pair from the server as strings; the type parameter T is used by
 * no field.
 */
package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class CommonSettingBean<T> {

    public String key;
    public String value;
}
