/*
 * Opens files from a sandbox, either in an in-SDK viewer or in an external viewer app, and asks
 * the user to install or update a recommended app when one is needed. asInterface builds a single
 * FileOpenProxy bound to one outer instance, and callers go through that proxy. openDocWithSDK
 * picks a route from the MIME type and hands most files to a worker thread, which runs the private
 * openFile and then openFileWithSpecifiedApp. Result codes and install or update requests go as
 * messages to a handler on the main looper, which shows toasts and dialogs there. The proxy and
 * the outer methods share the openDocOption field, which must be set before the worker or the
 * handler runs, and a static list of recommended apps keyed by MIME type.
 */
package huawei.w3.localapp.news.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.app.AppManager;
import com.huawei.anyoffice.sdk.doc.OpenDocOption;
import com.huawei.anyoffice.sdk.doc.SecReader.RecommendedAppInfo;
import com.huawei.anyoffice.sdk.doc.api.FileOpenAPI;
import com.huawei.anyoffice.sdk.doc.api.FileOperAPI;
import com.huawei.anyoffice.sdk.doc.api.SInterface;
import com.huawei.anyoffice.sdk.doc.impl.FileOperManager;
import com.huawei.anyoffice.sdk.doc.ui.RarViewer;
import com.huawei.anyoffice.sdk.doc.util.FileOpenUtil;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;
import com.huawei.anyoffice.sdk.ui.OpenMediaActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecReaderImplEx
{
    /**
     * Bound to the main looper, so toasts and dialogs run on the UI thread even when the message
     * is sent from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            // Codes 1 and -1 show failure toasts, 2 offers a fixed package for install, and 3 and
            // 5 read packageName and appName from the message data to show the install or update
            // dialog. Any other code, including 0, is ignored. Every case takes its context from
            // the last stored openDocOption, not from the message.
            switch (what)
            {
                case 1:
                    Utils.showToast(openDocOption.context,
                            SDKStrings.getInstance().get_anyoffice_msg_openfile_failed(),
                            Toast.LENGTH_SHORT);
                    break;
                case 2:
                    List<String> packages = new ArrayList<String>();
                    packages.add("com.gigatrust.GTAndroidClient");
                    showGigaTrustInstallDialog(openDocOption.context,
                            packages);
                    break;
                case 3:
                    Bundle data = msg.getData();
                    final String recommenedPackageName = data.getString("packageName");
                    final String appName = data.getString("appName");
                    installPackage(openDocOption.context, recommenedPackageName,
                            appName);
                    break;
                case 5:
                    Bundle updateData = msg.getData();
                    final String packageName = updateData.getString("packageName");
                    final String updateAppName = updateData.getString("appName");
                    updatePackaget(openDocOption.context, packageName, updateAppName);
                    break;
                case -1:
                    Utils.showToast(openDocOption.context,
                            SDKStrings.getInstance().get_anyoffice_doc_open_failed(),
                            Toast.LENGTH_SHORT);
                    break;
            }
        }

    };

    /**
     * Set by the worker thread when it had to prepare its own Looper, so that it drains and quits
     * that Looper after posting its result.
     */
    private boolean createLooper = false;

    private static final String LOGTAG = "SecReader";

    /**
     * Last option passed to openDocWithSDK. The worker thread reads the file from it, and the
     * handler uses its context for toasts and dialogs.
     */
    private OpenDocOption openDocOption;
    /**
     * recommended apps by MIME type
     */
    private static List<RecommendedAppInfo> recommendedApps = null;

    /**
     * Intent extra key under which openFileWithSpecifiedApp stores the logged-in user name and
     * from which getUserName reads it back.
     */
    public static final String USER_NAME = "username";

    /**
     * Single proxy handed out by asInterface; null until the first call.
     */
    private static FileOpenProxy sProxy = null;

    /**
     * Private, so instances come only from asInterface, which wraps one in a FileOpenProxy.
     */
    private SecReaderImplEx()
    {

    }

    /*
     * 获取instance对象
     */
    public synchronized static FileOpenAPI asInterface()
    {
        // Only the first call builds the proxy, and the class-level lock stops two threads from
        // both building it. The proxy is an inner-class object tied to a fresh outer instance, so
        // the handler and instance fields used later belong to that instance.
        if (null == sProxy)
        {
            sProxy = new SecReaderImplEx().new FileOpenProxy().asInterface();
            // The list is reset here and seeded with a viewer for the compressed MIME type. The
            // three-argument setter is used so the entry has an app name and no minimum version.
            recommendedApps = new ArrayList<RecommendedAppInfo>();
            sProxy.setRecommendedApp("com.huawei.anyoffice.anyview", "AnyView",
                    "application/anyoffice-compressed");
            //获取外接存储器的路径
            File file = new File(
                    Environment.getExternalStorageDirectory().getAbsoluteFile()
                            + "/AnyOffice/filemanager_temp/");
            // mkdir creates only the last directory, so it fails when the parent directory is
            // missing. That failure is only logged, and the proxy is still returned.
            if (!file.exists())
            {
                boolean ret = file.mkdir();
                if(!ret){
                    Log.e(LOGTAG, "SecReaderImplEx -> FileOpenAPI failed");
                }
            }
        }
        return sProxy;
    }

    /**
     * Opens files that are not sent to an external app. The instance initializer sets it once, and
     * openFileInternal fetches it again if it is null.
     */
    FileOperAPI fileOperManagerProxy = null;

    {
        fileOperManagerProxy = FileOperManager.asInterface();
    }

    /**
     * Public face of the outer instance. It holds thin wrappers over FileOpenUtil, setters for the
     * recommended-app list, and entry points that call the outer private methods.
     */
    public class FileOpenProxy implements FileOpenAPI, SInterface<FileOpenProxy>
    {

        public FileOpenProxy()
        {
        }

        /**
         * Returns itself, so the object asInterface stores is the same one this call gives back.
         */
        @Override
        public FileOpenProxy asInterface()
        {
            return this;
        }

        public boolean isRMSDoc(String filepath)
        {
            return FileOpenUtil.isRMSDoc(filepath);
        }

        public boolean isRMSDoc(final String filepath, final byte[] content)
        {
            return FileOpenUtil.isRMSDoc(filepath, content);
        }

        /**
         * Turns the utility's false result into NoRMSAppFoundException, so a normal return is
         * always true.
         */
        public boolean openRMSDoc(final Context context, final String filepath,
                final String openMode) throws NoRMSAppFoundException
        {
            boolean res = FileOpenUtil.openRMSDoc(context, filepath, openMode);
            if (!res)
            {
                throw new NoRMSAppFoundException();
            }
            return true;
        }

        /**
         * Skips the sandbox existence check, the RMS and archive routing, and the handler messages
         * of openDocWithSDK. It goes straight to the external-app lookup with the MIME type
         * derived from the path and returns that method's code directly.
         */
        @Override
        public int openFile(final OpenDocOption option)
        {
            return openFileWithSpecifiedApp(option, FileOpenUtil.getMIMEType(option.filePath));
        }

        public String getMIMEType(final String filepath)
        {
            return FileOpenUtil.getMIMEType(filepath);
        }

        public String getUserName(Intent intent)
        {
            return intent.getStringExtra(USER_NAME);
        }

        /**
         * Appends without removing an existing entry for the same MIME type and sets no app name.
         * containInRecommenedList skips entries whose app name is empty. A null or empty package
         * name adds nothing and returns false.
         */
        public boolean setRecommendedApp(String packageName, String mimeType)
        {
            boolean res = false;
            if (null != packageName && !packageName.equals(""))
            {
                RecommendedAppInfo recommendedInfo = new RecommendedAppInfo();
                recommendedInfo.mimeType = mimeType;
                recommendedInfo.packageName = packageName;
                if (null == recommendedApps)
                {
                    recommendedApps = new ArrayList<RecommendedAppInfo>();
                }
                res = recommendedApps.add(recommendedInfo);
            }
            return res;
        }

        /**
         * Delegates with an empty minimum version, so openFileWithSpecifiedApp does no version
         * check for this entry.
         */
        public boolean setRecommendedApp(String packageName, String appName,
                String mimeType)
        {
            return setRecommendedApp(packageName, appName, "", mimeType);
        }
        
        /**
         * Requires both a package name and an app name. Only the first existing entry with the
         * same MIME type is removed, and the new entry is appended at the end. Example: with
         * entries for types A then B, registering a new app for A leaves B first and the new A
         * last.
         */
        public boolean setRecommendedApp(String packageName, String appName,
                String miniVersionName, String mimeType)
        {
            boolean res = false;
            if (!android.text.TextUtils.isEmpty(packageName) && !android.text.TextUtils.isEmpty(appName))
            {
                RecommendedAppInfo recommendedInfo = new RecommendedAppInfo();
                recommendedInfo.mimeType = mimeType;
                recommendedInfo.packageName = packageName;
                recommendedInfo.appName = appName;
                recommendedInfo.miniVersionName = miniVersionName;
                
                if (null != recommendedApps)
                {
                    // replace the first entry registered for the same MIME type
                    Iterator<RecommendedAppInfo> ite = recommendedApps.iterator();
                    while (ite.hasNext())
                    {
                        RecommendedAppInfo appInfo = ite.next();
                        if (appInfo.mimeType.equals(recommendedInfo.mimeType))
                        {
                            ite.remove();
                            break;
                        }
                    }
                } else {
                    recommendedApps = new ArrayList<RecommendedAppInfo>();
                }
                recommendedApps.add(recommendedInfo);
                res = true;
            }
            return res;
        }

        /**
         * Stores the caller's list object itself in place of the whole static list. Later setters
         * on the proxy change that same object. A null list is accepted, and the next three- or
         * four-argument setter call starts a fresh list.
         */
        public boolean setRecommendedApp(List<RecommendedAppInfo> recommendedApps)
        {
            SecReaderImplEx.recommendedApps = recommendedApps;
            return true;
        }

        /**
         * Returns true when the file was dispatched, not when it opened. The real open runs on a
         * worker thread, which reports failures through the handler. Returns false for a missing
         * option or context, an empty path (after posting code -1), media with no extension or an
         * unsupported one, and types rejected as unsupported.
         */
        public boolean openDocWithSDK(OpenDocOption option) throws NoRMSAppFoundException, NoRecommendedAppException
        {
            Log.i(LOGTAG, "SecReaderImplEx -> openDocWithSDK start");
            if (null == option || null == option.context)
            {
                Log.e(LOGTAG, "SecReaderImplEx -> openDocWithSDK null == option");
                return false;
            }
            new FileSecurity();
            // Stored before any branch, so the handler's toasts and the worker thread use this
            // option's context and path.
            SecReaderImplEx.this.openDocOption = option;
            if (null == option.filePath || option.filePath.isEmpty())
            {
                setOpenMessage(-1);
                return false;
            }
            String flPath = option.filePath;
            String type = "";
            // An explicit openFileType overrides the type derived from the path, but only for the
            // routing choice made here. The worker's openFile derives the type from the path
            // again.
            if (option.openFileType == null)
            {
                type = FileOpenUtil.getMIMEType(flPath);
            }
            else
            {
                type = option.openFileType;
            }
            boolean ret = true;
            // Any path starting with http is treated as media whatever its type, and only its
            // extension decides what happens to it.
            if ("application/anyoffice-multimedia".equals(type)
                    || flPath.startsWith("http"))
            {
                File f = new File(flPath);
                String mediaEnd = null;
                String name = f.getName();
                // The extension keeps its dot and is lower-cased with a fixed locale, so clip.MP4
                // gives .mp4. A name with no dot returns false without a toast.
                int index = name.lastIndexOf(".");
                if (index < 0)
                {
                    mediaEnd = null;
                }
                else{
                    mediaEnd = name.substring(index, name.length()).toLowerCase(Locale.US);
                }
                if(mediaEnd == null){
                    Log.i(LOGTAG, "openDocWithSDK mediaEnd is null");
                    return false;
                }
                else if (mediaEnd.equals(".mp4")
                    || mediaEnd.equals(".avi") || mediaEnd.equals(".3gp")
                    || mediaEnd.equals(".mp3") || mediaEnd.equals(".wav")
                    || mediaEnd.equals(".m4a") || mediaEnd.equals(".amr"))
                {
                    // Known audio and video extensions open in the SDK media activity, with the
                    // path and the extension passed as extras; ret stays true.
                    Intent intent = new Intent();
                    intent.putExtra("filePath", option.filePath);
                    intent.putExtra("fileType", mediaEnd);
                    intent.setClass(openDocOption.context, OpenMediaActivity.class);
                    openDocOption.context.startActivity(intent);
                }
                else
                {
                    Log.i(LOGTAG, "openDocWithSDK type not support");
                    Utils.showToast(openDocOption.context, SDKStrings.getInstance().get_anyoffice_doc_supply_info(), Toast.LENGTH_SHORT);
                    ret = false;
                }
            }
            else
            {
                // Only a .rar extension keeps the archive route, and type then becomes the
                // extension itself. Any other extension, or none, becomes the catch-all type and
                // is rejected below. Example: a.RAR gives .rar and starts the worker, while a.zip
                // shows the unsupported toast.
                if ("application/anyoffice-compressed".equals(type))
                {
                    // only .rar archives are supported
                    File f = new File(option.filePath);
                    String name = f.getName();
                    int index = name.lastIndexOf(".");
                    String mediaEnd = null;
                    if (index < 0)
                    {
                        mediaEnd = "*/*";
                    }
                    else
                    {
                        mediaEnd = name.substring(index, name.length()).toLowerCase(Locale.getDefault());
                    }
                    if (TextUtils.isEmpty(mediaEnd)
                            || (!".rar".equals(mediaEnd)))
                    {
                        mediaEnd = "*/*";
                    }
                    type = mediaEnd;
                }

                if ("*/*".equals(type)
                        || "application/anyoffice-multimedia".equals(type))
                {
                    Log.i(LOGTAG, "openDocWithSDK type not support");
                    Utils.showToast(openDocOption.context, SDKStrings.getInstance().get_anyoffice_doc_supply_info(), Toast.LENGTH_SHORT);
                    ret = false;
                }
                else
                {
                    // Each accepted call starts a new thread. The thread reads openDocOption when
                    // it runs, not when it is created.
                    new Thread(new OpenDocWithSDKRunnable()).start();
                }
            }
            return ret;
        }

        /**   
         * Runnable which process openfile under the thread. 
         *
         */
        class OpenDocWithSDKRunnable implements Runnable {

            @Override
            public void run() {
                // Looper.prepare throws if the thread already has a Looper, so it is called only
                // when none exists. createLooper records that this thread prepared one.
                if(Looper.myLooper() == null)
                {
                    Looper.prepare();
                    createLooper = true;
                    Log.i(LOGTAG, "SecReaderImplEx create looper");
                }
                // The outer openFile checks the sandbox and routes by type; its return code is
                // then turned into a handler message.
                int retValue = SecReaderImplEx.this.openFile(openDocOption);
                Log.i(LOGTAG, "SecReaderImplEx -> openDocWithSDK ret:" + retValue);
                setOpenMessage(retValue);
                if(createLooper){
                    Log.i(LOGTAG, "SecReaderImpl stop looper");
                    // loop() blocks this worker thread and returns only when its Looper is quit.
                    // The quit is queued behind the messages already posted.
                    final Looper looper = Looper.myLooper();
                    new Handler(looper).post(new Runnable()
                    {
                        public void run()
                        {
                            looper.quit();
                        }
                    });
                    Looper.loop();
                }
            }

        }
        
        /**
         * Maps only 1, 2 and -1 onto handler codes. Any other value, including 0 for success,
         * leaves what at 0 as obtained, and the handler ignores that code.
         */
        private void setOpenMessage(int value)
        {
            Message msg = handler.obtainMessage();
            if (value == 1)
            {
                msg.what = 1;
                Log.e(LOGTAG, "SecReaderImplEx -> openDocWithSDK NoRecommendedAppException");
            } else if (value == 2) {
                msg.what = 2;
            } else if (value == -1) {
                msg.what = -1;
            } 
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Shows the install dialog for one package, with a message formatted from the app name.
     * Returns false and shows nothing when either name is empty.
     */
    private boolean installPackage(Context context, String packageName, String appName)
    {
        boolean res = true;
        Log.i(LOGTAG, "SecReaderImplEx -> installPackage start packageName:" + packageName
                + ", appName:" + appName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName))
        {
            res = false;
        } else {
            String msg = String.format(SDKStrings.getInstance().get_anyoffice_msg_doc_office_Type(), appName);
            List<String> packages = Arrays.asList(packageName);
            showInstallDialog(context, packages, msg);
        }
        return res;
    }
    
    /**
     * Same flow as installPackage, but with the update message and buttons; an empty package or
     * app name shows nothing.
     */
    private boolean updatePackaget(Context context, String packageName, String appName)
    {
        //更新策略
        boolean res = true;
        Log.i(LOGTAG, "SecReaderImplEx -> installPackage start packageName:" + packageName
                + ", appName:" + appName);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName))
        {
            res = false;
        } else {
            String msg = String.format(SDKStrings.getInstance().get_anyoffice_msg_need_update_recommend_app(), appName);
            List<String> packages = Arrays.asList(packageName);
            showUpdateDialog(context, packages, msg);
        }
        return res;
    }
    
    /**
     * Returns -1 for missing input or a file the sandbox does not hold. RMS documents get the
     * helper's own code, and archives or unlisted types return 0 once their viewer starts. SDK
     * MIME types return the code from openFileWithSpecifiedApp.
     */
    private int openFile(final OpenDocOption option)
    {
        Log.i(LOGTAG, "SecReaderImplEx -> openFile start");
        if (null == option || null == option.context 
                || null == option.filePath || option.filePath.isEmpty())
        {
            return -1;
        }
        int result = -1;
        FileSecurity fileSecurity = new FileSecurity();
        // Existence is checked through the sandbox layer, not through the plain file system.
        if (fileSecurity.isExist(option.filePath))
        {
            String type = FileOpenUtil.getMIMEType(option.filePath);
            
            Log.i(LOGTAG, "SecReaderImplEx -> openFile mimeType:" + type);
            if ("application/anyoffice-document".equals(type))
            {
                // RMS documents, detected by the utility or by the .rpmsg extension, skip every
                // later branch and return the helper's code directly.
                if (FileOpenUtil.isRMSDoc(option.filePath) || option.filePath.endsWith(".rpmsg"))
                {
                    Log.i(LOGTAG, "SecReaderImplEx -> openFile is rms doc or email");
                    int rms_ret = FileOpenUtil.shouldOpenRmsFile(option.context, option.filePath);
                    return rms_ret;
                } else {
                    Log.i(LOGTAG, "SecReaderImplEx -> openFile is not rms document");
                }
            }
            // Archives open in the SDK archive viewer from a file Uri. Types outside the SDK table
            // fall back to the internal file opener.
            if (isCompressedType(type))
            {
                Intent intent = new Intent(option.context, RarViewer.class);
                intent.setData(Uri.fromFile(new File(option.filePath)));
                option.context.startActivity(intent);
                result = 0;
            } else {
                if (isSDKMIMEType(type))
                {
                    result = openFileWithSpecifiedApp(option, type);
                } else {
                    openFileInternal(option.context, option.filePath);
                    result = 0;
                }
            }
        }
        return result;
    }
    
    private boolean isCompressedType(String mimeType){
        return mimeType.equals("application/anyoffice-compressed");
    }
    
    /**
     * Linear scan of the utility's MIME table for an exact, case-sensitive match.
     */
    private boolean isSDKMIMEType(String mimeType) {
        boolean ret = false;
        for (int i = 0; i < FileOpenUtil.getSdkMimeMaptable().length; i++) {
            if (mimeType.equals(FileOpenUtil.getSdkMimeMaptable()[i])) {
                ret = true;
                break;
            }
        }

        return ret;
    }
    
    /**
     * Fetches the manager again if the field is null, then delegates the open to it.
     */
    private void openFileInternal(Context context, String filepath)
    {
        Log.i(LOGTAG, "openFileInternal start");
        if (fileOperManagerProxy == null) {
            fileOperManagerProxy = FileOperManager.asInterface();
        }
        fileOperManagerProxy.openFile(context, filepath);
        Log.i(LOGTAG, "openFileInternal end");
    }

    /**
     * Builds an ACTION_VIEW intent carrying the user name, a marker extra, watermark text and
     * colour, and any caller extras. It then picks a target: the recommended app for this MIME
     * type if one is registered, otherwise any app that resolves the intent. It returns 0 when an
     * activity was started or an install or update request was posted, and 1 when there is no
     * recommendation and nothing resolves.
     */
    private int openFileWithSpecifiedApp(final OpenDocOption option, String mimeType)
    {
        Log.i(LOGTAG, "SecReaderImplEx -> openFileWithSpecifiedApp start mimeType:"
                + mimeType + ", filePath:" + option.filePath);
        int result = 0;
        LoginParam.UserInfo userinfo = LoginAgent.getInstance().getUserInfo();
        String userName = null;
        // With no logged-in user, userName stays null and the extra is stored as null.
        if (userinfo != null) {
            userName = userinfo.userName;
        }
        Log.i(LOGTAG, "SecReaderImplEx -> openFileWithSpecifiedApp username:" + userName);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://"
                + Uri.encode(option.filePath, "/")), mimeType);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra("anyofficeSecReaderOpenDoc", "true");

        // Defaults are written back into the caller's option, so a second open with the same
        // option reuses the first timestamp.
        if (null == option.waterMaskText) {
            Log.i(LOGTAG,
                    "SecReaderImplEx -> openFileWithSpecifiedApp add default waterMask Text");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            option.waterMaskText = userName + " " + sdf.format(new Date());
        }
        // A colour of 0 counts as unset, so fully transparent black cannot be requested. The
        // default has alpha 50 out of 255, so it is mostly transparent.
        if (0 == option.waterMaskColor) {
            Log.i(LOGTAG,
                    "SecReaderImplEx -> openFileWithSpecifiedApp add default waterMask Color");
            option.waterMaskColor = Color.argb(50, 199, 237, 204);
        }
        intent.putExtra("WaterMaskText", option.waterMaskText);
        intent.putExtra("WaterMaskColor", option.waterMaskColor);
        Log.i(LOGTAG, "SecReaderImplEx -> WPS office Set water mark OK");

        // Caller extras are added last, so any key they share with the extras above, such as the
        // watermark keys, replaces that value.
        if (null != option.getExtras()) {
            intent.putExtras(option.getExtras());
        }

        RecommendedAppInfo recommendedInfo = containInRecommenedList(mimeType);
        // 判断mimeType是否已经有特定的应用
        if (recommendedInfo != null && !TextUtils.isEmpty(recommendedInfo.packageName)) {
            final String recommenedPackageName = recommendedInfo.packageName;
            Log.i(LOGTAG,
                    "SecReaderImplEx -> openFileWithSpecifiedApp prepare to judge app has already installed or not");
            // 判断特定的应用是否已经安装
            if (isAppInstalled(option.context, recommenedPackageName)) {
                //判断推荐插件版本号和已安装插件版本号大小
                if (!TextUtils.isEmpty(recommendedInfo.miniVersionName) 
                        && verifyVesionName(recommendedInfo.miniVersionName))
                {
                    // An update is requested only when both the minimum and the installed version
                    // pass verifyVesionName and the minimum compares greater. Example: minimum 2.1
                    // and installed 2.0.9 tie on 2, then 1 beats 0, so the update request (code 5)
                    // is posted instead of opening the file.
                    String currentSpecifiedAppVersionCode = getAppVersionName(option.context, recommenedPackageName);
                    if (verifyVesionName(currentSpecifiedAppVersionCode)) 
                    {
                        Log.i(LOGTAG, "SecReaderImplEx -> openFileWithSpecifiedApp currentSpecifiedAppVersionCode:"
                                + currentSpecifiedAppVersionCode
                                + ", miniVersionName:" + recommendedInfo.miniVersionName);
                        if (compareVersionName(recommendedInfo.miniVersionName, currentSpecifiedAppVersionCode) > 0)
                        {
                            //需要升级
                            Log.i(LOGTAG, "SecReaderImplEx -> openFileWithSpecifiedApp need to update app");
                            if (TextUtils.isEmpty(recommenedPackageName)
                                    || TextUtils.isEmpty(recommendedInfo.appName))
                            {
                                return 3;
                            }
                            popupAppOperation(option.context, recommenedPackageName,
                                    recommendedInfo.appName, 5);
                            return 0;
                        }
                    }
                }
                // The intent must resolve to an activity inside the recommended package, and the
                // first match's class becomes the explicit component. If nothing in that package
                // matches, the update request is posted instead.
                ActivityInfo activityInfo = isIntentAvailableInSpecifiedPkg(
                        option.context, intent, recommenedPackageName);
                if (activityInfo != null) {
                    // 获取匹配的第一个activityInfo,指定到该应用开启
                    ComponentName componentName = new ComponentName(
                            recommendedInfo.packageName, activityInfo.name);
                    intent.setComponent(componentName);
                    option.context.startActivity(intent);
                } else {
                    // 设置的插件不合适
                    if (TextUtils.isEmpty(recommenedPackageName)
                            || TextUtils.isEmpty(recommendedInfo.appName))
                    {
                        return 3;
                    }
                    popupAppOperation(option.context, recommenedPackageName,
                            recommendedInfo.appName, 5);
                    return 0;
                }
            } else {
                // The recommended app is not installed. Plain text still opens internally;
                // anything else posts the install request (code 3) and falls through with result 0
                // without starting anything.
                if (option.filePath.endsWith(".txt"))
                {
                    openFileInternal(option.context, option.filePath);
                    return 0;
                } 
                popupAppOperation(option.context, recommenedPackageName,
                        recommendedInfo.appName, 3);
            }
        } else {
            // No recommendation: plain text opens internally, and otherwise the implicit intent is
            // started only if some activity resolves it.
            if (option.filePath.endsWith(".txt"))
            {
                openFileInternal(option.context, option.filePath);
                return 0;
            } 
            if (!isIntentAvailable(option.context, intent)) {
                result = 1;
            } else {
                Log.i(LOGTAG, "SecReaderImplEx -> openFileWithSpecifiedApp intent:" + intent.toUri(0));
                option.context.startActivity(intent);
            }
        }

        Log.i(LOGTAG, "SecReaderImplEx -> openFileWithSpecifiedApp result:" + result);
        return result;
    }

    private void popupAppOperation(Context context, String packageName, String appName, int appOperation)
    {
        // The operation number becomes the message code (3 install, 5 update), and the names
        // travel in the data bundle for the handler to read.
        Message msg = handler.obtainMessage();
        msg.what = appOperation;
        Bundle data = new Bundle();
        data.putString("packageName", packageName);
        data.putString("appName", appName);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 比较两个版本号
     * 
     * @param dstVersionName
     *            目标版本号，如1.0.0.1
     * @param srcVersionName
     *            需要比较的源版本号
     * @return 大于0 表示 dstVersionName > srcVersionName，0 表示相等，
     *         小于0 表示 dstVersionName < srcVersionName
     */
    public int compareVersionName(String dstVersionName, String srcVersionName) {

        // null ranks as the highest version: a null target returns 1 and a null source returns -1.
        if (srcVersionName == null && dstVersionName == null) {
            return 0;
        } else if (dstVersionName == null) {
            return 1;
        } else if (srcVersionName == null) {
            return -1;
        } else {
            // Splitting on runs of non-alphanumerics drops the separators. For 1.10 against 1.9
            // the parts are [1,10] and [1,9]; part 0 ties and part 1 gives 10-9 = 1, so 1.10 is
            // newer.
            String[] dstVersionArr = dstVersionName.split("[^a-zA-Z0-9]+");
            String[] srcVersionArr = srcVersionName.split("[^a-zA-Z0-9]+");

            int minLength = Math.min(srcVersionArr.length, dstVersionArr.length);

            // The loop runs one step past the shorter array, so a version that is a prefix of the
            // other is decided by length. For 1.0 against 1.0.1, idx 2 equals the target length
            // while the source is longer, giving -1.
            for (int idx = 0; idx <= minLength; ++idx) {
                if (idx == dstVersionArr.length) {
                    return (idx == srcVersionArr.length) ? 0 : -1;
                } else if (idx == srcVersionArr.length) {
                    return 1;
                } else {
                    // A part that is not a plain number becomes Integer.MAX_VALUE and ranks above
                    // any numeric part. Parts never hold a minus sign, so the subtraction below
                    // stays within int range.
                    int ai = Integer.MAX_VALUE;
                    try {
                        ai = Integer.parseInt(dstVersionArr[idx]);
                    } catch (Exception e) {
                    }

                    int bi = Integer.MAX_VALUE;
                    try {
                        bi = Integer.parseInt(srcVersionArr[idx]);
                    } catch (Exception e) {
                    }

                    // Equal numbers still get a string comparison, so 01 against 1 returns a
                    // negative value, and two non-numeric parts compare as text.
                    if (ai != bi) {
                        return ai - bi;
                    } else {
                        int compareTo = dstVersionArr[idx]
                                .compareTo(srcVersionArr[idx]);
                        if (compareTo != 0) {
                            return compareTo;
                        }
                    }
                }
            }

            return 0;
        }
    }
    
    private boolean  verifyVesionName(String versionName) {
        boolean result = false;
        // Accepts only digits and dots with no dot at either end. 1.223 passes, while .123 and
        // panda.4 fail, and null fails.
        if (versionName != null && !versionName.startsWith(".") && !versionName.endsWith(".")) 
        {
            //eg:1.223 .123   .3.2.  panda.4
            String regex = "[0-9|\\.]*";
            Pattern p = Pattern.compile(regex);
            Matcher match = p.matcher(versionName);
            result = match.matches();
        }
        return result;
    }
    
    /**
     * Returns null when the package is not installed, and verifyVesionName then rejects that
     * value.
     */
    private String getAppVersionName(Context ctx, String packageName) {
        String versionName = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Returns the first resolved default-category activity that belongs to packageName, or null
     * when nothing resolves or none lies in that package.
     */
    private ActivityInfo isIntentAvailableInSpecifiedPkg(Context context,
            Intent intent, final String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (null == list || list.size() <= 0)
            return null;
        Iterator<ResolveInfo> iter = list.iterator();
        while (true) {
            if (iter.hasNext()) {
                ResolveInfo res = iter.next();
                if (packageName.equals(res.activityInfo.packageName)) {
                    return res.activityInfo;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * A package counts as installed when getPackageInfo does not throw NameNotFoundException. A
     * null result is logged but still counts as installed.
     */
    private boolean isAppInstalled(Context context, final String packageName) {
        boolean res = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager
                    .getPackageInfo(packageName, 0);

            if (info == null) {
                Log.i(LOGTAG, "getPackageInfo error");
            }
            res = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the first entry with this exact MIME type and a non-empty package and app name. It
     * returns null for an empty type, an empty or missing list, or no match.
     */
    private RecommendedAppInfo containInRecommenedList(String mimeType)
    {
        RecommendedAppInfo recommendAppInfo = null;
        if (android.text.TextUtils.isEmpty(mimeType))
        {
            recommendAppInfo = null;
        } else if (null != recommendedApps && recommendedApps.size() > 0)
        {
            Iterator<RecommendedAppInfo> iter2 = recommendedApps.iterator();
            while (iter2.hasNext())
            {
                recommendAppInfo = iter2.next();
                if (mimeType.equals(recommendAppInfo.mimeType)
                        && !android.text.TextUtils.isEmpty(recommendAppInfo.packageName)
                        && !android.text.TextUtils.isEmpty(recommendAppInfo.appName))
                {
                    return recommendAppInfo;
                }
            }

            recommendAppInfo = null;
        }
        return recommendAppInfo;
    }

    /**
     * True when at least one default-category activity resolves the intent; each match's class
     * name is logged.
     */
    private boolean isIntentAvailable(Context context, Intent intent)
    {
        Log.i(LOGTAG, "SecReaderImplEx -> isIntentAvailable start");
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean res = false;
        if (list.size() > 0)
        {
            for (ResolveInfo resolveInfo : list)
            {
                Log.i(LOGTAG,
                        "SecReaderImplEx -> isIntentAvailable activity info:"
                                + resolveInfo.activityInfo.name);
            }
            res = true;
        }

        Log.i(LOGTAG, "SecReaderImplEx -> isIntentAvailable end result:" + res);
        return res;
    }

    /**
     * The context must be an Activity because it is cast to one, and no dialog appears while that
     * activity is finishing. The positive button installs the fixed package list, and the negative
     * button only dismisses.
     */
    private void showGigaTrustInstallDialog(Context context,
            List<String> packages)
    {
        if (!((Activity) context).isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(SDKStrings.getInstance().get_anyoffice_msg_need_install_gigatrust());
            builder.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_install_now(),
                    new InstallOnClickListener(packages, context));
            builder.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_install_later(),
                    null);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
    
    /**
     * Same layout as the fixed-package dialog, but with the caller's message and package list.
     */
    private void showInstallDialog(Context context,
            List<String> packages, String msg)
    {
        if (!((Activity) context).isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_install_now(),
                    new InstallOnClickListener(packages, context));
            builder.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_install_later(),
                    null);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
    
    /**
     * The update dialog reuses the install listener, so updating means handing the package to
     * AppManager for installation again.
     */
    private void showUpdateDialog(Context context,
            List<String> packages, String msg)
    {
        if (!((Activity) context).isFinishing())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_update_now(),
                    new InstallOnClickListener(packages, context));
            builder.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_update_later(),
                    null);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Holds the package list and context until the positive button is tapped, then passes them to
     * AppManager for installation. It is static, so it keeps no reference to the outer instance.
     */
    private static class InstallOnClickListener implements
            DialogInterface.OnClickListener
    {
        List<String> mPackageName;

        Context mContext;

        InstallOnClickListener(List<String> packages, Context ctx)
        {
            mPackageName = packages;
            mContext = ctx;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1)
        {
            AppManager appmanager = new AppManager();
            appmanager.installPackage(mContext, mPackageName);
        }

    }
}
