package huawei.w3.localapp.todo.detail.todoview.todofile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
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
import com.huawei.w3.appmanager.biz.AppFireUtility;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;
import com.huawei.w3.osgi.HostAppUtils;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;
import com.w3.ui.widget.dialog.W3ProgressDialog;

import huawei.w3.localapp.todo.R;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.common.TodoUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 处理idesk文件
 */
public class TodoIDeskOpenFileUtil {

    public static final String TAG = "TodoIDeskOpenFileUtil";

    /**
     * 登录成功
     */
    public static final int TODO_MSG_IDESK_LOGIN_SUCCESS = 100;

    /**
     * 登录失败
     */
    public static final int TODO_MSG_IDESK_LOGIN_FAILED = 101;

    /**
     * idesk 请求参数集合
     */
    private HashMap<String,String> params;

    /**
     * Request parameters passed to every download task; the same map supplies attachFlag in the
     * constructor.
     */
    private HashMap<String,String> requestParams;

    /**
     * 文件的基本信息
     */
    private TodoFile todoFile;

    /**
     * onCreate()传递的context对象
     */
    private Context context;

    /**
     * 获取到idesk文件存放地址,加密存放地址
     */
    private String todoEncryptedPath;

    private String attachFlag;

    /**
     * idesk提供的远程服务的接口
     */
    private IVpnApiService vpnapi = null;

    /**
     * 发起sslClient请求下载加密文件
     */
    private TodoSSLDownloadFileTask fileTask;

    /**
     * 进度条对话框
     */
    private W3ProgressDialog progressDialog;

    /**
     * RMS解密后的文件
     */
    private File newfile;

    public final static String WPS_PACKAGE_NAME = "com.kingsoft.moffice_pro_hw";

    public final static String GIGATRUST_PACKAGE_NAME = "com.gigatrust.GTAndroidClient";

    /**
     * WPS app应用未安装的提示信息,根据类型区分
     */
    public int installTipsId;

    public TodoIDeskOpenFileUtil(Context context,TodoFile todoFile,HashMap<String,String> params){
        this.todoFile = todoFile;
        this.context = context;
        this.requestParams = params;
        this.attachFlag = params.get("attachFlag");
        init();
        ideskInit();
    }

    /**
     * 登录成功后接口的实现类
     */
    private IVpnCallBack callback = new IVpnCallBack() {
        @Override
        public void writeLog(String s, int i) {
        }

        // Only logs the reported status and error code.
        @Override
        public void statusNotify(int iStatus,int errcode) {
            Log.d("~","iStatus:" + iStatus + "|||errcode:" + errcode);
        }
    };

    /**
     * 记录idesk登录之后是否需要重新登录,默认为true
     */
    private boolean isRelogin = true;

    /**
     * 处理下载进度、下载结果和idesk登录结果的handler
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0 to 7 are handled for the download task, which is given this handler in
            // download(); 3 is also posted by the progress dialog's dismiss listener, and 100 and
            // 101 by ideskInit.
            switch (msg.what) {
                // Failure: stops the task, closes both dialogs, then shows the download-failed
                // message.
                case 0:
                    if (fileTask != null) {
                        fileTask.stopFileTask();
                    }
                    dismissDialog();
                    showErrorDialog(context.getResources().getString(R.string.todo_file_download_failed));
                    break;
                // Progress in percent: an arg1 of 45 sets the bar to 45 of a maximum of 100 and
                // the label to "45%". progressDialog must already exist, which message 5 arranges.
                case 1:
                    progressDialog.setProgress(msg.arg1);
                    progressDialog.setProgressText(msg.arg1 + "%");
                    break;
                // Completion: the message bundle's targetFilePath names the downloaded file to
                // open.
                case 2:
                    dismissDialog();
                    String targetFilePath = msg.getData().getString("targetFilePath");
                    if (fileTask != null) {
                        fileTask.stopFileTask();
                    }
                    try {
                        openFile(targetFilePath);
                    } catch (ActivityNotFoundException e) {
                        LogTools.e(TAG, e);
                        // The extension is the text after the last dot, so "report.docx" gives
                        // "docx"; a name with no dot gives lastIndexOf -1, plus one is 0, so the
                        // whole name is shown.
                        showErrorDialog(context.getResources().getString(R.string.todo_dont_install)
                                + todoFile.fileName.substring(todoFile.fileName.lastIndexOf(".") + 1)
                                + context.getResources().getString(R.string.todo_file_open_type));
                    }
                    break;
                // Dismissal of the progress dialog for any reason, including dismissDialog after
                // success or failure, ends up here, so a user cancel also stops the download task.
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (fileTask != null) {
                        fileTask.stopFileTask();
                    }
                    break;
                case 4:
                    showLoadDialog();
                    break;
                case 5:
                    showProgressDialog();
                    break;
                case 6:
                    Toast.makeText(context,
                            context.getResources().getString(R.string.todo_download_file_not_enough_space_in_sd),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(context,
                            context.getResources().getString(R.string.todo_download_file_not_enough_space_in_phone),
                            Toast.LENGTH_SHORT).show();
                    break;
                // isFileExist runs first and sets encryptFile, which is why the null check comes
                // after it; a non-empty copy from an earlier run is opened without downloading
                // again.
                case TODO_MSG_IDESK_LOGIN_SUCCESS:
                    if(isFileExist() && encryptFile != null){
                        LogTools.d("文件存在，直接打开!");
                        openFile(encryptFile.getAbsolutePath());
                    }else{
                        download();
                    }
                    break;
                case TODO_MSG_IDESK_LOGIN_FAILED:
                    showErrorDialog("idesk登录失败!");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Set by isFileExist to the expected encrypted copy, whether or not that file exists.
     */
    private IFile encryptFile;

