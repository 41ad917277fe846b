/*
 * Runs the login screen: onCreate inflates the layout, builds the intranet login manager and its
 * result handler, looks up the views, attaches listeners, and then restores saved credentials and
 * checkbox states. initLoginManager must run before initView, because autoCompletePassword reads
 * saved values through loginManager. Since initView runs after setListeners, its setChecked calls
 * fire the change listeners, which write the same values back to preferences. A login tap sends
 * the name, the password (typed text or a stored RSA cipher from MPPwdEdit) and an MPLoginSetting
 * to loginManager. On success, queued dispatcher tasks run and the activity finishes.
 */
package com.huawei.mjet.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.widget.MPPwdEdit;
import com.huawei.mjet.login.widget.MPRelativeLayout;
import com.huawei.mjet.task.dispatch.MPDispatcher;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;

/**
 * 用户登录页面
 *
 */
public class MPLoginActivity extends MPBaseActivity {
    protected boolean isForceCloseAfterLogin = true;

    private MPLoginManager loginManager;
    private InputMethodManager inputManager;
    private IDealLogin loginInterface;
    private EditText userNameEdt;
    private MPPwdEdit passwordEdt;
    private CheckBox savePasswordBox;
    private CheckBox autoLoginCheckBox;
    private Button loginBtn;
    private ImageView pwdImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavigationBarVisiability(4);
        setContentView(CR.getLayoutId(this, "mjet_login2"));

