/*
 * Gives document-opening entry points, most of which pass straight to the SecReaderImpl instance
 * returned by asInterface. openDocWithWPS is the exception: it uses DocUtil to check that WPS is
 * installed and that the file is an office file before starting it. The class also defines the SDK
 * MIME-type constants, the RecommendedAppInfo record passed to setRecommendedApp, and a dialog
 * listener that installs packages through AppManager.
 */
package com.huawei.anyoffice.sdk.doc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.anyoffice.sdk.app.AppManager;
import com.huawei.anyoffice.sdk.doc.impl.SecReaderImpl;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.exception.NoWPSAppFoundException;
import com.huawei.anyoffice.sdk.log.Log;

import java.util.List;

/**
 * 
 * SecReader.
 */
public class SecReader {

     /**
      * SDK-specific MIME types. RecommendedAppInfo.mimeType defaults to the document type.
      */
     public static final String SDK_MIMETYPE_COMPRESSED = "application/anyoffice-compressed";
     public static final String SDK_MIMETYPE_DOCUMENT = "application/anyoffice-document";
     public static final String SDK_MIMETYPE_IMAGE = "application/anyoffice-image";
     public static final String SDK_MIMETYPE_MULTIMEDIA = "application/anyoffice-multimedia";
    /**
     * Intent type string for opening documents through the SDK.
     */
    public static final String SDK_INTENTTYPE_OPENDOC = "anyofficeSecReaderOpenDoc";
    public static final String TAG = "SecReader";
    public static final String USER_NAME = "username";

    /**
     * Holds a list of package names and a context until a dialog button is pressed, then hands
     * them to AppManager.installPackage.
     */
    private static class InstallOnClickListener implements DialogInterface.OnClickListener
    {
        List<String> mPackageName;
        Context mContext;

        InstallOnClickListener(List<String> packageNameList, Context ctx)
        {
            this.mPackageName = packageNameList;
            mContext = ctx;
        }
        /**
         * The button index is not checked, so every button on the dialog starts the install of the
         * whole list.
         */
        public void onClick(DialogInterface dialog, int which)
        {
            AppManager appmanager = new AppManager();

            appmanager.installPackage(mContext, mPackageName);
        }
    }

    /**
     * 
     * define the encapsule app attributes struct.
     */
    public static class RecommendedAppInfo{

        /**
         *         Purpose : application name	Type : String
         */
        public String appName = "";
        /**
         *         Purpose : application package name	Type : String
         */
        public String packageName = "";
        /**
         *         Purpose : mime type Type : String
         */
        public String mimeType = SDK_MIMETYPE_DOCUMENT;
        /**
         *         Purpose : minimum version of application package Type : String
         */
        public String miniVersionName = "";
    }
    
