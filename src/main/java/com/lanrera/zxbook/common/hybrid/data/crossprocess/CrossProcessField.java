/*
 * Marks fields that ValueProvider may hand to other apps; RUNTIME retention lets it check the mark
 * by reflection.
 */
package com.lanrera.zxbook.common.hybrid.data.crossprocess;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CrossProcessField {
}