        initLoginManager();
        findViewById();
        setListeners();
        initView();

    }

    private void initView() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        autoCompletePassword();
        setupAutoLoginCheckBox();

    }

    private void findViewById() {
        // The custom root layout receives the two inner containers and the screen width and height
        // in pixels from the default display.
        MPRelativeLayout myRelativeLayout = (MPRelativeLayout) findViewById(CR.getIdId(this, "mjet_relativeLayout"));
        LinearLayout linearLayout = (LinearLayout) findViewById(CR.getIdId(this, "mjet_login_layout"));
        LinearLayout inputArea = (LinearLayout) findViewById(CR.getIdId(this, "mjet_login_input_area"));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        myRelativeLayout.setData(linearLayout, inputArea, screenWidth, screenHeight);

        userNameEdt = (EditText) findViewById(CR.getIdId(this, "mjet_user_name"));
        passwordEdt = (MPPwdEdit) findViewById(CR.getIdId(this, "mjet_user_password"));
        passwordEdt.setTypeface(Typeface.DEFAULT);
        savePasswordBox = (CheckBox) findViewById(CR.getIdId(this, "mjet_save_name_password"));
        autoLoginCheckBox = (CheckBox) findViewById(CR.getIdId(this, "mjet_auto_login"));
        loginBtn = (Button) findViewById(CR.getIdId(this, "mjet_login_btn"));
        pwdImageView = (ImageView)findViewById(CR.getIdId(this, "mjet_pwd_display_imgbtn"));
        // The eye icon starts in its hidden state, which matches the false tag that setListeners
        // puts on it.
        pwdImageView.setImageDrawable(getResources().getDrawable(CR.getDrawableId(this, "mjet_pwd_invisible")));
    }

    private void initLoginManager() {
        // Only loginSuccess is overridden. super keeps the base handling of the result, and
        // onLoginSuccess runs after it. Every other outcome is left to MPDealIntranetLogin.
        loginInterface = new MPDealIntranetLogin(this) {
            @Override
            public void loginSuccess(MPLoginResult loginResult) {
                super.loginSuccess(loginResult);
                onLoginSuccess();
            }
        };
        loginManager = new MPIntranetLoginManager(this, loginInterface);
    }

    /**
     * Protected and overridable. By default it runs every queued dispatcher task and then closes
     * the screen.
     */
    protected void onLoginSuccess() {
        MPDispatcher.getInstance(this).executeAllTaskQueues();
        finish();
    }

    /**
     * The password is restored only when a saved name exists, and a saved RSA cipher takes
     * precedence over a saved plaintext password. For example, with a cipher and a saved length of
     * 6, the field shows "******" and holds the cipher. With no cipher and a plain password "abc",
     * the field shows "abc".
     */
    private void autoCompletePassword() {
        String userName = loginManager.getSavedLoginName();
        String pwdRSA = loginManager.getSavedUserPasswordRSAEncrypt();

        if (!TextUtils.isEmpty(userName)) {
            userNameEdt.setText(userName);
            if (TextUtils.isEmpty(pwdRSA)) {
                String pwd = loginManager.getSavedUserPassword();
                if (!TextUtils.isEmpty(pwd)) {
                    passwordEdt.fillPassword(pwd);
                }
            } else {
                passwordEdt.setRSAPassword(pwdRSA, loginManager.getSavedUserPasswordRSALength());
            }
        }

        // The save-password checkbox is restored from the "first_login_flag" key, and an absent
        // key leaves it unchecked.
        boolean isSaveFrag = getSettingFromPrefrence("first_login_flag");
        savePasswordBox.setChecked(isSaveFrag);
    }

    private void setupAutoLoginCheckBox() {
        boolean autoLogin = getSettingFromPrefrence("auto_login");
        autoLoginCheckBox.setChecked(autoLogin);
    }

    /**
     * 为界面上的view添加点击和选中状态监听
     */
    private void setListeners() {
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the login starts. Only the name is trimmed here,
                // because getString already trims the password.
                inputManager.hideSoftInputFromWindow(loginBtn.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                String loginName = userNameEdt.getText().toString().trim();
                String loginPassword = passwordEdt.getString();
                // The RSA flag tells the login manager whether the password string is the stored
                // cipher or typed text.
                login(loginName, loginPassword, passwordEdt.isRSAPassword());
            }
        });
        savePasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSettingToPrefrence("first_login_flag", isChecked);
            }
        });

        autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSettingToPrefrence("auto_login", isChecked);
            }
        });
        // The tag stores the current show/hide state as a Boolean. The cast in the click handler
        // depends on the tag always being a Boolean, which visiblePwd keeps true.
        pwdImageView.setTag(false);
        pwdImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isVisible = (Boolean)pwdImageView.getTag();
				visiblePwd(isVisible);
			}
		});
    }

    /**
     * 保存设置信息到Preference中,特别是有默认值且UI已经初始化完毕，一旦有用户操作就即时保存的
     *
     * @param key
     * @param value
     */
    private void saveSettingToPrefrence(String key, boolean value) {
        // commit writes synchronously, so each checkbox change is saved as soon as it happens.
        SharedPreferences setting = getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();
        settingEditor.putBoolean(key, value);
        settingEditor.commit();

    }

    /**
     * An absent key gives false, and so does a stored false.
     */
    private boolean getSettingFromPrefrence(String key) {
        SharedPreferences setting = getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        if (setting.contains(key)) {
            return setting.getBoolean(key, false);
        }
        return false;
    }

    /**
     * The checkbox states are read at the moment of the tap, not from preferences.
     */
    private void login(String userName, String userpwd, boolean isRSAPassword) {
        MPLoginSetting loginSetting = new MPLoginSetting();
        loginSetting.setAutoLogin(autoLoginCheckBox.isChecked());
        loginSetting.setSaveUserAndPassword(savePasswordBox.isChecked());
        loginSetting.setRSAPassword(isRSAPassword);

        loginManager.loginOnUIThread(userName, userpwd, loginSetting);
    }

    public void visiblePwd(Boolean visible){
    	
        // The toggle works only while the field holds user-typed text. A restored plaintext
        // password or an RSA mask leaves isPasswordVisible false, so the icon does nothing until
        // the field is edited.
        if (passwordEdt.isPasswordVisible()) {
			// When visible is true, the text becomes masked and the tag becomes false. When it is
			// false, the text is shown plainly and the tag becomes true. The tag is then passed in
			// on the next tap.
			if (visible) {
				pwdImageView.setTag(false);
				pwdImageView.setImageDrawable(getResources().getDrawable(CR.getDrawableId(this, "mjet_pwd_invisible")));
				passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				pwdImageView.setTag(true);
				pwdImageView.setImageDrawable(getResources().getDrawable(CR.getDrawableId(this, "mjet_pwd_visible")));
				passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// The cursor is put back at the end of the text after the display mode changes.
			passwordEdt.setSelection(passwordEdt.getText().toString().length());
		}
    }
    public void bindDevice() {
        String loginName = userNameEdt.getText().toString().trim();
        // In RSA mode, getString returns the stored cipher, so binding sends the cipher rather
        // than the visible mask.
        String loginPassword = passwordEdt.getString().trim();
        loginManager.bindDevice(loginName, loginPassword);
    }

    public void binderExchange() {
        String loginName = userNameEdt.getText().toString().trim();
        String loginPassword = passwordEdt.getString().trim();
        loginManager.binderExchange(loginName, loginPassword);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language taken from Commons is reapplied after every configuration change.
        MPUtils.changeSystemLanguage(this, Commons.getLanguage(this));
    }

    /**
     * Subclasses and other callers reach the manager, for example for bindDevice-style calls, only
     * after onCreate has built it. Before that, this returns null.
     */
    public MPLoginManager getLoginManager() {
        return loginManager;
    }
}
