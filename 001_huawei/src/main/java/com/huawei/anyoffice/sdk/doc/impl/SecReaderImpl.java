/*
 * Opens a sandboxed file on Android by sending it, based on its MIME type, to one of four
 * handlers: a built-in media player, an archive viewer, an external app from a recommended-app
 * list, or an internal file opener. Callers get a single process-wide proxy from asInterface().
 * openDocWithSDK checks the option on the caller's thread and then runs openFile on a worker
 * thread. Outcomes that need UI, such as toasts and install or update dialogs, are posted as
 * message codes to a main-looper handler. That handler reads its context from the shared
 * openDocOption field. The recommended-app list is static, and every lookup searches it by MIME
 * type.
 */
package com.huawei.anyoffice.sdk.doc.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

public class SecReaderImpl {

    /**
     * Intent extra key that openFileWithSpecifiedApp uses to pass the signed-in user name to the
     * viewer, and that getUserName reads back.
     */
    public static final String USER_NAME = "username";

    private static final String LOGTAG = "SecReader";
    /**
     * Created lazily inside the synchronized asInterface(), so only one SecReaderImpl instance
     * ever backs it.
     */
    private static FileOpenProxy sProxy = null;
    /**
     * Static, so entries added through any setter are visible to every later lookup;
     * containInRecommenedList returns the first usable match.
     */
    private static List<RecommendedAppInfo> recommendedApps = null;
    /**
     * Last option given to openDocWithSDK; the handler reads its context when a message is
     * handled, not when it is sent.
     */
    private OpenDocOption openDocOption;
    /**
     * Set by the worker when it had to prepare a Looper for its own thread, telling it to run and
     * then quit that looper.
     */
    private boolean createLooper = false;
    
    /**
     * Bound to the main looper so toasts and dialogs appear on the UI thread whichever thread
     * posts. Codes: -1 bad option or missing file, 1 no app can open the file, 2 offer one fixed
     * client for install, 3 install and 5 update a recommended app; codes 3 and 5 carry
     * packageName and appName in the data bundle.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case -1:
					Utils.showToast(openDocOption.context,SDKStrings.getInstance().get_anyoffice_doc_open_failed(),Toast.LENGTH_SHORT);
					break;
				case 1:
					Utils.showToast(openDocOption.context,SDKStrings.getInstance().get_anyoffice_msg_openfile_failed(),Toast.LENGTH_SHORT);
					break;
				case 2:
					// Code 2 always offers exactly one hard-coded package.
					List<String> packageNameList = new ArrayList<String>();
					packageNameList.add( "com.gigatrust.GTAndroidClient");
					showGigaTrustInstallDialog(openDocOption.context, packageNameList);
					break;
				case 3:
					Bundle bundle = msg.getData();
					String recommenedPackageName = bundle.getString("packageName");
					String appName = bundle.getString("appName");
					installPackage(openDocOption.context, recommenedPackageName ,appName);
					break;
				case 5:
					Bundle updateBundle = msg.getData();
					String updatePackageName = updateBundle.getString("packageName");
					String updateAppName = updateBundle.getString("appName");
					updatePackaget(openDocOption.context, updatePackageName ,updateAppName);
					break;

			}
		};
	};
	
	/**
	 * Re-fetched in openFileInternal if it is ever null.
	 */
	FileOperAPI fileOperManagerProxy = FileOperManager.asInterface();
	
	/**
	 * Inner, non-static class, so it can reach the outer instance's handler, openDocOption and
	 * private openFile.
	 */
	public class FileOpenProxy implements FileOpenAPI,SInterface<FileOpenProxy>{
		
		/**
		 * Does the actual open off the caller's thread and reports the result code through
		 * setOpenMessage.
		 */
		class OpenDocWithSDKRunnable implements Runnable{
			
