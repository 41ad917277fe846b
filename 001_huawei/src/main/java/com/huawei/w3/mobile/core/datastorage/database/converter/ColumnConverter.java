/*
 * Converts a field type to and from cursor or string values and names its SQL column type.
 */
package com.huawei.w3.mobile.core.datastorage.database.converter;

import android.database.Cursor;

/**
 * Column Converter
 */
public interface ColumnConverter<T>
{

    T getFiledValue(Cursor cursor, int index);

    T getFiledValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    String getColumnDbType();
}
