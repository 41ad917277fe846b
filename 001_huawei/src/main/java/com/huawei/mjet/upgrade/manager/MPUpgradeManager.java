/*
 * Runs the client upgrade flow from check to download, through a single shared instance. The
 * checkUpgrade overloads store the context, notify flag and error handler, then hand the check to
 * the MPCheckUpgrade singleton, which reports to a result handler. When the built-in
 * defaultUpgradeHandler receives the result, a new version builds and shows a dialog through
 * createUpdateClientDialog, and confirming that dialog calls downloadNewClient. Because the fields
 * are shared across calls, a download passes on whatever error handler the last check stored and
 * whatever version code the last dialog stored, or null if neither has run yet.
 */
package com.huawei.mjet.upgrade.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.huawei.mjet.progress.strategy.IProgressDisplayer;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.upgrade.displayer.UpgradeDialogDisplayer;
import com.huawei.mjet.upgrade.displayer.UpgradeDisplayer;
import com.huawei.mjet.upgrade.http.MPCheckUpgrade;
import com.huawei.mjet.upgrade.http.MPUpgradeBPDownload;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

public class MPUpgradeManager {
    /**
     * Used as Message.what codes: the default handler acts on NEW_CLIENT_UPGRADE and
     * CLIENT_UPGRADE_NONE, while SUCCESS, CANCEL and START are sent on to checkUpgradeHandler.
     */
    public static final int  CLIENT_UPGRADE_NONE      = 1048577;
    public static final int  NEW_CLIENT_UPGRADE       = 1048578;
    public static final int  UPGRADE_SUCCESS          = 1048579;
    public static final int  UPGRADE_CANCEL           = 1048581;
    public static final int  UPGRADE_START            = 1048582;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile MPUpgradeManager manager  = null;
    private Context                          mContext = null;
    /**
     * Set only by checkUpgradeClient, and never cleared by the other check methods, so a handler
     * from an earlier checkUpgradeClient call keeps receiving status codes.
     */
    private Handler                          checkUpgradeHandler = null;
    private boolean                          isNotifyByView = false;
    /**
     * Filled when an upgrade dialog is built and forwarded to the download.
     */
    private String                           latestVersionCodeValue;
    
    /* The progress percent displayer. */
    private IProgressDisplayer               progressDisplayer;
    
    private IHttpErrorHandler httpErrorHandler;
    
    public IProgressDisplayer getProgressDisplayer() {
        return progressDisplayer;
    }