			public void run()
			{
				// A freshly started thread has no Looper; preparing one lets this thread process
				// messages, and the flag records that the looper must be run and then quit.
				if (Looper.myLooper() == null){
					Looper.prepare();
					createLooper = true;
					Log.i(LOGTAG, "SecReaderImpl create looper");
				}				
				//ret 为0时候打开成功，为1时候打开失败
			    int ret = openFile(openDocOption);
			    
			    Log.i(LOGTAG, "SecReaderImpl -> openDocWithSDK ret:" + ret);
				
				// Only codes 1, 2 and -1 produce UI; success (0) and code 3 reach the handler as
				// what 0, which no case handles.
				setOpenMessage(ret);
				
				if (createLooper){
					Log.i(LOGTAG, "SecReaderImpl stop looper");
					// Looper.loop() runs this thread's message queue and does not return until the
					// looper is quit. The quit is queued behind the messages already posted.
					final Looper looper = Looper.myLooper();
					new Handler(looper).post(new Runnable() {
						public void run() {
							looper.quit();
						}
					});
					Looper.loop();
				}
			}
		}
		
		public FileOpenProxy(){
			
		}
		
		/**
		 * Returns true once the open is dispatched (media activity started or worker thread
		 * started), false on a bad option, a missing file or an unsupported type; the worker's own
		 * result is reported only through handler messages. The shown body never throws the
		 * declared exceptions.
		 */
		public boolean openDocWithSDK(OpenDocOption option)
				throws NoRMSAppFoundException, NoRecommendedAppException {
			Log.i(LOGTAG, "SecReaderImpl -> openDocWithSDK start");
			
			if (null == option || option.context == null) {
				Log.e(LOGTAG, "SecReaderImpl -> openDocWithSDK null == option");
				return false;
			}
			
			FileSecurity fs = new FileSecurity();
			// Stored before the existence check so the -1 toast sent just below has a context to
			// show on.
			openDocOption = option;
			if(option.filePath == null || option.filePath.isEmpty() || !fs.isExist(option.filePath)){
					setOpenMessage(-1);
					return false;
			}
			
			String flPath = option.filePath;
			String fileType = option.openFileType;
			
			// A caller-supplied type wins; the type is derived from the path only when none was
			// given.
			if(fileType == null){
				fileType = FileOpenUtil.getMIMEType(flPath);
			}
			
			boolean bRet = true;
			// Any path starting with "http" also takes this branch and is judged only by its
			// extension.
			if("application/anyoffice-multimedia".equals(fileType) || flPath.startsWith("http")){
				
				File mediafile = new File(flPath);
				String mediaEnd = null;
				String fName = mediafile.getName(); 
				// Extension is taken from the last dot and lower-cased with Locale.US, so
				// "Clip.MP4" gives ".mp4"; a name without a dot returns false and shows no toast.
				int end = fName.lastIndexOf("."); 
				if (end >= 0){
					mediaEnd = fName.substring(end, fName.length()).toLowerCase(Locale.US);
				}
				
				if (mediaEnd == null) {
					Log.i(LOGTAG, "openDocWithSDK mediaEnd is null");
					return false;
				}
				
				// Only these seven extensions open in the built-in media activity, which receives
				// the path and the dotted extension.
				if (mediaEnd.equals(".mp4") || mediaEnd.equals(".avi") || mediaEnd.equals(".3gp") 
						|| mediaEnd.equals(".mp3") || mediaEnd.equals(".wav") || mediaEnd.equals(".m4a") || mediaEnd.equals(".amr") ) {
					Intent intent = new Intent();
					intent.putExtra("filePath", option.filePath);
					intent.putExtra("fileType", mediaEnd);
					intent.setClass(openDocOption.context, OpenMediaActivity.class);
					openDocOption.context.startActivity(intent);					
				} 
				else{
				   Log.i(LOGTAG, "openDocWithSDK type not support");	
				   Utils.showToast(openDocOption.context,SDKStrings.getInstance().get_anyoffice_doc_supply_info(), Toast.LENGTH_SHORT);
				   bRet = false;
				}
			}
			else {
				if ("application/anyoffice-compressed".equals(fileType)) {
					File file = new File(option.filePath);
					String fName = file.getName();
					int end = fName.lastIndexOf(".");
					String suf = "*/*";
					if (end < 0) {
						fileType = suf;
					} else {
						suf = fName.substring(end, fName.length()).toLowerCase(Locale.getDefault());
						if (TextUtils.isEmpty(suf) || !".rar".equals(suf)) {
							fileType = "*/*";
						}
					}
				}
				// Rejected types show the "supply info" toast right away and return false without
				// starting the worker.
				if ("*/*".equals(fileType) || "application/anyoffice-multimedia".equals(fileType) ) {
					Log.i(LOGTAG, "openDocWithSDK type not support");
					Utils.showToast(openDocOption.context,SDKStrings.getInstance().get_anyoffice_doc_supply_info(), Toast.LENGTH_SHORT);
					bRet = false;
				} 

				else{
					 // openFile works out the MIME type again from the path, so a caller-given
					 // openFileType affects only the checks above.
					 new Thread( new OpenDocWithSDKRunnable()).start();
				    }
			}
			return bRet;
		}
		