    /**
     * Adds a slash only when the directory path lacks one: "/sd/.../abc" plus "a.doc" gives
     * "/sd/.../abc/a.doc", while the cache-dir form ".../abc/" gets no second slash. A zero-length
     * copy is deleted and reported missing, so the caller downloads again instead of opening an
     * empty file.
     */
    protected boolean isFileExist(){
        boolean isExist = false;
        if(todoEncryptedPath.lastIndexOf("/") == todoEncryptedPath.length() - 1){
            encryptFile = IDeskService.iDeskFile(todoEncryptedPath + lastPathSegment(todoFile.fileName));
        }else{
            encryptFile = IDeskService.iDeskFile(todoEncryptedPath + "/" + lastPathSegment(todoFile.fileName));
        }
        if (encryptFile.exists()) {
            if (encryptFile.length() == 0) {
                encryptFile.delete();
            } else {
               isExist = true;
            }
        }
        return isExist;
    }

    /**
     * 初始化加密文件存放路径
     */
    private void init(){
        if(FileUtils.isSDCardAvailable()){

            File file = new File(FileUtils.getSDCardPath() + "w3_mobile/todo_attachments/" + lastPathSegment(todoFile.taskUUID) + "/");
            if(!file.exists()){
                file.mkdirs();
                FileUtils.chmodFile(file.getAbsolutePath(), "770");
            }
            todoEncryptedPath = file.getAbsolutePath();

        }else{

            todoEncryptedPath = context.getCacheDir() + "/todo_attachments/" + lastPathSegment(todoFile.taskUUID) + "/";
            File file = new File(todoEncryptedPath);
            if(!file.exists()){
                file.mkdirs();
                FileUtils.chmodFile(file.getAbsolutePath(), "770");
            }

        }

        installTipsId = R.string.todo_download_donot_install_WPS;

    }

    /**
     * 取名称的最后一段，使其只能指向所在目录内部
     */
    private static String lastPathSegment(String name) {
        // Null passes through unchanged. Otherwise only the final name survives: "x/y/report.doc"
        // gives "report.doc", and ".." or "a/.." gives an empty string, so callers build a path to
        // the directory itself rather than to its parent.
        if (name == null) {
            return name;
        }
        String segment = new File(name).getName();
        return "..".equals(segment) ? "" : segment;
    }

    /**
     * idesk获取文件之前需要先进行初始化操作
     */
    private void ideskInit(){
        if(context instanceof TodoNewTaskActivity){
            ((TodoNewTaskActivity)context).showFileLoadDialog();
        }
        MDMUtils.initMDMWithUserName(Commons.getUserName(), new MDMUtils.InitMDMCallBack() {
            @Override
            public void onSuccess() {
                if(context instanceof TodoNewTaskActivity){
                    ((TodoNewTaskActivity)context).dismissFileLoadDialog();
                }
                handler.sendEmptyMessage(TODO_MSG_IDESK_LOGIN_SUCCESS);
            }

            @Override
            public void onFail() {
                if(context instanceof TodoNewTaskActivity){
                    ((TodoNewTaskActivity)context).dismissFileLoadDialog();
                }
                handler.sendEmptyMessage(TODO_MSG_IDESK_LOGIN_FAILED);
            }
        });
    }

