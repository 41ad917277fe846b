package com.huawei.w3.mobile.core.datastorage.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Construct a single column for the table
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column
{
    /**
     * Construct a single column for the table
     *
     * @return the column name
     */
    String column() default "";

    /**
     * Construct a single column for the table
     *
     * @return the default value
     */
    String defaultValue() default "";
}
