/*
 * Provides three independent helpers: an install check for the office app, an office-file test by
 * extension, and a launcher that opens a file in that app. startWps writes the path into the
 * static OfficeEventListenerImpl.GlobalPath before the intent is sent. Because that field is
 * static, each call replaces the path of the one before. The field also keeps its new value when
 * the launch fails.
 */
package com.huawei.anyoffice.sdk.doc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.anyoffice.sdk.log.Log;

import cn.norvavio.moffice.client.OfficeEventListenerImpl;

import java.io.File;
import java.util.Locale;

/**
 * Opening office files in WPS. WPS reads and saves the file through the app's office client
 * service (OfficeEventListenerImpl), so the file's sandbox path is handed to that listener first.
 */
public class DocUtil {
    private static final String TAG = "DocUtil";

    /**
     * The intent names this package and activity explicitly; if either is missing, startActivity
     * throws ActivityNotFoundException and startWps returns false.
     */
    public static final String WPS_PACKAGE = "com.kingsoft.moffice_pro_hw";
    public static final String WPS_CLASS = "cn.wps.moffice.documentmanager.PreStartActivity";

    /**
     * Each entry is matched against the end of the lower-cased path with a dot in front, so
     * "Report.DOCX" matches "docx".
     */
    private static final String[] OFFICE_TYPES = {"doc", "docx", "dot", "dotx", "xls", "xlsx", "xlt", "csv", "ppt",
        "pptx", "pps", "ppsx", "pdf", "txt", "rtf", "wps", "et", "dps"};

    public boolean chechIsInstallWps(Context context) {
        try {
            // Returns true only when the package manager knows the package; no other exception is
            // caught.
            context.getPackageManager().getPackageInfo(WPS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean checkIsOfficeFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        String lower = filePath.toLowerCase(Locale.ENGLISH);
        for (String ext : OFFICE_TYPES) {
            // The dot is required, so "mydoc" does not match "doc", and "notes.txt.bak" matches
            // nothing.
            if (lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /** openMode is WPS's ("ReadOnly", "Normal", ...); packageName is the app WPS reports back to. */
    public boolean startWps(Context context, String filePath, String openMode, String packageName) {
        // Set before the launch so the listener already has the path when the app first calls
        // back.
        OfficeEventListenerImpl.GlobalPath = filePath;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(WPS_PACKAGE, WPS_CLASS);
        intent.setData(Uri.fromFile(new File(filePath)));
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", openMode);
        bundle.putString("ThirdPackage", packageName);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putBoolean("ClearBuffer", true);
        bundle.putBoolean("ClearTrace", true);
        // Key names and values travel together as one bundle of extras; the receiving app decides
        // what they mean.
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "WPS not startable: " + e.getMessage());
            return false;
        }
    }
}