		/**
		 * Maps worker results 1, 2 and -1 to the same handler codes; every other value is sent
		 * with what left at the obtained message's 0.
		 */
		private void setOpenMessage(int ret){
			Message msg = handler.obtainMessage();
			if(ret == 1){
				msg.what = 1;
				Log.e(LOGTAG, "SecReaderImpl -> openDocWithSDK NoRecommendedAppException");
			}
			else if(ret == 2){
				msg.what = 2;
					
			}else if(ret == -1){
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
		/**
		 * Stores the caller's list reference as the shared list; passing null makes later lookups
		 * find nothing until another setter recreates the list.
		 */
		public boolean setRecommendedApp(List<RecommendedAppInfo> recommendedApps) {
			SecReaderImpl.recommendedApps = recommendedApps;
			return true;
		}

		@Override
		public FileOpenProxy asInterface() {
			return this;
		}

		@Override
		public boolean isRMSDoc(String filePath) {
			return FileOpenUtil.isRMSDoc(filePath);
		}

		@Override
		public boolean isRMSDoc(String filePath, byte[] fileContent) {
			return FileOpenUtil.isRMSDoc(filePath, fileContent);
		}

		/**
		 * Turns a false result into NoRMSAppFoundException, so a normal return is always true.
		 */
		@Override
		public boolean openRMSDoc(Context context, String filePath, String openMode)
				throws NoRMSAppFoundException {
			if (!FileOpenUtil.openRMSDoc(context, filePath, openMode)){
				throw new NoRMSAppFoundException();
			}
			return true;
		}

		@Override
		public String getMIMEType(String fileName) {
			return FileOpenUtil.getMIMEType(fileName);
		}

		@Override
		public String getUserName(Intent intent) {
			// Reads the extra set on the view intent in openFileWithSpecifiedApp; gives null when
			// it is absent.
			return intent.getStringExtra(USER_NAME);
		}

		@Override
		public boolean setRecommendedApp(String packageName, String mimeType) {
			boolean bRet = false;
			if(packageName != null && !packageName.equals("")){
				RecommendedAppInfo info = new RecommendedAppInfo();
				info.mimeType = mimeType;
				info.packageName = packageName;
				
				if(recommendedApps == null){
					recommendedApps = new ArrayList<RecommendedAppInfo>();
				}
				bRet = recommendedApps.add(info);
			}
			
			return bRet;
		}
		
		@Override
		public int openFile(OpenDocOption option) {
			// Delegates to the outer private openFile and returns its result code unchanged.
			return SecReaderImpl.this.openFile(option);
		}

		@Override
		public boolean setRecommendedApp(String packageName, String appName, String mimeType) {
			
			// An empty minimum version means openFileWithSpecifiedApp skips the version check for
			// this entry.
			return this.setRecommendedApp(packageName, appName, "", mimeType);
		}

		@Override
		public boolean setRecommendedApp(String packageName, String appName, String miniVersionName, String mimeType) {
			boolean bRet = false;
			if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)){
				RecommendedAppInfo info = new RecommendedAppInfo();
				info.mimeType = mimeType;
				info.packageName = packageName;
				info.appName = appName;
				info.miniVersionName = miniVersionName;
				
				if(recommendedApps != null){
					
					RecommendedAppInfo appInfo;
					for(Iterator<RecommendedAppInfo> it = recommendedApps.iterator(); it.hasNext();){
						appInfo = it.next();
						if(appInfo.mimeType.equals(info.mimeType)){
							it.remove();
							break;
						}
					}
				}else{
					recommendedApps = new ArrayList<RecommendedAppInfo>();
				}
				recommendedApps.add(info);
				bRet = true;
			}
			
			return bRet;
		}

	}
	/**
	 * The first call builds the proxy, resets the shared list to a new one holding a default entry
	 * for the compressed type, and tries to create a temp directory on external storage; a failed
	 * mkdir is only logged.
	 */
	public static synchronized FileOpenAPI asInterface(){
		if(sProxy == null){
			// The outer instance is created here through the private constructor, so the handler
			// and openDocOption belong to this single instance.
			sProxy = new SecReaderImpl().new FileOpenProxy().asInterface();
			recommendedApps = new ArrayList<RecommendedAppInfo>();
			RecommendedAppInfo anyViewRecommendedAppInfo = new RecommendedAppInfo();
			anyViewRecommendedAppInfo.mimeType = "application/anyoffice-compressed";
			anyViewRecommendedAppInfo.packageName = "com.huawei.anyoffice.anyview";
			anyViewRecommendedAppInfo.appName = "AnyView";
			sProxy.setRecommendedApp(anyViewRecommendedAppInfo.packageName, anyViewRecommendedAppInfo.appName, anyViewRecommendedAppInfo.mimeType);
			
			File mFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/AnyOffice/filemanager_temp/");
			if (!mFile.exists()){
				boolean res = mFile.mkdir();
				if (!res){
					Log.e(LOGTAG, "SecReaderImpl -> FileOpenAPI failed");
				}
			}
		}
		return sProxy;
	}
	
