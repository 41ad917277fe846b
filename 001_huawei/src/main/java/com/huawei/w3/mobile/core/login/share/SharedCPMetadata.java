/*
 * Holds the names, URIs and MIME types that MPSharedUtils and the shared content provider use for
 * the single sharedinfo table.
 */
package com.huawei.w3.mobile.core.login.share;

import android.net.Uri;

import com.huawei.w3.mobile.core.login.util.MPLoginContant;
import com.huawei.w3.mobile.core.system.Environment;

/**
 * Constants of the shared client info content provider.
 * 
 * 
 */
public class SharedCPMetadata extends MPLoginContant
{
    public static final String DATABASE_NAME = "sharedContent.db";

    public static final String SHARED_INFO_TABLE_NAME = "sharedinfo";

    /**
     * Resolved from Environment when the class loads, and CONTENT_URI is built from it at that
     * same time.
     */
    public static final String AUTHORITY = Environment.getAuthorityShared();

    public static final int MEAP_SHARED_INFO_CODE = 0;

    public static final int MEAP_SHARED_INFO_ITEM_CODE = 1;

    public static final String MEAP_SHARED_INFO_PATH = "sharedinfo";

    /**
     * The '#' is the numeric wildcard used by Android's UriMatcher, for a single row addressed by
     * id.
     */
    public static final String MEAP_SHARED_INFO_ITEM_PATH = "sharedinfo/#";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MEAP_SHARED_INFO_PATH);

    public static final String MEAP_SHARED_INFO_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.meap.mjet.clientinfos";

    public static final String MEAP_SHARED_INFO_ITEM_CONTENT_TYPE = "vnd.android.cursor.item/vnd.meap.mjet.clientinfo";

    public static final String DEVICE_ID = "deviceID";
}
