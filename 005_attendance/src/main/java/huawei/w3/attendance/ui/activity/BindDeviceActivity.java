/*
 * Shows a disclaimer that the user must agree to before binding this device, and starts the bind
 * request once they confirm. The disclaimer text fills a list, and a checkbox row flips a flag
 * that enables or disables the confirm button. Confirming sends a BindDeviceTask asynchronously,
 * and its callback reports the outcome as message codes to the handler, which shows a toast or a
 * failure dialog and may close the page or return to the main page. Cancel and the back key both
 * return to the main page through Commons.
 */
package huawei.w3.attendance.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.attendance.R;
import huawei.w3.attendance.callback.BindDeviceCallback;
import huawei.w3.attendance.common.AttendanceRequestManager;
import huawei.w3.attendance.common.Commons;
import huawei.w3.attendance.task.BindDeviceTask;
import huawei.w3.attendance.ui.adapter.BindDeviceInfoAdapter;

/**
 * 用于时间微服务绑定设备介绍展示，给用户确认
 * 
 */
public class BindDeviceActivity extends AttendanceBaseActivity implements View.OnClickListener {
    
    private String TAG = BindDeviceActivity.class.getSimpleName();
    
    private Button sureToBindBtn;
    
    private ImageView agreeSelectIV;
    
    private RelativeLayout agreeSelect;
    
    /**
     * Whether the user has agreed to the disclaimer. Only bindAgree changes it; the confirm
     * button's enabled state and the check in onClick both depend on it.
     */
    private boolean flag = false;
    
    private Context mContext;
    
    private ListView mListView;
    
    /***
     * 绑定失败提示框
     */
    private W3Dialog mAttendDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_activity_bind_device);
        // The Activity is kept as a Context because the handler's Runnable and the dialog's click
        // listener run in anonymous classes, where this refers to something else.
        mContext = this;
        initView();
        getAgreement();
    }
    
    private void getAgreement() {
        // The whole disclaimer resource goes to the adapter as one string; how it becomes list
        // rows is up to BindDeviceInfoAdapter.
        String mInstructionDatas = getResources().getString(R.string.about_rule_content);
        BindDeviceInfoAdapter mAdapter = new BindDeviceInfoAdapter(getApplicationContext(), mInstructionDatas);
        mListView.setAdapter(mAdapter);
        
    }
    
    @Override
    protected void customTitleBar(AttendanceBaseActivity.TitleBar mTitleBar) {
        super.customTitleBar(mTitleBar);
        // The left title-bar button is hidden, so the user can leave only through cancel or the
        // back key, and both of those go to the main page.
        mTitleBar.getLeftBtn().setVisibility(View.INVISIBLE);
        mTitleBar.getTitleView().setText(R.string.time_bind_Disclaimer);
    }
    
    /**
     * Finds the views and gives the agree row and both buttons this Activity as their click
     * listener. The bindAgree call at the end flips flag from its initial false to true, so the
     * page opens already agreed with the confirm button enabled.
     */
    private void initView() {
        sureToBindBtn = (Button)findViewById(R.id.sure_to_bind_btn);
        Button cancelBindBtn = (Button)findViewById(R.id.canncel_bind_btn);
        agreeSelectIV = (ImageView)findViewById(R.id.agree_select_image);
        agreeSelect = (RelativeLayout)findViewById(R.id.agree_select);
        mListView = (ListView)findViewById(R.id.lv_attendance_bind_device_info);
        agreeSelect.setClickable(false);
        // 同意无责条款
        agreeSelect.setOnClickListener(this);
        // 确认绑定设备
        sureToBindBtn.setOnClickListener(this);
        // 取消绑定设备
        cancelBindBtn.setOnClickListener(this);
        // 默认绑定设备前同意无责条款状态
        bindAgree();
    }
        
    /******************************** 异步处理的部分 **************************************************/
    private void bindDevice() {
        // Nothing is returned here. The result arrives later as messages to the handler below,
        // through BindDeviceCallback.
        BindDeviceTask bindTask = new BindDeviceTask();
        AttendanceRequestManager.getManager().asyncRequest(this, bindTask, new BindDeviceCallback(handler), true);
        
    }
    
    /**
     * Handles the bind request's result codes: 100 makes the agree row clickable, 101 reports a
     * failed user-info query, 102 reports success and 103 reports a failed bind.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
            	// 设置为可点击状态
            	agreeSelect.setClickable(true);
            break;
            // The toast is shown first, and the return to the main page is posted 3000 ms later so
            // the user can read the message before the page changes.
            case 101:
                // 获取绑定用户信息失败
                Toast.makeText(BindDeviceActivity.this, R.string.query_userinfo_fail, Toast.LENGTH_LONG).show();
                // 返回到W3Main主页面。
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        Commons.goToW3MainActivity(mContext);
                    }
                }, 3000);
                break;
            // On success a short toast is shown and this page closes, returning to whatever is
            // below it on the back stack.
            case 102:
                Toast.makeText(BindDeviceActivity.this, R.string.time_bind_success_remind, Toast.LENGTH_SHORT).show();
                finish();
                break;
            // The dialog is created once and reused for later failures. Its body is
            // String.valueOf(msg.obj), so a null obj is shown as the text "null". Tapping OK
            // dismisses it and goes to the main page.
            case 103:
                // 绑定失败
                if (mAttendDialog == null) {
                    mAttendDialog = new W3Dialog(mContext);
                }
                mAttendDialog.setBodyText(String.valueOf(msg.obj));
                mAttendDialog.setTitleText(getString(R.string.time_bind_fail));
                mAttendDialog.setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Commons.goToW3MainActivity(mContext);
                    }
                });
                // The dialog is shown only while this Activity is visible, and a failure that
                // arrives while it is already showing only updates its text.
                if (isCurrentActVisiable && !mAttendDialog.isShowing()) {
                    mAttendDialog.show();
                }
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onBackPressed() {
    	// The main page is opened first, and then super finishes this Activity.
    	Commons.goToW3MainActivity(mContext);
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.agree_select) {
            bindAgree();
        } else if (v.getId() == R.id.sure_to_bind_btn) {
            // Binding starts only when the disclaimer is agreed; in that state bindAgree has also
            // disabled the button.
            if (flag == true) {
                bindDevice();
            }
        } else if (v.getId() == R.id.canncel_bind_btn) {
        	Commons.goToW3MainActivity(mContext);
        } else {
            LogTools.d(TAG, "OnClick do nothing.");
        }
    }
    
    /**
     * 绑定页面同意条款的点击事件处理
     */
    private void bindAgree() {
        // Toggles the agreement. For example, when flag is true it unchecks the box, sets flag to
        // false and disables and greys out the confirm button; the else branch does the reverse.
        if (flag == true) {
            agreeSelectIV.setBackgroundResource(R.mipmap.attendance_btn_check_off);
            flag = false;
            sureToBindBtn.setEnabled(false);
            sureToBindBtn.setBackgroundResource(R.color.btn_confirm_disable);
            sureToBindBtn.setTextColor(Color.parseColor("#999999"));
        }
        else {
            agreeSelectIV.setBackgroundResource(R.mipmap.attendance_btn_check_on);
            flag = true;
            sureToBindBtn.setEnabled(true);
            sureToBindBtn.setTextColor(Color.parseColor("#000000"));
            sureToBindBtn.setBackgroundResource(R.drawable.attendance_selector_binddevice_button_ok);
        }
    }
    
}