    /**
     * Asks the PackageManager for activities matching the intent. With MATCH_DEFAULT_ONLY, only
     * activities that accept CATEGORY_DEFAULT are counted, and any match returns true.
     */
    public boolean isIntentAvailable(Context context, Intent intent)
    {
        
        PackageManager packagemanager = context.getPackageManager();
        List<ResolveInfo> list = packagemanager.queryIntentActivities(intent,

        PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * 
     * checks whether the file is an RMS document.
     */
    public static boolean isRMSDoc(String filePath) {
        // Detection is done by SecReaderImpl from the file path alone.
        return SecReaderImpl.asInterface().isRMSDoc(filePath);
    }

    /**
     * 
     * checks whether the file is an RMS document, using the given file content.
     */
    public static boolean isRMSDoc(String filePath, byte[] headBuffer) {
        // Same check, but the caller supplies the start of the file as headBuffer.
        return SecReaderImpl.asInterface().isRMSDoc(filePath, headBuffer);
    }

    /**
     * Can throw NoRMSAppFoundException from the implementation.
     */
    public static boolean openRMSDoc(Context context, String filePath, String openMode) throws NoRMSAppFoundException {
        return SecReaderImpl.asInterface().openRMSDoc(context, filePath, openMode);
    }

    /**
     * Throws NoWPSAppFoundException when WPS is not installed. Returns false for a non-office file
     * or when startWps fails, and true only when startWps succeeds.
     */
    public static boolean openDocWithWPS(Context context, String filePath, String openMode, String packageName) throws NoWPSAppFoundException {
        DocUtil docUtil = new DocUtil();
        if (!docUtil.chechIsInstallWps(context)) {
            throw new NoWPSAppFoundException();
        }
        else {
            // A file that checkIsOfficeFile rejects is logged and refused without starting WPS.
            if (docUtil.checkIsOfficeFile(filePath)) {
                boolean re = docUtil.startWps(context, filePath, openMode, packageName);
                if (re) {
                    return true;
                }
            } else {
                Log.e("svnapi","The file type is Picture!!");
                return false;
            }
        }

        // Reached only when the file is an office file but startWps returned false.
        return false;
    }

    /**
     * Packs the separate arguments into an OpenDocOption and forwards it. A null context returns
     * false without calling the implementation, while a null package name is only logged.
     */
    public boolean openDocWithSDK(Context context, String filePath, String packageName, String openMode) throws NoRMSAppFoundException, NoRecommendedAppException {
        Log.i(TAG, TAG + " -> " + "openDocWithSDK start");
        OpenDocOption option = new OpenDocOption();

        boolean result = false;

        Log.i(TAG, TAG + " -> " +"openDocWithSDK input filePath:" + filePath + ", " + "packageName:" + packageName);
        option.setContext(context);
        // The option was just given the argument, so this effectively tests whether the context
        // parameter is null.
        if(null == option.getContext())
        {
            Log.i(TAG, "context is null");
        }
        else
        {
            option.setFilePath(filePath);
            option.setPackageName(packageName);
            if(null == option.getPackageName())
            {
                Log.i(TAG, "packageName is null");
            }

            option.setOpenMode(openMode);
            // filePath is passed on unchecked, so any validation of it is left to the
            // implementation.
            result = SecReaderImpl.asInterface().openDocWithSDK(option);
        }

        return result;
    }

    public boolean openDocWithSDK(OpenDocOption option) throws NoRMSAppFoundException, NoRecommendedAppException {
        // A null option is rejected here with false, before the implementation is reached.
        if(null == option)
        {
            Log.e(TAG, "SecReader opendoc param option is null");
            return false;
        }
        return SecReaderImpl.asInterface().openDocWithSDK(option);
    }

    /**
     * The MIME type is resolved by the implementation from the file name.
     */
    public static String getMIMEType(String fileName)
    {
        return SecReaderImpl.asInterface().getMIMEType(fileName);
    }

    /**
     * The setRecommendedApp overloads differ only in which RecommendedAppInfo-style fields the
     * caller supplies. Each one delegates with its arguments unchanged.
     */
    public boolean setRecommendedApp(List<RecommendedAppInfo> listApp) {
        return SecReaderImpl.asInterface().setRecommendedApp(listApp);
    }

    /**
     * Reads the user name from the intent through the implementation.
     */
    public String getUserName(Intent intent) {
        return SecReaderImpl.asInterface().getUserName(intent);
    }

    public boolean setRecommendedApp(String packageName, String mimeType) {
        return SecReaderImpl.asInterface().setRecommendedApp(packageName, mimeType);
    }

    public boolean setRecommendedApp(String packageName, String appName, String mimeType) {
        Log.i(TAG, TAG + " -> " + "setRecommendedApp " + "packageName:" + packageName + ", " + "appName:" + appName);
        return SecReaderImpl.asInterface().setRecommendedApp(packageName, appName, mimeType);
    }

    public boolean setRecommendedApp(String packageName, String appName, String miniVersionName, String mimeType) {
        Log.i(TAG, TAG + " -> " + "setRecommendedApp " + "packageName:" + packageName + ", " + "appName:" + appName + ", " + "miniVersionName:" + miniVersionName);
        return SecReaderImpl.asInterface().setRecommendedApp(packageName, appName, miniVersionName, mimeType);
    }

    /**
     * Unlike openDocWithSDK, this passes the option on without a null check and returns the
     * implementation's int result.
     */
    public int openFile(OpenDocOption option)
    {
        return SecReaderImpl.asInterface().openFile(option);
    }
}
