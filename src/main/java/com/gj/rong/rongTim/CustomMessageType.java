package com.gj.rong.rongTim;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a message payload class's type tag (value) and its storage flag (flag). The IM custom
 * element's extension tag is what picks the class when decoding (convert2MessageContent).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CustomMessageType {
    String value();

    int flag();
}
