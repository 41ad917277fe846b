/*
 * Opens a to-do attachment through the iDesk secure container, downloading it into an encrypted
 * cache first when no usable copy is there. The constructor resolves the cache directory and then
 * logs in without a user session. The result is posted to the handler: on success, a cached copy
 * is opened, otherwise a download starts. The download task reports back on the same handler with
 * codes 0 (failed), 1 (progress), 2 (done) and 3 (stop), and dismissing the progress dialog also
 * posts 3. Opening logs in again and then hands the file to WPS, or, when WPS is missing or out of
 * date, asks the app container to distribute it.
 */
package huawei.w3.localapp.todo.detail.todofile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.exception.NoRMSAppFoundException;
import com.huawei.idesk.sdk.exception.NoWPSAppFoundException;
import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileViewUtil;
import com.huawei.idesk.sdk.server.IVpnApiService;
import com.huawei.idesk.sdk.server.IVpnCallBack;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.core.service.model.DistributeInfo;
import huawei.w3.meapstore.biz.AppFireUtility;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * IDesk打开附件
 *
 */
public class TodoIDeskOpenFileUtil
{
    public static final String TAG = "TodoIDeskOpenFileUtil";
    
    private Context context;
    
    private TodoFile todoFile;
    
    public static final int TODO_MSG_IDESK_LOGIN_SUCCESS = 100;
    
    public static final int TODO_MSG_IDESK_LOGIN_FAILED = 101;

    
    private IVpnApiService vpnapi = null;
    
    private int ret;
    String userName = "";
    String passwd = null;
    String gateway = null;
    String strPackagePath;
    
    private String fileEncDir;
    private IFile encryptFile;
    private File newfile;
    
    public int installTipsId = 0;
    
    private boolean isRelogin = true;
    
    /**
     * 附件下载路径，根据SD卡是否可用来确定
     */
    private String todoEncryptedPath;
    
    private HashMap<String, String> params;
    
    private HashMap<String, String> requestParams;
    
    /** 下载附件任务 */
    private TodoSSLDownloadFileTask fileTask;
    
    /** 下载进度对话框 */
    private IProgressDialog progressDialog;
    
    private PackageInfo packageInfo;
    
    private String attachFlag;
    
