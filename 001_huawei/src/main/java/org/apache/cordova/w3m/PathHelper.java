/*
 * Resolves an image URI to a file path according to its form. File URIs and URIs with no scheme
 * give their path directly, documents-provider URIs are decoded by authority, and other content
 * URIs are looked up through the content resolver. The lookups go through dataColumn, which reads
 * the DATA column of the first matching row. Any case that cannot be resolved yields null.
 */
package org.apache.cordova.w3m;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the image URI a page hands over (file://, a plain path, a media content URI or a
 * documents-provider URI) into the file path of the image.
 */
public final class PathHelper {
    private PathHelper() {
    }

    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is a bare path such as /sdcard/a.jpg, which getPath returns
        // unchanged.
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids here look like "primary:DCIM/a.jpg". Only the primary volume is mapped,
                // giving the external storage directory plus "/DCIM/a.jpg".
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The downloads id must be numeric, since it is appended to the public
                    // downloads URI. A non-numeric id ends in null through the catch.
                    Uri content = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return dataColumn(context, content, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Ids look like "image:42". The part after the colon is matched against the _ID
                // column of external images.
                String[] split = docId.split(":");
                if (split.length > 1) {
                    return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[] {split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(scheme)) {
            return dataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, selection,
                    args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
