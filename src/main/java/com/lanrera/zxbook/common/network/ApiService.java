/*
 * Type-level marker annotation that is kept in class files but cannot be seen by runtime
 * reflection.
 */
package com.lanrera.zxbook.common.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ApiService {
}
