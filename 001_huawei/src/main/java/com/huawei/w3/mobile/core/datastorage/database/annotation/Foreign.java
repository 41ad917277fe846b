package com.huawei.w3.mobile.core.datastorage.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Foreign annotation
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign
{
    /**
     * the Member of Primary Key, referenced by foreign key.
     *
     * @return the member
     */
    String foreign();

    /**
     * The column name of referencing table, referenced by foreign key.
     *
     * @return the column name
     */
    String column() default "";
}
