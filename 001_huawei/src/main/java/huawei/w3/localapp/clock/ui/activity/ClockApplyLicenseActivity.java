/*
 * Lets an employee apply for a licence for the clock feature. onCreate picks a Chinese or English
 * layout, builds the grant URL and a Handler, starts GetParamsAsynTask to fetch the licence
 * message and limit for display, then wires the apply button. Pressing the button posts the locale
 * and employee number to the grant service through ObtainLicenseW3AsyTask. On success a tip dialog
 * is shown and, two seconds later, ClockInMainActivity opens and this screen finishes. Back, by
 * key or by navigation button, opens the main activity by class name.
 */
package huawei.w3.localapp.clock.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.HttpErrorHandler;
import huawei.w3.localapp.clock.constant.ClockConstants;
import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.ui.dialog.ClockTipsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockApplyLicenseActivity extends BaseFragmentActivity {
    private TextView applyNowBtnTv;
    /**
     * The grant-licence URL, built once in initParam from the current proxy.
     */
    private String obtaionLicenseUrl;
    private Handler mHander;

    private TextView licenseTvNumber;
    private TextView licenseComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an exact "zh" language gets the Chinese layout; every other language uses the
        // English one.
        if(Commons.getLanguage(this).equals("zh")){
            setContentView(R.layout.clock_apply_license);
        }else{
            setContentView(R.layout.clock_apply_license_en);
        }
        // initParam runs before initView, so obtaionLicenseUrl is set before the apply button can
        // trigger obtainLicense.
        initParam();
        initTask();
        initView();

    }

    private void initTask() {
        // Posts the JSON string from getParams_2 as the request body with a JSON content type. The
        // reply fills the limit and message views.
        GetParamsAsynTask task_1 = new GetParamsAsynTask(this, ClockConstants.getParamURLServer(this), null, null, 0);
        HashMap<String, String> properties_1 = new HashMap<String, String>();
        // 设定Header Content-Type参数为application/json
        properties_1.put("Content-Type", "application/json");
        //设置请求Header来设定Content-Type参数application/json格式数据
        task_1.setProperties(properties_1);
        task_1.execute(getParams_2());
    }


    private String getParams_2() {
        // On a Chinese device this builds, for example,
        // {"locale":"cn","keys":["license_message","license_limit"]}. The keys name the two data
        // fields that GetParamsAsynTask reads back.
        JSONObject json = new JSONObject();
        String lan = Commons.getLanguage(this);
        if (lan.equals("zh")) {
            lan = "cn";
        } else {
            lan = "en";
        }
        try {

            json.put("locale", lan);
            JSONArray array = new JSONArray();
            array.put("license_message");
            array.put("license_limit");
            json.put("keys", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void initView() {
        applyNowBtnTv = (TextView) findViewById(R.id.apply_now_btn);
        applyNowBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainLicense();
            }
        });

        licenseTvNumber = (TextView) findViewById(R.id.lincense_number);
        licenseComment= (TextView) findViewById(R.id.line1);


    }

    private void initParam() {
        obtaionLicenseUrl = MPUtils.getProxy(this) + "/m/Service/MEAPRESTServlet?service=mattend&service/grantlicence";
        // Created on the main thread inside onCreate, so runnables posted from the licence task
        // run on that thread.
        mHander = new Handler();
    }

    private void obtainLicense() {
        // A fresh task is built on every click, because an AsyncTask can be executed only once.
        ObtainLicenseW3AsyTask obtainLicenseW3AsyTask = new ObtainLicenseW3AsyTask(this, obtaionLicenseUrl, null, null, 0);
        HashMap<String, String> relParams = new HashMap<String, String>();

        String lan = Commons.getLanguage(this);
        if (lan.equals("zh")) {
            lan = "cn";
        } else {
            lan = "en";
        }
        relParams.put("locale", lan);
        if (this instanceof Activity) {
            // The employee number comes from the launching Intent and is sent as null when that
            // extra is absent.
            String employee_number = getIntent().getStringExtra("employee_number");
            relParams.put("employeeNumber", employee_number);
        } else {
            Toast.makeText(this, "employeeNumber is unaviliable.", Toast.LENGTH_SHORT).show();
        }
        obtainLicenseW3AsyTask.execute(relParams);
    }


    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        navigationBar.getMiddleTextView().setText(getString(R.string.clock_time_apply_for_try));
        navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Targets the main activity by a class name string, so no compile-time reference
                // to that class is needed.
                intent.setClassName(ClockApplyLicenseActivity.this, "huawei.w3.MainActivity");
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClassName(this, "huawei.w3.MainActivity");
            startActivity(intent);
            finish();
        }
        // Even after finishing, the back key still passes to the superclass handler.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Declared as an inner class so the success path can post to mHander and start activities from
     * this screen.
     */
    public class ObtainLicenseW3AsyTask extends ClockAsyncTask<Object> {

        private Context mContext;

        public ObtainLicenseW3AsyTask(Context context, String requestUrl,
                                      HttpErrorHandler httpErrorHandler, Handler handler,
                                      int requestType) {
            super(context, requestUrl, null, handler, requestType);
            // Asks the base task for its default progress dialog. onPreExecute then makes that
            // dialog non-cancelable while the request runs.
            showDefaultProgress(12);
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressDialog().setCancelable(false);
        }

        @Override protected Object parseRequestResult(MPHttpResult mpHttpResult, JSONObject result) {
            String status;
            if (result != null && result.has("status")) {
                try {
                    status = result.getString("status");
                    // Status "1" needs a data object that holds licence. If either is missing, a
                    // JSONException is thrown and only logged, so no dialog appears.
                    if(status.equals("1")){
                        JSONObject json = result.getJSONObject("data");
                        String lice = json.getString("licence");
                        if (lice != null) {

                            ClockTipsDialog loginSucess = new ClockTipsDialog(mContext, R.layout.clock_tip_applylicense_success, R.style.ClockDialogTheme, null,null);
                            loginSucess.show();
                            // Waits 2000 ms so the success tip stays on screen before
                            // ClockInMainActivity opens and this screen finishes.
                            mHander.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    Intent extraItent = new Intent(ClockApplyLicenseActivity.this, ClockInMainActivity.class);

                                    startActivity(extraItent);

                                    finish();

                                }

                            }, 2000);



                        }
                    }else if(status.equals("0")){
                        // Status "0" shows the failure tip with the server's msg. Any other status
                        // value gets a toast.
                        String msg = result.getString("msg");
                        ClockTipsDialog loginFail = new ClockTipsDialog(ClockApplyLicenseActivity.this, R.layout.clock_tip_applylicense_fail, R.style.ClockDialogTheme, msg,null);
                        loginFail.show();
                    }else{
                        Toast.makeText(ClockApplyLicenseActivity.this, "return a unexcepted status.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    LogTools.e(e);
                }
            } else {
                // A null result, or one with no status field, is reported as the licence server
                // being unavailable.
                Toast.makeText(ClockApplyLicenseActivity.this, "obtain license server is unaviliable.", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }

    /**
     * Fills the licence limit and message views from the data returned for the keys requested in
     * getParams_2.
     */
    public class GetParamsAsynTask extends ClockAsyncTask<Object> {

        public GetParamsAsynTask(Context context, String requestUrl,
                                 HttpErrorHandler httpErrorHandler, Handler handler,
                                 int requestType) {
            super(context, requestUrl, null, handler, requestType);
        }

        @Override protected Object parseRequestResult(MPHttpResult mpHttpResult, JSONObject result) {
            if (result != null && result.has("status")) {
                try {
                    String status = result.getString("status");
                    if (status.equals("1")) {
                        // Both keys must be present in data. If either is missing, a JSONException
                        // leaves both views unchanged.
                        JSONObject json = result.getJSONObject("data");
                        String licenseMsg = json.getString("license_message");
                        String licenseLimit = json.getString("license_limit");

                        licenseTvNumber.setText(licenseLimit);
                            // Html.fromHtml(...).toString() strips the markup, so for example
                            // "<b>30</b> days" shows as "30 days".
                            licenseComment.setText(Html.fromHtml(licenseMsg).toString());


                    } else {
                        // For any status other than "1", msg is shown as a toast only when it is
                        // non-blank. A missing msg throws a JSONException, which is caught below.
                        String msg = result.getString("msg");
                        if (msg != null && !msg.trim().equals("")) {
                            Toast.makeText(ClockApplyLicenseActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ClockApplyLicenseActivity.this, "server is unaviliable.", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

    }


}
