/*
 * Wraps one image url; the no-argument form leaves url null, which the adapter shows as the add
 * tile.
 */
package com.lanrera.zxbook.user.feedback;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class ImageBean {

    String url;

    public ImageBean() {

    }

    public ImageBean(String url) {
        this.url = url;
    }
}
