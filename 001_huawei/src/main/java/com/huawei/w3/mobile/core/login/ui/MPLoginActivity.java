/*
 * A login screen that builds its views, pre-fills the account from MDM shared storage, checks the
 * input and starts a network login through MPLoginManager while a progress dialog shows. An
 * anonymous MPDealIntranetLogin subclass sends each login outcome back to the activity: it
 * dismisses the dialog and calls hooks such as onLoginSuccess and onVerifySecondFactor. The static
 * flag MPLoginManager.isInLoginActivity is set on create and cleared on success and on destroy.
 * Subclasses can change behaviour by overriding initView, processLoginBtnClick, onLoginSuccess and
 * onVerifySecondFactor.
 */
package com.huawei.w3.mobile.core.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.multiform.MPLoginManager;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPLoginExceptionHandler;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginSetting;
import com.huawei.w3.mobile.core.login.widget.MPPwdEdit;
import com.huawei.w3.mobile.core.login.widget.MPRelativeLayout;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;

public class MPLoginActivity extends MPBaseActivity {

    private InputMethodManager inputManager;
    protected Button loginBtn;
    protected ImageView logoImageView;
    protected EditText userNameEdt;
    protected MPPwdEdit passwordEdt;
    protected ImageView pwdImageView;
    protected IDealLogin loginInterface;
    protected MPLoginManager loginManager;
    protected boolean isForceCloseAfterLogin = true;
    /**
     * Created on the first call to login() and reused for every later attempt.
     */
    private IProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base activity
        // initialises.
        MPLoginManager.isInLoginActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjet_login2);
        // Order matters: setListeners and initView use the views that findViewById assigns, and
        // the listeners call into loginManager.
        initLoginManager();
        findViewById();
        setListeners();
        initView();
    }

    protected void initView() {
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        autoCompletePassword();
        // Starts MDM here only when it has not been started yet.
        if (!MDMUtils.isInitMDM()) {
            MDMUtils.initMDM(null);
        }
    }

    private void findViewById() {
        MPRelativeLayout myRelativeLayout = (MPRelativeLayout) findViewById(R.id.mjet_relativeLayout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mjet_login_layout);
        LinearLayout inputArea = (LinearLayout) findViewById(R.id.mjet_login_input_area);
        // Measures the screen in pixels and passes those sizes, with the two layout areas, to the
        // custom root layout.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        myRelativeLayout.setData(linearLayout, inputArea, screenWidth, screenHeight);

        userNameEdt = (EditText) findViewById(R.id.mjet_user_name);
        passwordEdt = (MPPwdEdit) findViewById(R.id.mjet_user_password);
        logoImageView = (ImageView) findViewById(R.id.login_logo);
        passwordEdt.setTypeface(Typeface.DEFAULT);
        loginBtn = (Button) findViewById(R.id.mjet_login_btn);
        pwdImageView = (ImageView) findViewById(R.id.mjet_pwd_display_imgbtn);
    }

    private void initLoginManager() {
        loginInterface = new MPDealIntranetLogin(this) {

            @Override
            public void loginSuccess(MPLoginResult loginResult) {
                super.loginSuccess(loginResult);
                MPLoginActivity.this.onLoginSuccess();
            }

            @Override
            public void loginFailed(Request<?> request, MPBaseException error) {
                super.loginFailed(request, error);
                // The dialog is closed before the error handler reports the failure, using the
                // same error policy that loginManager was built with.
                MPLoginActivity.this.dismissProgressDialog();
                MPLoginExceptionHandler errorHandler = new MPLoginExceptionHandler(
                        MPLoginActivity.this.loginManager.getShowErrorPolicy());
                errorHandler.dealException(request, error);
            }

            @Override
            public void onSecondFactor(MPLoginResult loginResult) {
                super.onSecondFactor(loginResult);
                MPLoginActivity.this.dismissProgressDialog();
                // When a second factor is needed, the stored AES key is cleared before the hook
                // runs.
                Commons.clearAESKey();
                MPLoginActivity.this.onVerifySecondFactor(loginResult);
            }

            public void downloadUpgradeSuccess() {
                MPLoginActivity.this.dismissProgressDialog();
            }

            @Override
            public void passwordExpired(MPLoginResult loginResult) {
                super.passwordExpired(loginResult);
                MPLoginActivity.this.dismissProgressDialog();
            }
        };
        // The DefaultShowErrorPolicy given here is the one loginFailed reads back through
        // getShowErrorPolicy.
        loginManager = new MPLoginManager(loginInterface, new DefaultShowErrorPolicy(this));
    }

    /**
     * 登录成功后的操作
     */
    protected void onLoginSuccess() {
        dismissProgressDialog();
        // Runs the task queues that were dispatched while waiting for login, then closes this
        // screen.
        MPDispatcher.getInstance().executeAllTaskQueues();
        MPLoginManager.isInLoginActivity = false;
        finish();
    }

    /**
     * 需要二次认证时的操作
     */
    protected void onVerifySecondFactor(MPLoginResult loginResult) {
        dismissProgressDialog();
    }

    private void autoCompletePassword() {
        // All four values come from MDM shared storage. Nothing is pre-filled unless an account
        // name is stored.
        String userName = LocalMDMShareStorageUtils.getMDMAccount();
        String pwdRSA = LocalMDMShareStorageUtils.getMDMRSAPassword();
        String pwd = LocalMDMShareStorageUtils.getMDMPassword();
        boolean isPwdSync = LocalMDMShareStorageUtils.getMDMPasswordSYN();
        LogTools.p("MPLoginActivity", "[autoCompletePassword] userName: " + userName);
        if (!TextUtils.isEmpty(userName)) {
            userNameEdt.setText(userName);
            // With password sync on and an RSA password stored, the field gets a placeholder built
            // from the RSA form and the plain password's length. The watcher then clears the
            // password whenever the user name is edited.
            if (isPwdSync && !TextUtils.isEmpty(pwdRSA)) {
                userNameEdt.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        passwordEdt.setText("");
                    }
                });
                passwordEdt.setRSAPassword(pwdRSA, pwd.length());
            } else if (!TextUtils.isEmpty(pwd)) {
                passwordEdt.fillPassword(pwd);
            }
        }

    }

    private void setListeners() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String userName = userNameEdt.getText().toString().trim();
                String password=passwordEdt.getString();
                // When the field holds the RSA placeholder, the password sent is the stored RSA
                // value, not the field's text.
                if(passwordEdt.isRSAPassword()){
                    password=LocalMDMShareStorageUtils.getMDMRSAPassword();
                }
                // The user name is checked first, so when both fields are empty only the user-name
                // toast appears.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(MPLoginActivity.this, getString(R.string.mjet_login_username_error),
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(MPLoginActivity.this, getString(R.string.mjet_login_pwd_error),Toast.LENGTH_SHORT)
                            .show();
                } else {
                    inputManager.hideSoftInputFromWindow(loginBtn.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The default processLoginBtnClick ignores these arguments and login() reads
                    // the fields again.
                    processLoginBtnClick(userName,password);
                }
            }
        });

        // The tag holds whether the password is shown. It must be set before any click, because
        // the listener unboxes getTag() to a boolean.
        pwdImageView.setTag(false);
        pwdImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isVisible = (Boolean) pwdImageView.getTag();
                // Toggling only happens when the MPPwdEdit reports that its password may be shown.
                if (passwordEdt.isPasswordVisible()) {
                    visiblePwd(isVisible);
                }
            }
        });
    }

    private void login(String userName, String userpwd, boolean isRSAPassword) {
        MPLoginSetting loginSetting = new MPLoginSetting();
        loginSetting.setRSAPassword(isRSAPassword);
        loginManager.loginOnUIThread(userName, userpwd, loginSetting);
    }

    /**
     * Example: tag true (shown) masks the text and stores false; tag false reveals the text and
     * stores true. The selection is then placed at the end of the text.
     */
    public void visiblePwd(Boolean visible) {
        if (passwordEdt.isPasswordVisible()) {
            if (visible) {
                pwdImageView.setTag(false);
                pwdImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mjet_pwd_invisible));
                passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdImageView.setTag(true);
                pwdImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mjet_pwd_visible));
                passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            passwordEdt.setSelection(passwordEdt.getText().toString().length());
        }
    }

    /**
     * Unlike login(), this takes the trimmed field text as the password even when the RSA flag is
     * set.
     */
    public void bindDevice() {
        String userName = userNameEdt.getText().toString().trim();
        String password = passwordEdt.getString().trim();
        MPLoginSetting loginSetting = new MPLoginSetting();
        loginSetting.setRSAPassword(passwordEdt.isRSAPassword());
        loginManager.bindDevice(userName, password, loginSetting);
    }

    public void binderExchange() {
        String userName = userNameEdt.getText().toString().trim();
        String password = passwordEdt.getString().trim();
        MPLoginSetting loginSetting = new MPLoginSetting();
        loginSetting.setRSAPassword(passwordEdt.isRSAPassword());
        loginManager.binderExchange(userName, password, loginSetting);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the app's stored language again after a configuration change.
        MPUtils.changeSystemLanguage(this, Commons.getLanguage());
    }

    public MPLoginManager getLoginManager() {
        return this.loginManager;
    }

    /**
     * 处理登录按钮事件
     * 
     * @param name
     *            用户名
     * @param pwd
     *            密码
     */
    protected void processLoginBtnClick(String name, String pwd) {
        // The default ignores name and pwd and calls login(), which reads the fields again.
        login();
    }

    /**
     * 执行联网登录同时显示等待框
     * 
     */

    public void login() {
        // The dialog and its cancel listener are made only once. Cancelling aborts the pending
        // login request, if there is one, through MPHttpManager.
        if (getProgressDialog() == null) {
            IProgressDialog progressDialog = MPDialogFactory.getInstance().createProgressDialog(this, 12);
            setProgressDialog(progressDialog);
            getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    if (loginManager.getLoginRequest() != null) {
                        MPHttpManager.cancel(loginManager.getLoginRequest(), 104);
                        dialog.dismiss();
                    }
                }
            });
        }
        // Avoids showing the dialog again if it is already on screen, for example after repeated
        // taps.
        if (!getProgressDialog().isShowing()) {
            getProgressDialog().show();
        }

        String userName = userNameEdt.getText().toString().trim();
        String userPwd = passwordEdt.getString();
        // Same RSA substitution as in the button handler: the stored RSA value replaces the
        // placeholder text.
        if (passwordEdt.isRSAPassword()) {
            userPwd = LocalMDMShareStorageUtils.getMDMRSAPassword();
        }
        login(userName, userPwd, passwordEdt.isRSAPassword());
    }

    public void dismissProgressDialog() {
        if (getProgressDialog() != null) {
            getProgressDialog().dismiss();
        }
    }

    public IProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(IProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    protected void onDestroy() {
        // Clears the flag even if login never succeeded, so leaving the screen always resets it.
        MPLoginManager.isInLoginActivity = false;
        super.onDestroy();
    }
}
