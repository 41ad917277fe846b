package com.huawei.mjet.datastorage.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的数据库表名（MJet），与当前框架的 {@link com.huawei.w3.mobile.core.datastorage.database.annotation.Table} 含义相同
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    /** 表名 */
    String name();

    /** 建表后执行的 SQL */
    String execAfterTableCreated() default "";
}
