package com.lanrera.zxbook.book.common;

/**
 * 细的分隔线
 */
public class ThinDividerBean extends DividerBean {

}
