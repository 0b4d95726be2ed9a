/*
 * Tags a payload class with an int of option bits, kept at runtime so reflection can read it back.
 */
package com.gj.rong.rongTim;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A message payload class's option bits. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageOption {
    int value();
}
