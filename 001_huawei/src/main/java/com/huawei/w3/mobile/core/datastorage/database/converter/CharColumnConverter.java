/*
 * Stores a Character as its integer code in an INTEGER column and reads it back by casting, with
 * null kept as null.
 */
package com.huawei.w3.mobile.core.datastorage.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * Char
 *
 * <pre>
 * A-Z 65-90;
 * a-z 97-122;
 * </pre>
 */
public class CharColumnConverter implements ColumnConverter<Character>
{
    @Override
    public Character getFiledValue(Cursor cursor, int index)
    {
        // The int is narrowed to char, so a stored 65 reads back as 'A'.
        return cursor.isNull(index) ? null : (char)cursor.getInt(index);
    }

    @Override
    public Character getFiledValue(String fieldStringValue)
    {
        // Only the first character is kept: "abc" gives 'a'.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);

    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue)
    {
        return fieldValue == null ? null : (int)fieldValue;
    }

    @Override
    public String getColumnDbType()
    {
        return "INTEGER";
    }

}
