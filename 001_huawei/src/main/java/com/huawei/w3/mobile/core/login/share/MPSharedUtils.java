/*
 * Reads and writes one shared record of the logged-in user's client info, either through the
 * content resolver at SharedCPMetadata.CONTENT_URI or directly on the sharedinfo table via
 * SharedDatabaseHelper. The save methods flatten MPSharedClientInfo and its MPLoginUserInfo into
 * ContentValues keyed by column name, and getMeapSharedClientInfo rebuilds those objects from the
 * first row. The single-field methods pass no selection, so they touch every row. All methods use
 * the static context, and the direct-database path creates its helper on first use.
 */
package com.huawei.w3.mobile.core.login.share;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.utility.Commons;

/**
 * Utilities of share.
 * 
 * 
 */
public class MPSharedUtils
{
    /**
     * Created by the first direct-database call and then reused by both
     * saveClientInfoToShareDatabase and saveCookieToDatabase.
     */
    private static SharedDatabaseHelper databaseHelper = null;

    /**
     * Read once when the class loads, so the application context must already be available before
     * any method here is first used.
     */
    private static Context context = Commons.getApplicationContext();

    /**
     * getMeapSharedClientInfo.
     * 
     * @return MEAPSharedClientInfo
     */
    public static MPSharedClientInfo getMeapSharedClientInfo()
    {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(SharedCPMetadata.CONTENT_URI, null, null, null, null);
        // Null is returned both when the provider gives no cursor and when the cursor has no rows.
        if (cursor == null || cursor.getCount() <= 0)
            return null;
        MPSharedClientInfo meapSharedInfo = initMeapSharedClientInfo(cursor);
        return meapSharedInfo;
    }

