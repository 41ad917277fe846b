/*
 * Maps Boolean fields to an INTEGER column of 1 or 0; SQL NULL and empty strings become null.
 */
package com.huawei.w3.mobile.core.datastorage.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * Boolean
 */
public class BooleanColumnConverter implements ColumnConverter<Boolean>
{
    @Override
    public Boolean getFiledValue(Cursor cursor, int index)
    {
        // Only 1 reads as true; 0, 2 or -1 give false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFiledValue(String fieldStringValue)
    {
        if (TextUtils.isEmpty(fieldStringValue))
        {
            return null;
        }
        else
        {
            // Single characters are compared with "1", so "0" or "t" give false; longer strings
            // use Boolean.valueOf, so "TRUE" is true and "yes" false.
            return Boolean.valueOf(fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue));
        }
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue)
    {
        return fieldValue == null ? null : fieldValue ? 1 : 0;
    }

    @Override
    public String getColumnDbType()
    {
        return "INTEGER";
    }

}
