/*
 * Shows an animated loading splash, asks a server whether the current user may use the times
 * service, and then either opens TimesIndexActivity or shows a blocking dialog that exits the app.
 * The overrides of setContentView, checkUserPermission, getCheckUserPermissionUrl and
 * startNextActivity plug into SimpleWelcomeActivity. checkUserPermission starts an
 * MPCheckUserPermissionTask, and checkUserPermissionHandler reads that task's result to call
 * moveToNext or openPermissionForbiddenDialog.
 */
package huawei.w3.localapp.times;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.huawei.mjet.activity.SimpleWelcomeActivity;
import com.huawei.mjet.app.MPApplication;
import com.huawei.mjet.login.permission.MPCheckUserPermissionTask;
import com.huawei.mjet.login.permission.MPUserPermissionMsg;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ShareStoreData;
import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.R;
import huawei.w3.localapp.times.index.ui.TimesIndexActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesWelcomeActivity extends SimpleWelcomeActivity{
    private ImageView imgViewLoading;
    private AnimationDrawable animDrawLoading;
    private MPCheckUserPermissionTask checkUserPermissionTask;

    @Override
    protected void setContentView() {
        setNavigationBarVisiable(false);
        setContentView(R.layout.times_welcome);

        imgViewLoading = (ImageView)findViewById(R.id.img_loading);
        // The cast requires the loading image's drawable to be an AnimationDrawable, which
        // onWindowFocusChanged and onBackPressed then start and stop.
        animDrawLoading = (AnimationDrawable)imgViewLoading.getDrawable();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs the animation only while the window has focus, so it pauses when a dialog or
        // another screen takes focus.
        if(hasFocus){
            animDrawLoading.start();
        }else{
            animDrawLoading.stop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animDrawLoading.stop();
    }

    /* (non-Javadoc)
     * @see com.huawei.mjet.activity.SimpleWelcomeActivity#checkUserPermission()
     */
    @Override
    protected void checkUserPermission() {
        // Without network, as reported by NetworkUtils.getAlertOfNetWork, no task starts, so
        // neither moveToNext nor the forbidden dialog is reached from here.
        if (NetworkUtils.getAlertOfNetWork(this)) {
            Commons.cancelAsyncTask(checkUserPermissionTask);
            // An earlier task is cancelled before being replaced; the handler reads
            // getRequestResult from whatever task this field holds when it runs.
            checkUserPermissionTask = new MPCheckUserPermissionTask(TimesWelcomeActivity.this, getCheckUserPermissionUrl(), getHttpErrorHandler(), checkUserPermissionHandler,1);
            JSONObject jsonParams = new JSONObject();
            // A JSONException is only logged, and the request is still sent with whichever keys
            // were already put.
            try {
                jsonParams.put("userType", ShareStoreData.getInstance().getSharedUserType(this));
                jsonParams.put("uid", MPUtils.getCurrentUser(this));
            } catch (JSONException e) {
                LogTools.e(e);
            }

            // The JSON object is sent as one string under "meapParams".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("meapParams", jsonParams.toString());
            checkUserPermissionTask.execute(params);
        }
    }

    private Handler checkUserPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing happens if the task or its result is null.
            if(null != checkUserPermissionTask){
                MPUserPermissionMsg userPermissionMsg = checkUserPermissionTask.getRequestResult();
                if(null != userPermissionMsg){
                    if(userPermissionMsg.permissionAllowed){
                        //权限正常，可以跳转
                        moveToNext();
                    }else{
                        // A null or empty server message falls back to the localized forbidden
                        // text.
                        if((null == userPermissionMsg.message) || (userPermissionMsg.message.equals(""))){
                            openPermissionForbiddenDialog(getString(CR.getStringsId(TimesWelcomeActivity.this, "permission_dialog_forbbiden")));
                        }else{
                            openPermissionForbiddenDialog(userPermissionMsg.message);
                        }
                    }
                }
            }
        }
    };

    private void openPermissionForbiddenDialog(String message){
        IDialog dialog =getDialogFactory().createMJetDialog(this);
        dialog.setTitleText(getString(CR.getStringsId(TimesWelcomeActivity.this,"permission_dialog_title")));
        dialog.setBodyText(message);
        dialog.setMiddleButton(getString(CR.getStringsId(TimesWelcomeActivity.this,"permission_dialog_exit")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
                MPApplication.getInstance().exit();

            }
        });
        // Back presses and outside taps cannot close the dialog, so the exit button, which ends
        // the whole application, is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected String getCheckUserPermissionUrl() {
        // The URL is the proxy from MPUtils.getProxy followed by a fixed servlet path and query.
        return MPUtils.getProxy(this) + "/m/Service/RESTServlet?service=times&rest/timeCard/meapPrivilege?";
    }


    /* (non-Javadoc)
     * @see com.huawei.mjet.activity.SimpleWelcomeActivity#startNextActivity()
     */
    @Override
    protected void startNextActivity() {
        // finish removes the welcome screen, so pressing back from TimesIndexActivity does not
        // return to it.
        Intent intent = new Intent(this,TimesIndexActivity.class);
        startActivity(intent);
        finish();
    }
}
