/*
 * Reuses the hybrid web activity unchanged under a second class name.
 */
package com.lanrera.zxbook.common.hybrid.app;

public class WebSiteActivity2 extends WebSiteActivityForAndroid {

}