	/**
	 * Private, so instances come only from asInterface().
	 */
	private SecReaderImpl() {
	}
	
	/**
	 * Builds the localized "needs app" message around appName and shows the install dialog;
	 * returns false with no dialog if either name is empty.
	 */
	private boolean installPackage(Context context, String recommenedPackageName , String appName){
		Log.i(LOGTAG, "SecReaderImpl -> installPackage start packageName:" + recommenedPackageName + ", appName:" + appName);
		
		if(TextUtils.isEmpty(recommenedPackageName) || TextUtils.isEmpty(appName)){
			return false;
		}
		
		String message =  String.format(SDKStrings.getInstance().get_anyoffice_msg_doc_office_Type(), appName);
				
		List<String> packageNameList = Arrays.asList(recommenedPackageName);
		
		showInstallDialog(context, packageNameList, message);
		
		return true;
	}
	
	/**
	 * Same as installPackage but with the update texts; the log line reuses the installPackage
	 * wording.
	 */
	private boolean updatePackaget(Context context, String recommenedPackageName , String appName){
		Log.i(LOGTAG, "SecReaderImpl -> installPackage start packageName:" + recommenedPackageName + ", appName:" + appName);
		
		if(TextUtils.isEmpty(recommenedPackageName) || TextUtils.isEmpty(appName)){
			return false;
		}
		
		String message =  String.format(SDKStrings.getInstance().get_anyoffice_msg_need_update_recommend_app(), appName);
				
		List<String> packageNameList = Arrays.asList(recommenedPackageName);
		
		showUpdateDialog(context, packageNameList, message);
		
		return true;
	}
	
