package com.huawei.shield;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose construction stands in for that of the platform class named by its type
 * descriptor; isView tells whether that class is a view.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ProxyConstruct {
    String value();

    boolean isView() default false;
}
