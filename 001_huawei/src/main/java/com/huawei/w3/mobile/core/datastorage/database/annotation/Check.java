package com.huawei.w3.mobile.core.datastorage.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The check annotation
 *
 * <pre>Check constraint ensures that all values stored in a column or group of columns satisfy
 * some customer specified boolean expression.</pre>
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Check
{

    /**
     * @return The check expression definition <br/>
     *         For example, <br/>
     *         <code>@Check("column1 > 100");</code> <br/>
     *         table name could be part of the expression
     *         <code>@Check("tableName.column1 > 100");</code>
     */
    String value();
}