    private static MPSharedClientInfo initMeapSharedClientInfo(Cursor cursor)
    {
        // Only the first row is read; the count check in the caller guarantees that row exists.
        cursor.moveToFirst();
        MPSharedClientInfo meapSharedInfo = new MPSharedClientInfo();
        MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
        loginUserInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
        loginUserInfo.setUserCookie(cursor.getString(cursor.getColumnIndex("userCookie")));
        loginUserInfo.setUserAESKey(cursor.getString(cursor.getColumnIndex("userAESKey")));
        loginUserInfo.setUserType(cursor.getString(cursor.getColumnIndex("userType")));
        loginUserInfo.setUserNameEN(cursor.getString(cursor.getColumnIndex("userNameEN")));
        loginUserInfo.setUserNameZH(cursor.getString(cursor.getColumnIndex("userNameZH")));
        loginUserInfo.setUserCN(cursor.getString(cursor.getColumnIndex("userCN")));
        // The loginPassword column holds what the save methods took from getUserRsaPassword, so it
        // comes back into the RSA field; userPassword is never read back.
        loginUserInfo.setUserRsaPassword(cursor.getString(cursor.getColumnIndex("loginPassword")));
        meapSharedInfo.setLoginUserInfo(loginUserInfo);
        meapSharedInfo.setDeviceID(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.DEVICE_ID)));
        return meapSharedInfo;
    }

    /**
     * Save MEAP Shared Client Information.
     * 
     * @param clientInfo What the value of ClientInfo is.
     */
    public static Uri saveMEAPSharedClientInfo(MPSharedClientInfo clientInfo)
    {
        ContentResolver contentResolver = context.getContentResolver();
        MPLoginUserInfo loginUserInfo = clientInfo.getLoginUserInfo();

        ContentValues values = new ContentValues();
        
        values.put("userName", loginUserInfo.getUserName());
        values.put("userPassword", loginUserInfo.getUserPassword());
        values.put("userCookie", loginUserInfo.getUserCookie());
        values.put("userAESKey", loginUserInfo.getUserAESKey());
        values.put("userType", loginUserInfo.getUserType());
        values.put("userNameEN", loginUserInfo.getUserNameEN());
        values.put("userNameZH", loginUserInfo.getUserNameZH());
        values.put("userCN", loginUserInfo.getUserCN());
        values.put(SharedCPMetadata.DEVICE_ID, clientInfo.getDeviceID());
        
        // Only a non-empty RSA password adds loginPassword and the publicKey marker "1"; with null
        // or "" both columns are left out of the write.
        String rsaPasswordString = loginUserInfo.getUserRsaPassword();
        if(!TextUtils.isEmpty(rsaPasswordString))
        {
            values.put("loginPassword", rsaPasswordString);
            values.put("publicKey", "1");
        }

        // The plain password is never written to the shared provider.
        values.remove("userPassword");
        Uri uri = contentResolver.insert(SharedCPMetadata.CONTENT_URI, values);
        return uri;
    }

    /**
     * Save Client Information to ShareDatabase.
     * 
     * @param clientInfo What the value of ClientInfo is.
     */
    public static Uri saveClientInfoToShareDatabase(MPSharedClientInfo clientInfo)
    {
        if (databaseHelper == null)
        {
            databaseHelper = SharedDatabaseHelper.getSingleInstance(context);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Queried only for its row count, which decides between updating the existing row and
        // inserting the first one.
        Cursor cur = db.query(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, null, null, null, null, null);

        MPLoginUserInfo loginUserInfo = clientInfo.getLoginUserInfo();

        ContentValues values = new ContentValues();
        values.put("userName", loginUserInfo.getUserName());
        values.put("userPassword", loginUserInfo.getUserPassword());
        values.put("userCookie", loginUserInfo.getUserCookie());
        values.put("userAESKey", loginUserInfo.getUserAESKey());
        values.put("userType", loginUserInfo.getUserType());
        values.put("userNameEN", loginUserInfo.getUserNameEN());
        values.put("userNameZH", loginUserInfo.getUserNameZH());
        values.put("userCN", loginUserInfo.getUserCN());
        values.put(SharedCPMetadata.DEVICE_ID, clientInfo.getDeviceID());

        String rsaPasswordString = loginUserInfo.getUserRsaPassword();
        // Same RSA rule as in saveMEAPSharedClientInfo.
        if (!TextUtils.isEmpty(rsaPasswordString))
        {
            values.put("loginPassword", rsaPasswordString);
            values.put("publicKey", "1");
        }
        Uri uri = null;
        // The plain password is never written to the shared table.
        if (cur.getCount() > 0)
        {
            values.remove("userPassword");
            // A null where clause updates every row in the table.
            db.update(SharedCPMetadata.SHARED_INFO_TABLE_NAME, values, null, null);
            // The cursor is never moved, so getPosition() still reports -1 here and the notified
            // URI ends in -1; in the insert branch the same value plus one gives 0.
            uri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, cur.getPosition());
            // Writing the table directly bypasses the provider, so observers of the URI are told
            // of the change by hand.
            context.getContentResolver().notifyChange(uri, null);
        }
        else
        {
            values.remove("userPassword");
            db.insert(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, values);
            uri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, cur.getPosition() + 1);
            context.getContentResolver().notifyChange(uri, null);
        }

        return uri;
    }

    /**
     * removeMEAPSharedClientInfo.
     * 
     * @return boolean
     */
    public static boolean removeMEAPSharedClientInfo()
    {
        ContentResolver contentResolver = context.getContentResolver();
        int rowID = contentResolver.delete(SharedCPMetadata.CONTENT_URI, null, null);
        // delete returns the number of rows removed, so the result is true even when nothing was
        // stored.
        return rowID >= 0;
    }

    /**
     * Clear user password.
     */
    public static int clearUserPassword()
    {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Both the plain and the RSA password columns are blanked with empty strings rather than
        // nulls, in every row; the return is the number of rows changed.
        values.put("userPassword", "");
        values.put("loginPassword", "");
        return contentResolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }

    /**
     * Clear cookie.
     */
    public static int clearCookie()
    {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("userCookie", "");
        return contentResolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }

    /**
     * Save cookie.
     * 
     * @param cookies
     *            the cookies to set
     */
    public static int saveCookie(String cookies)
    {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("userCookie", cookies);

        // A null cookies value is stored as SQL NULL rather than skipped; the null selection
        // updates every row.
        return contentResolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }

    /**
     * Save cookie to database.
     * 
     * @param cookies
     */
    public static int saveCookieToDatabase(String cookies)
    {
        if (databaseHelper == null)
        {
            databaseHelper = SharedDatabaseHelper.getSingleInstance(context);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userCookie", cookies);

        // Goes straight to the table and sends no change notification; the return is the number of
        // rows updated, not a row id.
        int rowID = db.update(SharedCPMetadata.SHARED_INFO_TABLE_NAME, values, null, null);

        return rowID;
    }

    /**
     * Save AES Key.
     * 
     * @param aeskey
     */
    public static int saveAESKey(String aeskey)
    {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("userAESKey", aeskey);
        // Writes through the provider like saveCookie, so the AES key is replaced in every row.
        return contentResolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
    }
}
