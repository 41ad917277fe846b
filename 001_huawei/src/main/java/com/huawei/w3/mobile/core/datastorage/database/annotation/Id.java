package com.huawei.w3.mobile.core.datastorage.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the Primary Key.
 *
 * <pre>
 * A primary key is a field in a table which uniquely identifies each
 * row/record in a database table.</pre>
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Id
{
    String column() default "";
}