    public void setProgressDisplayer(IProgressDisplayer progressDisplayer) {
        this.progressDisplayer = progressDisplayer;
    }
    
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * singleton, so the first getInstance call must come from a thread with a Looper.
     */
    private Handler defaultUpgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_CLIENT_UPGRADE:
                    // Any other payload is ignored, so no dialog appears.
                    if (msg.obj instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;

                        IDialog dialogBuilder = createUpdateClientDialog(mContext,resultMap);
                        if (dialogBuilder != null) {
                            dialogBuilder.show();
                        }
                    }
                    break;
                case CLIENT_UPGRADE_NONE:
                    // The toast appears only when the last check asked for visible notification.
                    if (isNotifyByView) {
                        Toast.makeText(mContext,
                                           CR.getStringsId(mContext,
                                                       "mjet_renew_download_alert"),
                                           Toast.LENGTH_SHORT).show();
                       }
                    // The caller is told "no upgrade needed" as UPGRADE_SUCCESS.
                    if (checkUpgradeHandler != null) {
                        checkUpgradeHandler.sendEmptyMessage(UPGRADE_SUCCESS);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    public static MPUpgradeManager getInstance() {
        if(null == manager) {
            synchronized(MPUpgradeManager.class) {
                if(null == manager) {
                    manager = new MPUpgradeManager();
                }
            }
        }
        return manager;
    }
    
    public void downloadNewClient(Context mContext, 
            Handler downloadMessageHandler, 
            HashMap<String, String> resultMap) {
        downloadNewClient(mContext, downloadMessageHandler, resultMap, null);
    }
    
    public void downloadNewClient(Context mContext, 
                                     Handler downloadMessageHandler, 
                                     HashMap<String, String> resultMap,
                                     UpgradeDisplayer displayer) {
        if(null == mContext) {
            return;
        }

        // Overwrites the shared context that the default handler later uses for toasts and
        // dialogs.
        this.mContext = mContext;

        if (displayer == null) {
            // With no displayer given, a dialog-style displayer is built and also stored as the
            // progress displayer.
            displayer = new UpgradeDialogDisplayer(mContext, 0);
        }
        this.setProgressDisplayer(displayer);
        // The displayer and the download report to the same handler.
        displayer.setmUpgradeHandler(downloadMessageHandler);
        
        MPUpgradeBPDownload httpDownload = new MPUpgradeBPDownload(mContext,
                                                                              downloadMessageHandler,
                                                                              resultMap,
                                                                              this.httpErrorHandler,
                                                                              displayer);
        // Empty if the last dialog's map had no "latestVersionCode" key, and null if no dialog has
        // been built yet.
        httpDownload.setLatestVersionCodeValue(latestVersionCodeValue);
        httpDownload.start();
    }
    
    public void checkUpgrade(Context context,IHttpErrorHandler httpErrorHandler, Handler resultHandler, boolean isNotifyByView) {
        // A null handler throws before the context is checked, while a null context returns
        // silently and leaves all fields unchanged.
        if (resultHandler == null) {
            throw new NullPointerException("resultHandler can't be empty!");
        }
        if(null == context) {
            return;
        }

        this.mContext = context;
        this.isNotifyByView = isNotifyByView;
        this.httpErrorHandler = httpErrorHandler;
        MPCheckUpgrade checkClient = MPCheckUpgrade.getInstance();
        checkClient.checkUpgrade(context, httpErrorHandler, resultHandler, isNotifyByView);
    }
    
    /**
     * Routes the result to the built-in handler, so the dialog and toast appear but
     * checkUpgradeHandler is not updated.
     */
    public void checkUpgrade(Context context,IHttpErrorHandler httpErrorHandler, boolean isNotifyByView) {
        checkUpgrade(context, httpErrorHandler, defaultUpgradeHandler, isNotifyByView);
    }
    
    /**
     * <p>升级的检测方法</p>
     * <p>检测结果交由传入的resultHandler处理</p>
     * @param context 上下文
     * @param resultHandler 结果处理
     * @param isNotifyByView 是否需要显示提示
     */
    public void upgradeClient(Context context,IHttpErrorHandler httpErrorHandler, Handler resultHandler, boolean isNotifyByView) {
        checkUpgrade(context,httpErrorHandler, resultHandler, isNotifyByView);
    }
    
    /**
     * <p>升级的检测方法</p>
     * <p>检查升级的表现UI效果和checkUpgrade一致，升级过程的状态通过resultHandler通知</p>
     * @param context 上下文
     * @param resultHandler 结果处理
     * @param isNotifyByView 是否需要显示提示
     */
    public void checkUpgradeClient(Context context,IHttpErrorHandler httpErrorHandler, Handler resultHandler, boolean isNotifyByView) {
        // Stores the caller's handler first, then uses the built-in handler, so the standard
        // dialogs appear and the caller still receives the status codes.
        this.checkUpgradeHandler = resultHandler;
        checkUpgrade(context,httpErrorHandler, defaultUpgradeHandler, isNotifyByView);
    }
    
    /**
     * 取消当前的升级检测。
     */
    public void cancelCheckUpgrade() {
        MPCheckUpgrade checkClient = MPCheckUpgrade.getInstance();
        checkClient.cancelCheckUpgrade();
    }
    
    private String getLatestVersionCodeValue(HashMap<String, String> resultMap) {
        // Gives "" when the key is absent, but null if the key maps to null.
        String result = "";
        if (resultMap.containsKey("latestVersionCode")) {
            result = resultMap.get("latestVersionCode");
        }
        return result;
    }

    /**
     * <p>升级信息弹窗的分发方法</p>
     * <p>并且当有新版本出现时将负责升级弹窗的实例生成并返回</p>
     */
    public IDialog createUpdateClientDialog(final Context context, final HashMap<String, String> resultMap) {
    	IDialog dialog = null;
        if(MPUtils.checkContextIsValid(context)){
        latestVersionCodeValue = getLatestVersionCodeValue(resultMap);
        // The context must also implement IDialogContext, or the cast throws.
        dialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_version_alert_title")));

        String detailInfo = "";
        if (resultMap.containsKey("updateInfo")) {
            detailInfo = resultMap.get("updateInfo");
        }

        // Missing, null or empty update text falls back to the default alert message.
        if (null == detailInfo || "".equals(detailInfo)) {
            detailInfo = context.getString(CR.getStringsId(context, "mjet_version_alert_dialog"));
        }
        dialog.setBodyText(detailInfo);
        dialog.getBodyTextView().setGravity(Gravity.LEFT);
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButton(
                context.getString(CR.getStringsId(context, "mjet_alert_update_cancel")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (checkUpgradeHandler != null) {
                            checkUpgradeHandler.sendEmptyMessage(UPGRADE_CANCEL);
                        }
                    }
                });
        
        dialog.setRightButton(
            context.getString(
                    CR.getStringsId(context, "mjet_alert_update_ok")),
           new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface clickedDialog,
                        int which) {
                    // If the network check returns false, the dialog stays open and no download
                    // starts.
                    if (NetworkUtils.getAlertOfNetWork(context)) {
                        // checkUpgradeHandler becomes the download's progress handler; it is null
                        // unless checkUpgradeClient set it.
                        downloadNewClient(context,checkUpgradeHandler, resultMap);
                        if (checkUpgradeHandler != null) {
                            checkUpgradeHandler.sendEmptyMessage(UPGRADE_START);
                        }
                        clickedDialog.dismiss();
                    }
                }
          });

        } else {
            // With an invalid context the caller gets UPGRADE_CANCEL and null is returned, which
            // the default handler skips without showing anything.
            if (checkUpgradeHandler != null) {
                checkUpgradeHandler.sendEmptyMessage(UPGRADE_CANCEL);
            }
            LogTools.e(MPUpgradeManager.class.getSimpleName(), "Create dialog error, The Context must be Valid.");
        }
        return dialog;
    }
}