	/**
	 * Returns -1 for a bad option or a missing file, the result of shouldOpenRmsFile for protected
	 * documents, 0 for archive and internal opens, or the code from openFileWithSpecifiedApp.
	 */
	private int openFile(OpenDocOption option) {

        Log.i(LOGTAG, "SecReaderImpl -> openFile start");
		int result = -1;
		if(null == option || null == option.context || null == option.filePath || option.filePath.isEmpty()) {
			return result;
		}

		FileSecurity fs = new FileSecurity();
		boolean isFileExist = fs.isExist(option.filePath);
		if(	!isFileExist ){
			return result;
		}
		
		String mimeType = FileOpenUtil.getMIMEType(option.filePath);
		Log.i(LOGTAG, "SecReaderImpl -> openFile mimeType:" + mimeType);

	    // Only document-type files are checked for protection; an ".rpmsg" path takes the
	    // protected route even when isRMSDoc is false.
	    if("application/anyoffice-document".equals(mimeType)){

		    if(FileOpenUtil.isRMSDoc(option.filePath) || option.filePath.endsWith(".rpmsg")){
                Log.i(LOGTAG, "SecReaderImpl -> openFile is rms doc or email");
                return FileOpenUtil.shouldOpenRmsFile(option.context, option.filePath);
            }else{
                Log.i(LOGTAG, "SecReaderImpl -> openFile is not rms document");
            }

        }

        // Order of checks: the archive viewer first, then the external-app types from the SDK
        // table, then everything else goes to the internal opener.
        if(isCompressedType(mimeType)) {

		    Intent intent = new Intent(option.context, RarViewer.class);
	        intent.setData(Uri.fromFile(new File(option.filePath)));
		    option.context.startActivity(intent);
		    result = 0;
	    }
	    else if (isSDKMIMEType(mimeType)) {
	    	result = openFileWithSpecifiedApp(option, mimeType);
	    } else {
	    	openFileInternal(option.context, option.filePath);
	    	result = 0;
	    }
		
		return result;
		
	}
	
	private boolean isCompressedType(String mimeType) {
    	return mimeType.equals("application/anyoffice-compressed");
    }

	private boolean isSDKMIMEType(String mimeType) {
		boolean result = false;
		
        // Linear scan of the SDK MIME table that stops at the first equal entry.
        for(int i = 0;i<FileOpenUtil.getSdkMimeMaptable().length;i++){
    		if(mimeType.equals(FileOpenUtil.getSdkMimeMaptable()[i])){
    			return result = true;
    		}
    	}
		
		return result;
	}

	/**
	 * Opens the file with the file-operation manager, fetching the manager again if the field is
	 * null.
	 */
	private void openFileInternal(Context context, String filePath) {
		Log.i(LOGTAG, "openFileInternal start");
		if(null == fileOperManagerProxy){
			fileOperManagerProxy = FileOperManager.asInterface();
		}
		fileOperManagerProxy.openFile(context, filePath);
		Log.i(LOGTAG, "openFileInternal end");
	}

