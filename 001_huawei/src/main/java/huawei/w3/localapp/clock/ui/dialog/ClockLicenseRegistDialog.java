/*
 * Modal dialog in which a user either requests a licence from the server or types one in and
 * submits it for checking. The short constructor chains to the five-argument one, which sets the
 * layout, and then stores the context, builds both service URLs from the proxy and wires the
 * views. Both requests send a locale ("cn" for Chinese, otherwise "en") and the employee number
 * from the hosting activity's intent. Two inner async tasks parse the replies. They fill the edit
 * box, show a tips dialog that can reopen a fresh licence dialog, or finish
 * ClockBindDeviceActivity with a result code.
 */
package huawei.w3.localapp.clock.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.R;
import huawei.w3.core.request.HttpErrorHandler;
import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.ui.activity.ClockBindDeviceActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockLicenseRegistDialog extends Dialog {

    private static int default_width = 240; // 默认宽度
    private static int default_height = 200;// 默认高度

    private TextView licenseBtnCancel;
    private TextView licenseBtnSubmit;
    private TextView licenseObtainTx;
    private EditText licenseEditText;
    private Context context;
    private String obtaionLicenseUrl;
    private String submitLicenseUrl;

    /**
     * Order matters: this(...) sets the content view before initView calls findViewById, and the
     * context field must be set before initParam passes it to MPUtils.getProxy. Because the dialog
     * is not cancelable, the back key does not close it.
     */
    public ClockLicenseRegistDialog(Context context, int layout, int style) {
        this(context, default_width, default_height, layout, style);
        this.context = context;
        initParam();
        initView();
        this.setCancelable(false);
    }


    public ClockLicenseRegistDialog(Context context, int width, int height, int layout, int style) {
        super(context, style);
        // 设置布局
        setContentView(layout);
    }

    /**
     * Returns the display's density scale factor from the context's resources.
     */
    public float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        return density;
    }

    /**
     * Both URLs share the proxy prefix and the servlet path and differ only in the last service
     * segment: grantlicence for obtaining and validatelicence for submitting.
     */
    private void initParam() {
        obtaionLicenseUrl = MPUtils.getProxy(context) + "/m/Service/MEAPRESTServlet?service=mattend&service/grantlicence";
        submitLicenseUrl = MPUtils.getProxy(context) + "/m/Service/MEAPRESTServlet?service=mattend&service/validatelicence";
    }

    private void initView() {

        this.setCanceledOnTouchOutside(false);

        licenseBtnCancel = (TextView) findViewById(R.id.license_btn_cancel);
        licenseBtnSubmit = (TextView) findViewById(R.id.license_btn_submit);

        licenseObtainTx = (TextView) findViewById(R.id.license_obtain_tx);
        licenseBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClockLicenseRegistDialog.this.cancelOperation();

            }
        });

        licenseBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClockLicenseRegistDialog.this.submitOperation();
            }
        });
        // Submit starts disabled, and the text watcher below is the only thing that turns it back
        // on.
        licenseBtnSubmit.setClickable(false);
        licenseObtainTx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClockLicenseRegistDialog.this.obtainLicense();
            }
        });



        licenseEditText = (EditText) findViewById(R.id.license_edit_box);

        licenseEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submit and sets the enabled colour, even text of only
                // spaces. validateLicense rejects that blank input later. Clearing the box
                // disables submit again.
                if (s != null && s.toString().length() > 0) {
                    licenseBtnSubmit.setClickable(true);
                    licenseBtnSubmit.setBackgroundResource(R.color.btn_confirm_enable);
                } else {
                    licenseBtnSubmit.setClickable(false);
                    licenseBtnSubmit.setBackgroundResource(R.color.btn_confirm_disable);
                }
            }
        });
    }

    /**
     * Opens the main activity by class name and finishes the host when the context is an Activity.
     */
    private void cancelOperation() {
        Intent intent = new Intent();
        intent.setClassName(context, "huawei.w3.MainActivity");
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    /**
     * Sends the request only when validateLicense passes. On failure validateLicense has already
     * shown the tip dialog, so nothing more happens here.
     */
    private void submitOperation() {
        String license = licenseEditText.getText().toString();
        boolean isValidateLicense = validateLicense(license);
        if (isValidateLicense) {
            SubmitLicenseW3AsyTask obtainLicenseTask = new SubmitLicenseW3AsyTask(context, submitLicenseUrl, null, null,
                    0);
            HashMap<String, String> params = new HashMap<String, String>();
            String locale;
            // Maps the app language to the server's locale value, for example "zh" becomes "cn"
            // and "fr" becomes "en".
            if (Commons.getLanguage(context).equals("zh")) {
                locale = "cn";
            } else {
                locale = "en";
            }
            params.put("locale", locale);
            // The employee number is read from the host activity's "employee_number" extra. If the
            // context is not an Activity, a toast is shown and the request still goes out without
            // an employeeNumber key.
            if (context instanceof Activity ) {
                String employee_number = ((Activity)context).getIntent().getStringExtra("employee_number");
                params.put("employeeNumber", employee_number);
            }else {
                Toast.makeText(context,"employeeNumber is unaviliable.",Toast.LENGTH_SHORT).show();
            }
            params.put("licence", license);
            obtainLicenseTask.showDefaultProgress(12);
            obtainLicenseTask.execute(params);

        }

    }

    /**
     * Returns true only when the input is non-blank and begins with eight hex digits. Because
     * find() with ^ checks only the start, "ABCDEF12xyz" passes and "ABC" fails. On failure it
     * shows a tips dialog whose confirm opens a new licence dialog so the user can try again.
     */
    private boolean validateLicense(String license) {
        String tips = null;
        if (license.trim().equals("")) {
            tips = context.getString(R.string.clock_regist_license_edit_not_black);
        } else {
            Pattern p = Pattern.compile("^[A-Fa-f0-9]{8}");
            Matcher matcher = p.matcher(license);
            if (!matcher.find()) {
                tips = context.getString(R.string.clock_regist_license_edit_format_unavilable);
            }
        }

        // Holds the validation result: false when a tip was shown, true otherwise.
        boolean isBindDevice = true;
        if (null != tips) {
            ClockTipsDialog bindDialog = new ClockTipsDialog(context, R.layout.clock_tip_dialog, R.style.ClockDialogTheme, tips, new ClockTipsDialog.ConfirmClickListener() {
                @Override
                public void onConfirm(View v) {
                    new ClockLicenseRegistDialog(context, R.layout.clock_regist_license_dialog, R.style.ClockDialogTheme).show();
                }

                @Override
                public void onCancel(View v) {

                }
            });
            bindDialog.show();
            isBindDevice = false;
        } else {
            isBindDevice = true;
        }

        return isBindDevice;
    }

    /**
     * Builds the same locale and employeeNumber parameters as submitOperation but leaves out the
     * licence, then starts the grant request.
     */
    private void obtainLicense() {
        ObtainLicenseW3AsyTask obtainLicenseTask = new ObtainLicenseW3AsyTask(context, obtaionLicenseUrl, null, null,
                0);
        HashMap<String, String> params = new HashMap<String, String>();
        String locale;
        if (Commons.getLanguage(context).equals("zh")) {
            locale = "cn";
        } else {
            locale = "en";
        }
        params.put("locale", locale );
        if (context instanceof Activity ) {
            String employee_number = ((Activity)context).getIntent().getStringExtra("employee_number");
            params.put("employeeNumber", employee_number);
        }else {
            Toast.makeText(context,"employeeNumber is unaviliable.",Toast.LENGTH_SHORT).show();
        }
        obtainLicenseTask.showDefaultProgress(12);
        obtainLicenseTask.execute(params);
    }



    /**
     * Parses the grant reply. Status "1" writes data.licence into the edit box, which fires the
     * text watcher and enables submit. Status "0" shows the server's msg in a tips dialog. Any
     * other status, or a reply with no status, shows a toast. JSON errors are only logged, and the
     * result is always null.
     */
    public class ObtainLicenseW3AsyTask extends ClockAsyncTask<Object> {

        public ObtainLicenseW3AsyTask(Context ctx, String url, HttpErrorHandler errorHandler, Handler method, int type) {
            // The error handler passed to super is null whatever the caller gives.
            super(ctx, url, null, method, type);
        }

        @Override
        protected Object parseRequestResult(MPHttpResult result, JSONObject jsonObject) {
            if (jsonObject != null && jsonObject.has("status")) {
                try {
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String license = data.getString("licence");
                        licenseEditText.setText(license);
                    } else if (status.equals("0")) {
                        String msg = jsonObject.getString("msg");
                        ClockTipsDialog bindDialog = new ClockTipsDialog(context, R.layout.clock_tip_dialog, R.style.ClockDialogTheme, msg, new ClockTipsDialog.ConfirmClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                new ClockLicenseRegistDialog(context, R.layout.clock_regist_license_dialog, R.style.ClockDialogTheme).show();
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                        bindDialog.show();
                    } else {
                        Toast.makeText(context, "return a unexcepted status.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    LogTools.e(e);
                }

            } else {
                Toast.makeText(context, "obtain license server is unaviliable.", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }


    /**
     * Parses the validate reply. Status "1" shows the server's msg, and confirming it finishes
     * ClockBindDeviceActivity when that is the host. Status "0" shows msg with a confirm that
     * reopens the licence dialog for another try. Other statuses and missing replies show toasts,
     * and JSON errors are only logged.
     */
    public class SubmitLicenseW3AsyTask extends ClockAsyncTask<Object> {

        public SubmitLicenseW3AsyTask(Context ctx, String url, HttpErrorHandler errorHandler, Handler method, int type) {
            super(ctx, url, null, method, type);
        }

        @Override
        protected Object parseRequestResult(MPHttpResult result, JSONObject jsonObject) {
            if (jsonObject != null && jsonObject.has("status")) {
                try {
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        String msg = jsonObject.getString("msg");
                        ClockTipsDialog bindDialog = new ClockTipsDialog(context, R.layout.clock_tip_dialog, R.style.ClockDialogTheme, msg, new ClockTipsDialog.ConfirmClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                if (context instanceof ClockBindDeviceActivity) {
                                    ClockBindDeviceActivity clockBindDevice = (ClockBindDeviceActivity) context;
                                    // Result code 100 * 10 = 1000 reaches the activity that
                                    // started ClockBindDeviceActivity for a result.
                                    clockBindDevice.setResult(100 * 10);
                                    clockBindDevice.finish();

                                }
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                        bindDialog.show();

                    } else if (status.equals("0")) {
                        String msg = jsonObject.getString("msg");
                        ClockTipsDialog bindDialog = new ClockTipsDialog(context, R.layout.clock_tip_dialog, R.style.ClockDialogTheme, msg, new ClockTipsDialog.ConfirmClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                new ClockLicenseRegistDialog(context, R.layout.clock_regist_license_dialog, R.style.ClockDialogTheme).show();
                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                        bindDialog.show();
                    } else {
                        Toast.makeText(context, "return a unexcepted status.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    LogTools.e(e);
                }

            } else {
                Toast.makeText(context, "submit license server is unaviliable.", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
    }
}