    /**
     * 下载附件的handler
     */
    protected Handler handler = new Handler(){
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 下载失败
                case 0:
                    if (fileTask != null)
                    {
                        fileTask.stopFileTask();
                    }
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    showErrorDialog(context.getResources().getString(CR.getStringsId(context, "todo_file_download_failed")));
                    break;
                // 更新下载进度
                case 1:
                    // 设置进度条
                    progressDialog.setProgress(msg.arg1);
                    // The dialog max is set to 100 in showProgressDialog, so arg1 is read as a
                    // percentage.
                    progressDialog.setProgressText(msg.arg1+"%");
                    break;
                // 关闭进度条，续打开附件
                case 2:
                    
                    // Dismissing here fires the dismiss listener, which queues a code 3 as well,
                    // so stopFileTask may run twice for one download.
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    Bundle bundle = msg.getData();
                    String targetFilePath = bundle.getString("targetFilePath");
                    if (fileTask != null)
                    {
                        fileTask.stopFileTask();
                    }
                    // Failing to find a viewer names the extension taken from the original file
                    // name, for example "pdf" for "report.pdf".
                    try
                    {
                        // 打开文件
                        openFile(targetFilePath);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        LogTools.e(TAG, e);
                        showErrorDialog(context.getResources()
                                .getString(CR.getStringsId(context, "string.todo_dont_install"))
                                + todoFile.fileName.substring(todoFile.fileName.lastIndexOf(".") + 1)
                                + context.getResources().getString(CR.getStringsId(context, "todo_file_open_type")));
                    }
                    break;
                
                case 3:
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    if (fileTask != null)
                    {
                        fileTask.stopFileTask();
                    }
                    break;
                case TODO_MSG_IDESK_LOGIN_SUCCESS:
                	// A cached copy with content is opened directly; a missing or empty copy leads
                	// to a new download.
                	if(isFileExist()){
                		if(encryptFile != null){
                			LogTools.d("文件存在，直接打开!");
                			openFile(encryptFile.getAbsolutePath());
                		}else{
                			download();
                		}
                		
                	}else{	
                		download();
                	}
                    break;
                case TODO_MSG_IDESK_LOGIN_FAILED:
                    showErrorDialog("idesk登录失败!");
                    break;
            }
        }
    };
    
    /**
     * Only logs VPN status changes; the SDK's log output is discarded.
     */
    private IVpnCallBack callback = new IVpnCallBack()
    {
        @Override
        public void statusNotify(int iStatus, int errcode)
        {
            Log.d("~", "iStatus:" + iStatus + "|||errcode:" + errcode);
        }
        
        @Override
        public void writeLog(String info, int level)
        {
        }
    };
    
    /**
     * The requestParams map must not be null because attachFlag is read from it. init must run
     * before loginIn, since loginIn uses the cache path as the encryption directory.
     */
    public TodoIDeskOpenFileUtil(Context context, TodoFile todoFile, HashMap<String, String> requestParams) {
        super();
        this.todoFile = todoFile;
        this.context = context;
        this.requestParams = requestParams;
        attachFlag = requestParams.get("attachFlag");
        init();
        loginIn(false);
    }
    
    /**
     * Reuses encryptFile as a side effect, and the open-from-cache branch depends on it. A
     * zero-length file is deleted and reported as missing, so an earlier empty download gets
     * fetched again.
     */
    protected boolean isFileExist()
    {
        	boolean exist = false;
        	// The SD-card path from init has no trailing slash but the cache-dir path does, so a
        	// separator is added only when it is missing.
        	if (todoEncryptedPath.lastIndexOf("/") == todoEncryptedPath.length() - 1) {
				encryptFile = IDeskService.iDeskFile(todoEncryptedPath + todoFile.saveFileName);
			}else{
				encryptFile = IDeskService.iDeskFile(todoEncryptedPath+"/"+todoFile.saveFileName);
			}
             // 缓存文件是否被清理
             if (encryptFile.exists()) {
                 if (encryptFile.length() == 0) {
                     encryptFile.delete();
                 } else {
                     exist = true;
                 }
             }
        
        return exist;
    }
    
    /**
     * 初始化todo路径
     * 
     */
    private void init()
    {
        // 如果设置SD卡可用
        if (FileUtils.isSDCardAvailable() && Integer.valueOf(Build.VERSION.SDK).intValue() < 19)
        {
        	
            File file = new File(FileUtils.getSDCardPath() + "w3_mobile/todo/todo_attachments/");
            if (!file.exists())
            {
            	file.mkdirs();
                FileUtils.chmodFile(file.getAbsolutePath(), "770");
            }
            todoEncryptedPath = file.getAbsolutePath();
        }else{
        	todoEncryptedPath = context.getCacheDir()+"/todo/todo_attachments/";
        	File file = new File(todoEncryptedPath);
        	if(!file.exists()){
        		file.mkdirs();
        	}
        }
        
        // Resolved here for callers to read; nothing else in this class uses it.
        installTipsId = CR.getStringsId(context, "todo_download_donot_install_WPS");
    }
    
    /**
     * With isOpenFile false the outcome is posted to the handler and the method always returns
     * true. With true it returns whether initWithoutLogin returned 0 and posts nothing.
     */
    private boolean loginIn(boolean isOpenFile) {
	        vpnapi = IDeskService.iDeskVpnApi(context);
	        int status = vpnapi.getVPNStatus();
	        Log.d("~", "[ApiService.getVPNStatus]status:" + status);
	        vpnapi.setCallBack(callback);
	        strPackagePath = "/data/data/" + context.getPackageName();
	        String deviceId = IDeskService.iDeskDeviceInfo(context).getDeviceId();
	         fileEncDir = todoEncryptedPath;
	        boolean _loginGatewayFlag = false;
	        Log.d("~", "deviceId:" + deviceId + "|fileEncDir:" + fileEncDir + "|loginGatewayFlag:" + _loginGatewayFlag);
	        // A fixed fallback id is substituted so setFileEnable never receives a null device id.
	        if (deviceId == null) {
                deviceId = "864090010018857";
            }
	        // The environment is set up in this order on every call: file encryption first, then
	        // the package environment, then the file-system environment, and only then the login
	        // with the current user name.
	        vpnapi.setFileEnable(deviceId, fileEncDir, _loginGatewayFlag);
	        vpnapi.initEnv(strPackagePath);
	        vpnapi.initFsmEnv(fileEncDir);
            ret = vpnapi.initWithoutLogin(RLUtility.getCurrentUserName(context), null, null, strPackagePath);
	        Log.d("~", "[onClick]ret:" + ret);
	        if (!isOpenFile) {
	        	if(ret == 0){
	        		handler.sendEmptyMessage(TODO_MSG_IDESK_LOGIN_SUCCESS);
	        	}else{
	        		handler.sendEmptyMessage(TODO_MSG_IDESK_LOGIN_FAILED);
	        	}
	        	
			}else{
				if(ret == 0){
					return true;
				}else{
					return false;
				}
				
			}
			
	        
        return true;
    }
    
    /**
     * 下载附件
     * 
     */
    public void download()
    {

        // The dialog is shown before the task starts, so handler codes 1 and 2 have a dialog to
        // update or dismiss.
        showProgressDialog();

        // 获取附件下载任务
        fileTask = new TodoSSLDownloadFileTask(context, handler, requestParams, getRequestFileUrl(), todoEncryptedPath, todoFile.saveFileName);
        fileTask.start();
    }
    
    /**
     * 获取附件请求服务器地址
     */
    public String getRequestFileUrl()
    {
        return RLUtility.getTodoFileUrl(context) + "/m/Service/W3TaskToDoServlet";
    }
    
    
    /**
     * 显示下载进度条
     * 
     */
    public void showProgressDialog()
    {
        // The context must implement IDialogContext; otherwise this cast throws.
        progressDialog = ((IDialogContext) context).getDialogFactory().createMJetProgressDialog(context, 11);
        progressDialog.setTitleText(context.getString(CR.getStringsId(context, "filedownload_title")));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();

        // Any dismissal, whether by the user cancelling or by the handler itself, posts code 3,
        // which stops the running download.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                if (handler != null)
                {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
    
    /**
     * 显示错误对话框
     * 
     */
    public void showErrorDialog(String errorMsg)
    {
        // The context must be an Activity. Nothing is shown once it is finishing, which avoids
        // attaching a dialog to a closing window. Errors while building the dialog are logged, not
        // thrown.
        if (!((Activity) context).isFinishing())
        {
            MPDialog dialog;
            try
            {
                dialog = new MPDialog(context, CR.getStyleId(context, "baseDialog"));

                dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
                dialog.setBodyText(errorMsg);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setMiddleButton(context.getString(CR.getStringsId(context, "ok")), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
            catch (Exception e)
            {
                LogTools.e(e);
            }
        }
    }
    
    /**
     *打开文件
     */
    private void openFile(String path) {
    	// The login is repeated synchronously because the file is opened through the iDesk file
    	// APIs. On failure it only logs and returns, with nothing shown to the user.
    	boolean res = loginIn(true);
    	if(!res){
    		LogTools.e("idesk登录失败!");
    		return;
    	}else {
    		LogTools.w("idesk登录成功!");
		}
    	IFileViewUtil fileViewUtil =  IDeskService.iDeskFileViewUtil();
    	// 先判断文件本身是否RMS
    	boolean isRMS = fileViewUtil.isRMSDoc(path);
    	// RMS-protected documents are refused with a toast; every other file goes to the static
    	// WPS path, which checks that WPS is installed.
    	if (isRMS) {
    		// 不支持RMS文档，提示用户
            ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "todo_file_not_support_rms")), Toast.LENGTH_SHORT);
    	} else {
    		// 用WPS打开文件
    		openDocByWPS(context, path);
		}
    }
    
    /**
     * openDocByWPS
     * @param path
     */
    private void openDocByWPS(String path) {
    	IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
    	try {
			fileViewUtil.openEncryptedFile(context, path, context.getApplicationInfo().packageName);
		} catch (NoWPSAppFoundException e) {
			LogTools.e(e);
		} catch (NoRMSAppFoundException e) {
			LogTools.e(e);
		}
    }
    
    
    /**
     * Reads the file through the iDesk stream and writes a plain copy with the same name into the
     * _RMS directory, 3072 bytes at a time. Errors are logged, not thrown.
     */
    protected void unencrypt(String targetFile) {
        IFileInputStream input = null;
        FileOutputStream output = null;
        try {
            IFile file = IDeskService.iDeskFile(targetFile);
            String fileName = file.getName();
            String filePath = getRMSPath();

            newfile = new File(filePath, fileName);
            if (!newfile.exists()) {
                newfile.createNewFile();
            }

            long len = file.length();
            Log.d("~", (file.getName() + ":" + len) + "B");
            input = IDeskService.iDeskInputStream(file);
            output = new FileOutputStream(newfile);
            byte buffer[] = new byte[3072];
            for (int i = 0; (i = input.read(buffer)) > -1;) {
                output.write(buffer, 0, i);
            }

            // The streams are closed and nulled on success, so the finally block closes only what
            // an exception left open.
            output.flush();
            output.close();
            output = null;
            input.close();
            input = null;
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                    output = null;
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                    input = null;
                } catch (RuntimeException e) {
                    LogTools.e(e);
                }
            }
        }
    }
    
    public String getRMSPath() {
        File rmsDMS = new File(todoEncryptedPath + "_RMS");
        if (!rmsDMS.exists()) {
            rmsDMS.mkdirs();
        }
        return rmsDMS.getAbsolutePath();
    }

    public static final String WPS_PACKAGE_NAME = "com.kingsoft.moffice_pro_hw";

    public static final String GIGATRUST_PACKAGE_NAME = "com.gigatrust.GTAndroidClient";

    /**
     * 用WPS打开文件，WPS不可用时跳转到容器
     * @param context
     */
    public static void openDocByWPS(Context context, String path) {
        // Opens with WPS only when the store record exists, is the newest, and has install and
        // match status "1" and app status "3" or "1". Otherwise, including when no record exists,
        // the container is asked to distribute WPS, and a null appInfo is passed on as is.
        AppInfo appInfo = selectAppInfo(context, WPS_PACKAGE_NAME);
        if (appInfo != null && appInfo.isNewest() && appInfo.getInstallStatus().equals("1") && appInfo.getMatchStatus().equals("1")
                && (appInfo.getAppStatus().equals("3") || appInfo.getAppStatus().equals("1"))) {
            openDocByWPS(context, appInfo, path);
        } else {

            fireAppByContainer(context, appInfo, "WPS");
        }
    }

    /**
     * @param context
     * @param appInfo
     */
    private static void openDocByWPS(Context context, AppInfo appInfo, String path) {
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, WPS_PACKAGE_NAME);
        // The store record alone is not enough; the installed package must also match it, or the
        // container is asked to reinstall WPS.
        if (AppFireUtility.isThreeApkMatchIntalledApk(context, appInfo, packageInfo)) {
            IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
            try {
                fileViewUtil.openEncryptedFileInWPS(context, path, context.getApplicationInfo().packageName);
            } catch (Exception e) {
                LogTools.e(e);
            }
        } else {
            // 跳转到加固容器重新下载WPS

            fireAppByContainer(context, appInfo, "WPS");
        }
    }

    /**
     * 用GigaTrust打开文件，GigaTrust不可用时跳转到容器
     * @param context
     */
    public static void openDocByGigaTrust(Context context, String path) {
        // Applies the same store-record checks as the WPS path, but for the GigaTrust package.
        AppInfo appInfo = selectAppInfo(context, GIGATRUST_PACKAGE_NAME);
        if (appInfo != null && appInfo.isNewest() && appInfo.getInstallStatus().equals("1") && appInfo.getMatchStatus().equals("1")
                && (appInfo.getAppStatus().equals("3") || appInfo.getAppStatus().equals("1"))) {
            openDocByGigaTrust(context, appInfo, path);
        } else {
            fireAppByContainer(context, appInfo, "GigaTrust");
        }
    }

    /**
     * @param context
     * @param appInfo
     */
    private static void openDocByGigaTrust(Context context, AppInfo appInfo, String path) {
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, GIGATRUST_PACKAGE_NAME);
        if (AppFireUtility.isThreeApkMatchIntalledApk(context, appInfo, packageInfo)) {

            IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
            try {
                // Opens the file as an RMS document, unlike the WPS path, which uses the
                // encrypted-file viewer.
                fileViewUtil.openRMSFile(context, path);
            } catch (NoRMSAppFoundException e) {
                LogTools.e(e);
            }
        } else {
            // 跳转到加固容器重新下载GigaTrust

            fireAppByContainer(context, appInfo, "GigaTrust");
        }
    }

    /**
     * 按启动包名查询应用信息
     * @param context
     * @param packageName
     * @return
     */
    private static AppInfo selectAppInfo(Context context, String packageName) {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        // When several records share the start package name, the first one returned is used; no
        // match gives null.
        ArrayList<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context, "startPackageName", "=", packageName);
        AppInfo appInfo = null;
        if (appInfos != null && appInfos.size() > 0) {
            appInfo = appInfos.get(0);

        }
        return appInfo;

    }

    /**
     * 通过容器分发应用
     * @param context
     * @param appInfo
     */
    private static void fireAppByContainer(Context context, AppInfo appInfo, String appName) {
        // Describes a third-party app distribution through the container, with no extra
        // parameters, and hands it to the main activity, which is addressed by class name in the
        // extra "distribute".
        DistributeInfo distributeResult = new DistributeInfo();
        distributeResult.distributeAspect = DistributeInfo.Aspect.DISTIBUTE_TO_CONTAINER;
        distributeResult.distributePurpose = DistributeInfo.Purpose.DISTRIBUTE_PURPOSE_THREEAPK;
        distributeResult.fireContext = DistributeInfo.Fire.FIRE_CONTEXT_CONTAINER;
        distributeResult.appInfo = appInfo;
        distributeResult.params = null;
        distributeResult.appAliasName = appName;

        Intent intent = new Intent();
        intent.setClassName(context, "huawei.w3.MainActivity");
        intent.putExtra("distribute", distributeResult);
        context.startActivity(intent);
    }
    
    
    
}