    /**
     * 加密文件下载
     */
    public void download(){
        // Each call creates and starts a new task; fileTask keeps only the latest one, which is
        // the task the handler stops. The saved name is the last segment of the file name, the
        // same name isFileExist checks.
        fileTask = new TodoSSLDownloadFileTask(context,handler,requestParams, getRequestFileUrl(),
                    todoEncryptedPath,lastPathSegment(todoFile.fileName));
        fileTask.start();
    }

    public String getRequestFileUrl(){
        return TodoUtility.getTodoFileUrl(context) + "/m/Service/W3TaskToDoServlet";
    }

    /**
     * 显示进度条
     */
    public void showProgressDialog(){
        // Built only once per instance. The context must be an Activity; the loop climbs
        // getParent() to the outermost one and stores it in the context field, so later dialogs,
        // toasts and strings from this object use that Activity too.
        if (progressDialog == null) {
            // 取最外层的Activity
            while (((Activity) context).getParent() != null) {
                context = ((Activity) context).getParent();
            }
            progressDialog = (W3ProgressDialog) W3DialogFactory.getInstance().createProgressDialog(
                    context, 11);
            progressDialog.setTitleText(context.getString(R.string.todo_filedownload_title));// "文件下载"
            progressDialog.setCancelable(true);
            progressDialog.setMiddleButton(
                    context.getString(R.string.mjet_alert_dialog_cancel),// 取消
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only dismisses; stopping the download is left to the dismiss
                            // listener, which posts message 3.
                            progressDialog.dismiss();
                        }
                    });

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);

            progressDialog.show();

            // Registered after show(); every later dismissal, from the cancel button or from
            // dismissDialog, posts 3 so the download task is stopped.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if(handler != null){
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        }
    }

    /**
     * 显示错误信息提示
     * @param str 显示的文本信息
     */
    public void showErrorDialog(final String str){
        // Skipped while the Activity is finishing, and the context must be an Activity for the
        // cast. Any exception while building or showing the dialog is logged, not rethrown.
        if (!((Activity) context).isFinishing()) {
            try {
                W3DialogFactory dfactory = W3DialogFactory.getInstance();
                com.w3.ui.widget.dialog.IW3Dialog w3Dialog = dfactory.createDialog(context);
                w3Dialog.setTitleText(context
                        .getString(R.string.todo_alert_dialog_title_warning));
                w3Dialog.setBodyText(str);
                w3Dialog.setCancelable(true);
                w3Dialog.setCanceledOnTouchOutside(true);
                w3Dialog.setMiddleButton(context.getString(R.string.todo_ok),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                w3Dialog.show();
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
    }

    /**
     * 打开wps
     * @param path 文件的绝对路径
     */
    private void openFile(String path){
        // RMS-protected files only get a toast; all others go to the static WPS path, which checks
        // the app store record before opening.
        IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
        boolean isRMS = fileViewUtil.isRMSDoc(path);
        if(isRMS){
            Toast.makeText(context,context.getString(R.string.todo_file_not_support_rms),
                    Toast.LENGTH_SHORT).show();
        }else{
            openDocByWPS(context,path);
        }
    }

    /**
     * 打开wps
     * @param path
     */
    private void openDocByWPS(String path){
        // Opens through the SDK with this app's own package name; a missing WPS or RMS app is only
        // logged.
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
     * RMS解密
     * @param srcfile
     */
    protected void unencrypt(String srcfile){
        // Copies the decrypted content of an iDesk file into a plain file of the same name under
        // getRMSPath(), overwriting earlier content, and keeps it in newfile. It reads 3 KB chunks
        // until read returns -1. Streams closed on success are set to null so the finally block
        // does not close them again; any failure is logged and not rethrown.
        FileOutputStream out = null;
        IFileInputStream in = null;

        try {
            // 通过路径获取IFile
            IFile file = IDeskService.iDeskFile(srcfile);
            String fileName = file.getName();
            String path = getRMSPath();

            // 新建目标文件
            newfile = new File(path, fileName);

            if (!newfile.exists()) {
                newfile.createNewFile();
            }

            // 获取文件大小进行对比
            long length = file.length();
            Log.d("~", file.getName() + ":" + length + "B");// length是字节
            // 获取加密文件的输入流
            in = IDeskService.iDeskInputStream(file);
            out = new FileOutputStream(newfile);
            byte[] buf = new byte[1024 * 3];

            /* 读取文件内容 ,并写入到新文件 */
            int leng = 0;
            while ((leng = in.read(buf)) > -1) {
                out.write(buf, 0, leng);
            }
            out.flush();
            out.close();
            out = null;
            in.close();
            in = null;
        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (RuntimeException e) {
                    LogTools.e(e);
                }
            }
        }
    }
    public String getRMSPath(){
        File file = new File(todoEncryptedPath + "_RMS");
        if(!file.exists()){
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }


    /**
     * 根据包名打开对应的APP，并根据不同情况弹出提示
     * @param context
     * @param path
     */
    public static void openDocByWPS(Context context, String path) {

        // 检查对应三方app的本地安装状况。
        AppInfo appInfo = selectAppInfo(context, WPS_PACKAGE_NAME);
        // WPS is opened with the file only if a store record exists, is newest, has install and
        // match status "1" and app status "3" or "1"; a missing record or any other status goes to
        // fireAppByContainer.
        if (appInfo != null && appInfo.isNewest() && appInfo.getInstallStatus().equals("1")
                && appInfo.getMatchStatus().equals("1")
                && (appInfo.getAppStatus().equals("3") || appInfo.getAppStatus().equals("1"))) {
            openDocByWPS(context,appInfo, path);
        } else {
            fireAppByContainer(context, appInfo, "WPS");
        }
    }

    private static void openDocByWPS(Context context,AppInfo appInfo, String path) {
        // Package info comes from the host application context, and the host's package name is
        // passed to WPS. If the installed package does not match the store record, WPS is launched
        // by package name without the file.
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(HostAppUtils.getHostApplicationContext(context), WPS_PACKAGE_NAME);
        //1,先判断本地已存在的三方apk和即将启动的apk格式是否匹配。
        if (AppFireUtility.isThreeApkMatchIntalledApk(context, appInfo, packageInfo)) {
            //格式匹配，继续启动逻辑。
            IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
            try {
                fileViewUtil.openEncryptedFileInWPS(context,
                            path, HostAppUtils.getHostApplicationContext(context).getApplicationInfo().packageName);
            } catch (Exception e) {
                LogTools.e(e);
            }
        } else {
            AppFireUtility.fireThirdAppByPackageName(WPS_PACKAGE_NAME);
        }
    }

    public static void openDocByGigaTrust(Context context, String path) {
        // 检查对应三方app的本地安装状况。
        AppInfo appInfo = selectAppInfo(context, GIGATRUST_PACKAGE_NAME);
        if (appInfo != null && appInfo.isNewest() && appInfo.getInstallStatus().equals("1")
                && appInfo.getMatchStatus().equals("1")
                && (appInfo.getAppStatus().equals("3") || appInfo.getAppStatus().equals("1"))) {
            openDocByGigaTrust(context,appInfo, path);
        } else {
            fireAppByContainer(context, appInfo, "GigaTrust");
        }
    }

    private static void openDocByGigaTrust(Context context,AppInfo appInfo, String path) {
        // Unlike the WPS path, the installed package is looked up with the given context rather
        // than the host application context.
        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, GIGATRUST_PACKAGE_NAME);
        if (AppFireUtility.isThreeApkMatchIntalledApk(context, appInfo, packageInfo)) {
            IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
            try {
                fileViewUtil.openRMSFile(context, path);
            } catch (NoRMSAppFoundException e) {
                LogTools.e(e);
            }
        } else {
            fireAppByContainer(context, appInfo, "GigaTrust");
        }
    }

    private static AppInfo selectAppInfo(Context context, String packageName){
        // Queries store records whose startPackageName equals the package and takes the first;
        // returns null when the query gives null or no rows.
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        ArrayList<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context, "startPackageName", "=",
                packageName);
        return (appInfos != null && appInfos.size() > 0) ? appInfos.get(0) : null;
    }

    private static void fireAppByContainer(Context context, AppInfo appInfo, String appAliasName) {
        AppFireUtility.fireThirdAppByPackageName(WPS_PACKAGE_NAME);
    }

    private IW3Dialog loadDialog;

    public void showLoadDialog(){
        // Built once and reused, shown again on each call. Cancelling only dismisses it and does
        // not stop a download.
        if (loadDialog == null) {
            loadDialog = W3DialogFactory.getInstance().createProgressDialog(context, 12);
            loadDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            loadDialog.dismiss();
                        }
                    });
        }
        loadDialog.show();
    }

    public void dismissDialog(){
        // Closes whichever dialogs exist; closing the progress dialog also posts message 3 through
        // its dismiss listener, stopping the download task.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
