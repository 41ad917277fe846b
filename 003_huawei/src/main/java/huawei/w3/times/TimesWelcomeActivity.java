/*
 * Splash screen that plays a frame animation and, after a fixed two-second delay, opens
 * TimesIndexActivity and finishes itself. The delayed Runnable is held in a field with its
 * Handler, so pressing back or destroying the activity can cancel it. Separately,
 * checkUserPermission sends the user type and uid, wrapped as JSON, to a permission service. Its
 * result arrives through checkUserPermissionHandler, which calls moveToNext when permission is
 * allowed, or else shows a dialog that cannot be cancelled and whose only button exits the
 * application. The delayed start is scheduled independently of any permission result.
 */
package huawei.w3.times;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.huawei.w3.mobile.core.activity.SimpleWelcomeActivity;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.login.permission.MPUserPermissionMsg;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.utility.ShareStoreData;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;
import huawei.w3.times.index.ui.TimesIndexActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesWelcomeActivity extends SimpleWelcomeActivity {

    private ImageView imgViewLoading;

    private AnimationDrawable animDrawLoading;

    private Handler delayHandler;

    private Runnable startNextRunnable;

    @Override
    protected void setContentView() {
        // The layout must be set before findViewById runs, and the ImageView's drawable must be an
        // AnimationDrawable, or the cast below throws ClassCastException.
        setContentView(R.layout.times_welcome);


        this.imgViewLoading = (ImageView) this.findViewById(R.id.img_loading);
        this.animDrawLoading = (AnimationDrawable) this.imgViewLoading
                .getDrawable();


        this.delayHandler = new Handler();
        this.startNextRunnable = new Runnable() {

            @Override
            public void run() {
                startNextActivity();
            }
        };
        // The delay is 2000 ms. Keeping the Runnable in a field lets removeCallbacks cancel
        // exactly this posting.
        this.delayHandler.postDelayed(this.startNextRunnable, 2000);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation runs only while the window has focus: it starts when focus is gained and
        // stops whenever focus is lost.
        if (hasFocus) {
            animDrawLoading.start();
        } else {
            animDrawLoading.stop();
        }
    }

    @Override
    public void onBackPressed() {
        if (delayHandler != null) {
            // Cancelling before super.onBackPressed stops the pending Runnable from opening the
            // index screen after the user has left.
            delayHandler.removeCallbacks(startNextRunnable);
        }
        super.onBackPressed();
        animDrawLoading.stop();
    }

    @Override
    protected void onDestroy() {
        if (delayHandler != null) {
            // Removes the pending Runnable so startNextActivity cannot run on a destroyed
            // activity.
            delayHandler.removeCallbacks(startNextRunnable);
        }
        super.onDestroy();
    }

    private JSONObject jsonParams;

    private MPCheckUserPermissionTask checkUserPermissionTask;

    protected void checkUserPermission() {
        // Any earlier in-flight request is cancelled, so the field tracks only the newest task.
        if (this.checkUserPermissionTask != null) {
            MPHttpManager.cancel(this.checkUserPermissionTask);
        }
        this.jsonParams = new JSONObject();
        try {
            jsonParams.put("userType", ShareStoreData.getInstance()
                    .getSharedUserType());
            jsonParams.put("uid", MPUtils.getCurrentUser(this));
        } catch (JSONException e) {
            // If a put fails, the error is logged and the request is still sent with whichever
            // fields were added.
            LogTools.e(e);
        }
        Log.e("times", MPUtils.getCurrentUser(this)+"1234");
        Log.e("times", ShareStoreData.getInstance()
                .getSharedUserType()+"1234");

        // 将参数填入urlParams中
        HashMap<String, String> urlParams = new HashMap<String, String>();
        // The whole JSON object travels as a single string value under the key "meapParams".
        urlParams.put("meapParams", this.jsonParams.toString());

        // The task takes its arguments in (url, method, params) order and reorders them for
        // TimesBaseTask; the 1 is passed on as the method code.
        this.checkUserPermissionTask = new MPCheckUserPermissionTask(
                getCheckUserPermissionUrl(), 1, urlParams);

        TimesCallback timesCallback = new TimesCallback(
                this.getBaseContext(), this.checkUserPermissionHandler);

        TimesRequestManager.getManager(this.getBaseContext()).asyncRequest(
                this.checkUserPermissionTask, timesCallback);

    }

    private Handler checkUserPermissionHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored until checkUserPermission has created a task; msg.obj is
            // expected to be an MPUserPermissionMsg or null.
            if (checkUserPermissionTask != null) {
                MPUserPermissionMsg userPermissionMsg = (MPUserPermissionMsg) msg.obj;
                System.out.println("userPermissionMsg__"+(userPermissionMsg == null ? null : userPermissionMsg.message));
                if (userPermissionMsg == null) {
                    System.out.println("null");
                } else {
                    // 允许登录
                    if (userPermissionMsg.permissionAllowed) {
                        System.out.println("moveToNext");
                        moveToNext();
                    } else {
                        // A null or empty server message falls back to the localized "forbidden"
                        // string.
                        if (userPermissionMsg.message != null && !userPermissionMsg.message.equals("")) {
                            TimesWelcomeActivity.this.openPermissionForbiddenDialog(userPermissionMsg.message);
                        } else {
                            TimesWelcomeActivity.this.openPermissionForbiddenDialog(TimesWelcomeActivity.this.getString(R.string.times_permission_dialog_forbbiden));
                        }
                    }
                }
                
            }
        }
        
    };


    /**
     * Back presses and outside touches are disabled, so the only way out is the button, which
     * dismisses the dialog and exits the whole application.
     */
    private void openPermissionForbiddenDialog(String message) {
        IW3Dialog dialog = W3DialogFactory.getInstance().createDialog(this);
        dialog.setTitleText(getString(R.string.times_permission_dialog_title));
        
        dialog.setBodyText(message);
        dialog.setMiddleButton(getString(R.string.times_permission_dialog_exit),
                new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        dialog.dismiss();
                        MPFrontiaApplication.getInstance().exit();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected String getCheckUserPermissionUrl() {
        // The service path is appended to the proxy base returned by MPUtils.getProxy. Subclasses
        // can override this method to target another endpoint.
        return MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/timeCard/meapPrivilege?";
    }

    @Override
    protected void startNextActivity() {
                // Calling finish after starting the index screen removes the splash from the back
                // stack, so pressing back from the index does not return here.
                Intent intent = new Intent(this, TimesIndexActivity.class);
                this.startActivity(intent);
                finish();
    }

}
