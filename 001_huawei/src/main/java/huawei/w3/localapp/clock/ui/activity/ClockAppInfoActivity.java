/*
 * Shows the app information message for an employee. onCreate inflates the layout, then initView
 * gathers the device UUID, a two-value locale and the employee number from the launching Intent.
 * action then either posts these to the getappinfo service or, when the Intent had no employee
 * number, shows a dialog. The inner HttpRquestAppInfo task writes the returned message into the
 * success text view.
 */
package huawei.w3.localapp.clock.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.clock.task.ClockAsyncTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockAppInfoActivity extends BaseFragmentActivity {

    private String deviceId;

    private String locale;

    /**
     * Stays null unless the launching Intent carries an employee_number extra. action uses null to
     * choose the dialog path.
     */
    private String employee_number = null;

    private TextView clock_sucess_time_appinfo;// 打卡成功的时间和地点提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_app_info);
        // initView must run first, because it sets employee_number, which action reads.
        initView();
        action();
    }

    private void action() {
        if (employee_number != null) {
            excuteRequestGetAppInfo();
        } else {
            IDialog dialog = new MPDialog(this);
            dialog.setTitleText(getString(R.string.app_store_tips));
            dialog.setBodyText(getString(R.string.clock_time_bind_info_fail));
            dialog.setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            });
            dialog.show();
        }
    }

    private void initView() {
        this.initNavigation();
        deviceId = Commons.getUUID(this);
        // 获取本地语言
        locale = Commons.getLanguage(this);
        // Maps the language to one of two values: "zh" becomes "cn", and any other language, for
        // example "fr", becomes "en".
        if (locale.equals("zh")) {
            locale = "cn";
        } else {
            locale = "en";
        }
        clock_sucess_time_appinfo = (TextView) this.findViewById(R.id.clock_sucess_time_appinfo);
        employee_number = this.getIntent().getStringExtra("employee_number");
    }

    // 初始化导航栏
    private void initNavigation() {
        showLeftBarButton(true);
        showRightBarButton(false);
        // 返回
        getLeftBarButton().setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取应用信息的请求
     */
    private void excuteRequestGetAppInfo() {
        // The request is sent only when NetworkUtils.getAlertOfNetWork returns true. Otherwise
        // this method does nothing more.
        if (NetworkUtils.getAlertOfNetWork(this)) {
            HttpRquestAppInfo httpRquestAppInfo = null;
            IHttpErrorHandler errorHandler = null;
            Commons.cancelAsyncTask(httpRquestAppInfo);
            httpRquestAppInfo = new HttpRquestAppInfo(this, getRequestUrlRegisterDevice(), errorHandler, null, 0);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("employeeNumber", employee_number);
            map.put("locale", locale);
            map.put("deviceId", deviceId);
            // The map passed to execute carries the employee number, the locale, the device UUID
            // and a fixed device type.
            map.put("deviceType", "1");
            // 执行请求
            httpRquestAppInfo.execute(map);
        }
    }

    public String getRequestUrlRegisterDevice() {
        // Despite its name, this builds the getappinfo URL on MPUtils.getProxy, not the
        // register-device URL from ClockConstants.
        String requestUrl =
                MPUtils.getProxy(this) + "/m/Service/MEAPRESTServlet?service=mattend&service/getappinfo";
        return requestUrl;
    }

    /**
     * Declared as an inner class so parseRequestResult can reach the activity's text view
     * directly.
     */
    public class HttpRquestAppInfo extends ClockAsyncTask<Object> {

        public HttpRquestAppInfo(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler,
                                 int requestType) {
            super(context, requestUrl, httpErrorHandler, handler, requestType);
        }

        @Override
        protected Object parseRequestResult(MPHttpResult mpHttpResult, JSONObject result) {
            String type;
            // A null result, or one without status, is ignored. Status "1" puts msg into the view,
            // and "0" reads msg but leaves the view as it is. A missing msg throws a
            // JSONException, which is only printed.
            if (result != null && result.has("status")) {
                try {
                    type = result.getString("status");
                    if (type.equals("1")) {
                        String msg = result.getString("msg");
                        clock_sucess_time_appinfo.setText(msg);
                    } else if (type.equals("0")) {
                        result.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }
}
