/*
 * Stores java.util.Date as epoch milliseconds in an INTEGER column; NULL columns and empty strings
 * read back as null.
 */
package com.huawei.w3.mobile.core.datastorage.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.Date;

/**
 * Date Converter
 *
 * <pre>
 * Use long to store time in db instead of String.
 * </pre>
 */
public class DateColumnConverter implements ColumnConverter<Date>
{
    @Override
    public Date getFiledValue(Cursor cursor, int index)
    {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    @Override
    public Date getFiledValue(String fieldStringValue)
    {
        // The string must be decimal milliseconds, e.g. "86400000" gives one day after the epoch;
        // other text makes Long.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(fieldStringValue) ? null : new Date(Long.valueOf(fieldStringValue));
    }

    @Override
    public Object fieldValue2ColumnValue(Date fieldValue)
    {
        return fieldValue == null ? null : fieldValue.getTime();
    }

    @Override
    public String getColumnDbType()
    {
        return "INTEGER";
    }

}