	/**
	 * Returns 0 when a viewer was started, the internal opener was used, or an install or update
	 * prompt was posted; 1 when no recommendation exists and no app resolves the intent; 3 when an
	 * update is due but a name is empty.
	 */
	private int openFileWithSpecifiedApp(OpenDocOption option, String mimeType) {
		
		Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp start mimeType:" + mimeType + ", filePath:" + option.filePath);
		
		int result = 0;
		
		String userName = null;
		LoginParam.UserInfo userinfo = LoginAgent.getInstance().getUserInfo();
		if(userinfo != null){
			userName = userinfo.userName;
		}
		Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp username:"+ userName);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" +Uri.encode(option.filePath, "/")), mimeType);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra("anyofficeSecReaderOpenDoc", "true");

		// The default watermark is the user name, a space and the current time as yyyy-MM-dd
		// HH:mm:ss; with no logged-in user it starts with "null". It is written back into the
		// caller's option.
		if (option.waterMaskText == null){
			Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp add default waterMask Text");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			option.waterMaskText = userName + " " + df.format(new Date());
		}
	
		// 0 counts as unset, so a color value of 0 is always replaced by the default with alpha 50
		// out of 255.
		if (option.waterMaskColor == 0){
			Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp add default waterMask Color");
			option.waterMaskColor = Color.argb(50, 199, 237, 204);
		}

        intent.putExtra("WaterMaskText", option.waterMaskText);
        intent.putExtra("WaterMaskColor", option.waterMaskColor);        

        Log.i(LOGTAG, "SecReaderImpl -> WPS office Set water mark OK");

		// Caller extras are added last, so they override any same-named extras set above,
		// including the user name and watermark.
		if (option.getExtras() != null){
			intent.putExtras(option.getExtras());
		}
        
        RecommendedAppInfo info = containInRecommenedList(mimeType);
        if(info != null && !TextUtils.isEmpty(info.packageName)){  
        	String recommenedPackageName = info.packageName;
        	
			Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp prepare to judge app has already installed or not");
			
			// If the app is not installed, ".txt" files fall back to the internal opener; other
			// types post an install prompt (code 3) and return 0.
			if(!isAppInstalled(option.context, recommenedPackageName)){
				if(option.filePath.endsWith(".txt")){
					openFileInternal(option.context, option.filePath);
					return result;
				}else{
					popupAppOperation(option.context, recommenedPackageName, info.appName, 3);
				}
			}else{ 	
				
				// Checked only when the minimum version is digits and dots. For example, minimum
				// "2.1" against installed "2.0.5": the first parts are 2 and 2, the second are 1
				// and 0, so the compare gives 1 and the update prompt is posted.
				if(!TextUtils.isEmpty(info.miniVersionName) && verifyVesionName( info.miniVersionName)){
					
					String currentSpecifiedAppVersionCode = getAppVersionName(option.context, recommenedPackageName);
					
					if(verifyVesionName(currentSpecifiedAppVersionCode )){
						Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp currentSpecifiedAppVersionCode:" +currentSpecifiedAppVersionCode +", miniVersionName:" + info.miniVersionName);
						if(compareVersionName(info.miniVersionName, currentSpecifiedAppVersionCode) > 0){
							Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp need to update app");
							if(TextUtils.isEmpty(recommenedPackageName) || TextUtils.isEmpty(info.appName)){
								result = 3;
							}else{
								popupAppOperation(option.context, recommenedPackageName, info.appName, 5);
							}
							return result;
						}
					}
				}
				
				// An installed package with no activity that resolves this intent is treated as
				// needing an update (code 5).
				ActivityInfo activityInfo = isIntentAvailableInSpecifiedPkg(option.context, intent, recommenedPackageName);
				if(activityInfo == null){
					if(TextUtils.isEmpty(recommenedPackageName) || TextUtils.isEmpty(info.appName)){
						result = 3;
					}else{
						popupAppOperation(option.context, recommenedPackageName, info.appName, 5);
					}
					return result ;
				}
				
				// An explicit component sends the intent straight to the recommended package's
				// activity, skipping the system chooser.
				ComponentName componentName = new ComponentName(info.packageName, activityInfo.name);  
	         
				intent.setComponent(componentName);
		               
				option.context.startActivity(intent);
				
			}
			
        }else{
        	// With no recommendation, ".txt" files open internally; other types go to any
        	// resolving app, and if none exists the result is 1, which the worker reports as the
        	// "open failed" toast.
        	if(option.filePath.endsWith(".txt")){
        		openFileInternal(option.context, option.filePath);
        		return result;
			}else if(isIntentAvailable(option.context, intent)){			
				Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp intent:" + intent.toUri(0));
				option.context.startActivity(intent);
			}
			else{
			
				result = 1;
			}
        }
        
        Log.i(LOGTAG, "SecReaderImpl -> openFileWithSpecifiedApp result:" + result);
        
        return result;
	}
	
	/**
	 * Posts the code to the main handler with both names in the bundle; the handler turns 3 into
	 * the install dialog and 5 into the update dialog.
	 */
	private void popupAppOperation(Context context, String recommenedPackageName, String appName,  int message) {
		Message msg = handler.obtainMessage();
		msg.what = message;
		Bundle data = new Bundle();
		data.putString("packageName", recommenedPackageName);
		data.putString("appName", appName);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Positive when dst is later than src, negative when earlier, 0 when equal; a null dst gives 1
	 * and a null src gives -1. Both strings are split on runs of non-alphanumerics. For example
	 * "1.2" vs "1.2.3": the parts match until dst runs out at index 2, which gives -1.
	 */
	public int compareVersionName(String dstVersionName, String srcVersionName){  
		int isLarger = 0;  
		if(srcVersionName == null && dstVersionName == null){  
			isLarger = 0;  
		}else if(dstVersionName == null){  
			isLarger = 1;  
		}else if(srcVersionName == null){  
			isLarger = -1;  
		}else{  
			String nums1[] = dstVersionName.split("[^a-zA-Z0-9]+");  
			String nums2[] = srcVersionName.split("[^a-zA-Z0-9]+");  
			int len = Math.min(nums2.length, nums1.length);   
			// The loop runs to len inclusive so the length checks can fire when one list of parts
			// is a prefix of the other.
			for(int i=0; i <= len; i++){  
				if(i == nums1.length){  
					isLarger = (i != nums2.length) ? -1 : 0;   
					break;  
				}  
				if(i == nums2.length){  
					isLarger = 1;  
					break;  
				}  
				// A part that is not a number parses as Integer.MAX_VALUE, so two non-numeric
				// parts tie here and are decided by the string compare below.
				int num1 = Integer.MAX_VALUE;
				try {
					num1 = Integer.parseInt(nums1[i]);
				}
				catch (Exception e) {
				}
				int num2 = Integer.MAX_VALUE;
				try {
					num2 = Integer.parseInt(nums2[i]);
				}
				catch (Exception e) {
				}
				// Differing numbers give their difference, so "3" vs "1" gives 2. Equal numbers
				// fall back to string order, so "01" vs "1" gives -1.
				if( num1 != num2){  
					isLarger =  num1 - num2;  
					break;  
				}else{  
					int result = nums1[i].compareTo(nums2[i]);   
					if(result != 0){  
						isLarger = result;  
						break;  
					}     
				}  
			}  
		}  
		return isLarger;  
	}  
	
	/**
	 * The class [0-9|\\.] accepts digits, '.' and '|', so "1.2.3" passes and "1.2b" fails; a
	 * leading or trailing dot is rejected before matching.
	 */
	private boolean verifyVesionName(String versionName){
		boolean result = false;
		if(!versionName.startsWith(".") && !versionName.endsWith(".")){
			Pattern pattern = Pattern.compile("[0-9|\\.]*");
			Matcher matcher = pattern.matcher(versionName);
			result = matcher.matches();
		}else{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns null if the package is not installed.
	 */
	private String getAppVersionName(Context context, String packageName){
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		return versionName;
	}
	
	/**
	 * Returns the first resolving activity whose package equals packageName, or null if none does.
	 */
	private ActivityInfo isIntentAvailableInSpecifiedPkg(Context context, Intent intent, String packageName){
		
		List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent,    PackageManager.GET_ACTIVITIES);
    	if(resolveInfoList != null && resolveInfoList.size() > 0){
    		
    		for(ResolveInfo info : resolveInfoList){
    			if(packageName.equals(info.activityInfo.packageName)){
    				return info.activityInfo;
    			}
    		}	
    	}
		return null;
	}
	
	/**
	 * Counts the package as installed whenever getPackageInfo does not throw; a null result is
	 * only logged.
	 */
	private boolean isAppInstalled(Context context, String packageName){
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		
		try {  
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,0);  
            if (packageInfo == null) {  
            	Log.i(LOGTAG, "getPackageInfo error");
            }
            result = true;  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  

		return result;
	}
	
	/**
	 * Returns the first entry with an equal MIME type and non-empty package and app names, or
	 * null.
	 */
	private RecommendedAppInfo containInRecommenedList(String mimeType){
		
		RecommendedAppInfo result = null;
		
		if(TextUtils.isEmpty(mimeType)){
			return result;
		}
		
		if(recommendedApps == null || recommendedApps.size() <= 0){
			return result;
		}
		
		for (RecommendedAppInfo info : recommendedApps){
			if(mimeType.equals(info.mimeType) && !TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.appName)){
				return info;
			}
		}
		
		return result;
	}
	
	/**
	 * True when at least one activity resolves the intent; each candidate's class name is logged.
	 */
	private boolean isIntentAvailable(Context context, Intent intent) {
		boolean result = false;
		
		Log.i(LOGTAG, "SecReaderImpl -> isIntentAvailable start");
		
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,    PackageManager.GET_ACTIVITIES);
        if (resolveInfo.size() > 0) {
        	for(ResolveInfo info : resolveInfo)
        	{
        		Log.i(LOGTAG, "SecReaderImpl -> isIntentAvailable activity info:" + info.activityInfo.name);
        	}
        	
            result = true;
        }
        
        Log.i(LOGTAG, "SecReaderImpl -> isIntentAvailable end result:" + result);
        
        return result;
    }

	/**
	 * Static nested class, so the dialog listener keeps no reference to SecReaderImpl; the
	 * positive button passes the stored package list to AppManager.installPackage.
	 */
	private static class InstallOnClickListener implements DialogInterface.OnClickListener {

		List<String> mPackageName;

		Context mContext;

		InstallOnClickListener(List<String> packageNameList, Context ctx) {
			mPackageName = packageNameList;
			mContext = ctx;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppManager appmanager = new AppManager();
			appmanager.installPackage(mContext, mPackageName);

		}
	}
	
	/**
	 * The cast requires the context to be an Activity. No dialog is shown while that activity is
	 * finishing, and the null negative listener just dismisses the dialog.
	 */
	private void showGigaTrustInstallDialog(Context context, List<String> packageNameList) {
		Activity ac=(Activity)context;
		if(!ac.isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(SDKStrings.getInstance().get_anyoffice_msg_need_install_gigatrust());
			builder.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_install_now(), new InstallOnClickListener(packageNameList, context));
			builder.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_install_later(), null);
	
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	/**
	 * Same flow as the fixed-client dialog but with a caller-built message; used for code 3.
	 */
	private void showInstallDialog(Context context, List<String> packageNameList, String message) {
		Activity ac=(Activity)context;
		if(!ac.isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_install_now(), new InstallOnClickListener(packageNameList, context));
			builder.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_install_later(), null);
	
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	/**
	 * Update variant for code 5: the same install listener is attached with the update button
	 * texts.
	 */
	private void showUpdateDialog(Context context, List<String> packageNameList, String message) {
		Activity ac=(Activity)context;
		if(!ac.isFinishing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message);
			builder.setPositiveButton(SDKStrings.getInstance().get_anyoffice_msg_update_now(), new InstallOnClickListener(packageNameList, context));
			builder.setNegativeButton(SDKStrings.getInstance().get_anyoffice_msg_update_later(), null);
	
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

}
