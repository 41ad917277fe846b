/*
 * Shows a login screen whose layout is built entirely in code from asset-based string, colour and
 * dimension tables. It collects a user name, optionally prefixed with a backslash-separated
 * domain, and a password, then runs gateway authentication on a worker thread. onCreate either
 * opens the configuration activity when no server host is known or builds the form, and
 * onActivityResult rebuilds the form when that activity returns. Worker threads never touch views;
 * they post FLAG_* messages to myLoginHandle, which shows or hides the progress dialog, toasts
 * errors, launches a companion app or restarts the login. The logining flag, read and written
 * through synchronized accessors, blocks a second attempt while one is running. A
 * device-management (MDM) check in onResume, startLogin and the button listener can hand the flow
 * to the companion app before authentication.
 */
package com.huawei.anyoffice.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.doc.util.ReadConfigXml;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.GestureManager;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.sandbox.SDKScreenShot;
import com.huawei.anyoffice.sdk.ui.keyboard.SecEditText;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * The class-level annotation lets calls that need newer platform levels, such as setBackground and
 * getHostString, pass the lint API check; createView still branches on SDK_INT for the root
 * background.
 */
@SuppressLint("NewApi") 
public class LoginAuthActivity extends SDKBaseActivity implements Observer
{
    
    /**
     * Tag for the Log calls made under this class's own name; some other log calls use fixed tags
     * instead.
     */
    private static final String LOGTAG = "LoginAuthActivity";
    
    
    /**
     * FLAG_LOCK through FLAG_SELF_CLICK are msg.what codes handled by myLoginHandle; error toasts
     * use a literal what of 1, which is distinct from these four codes.
     */
    private static final int FLAG_LOCK = 4;
    
    /**
     * Posted by myUnlock so the progress dialog is hidden on the UI thread even when the request
     * comes from the login worker thread.
     */
    private static final int FLAG_UNLOCK = 5;
    
    /**
     * Handled by launching the companion app. onResume posts it from a helper thread after a
     * one-second wait, and startLogin posts it directly, in both cases after a valid MDM check.
     */
    private static final int FLAG_GOTO_ANYOFFICE = 6;
    
    /**
     * Handled by calling startLogin, which replays the login-button logic without a tap; onResume
     * posts it when an MDM check that was pending no longer reports valid.
     */
    private static final int FLAG_SELF_CLICK = 7;
    
    // -----------------------------------
    // public id of widgets
    // -----------------------------------
    
    public final static int id_anyoffice_loginsetting = 0x2710;// long for no conflict
    
    /**
     * These ids, like the one above, are given to views with setId in the create* methods and
     * looked up again with findViewById in initView, so each value must stay distinct within this
     * layout.
     */
    public final static int id_anyoffice_loginlogo = 0x2711;
    
    public final static int id_anyoffice_username = 0x2712;
    
    public final static int id_anyoffice_usernameinput = 0x2713;
    
    public final static int id_anyoffice_clear_username = 0x2714;
    
    public final static int id_anyoffice_password = 0x2715;
    
    public final static int id_anyoffice_passwordinput = 0x2716;
    
    public final static int id_anyoffice_clear_password = 0x2717;
    
    public final static int id_anyoffice_autologinflag = 0x2718;
    
    public final static int id_anyoffice_autologintext = 0x2719;
    
    public final static int id_anyoffice_loginbutton = 0x271a;
    
    /**
     * Id of the root RelativeLayout; initView attaches the hide-keyboard touch listener to it.
     */
    public final static int id_loginauth_relative = 0x271b;
    
    public final static int id_anyoffice_logintop = 0x271c;
    
    public final static int id_anyoffice_logintitle = 0x271d;
    
    public final static int id_anyoffice_login_user = 0x271e;
    
    public final static int id_anyoffice_login_password = 0x271f;
    
    public final static int id_anyoffice_autologin = 0x2720;
    
    public final static int id_anyoffice_password_line = 0x2721;
    
    /**
     * Id of a zero-height view pinned to the bottom of the root; the settings icon is laid out
     * ABOVE it, which keeps the icon in the bottom-right corner.
     */
    public final static int id_anyoffice_baseline = 0x2722;
    
    /**
     * Values for the autoLogin field, matching which check image is shown on the auto-login row.
     */
    public static final int CHECK_OFF = 0x0;
    
    public static final int CHECK_ON = 0x1;
    
    // -----------------------------------
    // private variables
    // -----------------------------------
    
    /**
     * save the login information
     */
    private LoginParam loginParam = LoginAgent.getInstance().getLoginParam();
    
    /**
     * Progress dialog shown by lock and hidden by unlock; every lock call replaces it, and
     * onDestroy sets it to null.
     */
    private CustomProgressDialog loadProgress = null;
    
    /**
     * Fetched in onCreate and used by the root touch listener to close the soft keyboard.
     */
    InputMethodManager imm = null;
    
    private RelativeLayout relative = null;
    
    private EditText userName = null;
    
    /**
     * initView assigns exactly one of secPassword and password, chosen by useSecKeyboard.
     * setPasswordText, setPasswordEnable and getPasswordText pick the same one, so the other
     * reference stays null.
     */
    private SecEditText secPassword = null;
    
    private EditText password = null;
    
    private ImageView autoLoginFlag = null;
    
    private TextView autoLoginText = null;
    
    private Button loginButton = null;
    
    private ImageView clearUserNameImage = null;
    
    private ImageView clearPasswordImage = null;
    
    private ImageView settingImage = null;
    
    /**
     * State of the auto-login check box, CHECK_ON or CHECK_OFF. It starts on, initData overwrites
     * it from the stored login type, and taps on the check image or its label flip it.
     */
    int autoLogin = CHECK_ON;
    
    private boolean gestureLoginType = false;
    
    public boolean autoRefreshLogin = false;
    
    /**
     * True while a login attempt is in progress. It is accessed through the synchronized
     * isLogin1/setIsLogin pair because the policy worker thread can also clear it.
     */
    public boolean logining;
    
    /**
     * context and activity both refer to this instance. They are set at the start of onCreate and
     * used by inner listeners and threads.
     */
    Context context;
    
    int autoLoginFromBundle = 0;
    
    int gotoLoginConfigFlag = 0;
    
    /**
     * Read from loginParam in onCreate before the view is built. It decides whether createView
     * builds a SecEditText or a plain EditText, and which password field the helper methods use.
     */
    private boolean useSecKeyboard = false;
    
    /**
     * Set while the flow waits on the MDM check and the companion app; onResume uses it to decide
     * whether to restart the login once the check no longer reports valid.
     */
    private boolean mdmChecking = false;
    
    Activity activity = null;
    
    /**
     * Key/value tables filled by createView from assets: proStrings from a locale-specific
     * strings.xml, proColors and proDimens from values/color.xml and values/dimens.xml, and
     * proConfig from sdkconfig.properties. Every lookup in this class passes a default, so a
     * missing key falls back to a built-in value.
     */
    Properties proStrings = new Properties();
    
    Properties proColors = new Properties();
    
    Properties proConfig = new Properties();
    
    Properties proDimens = new Properties();
    
    ReadConfigXml readConfigXml;
    
    // -----------------------------------
    // static activity widget listeners
    // -----------------------------------
    
    // --------------------------------------------------------------------
    // onFocusChangeListener only deals with the text postion/focus.Don't
    // change any view properties.
    // --------------------------------------------------------------------
    static View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener()
    {
        
        // Shared by the user-name and password fields, and static, so one instance serves every
        // activity. It ignores hasFocus and asks the view itself: a field that lost focus gets its
        // caret moved to 0, and a focused one gets it moved to the end, so focusing "alice" puts
        // the caret at index 5.
        public void onFocusChange(View v, boolean hasFocus)
        {
            
            // SecEditText is a LinearLayout (createSecPassWord returns it as one), so for the
            // secure password field this listener returns here without doing anything.
            if (!(v instanceof EditText))
            {
                return;
            }
            EditText editText = (EditText)v;
            if (!editText.isFocused())
            {
                editText.setSelection(0);
            }
            else
            {
                int textLenght = editText.getText().length();
                editText.setSelection(textLenght);
            }
            
        }
    };
    
    /**
     * Shows the clear-password icon only while the field has text. It also fires when
     * setPasswordText fills the field in initData, so a restored password makes the icon appear.
     * initView assigns clearPasswordImage before adding this watcher.
     */
    TextWatcher passwordTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            String password = s.toString();
            
            if (password.length() > 0)
            {
                
                clearPasswordImage.setVisibility(View.VISIBLE);
                
            }
            else
            {
                
                clearPasswordImage.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * Same show/hide rule for the user-name clear icon; the setText call in initData triggers it,
     * so a saved user name shows the icon from the start.
     */
    TextWatcher userNameTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            String username = s.toString();
            if (username.length() > 0)
            {
                
                clearUserNameImage.setVisibility(View.VISIBLE);
            }
            else
            {
                
                clearUserNameImage.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * Marks the base activity's timer as not to start until a successful login clears the flag. It
     * then either closes (SDK not initialised) or chooses between the configuration screen and the
     * login form.
     */
    @SuppressLint("NewApi") 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        activity = this;
        context = this;
        super.onCreate(savedInstanceState);
        // Stays true until the login worker sets it to false after a successful authentication.
        setNotStartTimer(true);
        
        // If SDK initialisation has not completed, the activity closes at once without registering
        // as an observer or building any view.
        if (!SDKContext.getInstance().sdkInitComplete())
        {
            Log.i("AnyMail", "sdk -> LoginAuthActivity sdkInit fail");
            finish();
        }
        else
        {
            Log.i("AnyMail", "sdk -> LoginAuthActivity sdkInit success");
            // Registering makes update() finish this activity whenever the SDK observable
            // notifies; onDestroy removes the registration.
            Observable o = SDKContext.getInstance().getObserver();
            if (o != null)
            {
                o.addObserver(this);
            }
            
            // A non-zero iRet extra is an error code from the caller. It is forwarded to the
            // configuration activity, and once the form is built it is toasted through
            // myLoginHandle.
            int iRet = getIntent().getIntExtra("iRet", 0);
            imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Re-reads the parameters, since the field initialiser read them at construction time,
            // and falls back to the native store when the agent has none.
            loginParam = LoginAgent.getInstance().getLoginParam();
            boolean configOpened = false;
            if (loginParam == null)
            {
                loginParam = LoginAgent.getInstance().nativeGetLoginParam();
            }
            
            // Still no parameters: start from an empty LoginParam and open the configuration
            // activity with request code 1. configOpened stops the host check below from starting
            // that activity a second time.
            if (loginParam == null)
            {
                // no login information yet, open the login config
                loginParam = new LoginParam();
                configOpened = true;
                
                Intent intent = new Intent(this, LoginConfigActivity.class);
                intent.putExtra("iRet", iRet);
                startActivityForResult(intent, 1);
                
            }
            
            useSecKeyboard = loginParam.useSecKeyboard();
            
            // With neither an internet nor an intranet host name, the form is not built here and
            // the configuration activity is used instead; onActivityResult builds the form when
            // request 1 returns. Example: both addresses null leads to configuration, while an
            // intranet host with no internet address builds the form.
            InetSocketAddress internetAddress = loginParam.getInternetAddress();
            InetSocketAddress intranetAddress = loginParam.getIntranetAddress();
            
            if ((internetAddress == null
                || internetAddress.getHostString() == null
                || internetAddress.getHostString().isEmpty())
                && (intranetAddress == null
                    || intranetAddress.getHostString() == null
                    || intranetAddress.getHostString().isEmpty()))
            {
                
                Intent intent = new Intent(this, LoginConfigActivity.class);
                intent.putExtra("iRet", iRet);
                if (!configOpened)
                {
                    startActivityForResult(intent, 1);
                }
            }
            else
            {
                
                // setContentView must come before initView, which finds the widgets by the ids
                // that createView assigned.
                setContentView(createView(this));
                initView();
                
                // A message with what 1 and arg1 = iRet makes the handler toast the described
                // error and re-enable input.
                if (iRet != 0)
                {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = iRet;
                    myLoginHandle.sendMessage(msg);
                }
            }
            // Screenshots are disabled on both branches, whether the form or the configuration
            // screen is shown.
            SDKScreenShot.disableScreenShot(this);
        }
    }
    
    /**
     * Accessors for mdmChecking; their callers (onResume, startLogin via the handler, and the
     * button listener) all run on the UI thread.
     */
    void setMdmChecking(boolean b)
    {
        mdmChecking = b;
    }
    
    boolean isMdmChecking()
    {
        return mdmChecking;
    }
    
    @Override
    protected void onResume()
    {
        // Runs on every return to the screen, including coming back from the companion app; the
        // whole block below applies only when the parameters ask for an MDM check at login.
        Log.i(LOGTAG, "onResume");
        super.onResume();
        
        if (null != loginParam && loginParam.isCheckMdmWhenLogin())
        {
            if (loginParam.getUserInfo() != null
                && loginParam.getUserInfo().userName != null
                && !loginParam.getUserInfo().userName.equals(""))
            {
                // Tells the SDK context which user is active before the MDM state is queried,
                // using the stored user name when it is non-empty.
                SDKContext.getInstance().resetUser(loginParam.getUserInfo().userName);
            }
            
            // A return of 0 means valid. The hand-over to the companion app then happens only if a
            // non-empty user name, a non-empty password and at least one non-empty host are
            // stored.
            if (LoginAgent.getInstance().nativeCheckMDMValid() == 0)
            {
                System.out.println("LoginAuthAcitvity:valid go to anyoffice");
                Log.i(LOGTAG, "onResume valid go to anyoffice");
                
                InetSocketAddress internetAddress = loginParam.getInternetAddress();
                InetSocketAddress intranetAddress = loginParam.getIntranetAddress();
                
                LoginParam.UserInfo ui = loginParam.getUserInfo();
                
                if (ui != null
                    && (ui.userName != null && !ui.userName.equals(""))
                    && (ui.password != null && !ui.password.equals(""))
                    && ((internetAddress != null && !internetAddress.getHostString().isEmpty())
                        || (intranetAddress != null && !intranetAddress.getHostString()
                            .isEmpty())))
                {
                    // Hides any dialog that is still showing, then shows one with the checking
                    // message and records that a check is pending.
                    unlock();
                    lock("mdm checking ...", null);
                    setMdmChecking(true);
                    // The one-second wait runs on a separate thread so onResume returns at once;
                    // the launch itself is posted back to the UI thread through the handler.
                    Thread t = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e)
                            {
                                // An interrupt only shortens the wait; the launch message is still
                                // sent.
                                e.printStackTrace();
                            }
                            
                            Log.i(LOGTAG, "onResume go to anyoffice");
                            
                            Message msg = new Message();
                            msg.what = FLAG_GOTO_ANYOFFICE;
                            myLoginHandle.sendMessage(msg);
                        }
                    });
                    
                    t.start();
                }
            }
            else
            {
                // MDM not valid: if an earlier step was waiting on the check, the wait ends and
                // startLogin is scheduled, so the login runs as if the button had been pressed. If
                // nothing was pending, the form is left alone.
                if (isMdmChecking())
                {
                    Log.i(LOGTAG, "onResume valid go to click");
                    
                    System.out.println("LoginAuthAcitvity:valid go to click");
                    unlock();
                    setMdmChecking(false);
                    Message msg = new Message();
                    msg.what = FLAG_SELF_CLICK;
                    myLoginHandle.sendMessage(msg);
                    
                }
            }
            
        }
        
    }
    
    /**
     * Launches the companion app for the device-management check. Suppose the parameters require a
     * configured package and it is not installed, or the fixed target package has no launch
     * intent. Then it hides the dialog and posts error -4302, which the handler toasts before
     * re-enabling input. Control returns through onResume, which re-reads the MDM state.
     */
    void gotoAnyOffice()
    {
        if (true == loginParam.getCheckAnyOfficeWhenLogin()
            && !Utils.isAppInstalled(context, loginParam.getAnyOfficePackageName()))
        {
            unlock();
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = -4302;
            myLoginHandle.sendMessage(msg);
        }
        else
        {
            Intent intent =
                this.getPackageManager().getLaunchIntentForPackage(
                    "com.huawei.svn.hiwork");
            if (intent == null)
            {
                unlock();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = -4302;
                myLoginHandle.sendMessage(msg);
                return;
            }
            // Extras passed to the started app: a compliance action name, shouldGoBack = 1, and
            // this application's package name under srcPackageName.
            intent.putExtra("complianceName", "com.huawei.anyoffice.SHOW_ACTIVITY");
            intent.putExtra("shouldGoBack", 1);
            intent.putExtra(
                "srcPackageName",
                SDKContext.getInstance().getAppContext().getPackageName());
            startActivity(intent);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 comes from the configuration activity started in onCreate. The form is
        // built or rebuilt on its return whatever the result code, and initData fills it from
        // loginParam.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (1 == requestCode)
        {
            setContentView(createView(this));
            initView();
        }
    }
    
    /**
     * Left empty, so the back key does nothing on this screen; it closes through finish() after a
     * successful login, an observer notification, or a failed SDK init.
     */
    public void onBackPressed()
    {
    }
    
    /**
     * Replays the login-button logic when the handler receives FLAG_SELF_CLICK. It checks the MDM
     * state first without also requiring isCheckMdmWhenLogin, and a valid state sends the flow to
     * the companion app instead of authenticating.
     */
    void startLogin()
    {
        
        if (LoginAgent.getInstance().nativeCheckMDMValid() == 0)
        {
            unlock();
            lock("mdm checking ...", null);
            setMdmChecking(true);
            Message msg = new Message();
            msg.what = FLAG_GOTO_ANYOFFICE;
            myLoginHandle.sendMessage(msg);
        }
        else
        {
            // The logining flag blocks a second attempt; it is set before validation, and every
            // failure branch below clears it again.
            if (!isLogin1())
            {
                setIsLogin(true);
                String domainInput = "";
                String usernameInput = userName.getText().toString();
                String passwordInput = getPasswordText();
                
                String noPassword = "0";
                String offline = "0";
                
                // The regex matches one literal backslash. "CORP\alice" gives domain "CORP" and
                // user "alice". With no backslash, or with more than one ("a\b\c" gives three
                // parts), the whole text stays the user name and the domain stays empty.
                String[] strArray = usernameInput.split("\\\\");
                if (2 == strArray.length)
                {
                    domainInput = strArray[0];
                    usernameInput = strArray[1];
                }
                
                InetSocketAddress internetAddress = loginParam.getInternetAddress();
                InetSocketAddress intranetAddress = loginParam.getIntranetAddress();
                
                // Disables the inputs while the request is checked; every error branch calls
                // isLogin(0) to enable them again.
                isLogin(1);
                
                // Both addresses missing: a dialog asks for the server address, and no thread is
                // started.
                if (internetAddress == null && intranetAddress == null)
                {
                    loginErrorMsg(this,
                        this,
                        SDKStrings.getInstance().get_anyoffice_setting_fill_emailaddr(),
                        SDKStrings.getInstance().get_anyoffice_common_confirm());
                    setIsLogin(false);
                    isLogin(0);
                }
                else
                {
                    
                    // offline and noPassword are fixed at "0", so this test reduces to rejecting
                    // an empty user name or an empty password.
                    if (((offline.equals("0")) || (noPassword.equals("0")))
                        && ((usernameInput.equals("")) || (passwordInput.equals(""))))
                    {
                        loginErrorMsg(this,
                            this,
                            SDKStrings.getInstance().get_anyoffice_login_faillog_errorproof(),
                            SDKStrings.getInstance().get_anyoffice_common_confirm());
                        setIsLogin(false);
                        isLogin(0);
                        
                    }
                    else if (usernameInput.trim().length() > 63)
                    {
                        // The user-name limit applies to the trimmed name after the domain is
                        // removed, so 63 characters pass and 64 fail. The password limit applies
                        // to the untrimmed text, so 64 characters pass and 65 fail.
                        loginErrorMsg(this,
                            this,
                            SDKStrings.getInstance()
                                .get_anyoffice_login_faillog_anyoffice_username_maxlength(),
                            SDKStrings.getInstance().get_anyoffice_common_confirm());
                        setIsLogin(false);
                        isLogin(0);
                    }
                    else if (passwordInput.length() > 64)
                    {
                        loginErrorMsg(this,
                            this,
                            SDKStrings.getInstance()
                                .get_anyoffice_login_faillog_anyoffice_password_maxlength(),
                            SDKStrings.getInstance().get_anyoffice_common_confirm());
                        setIsLogin(false);
                        isLogin(0);
                    }
                    else
                    {
                        // A new UserInfo replaces the stored one; the throwaway outer LoginParam
                        // is only needed to create the inner-class object.
                        LoginParam.UserInfo userInfo = (new LoginParam()).new UserInfo();
                        
                        userInfo.domain = domainInput;
                        userInfo.userName = usernameInput;
                        userInfo.password = passwordInput;
                        loginParam.setUserInfo(userInfo);
                        
                        // The progress dialog with the logging-in text is shown through the
                        // handler (FLAG_LOCK) before the worker starts.
                        myLock(SDKStrings.getInstance().get_amyoffice_msg_loging());
                        
                        Thread doLogin = new Thread()
                        {
                            @Override
                            public void run()
                            {
                                // Runs off the UI thread because the native authentication blocks.
                                // Result 0 is success. -4302 is set here when a required app is
                                // missing, and any other non-zero code comes from the native call.
                                // Every failure reaches the handler as a what 1 message.
                                int iRet = 0;
                                if (true == loginParam.getCheckAnyOfficeWhenLogin()
                                    && !Utils
                                        .isAppInstalled(
                                            context,
                                            loginParam.getAnyOfficePackageName()))
                                {
                                    iRet = -4302;
                                }
                                else
                                {
                                    // The auto-login type's integer code is passed along with the
                                    // parameters, which now hold the UserInfo stored above.
                                    iRet =
                                        LoginAgent.getInstance().nativeDoGatewayAuthentication(loginParam.getAutoLoginType().getType(),
                                            loginParam);
                                }
                                
                                if (0 == iRet)
                                {
                                    
                                    LoginParam myLoginParam =
                                        LoginAgent.getInstance().nativeGetLoginParam();
                                    
                                    // z selects the transfer mode for the policy request: it is
                                    // true when the native store has no parameters or reports
                                    // secure transfer, and false only when the store has
                                    // parameters with secure transfer off.
                                    final boolean z =
                                        myLoginParam == null
                                            || myLoginParam.isUseSecureTransfer();
                                    
                                    // The policy is fetched on its own thread so that finishing
                                    // the login does not wait for it. A null policy is only
                                    // logged, and an authentication exception clears the logining
                                    // flag.
                                    Thread getAppPolicy = new Thread()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            
                                            try // get app policy
                                            {
                                                String strPolicy =
                                                    LoginAgent.getInstance()
                                                        .getAppPolicySync(z);
                                                if (null == strPolicy)
                                                {
                                                    Log.e("SDK", "get app policy failed");
                                                }
                                            }
                                            catch (UserNotAuthenticatedException e)
                                            {
                                                setIsLogin(false);
                                            }
                                        }
                                    };
                                    // After the policy fetch starts, a successful login records
                                    // auto-login under the GESTURELOGIN group in KeySpace, resets
                                    // the gesture-lock counter, and lets the base activity's timer
                                    // start.
                                    getAppPolicy.start();
                                    
                                    // set auto login
                                    KeySpace.setGroupItemPrivate("GESTURELOGIN",
                                        "autologin",
                                        "1");
                                    
                                    // reset
                                    GestureManager.resetLockTimes();
                                    // after login success, allow the timer to start
                                    setNotStartTimer(false);
                                    
                                    // call the login call back function
                                    if (LoginAgent.getInstance().getLoginCallback() != null)
                                    {
                                        // The registered callback receives 0 on its own thread and
                                        // is then cleared, so a later login does not call it
                                        // again.
                                        Thread notifyApp = new Thread()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                LoginAgent
                                                    .getInstance()
                                                    .getLoginCallback()
                                                    .receiveLoginResult(0);
                                                LoginAgent.getInstance().setLoginCallback(
                                                    null);
                                            }
                                        };
                                        notifyApp.start();
                                    }
                                    
                                    // Skipped when the activity is already finishing, for example
                                    // after an observer notification, so the success message and
                                    // finish() are not repeated.
                                    if (!isFinishing())
                                    {
                                        // notify app that login success
                                        LoginAgent.getInstance().notifySendMessage();
                                        finish();
                                    }
                                }
                                else
                                {
                                    Log.e(LOGTAG,
                                        "doGatewatAuthencation failed with error code "
                                            + iRet);
                                    // On failure the dialog is hidden and the error is toasted
                                    // through the handler, whose what 1 case also clears logining
                                    // and re-enables the inputs. Nothing is posted if the activity
                                    // is finishing.
                                    if (!isFinishing())
                                    {
                                        myUnlock();
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.arg1 = iRet;
                                        myLoginHandle.sendMessage(msg);
                                    }
                                }
                            }
                        };
                        doLogin.start();
                        
                    }
                    
                }
            }
        }
    }
    
    /**
     * Looks up the widgets that createView built and wires their listeners. It must run after
     * setContentView(createView(...)), as in onCreate and onActivityResult, and it ends with
     * initData, whose setText calls trigger the watchers added here.
     */
    private void initView()
    {
        relative = (RelativeLayout)findViewById(id_loginauth_relative);
        userName = (EditText)findViewById(id_anyoffice_usernameinput);
        loginButton = (Button)findViewById(id_anyoffice_loginbutton);
        autoLoginFlag = (ImageView)findViewById(id_anyoffice_autologinflag);
        autoLoginText = (TextView)findViewById(id_anyoffice_autologintext);
        clearUserNameImage = (ImageView)findViewById(id_anyoffice_clear_username);
        clearPasswordImage = (ImageView)findViewById(id_anyoffice_clear_password);
        settingImage = (ImageView)findViewById(id_anyoffice_loginsetting);
        autoLoginFlag.setOnClickListener(new AutoLoginFlagOnClickListener());
        autoLoginText.setOnClickListener(new AutoLoginTextOnClickListener());
        clearUserNameImage.setOnClickListener(new ClearUserNameImageOnClickListener());
        settingImage.setOnClickListener(new SettingImageOnClickListener());
        userName.addTextChangedListener(userNameTextWatcher);
        
        // Only the plain EditText path gets the clear-password listener and the text watcher; the
        // secure field gets only the focus listener.
        if (useSecKeyboard)
        {
            secPassword = (SecEditText)findViewById(id_anyoffice_passwordinput);
            secPassword.setOnFocusChangeListener(onFocusChangeListener);
        }
        else
        {
            
            password = (EditText)findViewById(id_anyoffice_passwordinput);
            clearPasswordImage.setOnClickListener(new ClearPasswordImageOnClickListener());
            password.addTextChangedListener(passwordTextWatcher);
            password.setOnFocusChangeListener(onFocusChangeListener);
        }
        
        userName.setOnFocusChangeListener(onFocusChangeListener);
        // Touching empty space hides the soft keyboard and moves focus to the root layout, so the
        // focused field loses focus and the shared focus listener resets its caret to 0. Returning
        // false leaves the event for other handlers.
        relative.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                
                relative.setFocusable(true);
                relative.setFocusableInTouchMode(true);
                relative.requestFocus();
                
                return false;
            }
        });
        
        loginButton.setOnClickListener(new LoginButtonOnClickListener());
        
        // Gives the button a pressed colour: loginbutton_color_press on ACTION_DOWN and
        // loginbutton_color on ACTION_UP, each falling back to rgb(66, 152, 253) when the key is
        // missing or empty. Returning false lets the click listener still receive the tap.
        loginButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    if (Utils.isNotEmpty(proColors.getProperty("loginbutton_color_press", "")))
                    {
                        loginButton.setBackgroundColor(Color.parseColor(proColors.getProperty("loginbutton_color_press", "")));
                    }
                    else
                    {
                        loginButton.setBackgroundColor(Color.rgb(66, 152, 253));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (Utils.isNotEmpty(proColors.getProperty("loginbutton_color", "")))
                    {
                        loginButton.setBackgroundColor(Color.parseColor(proColors.getProperty("loginbutton_color", "")));
                    }
                    else
                    {
                        loginButton.setBackgroundColor(Color.rgb(66, 152, 253));
                    }
                    break;
                }
                
                return false;
            }
        });
        
        // Swaps the settings icon between its on and off images while it is pressed; returning
        // false keeps SettingImageOnClickListener working.
        settingImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    Utils.setImageViewPhoto(activity, settingImage, "anyoffice_setting_on.png");
                    break;
                case MotionEvent.ACTION_UP:
                    Utils.setImageViewPhoto(activity, settingImage, "anyoffice_setting_off.png");
                    break;
                
                }
                return false;
            }
        });
        
        initData();
    }
    
    /**
     * Maps a stored login type onto the check image and autoLogin, then writes the type back. Any
     * value other than auto_login_disable, including null, becomes auto_login_enable.
     */
    private void setAutoLoginFlagStatus(LoginParam.AutoLoginType loginType)
    {
        if (LoginParam.AutoLoginType.auto_login_disable == loginType)
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_off.png");
            autoLogin = CHECK_OFF;
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
        }
        else
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_on.png");
            autoLogin = CHECK_ON;
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
        }
    }
    
    /**
     * Toggles from the given state: CHECK_OFF (0) turns the box on and enables auto login, and any
     * other value turns it off. Both click listeners pass the current autoLogin, so each tap flips
     * it.
     */
    private void changeAutoLoginFlagStatus(int CheckStatus)
    {
        if (CheckStatus == CHECK_OFF)
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_on.png");
            autoLogin = CHECK_ON;
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_enable);
        }
        else
        {
            Utils.setImageViewPhoto(activity, autoLoginFlag, "anyoffice_check_off.png");
            autoLogin = CHECK_OFF;
            loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
        }
    }
    
    /**
     * Fills the form from loginParam. The password is restored only when auto login is not
     * disabled; when it is disabled, the field is cleared even if a password is stored.
     */
    private void initData()
    {
        if (null != loginParam)
        {
            LoginParam.AutoLoginType loginType = loginParam.getAutoLoginType();
            setAutoLoginFlagStatus(loginType);
            
            if (null != loginParam.getUserInfo())
            {
                LoginParam.UserInfo userInfo = loginParam.getUserInfo();
                if (null != userInfo.userName)
                {
                    userName.setText(loginParam.getUserInfo().userName);
                }
                if (LoginParam.AutoLoginType.auto_login_disable != loginType)
                {
                    // if auto login is enable, show username and password
                    // otherwise, password always empty
                    if (null != userInfo.password)
                    {
                        setPasswordText(loginParam.getUserInfo().password);
                    }
                    
                }
                else
                {
                    setPasswordText("");
                }
            }
        }
    }
    
    /**
     * Enables (0) or disables (1) the inputs around a login attempt; other values are ignored. It
     * does nothing if any of the listed widgets is null, for example before the view has been
     * built.
     */
    public void isLogin(int i)
    {
        if (null == userName || null == password || null == autoLoginFlag
            || null == clearPasswordImage || null == clearUserNameImage)
        {
            return;
        }
        
        switch (i)
        {
        case 0: // login enable
            userName.setEnabled(true);
            setPasswordEnable(true);
            autoLoginFlag.setEnabled(true);
            clearPasswordImage.setEnabled(true);
            clearUserNameImage.setEnabled(true);
            break;
        case 1: // login disable
            userName.setEnabled(false);
            setPasswordEnable(false);
            autoLoginFlag.setEnabled(false);
            clearPasswordImage.setEnabled(false);
            clearUserNameImage.setEnabled(false);
            break;
        default:
            break;
        }
    }
    
    /**
     * Synchronized because the flag is set on the UI thread and cleared both by the handler and
     * from the policy worker thread.
     */
    private synchronized boolean isLogin1()
    {
        return logining;
    }
    
    private synchronized void setIsLogin(boolean flag)
    {
        logining = flag;
    }
    
    /**
     * The check image and its label share one toggle, so tapping either of them flips autoLogin.
     */
    private class AutoLoginFlagOnClickListener implements android.view.View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            changeAutoLoginFlagStatus(autoLogin);
            
        }
    }
    
    private class AutoLoginTextOnClickListener implements android.view.View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            changeAutoLoginFlagStatus(autoLogin);
        }
    }
    
    /**
     * Main login entry. It validates input the same way as startLogin. If MDM is valid and the
     * parameters require the check, it hands over to the companion app with a checking dialog;
     * otherwise it authenticates on a worker thread.
     */
    private class LoginButtonOnClickListener implements android.view.View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            if (!isLogin1())
            {
                setIsLogin(true);
                
                String domainInput = "";
                String usernameInput = userName.getText().toString();
                String passwordInput = getPasswordText();
                
                String noPassword = "0";
                String offline = "0";
                
                // Same single-backslash split as in startLogin: "CORP\alice" becomes domain "CORP"
                // and user "alice".
                String[] strArray = usernameInput.split("\\\\");
                if (2 == strArray.length)
                {
                    domainInput = strArray[0];
                    usernameInput = strArray[1];
                }
                
                InetSocketAddress internetAddress = loginParam.getInternetAddress();
                InetSocketAddress intranetAddress = loginParam.getIntranetAddress();
                
                isLogin(1);
                
                if (internetAddress == null && intranetAddress == null)
                {
                    loginErrorMsg(LoginAuthActivity.this,
                        LoginAuthActivity.this,
                        SDKStrings.getInstance().get_anyoffice_setting_fill_emailaddr(),
                        SDKStrings.getInstance().get_anyoffice_common_confirm());
                    setIsLogin(false);
                    isLogin(0);
                }
                else
                {
                    
                    // With both flags fixed at "0", an empty user name or an empty password is
                    // rejected here.
                    if (((offline.equals("0")) || (noPassword.equals("0")))
                        && ((usernameInput.equals("")) || (passwordInput.equals(""))))
                    {
                        loginErrorMsg(LoginAuthActivity.this,
                            LoginAuthActivity.this,
                            SDKStrings.getInstance().get_anyoffice_login_faillog_errorproof(),
                            SDKStrings.getInstance().get_anyoffice_common_confirm());
                        setIsLogin(false);
                        isLogin(0);
                        
                    }
                    else if (usernameInput.trim().length() > 63)
                    {
                        // User-name limit: more than 63 characters after trimming are rejected.
                        loginErrorMsg(LoginAuthActivity.this,
                            LoginAuthActivity.this,
                            SDKStrings.getInstance()
                                .get_anyoffice_login_faillog_anyoffice_username_maxlength(),
                            SDKStrings.getInstance().get_anyoffice_common_confirm());
                        setIsLogin(false);
                        isLogin(0);
                    }
                    else if (passwordInput.length() > 64)
                    {
                        loginErrorMsg(LoginAuthActivity.this,
                            LoginAuthActivity.this,
                            SDKStrings.getInstance()
                                .get_anyoffice_login_faillog_anyoffice_password_maxlength(),
                            SDKStrings.getInstance().get_anyoffice_common_confirm());
                        setIsLogin(false);
                        isLogin(0);
                    }
                    else
                    {
                        LoginParam.UserInfo userInfo = (new LoginParam()).new UserInfo();
                        
                        userInfo.domain = domainInput;
                        userInfo.userName = usernameInput;
                        userInfo.password = passwordInput;
                        loginParam.setUserInfo(userInfo);
                        
                        // This branch clears logining and re-enables input before launching,
                        // because no worker thread will reset them. The outcome arrives in
                        // onResume, where mdmChecking decides whether startLogin runs.
                        if (LoginAgent.getInstance().nativeCheckMDMValid() == 0
                            && loginParam.isCheckMdmWhenLogin())
                        {
                            Log.e("hyb", "loginbutton mdm");
                            setIsLogin(false);
                            isLogin(0);
                            lock("mdm checking ...", null);
                            setMdmChecking(true);
                            gotoAnyOffice();
                            
                        }
                        else
                        {
                            
                            myLock(SDKStrings.getInstance().get_amyoffice_msg_loging());
                            Thread doLogin = new Thread()
                            {
                                // Same worker as in startLogin: the required-app check, native
                                // gateway authentication, then success or failure handling.
                                public void run()
                                {
                                    int iRet = 0;
                                    if (true == loginParam.getCheckAnyOfficeWhenLogin()
                                        && !Utils.isAppInstalled(context,
                                            loginParam.getAnyOfficePackageName()))
                                    {
                                        iRet = -4302;
                                    }
                                    else
                                    {
                                        iRet =
                                            LoginAgent.getInstance().nativeDoGatewayAuthentication(loginParam.getAutoLoginType().getType(),
                                                loginParam);
                                    }
                                    
                                    if (0 == iRet)
                                    {
                                        
                                        LoginParam myLoginParam =
                                            LoginAgent.getInstance().nativeGetLoginParam();
                                        
                                        // True unless the native store has parameters with secure
                                        // transfer switched off.
                                        final boolean z =
                                            myLoginParam == null
                                                || myLoginParam.isUseSecureTransfer();
                                        
                                        Thread getAppPolicy = new Thread()
                                        {
                                            
                                            @Override
                                            public void run()
                                            {
                                                try // get app policy
                                                {
                                                    String strPolicy =
                                                        LoginAgent.getInstance()
                                                            .getAppPolicySync(z);
                                                    if (null == strPolicy)
                                                    {
                                                        Log.e("SDK",
                                                            "get app policy failed");
                                                    }
                                                }
                                                catch (UserNotAuthenticatedException e)
                                                {
                                                    setIsLogin(false);
                                                }
                                            }
                                        };
                                        getAppPolicy.start();
                                        
                                        // set auto login
                                        KeySpace.setGroupItemPrivate("GESTURELOGIN",
                                            "autologin",
                                            "1");
                                        
                                        // reset
                                        GestureManager.resetLockTimes();
                                        // after login success, allow the timer to start
                                        setNotStartTimer(false);
                                        
                                        // call the login call back function
                                        if (LoginAgent.getInstance().getLoginCallback() != null)
                                        {
                                            // The callback is called once with 0 and then cleared.
                                            Thread notifyApp = new Thread()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    LoginAgent
                                                        .getInstance()
                                                        .getLoginCallback()
                                                        .receiveLoginResult(0);
                                                    LoginAgent.getInstance()
                                                        .setLoginCallback(null);
                                                }
                                            };
                                            notifyApp.start();
                                        }
                                        
                                        if (!isFinishing())
                                        {
                                            // notify app that login success
                                            LoginAgent.getInstance().notifySendMessage();
                                            finish();
                                        }
                                    }
                                    
                                    else
                                    {
                                        Log.e(LOGTAG,
                                            "doGatewatAuthencation failed with error code "
                                                + iRet);
                                        // Failure: the dialog is hidden and the error code is sent
                                        // to the handler as what 1.
                                        if (!isFinishing())
                                        {
                                            myUnlock();
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.arg1 = iRet;
                                            myLoginHandle.sendMessage(msg);
                                            
                                        }
                                    }
                                }
                            };
                            doLogin.start();
                            
                        }
                    }
                    
                }
            }
        }
    }
    
    /**
     * Opens the configuration activity without a request code, so onActivityResult does not
     * rebuild the form when it returns.
     */
    private class SettingImageOnClickListener implements android.view.View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            Log.d(LOGTAG, "on click Settings, start LoginConfigActivity");
            Intent intent = new Intent(LoginAuthActivity.this, LoginConfigActivity.class);
            startActivity(intent);
        }
        
    }
    
    private class ClearPasswordImageOnClickListener implements
        android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            
            // Empties whichever password widget is active and hides the clear icon.
            setPasswordText("");
            clearPasswordImage.setVisibility(View.GONE);
        }
    }
    
    private class ClearUserNameImageOnClickListener implements
        android.view.View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            
            // Empties the user name and hides its clear icon.
            userName.setText("");
            clearUserNameImage.setVisibility(View.GONE);
            
        }
    }
    
    // -----------------------------------
    // public functions
    // -----------------------------------
    public void loginErrorMsg(Context context, Activity activity, String message,
        String buttonMessage)
    {
        
        // Shows a one-button dialog with the given message, and the button dismisses it through
        // DismissClickListener. Every caller in this class passes this activity as both context
        // and activity.
        CustomAlertDialog dialog = new CustomAlertDialog(context, activity);
        dialog.setMessage(message);
        dialog.setSignalButton(buttonMessage, new DismissClickListener(dialog));
        dialog.show();
    }
    
    /**
     * Static nested class, so it carries no reference to the enclosing activity; it keeps only the
     * dialog to dismiss and does nothing if that dialog is null.
     */
    private static class DismissClickListener implements View.OnClickListener
    {
        CustomAlertDialog dialog = null;
        
        public DismissClickListener(CustomAlertDialog dialog)
        {
            this.dialog = dialog;
        }
        
        @Override
        public void onClick(View v)
        {
            if (null != dialog)
                dialog.dismiss();
        }
    }
    
    /**
     * Builds the whole screen in code after loading the resource tables. The result is a
     * full-screen RelativeLayout with the background image and a centred vertical column: logo,
     * user-name row, password field, auto-login row, login button and a 50 dp spacer. The settings
     * icon sits at the bottom right above a zero-height baseline. useSecKeyboard must already be
     * set, and initView must follow.
     */
    @SuppressLint("NewApi") 
    public View createView(Context context)
    {
        
        try
        {
            // Locale choice by country code: a country containing MO or TW loads
            // values-MO/strings.xml, CN loads values/strings.xml, and anything else loads
            // values-EN/strings.xml. Example: a default locale with country TW reads values-MO.
            if (Locale.getDefault().getCountry().contains("MO")
                || Locale.getDefault().getCountry().contains("TW"))
            {
                readConfigXml =
                    new ReadConfigXml(getAssets().open("values-MO/strings.xml"));
            }
            else if (Locale.getDefault().getCountry().contains("CN"))
            { // CN
                readConfigXml = new ReadConfigXml(getAssets().open("values/strings.xml"));
            }
            else
            {
                // EN...
                readConfigXml =
                    new ReadConfigXml(getAssets().open("values-EN/strings.xml"));
            }
            
            // Each ReadConfigXml parses one asset into Properties; the same reader field is reused
            // for the colour and dimension files next.
            proStrings = readConfigXml.getProp();
            
            // read color.xml
            readConfigXml = new ReadConfigXml(getAssets().open("values/color.xml"));
            proColors = readConfigXml.getProp();
            
            // read dimens.xml
            readConfigXml = new ReadConfigXml(getAssets().open("values/dimens.xml"));
            proDimens = readConfigXml.getProp();
            
            // An IOException from any open stops the remaining loads. Tables not yet loaded keep
            // their earlier contents, and the defaults given to getProperty cover missing keys.
            proConfig = new Properties();
            proConfig.load(getAssets().open("sdkconfig.properties"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        RelativeLayout ret = new RelativeLayout(context);
        ret.setId(id_loginauth_relative);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // setBackground needs API 16; older platforms use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
        {
            ret.setBackground(Utils.getDrawable(context, "sdk_login_bg.png", 0));
        }
        else
        {
            ret.setBackgroundDrawable(Utils.getDrawable(context, "sdk_login_bg.png", 0));
        }
        
        ret.setLayoutParams(params);
        // The root is focusable so the touch listener in initView can take focus away from the
        // text fields.
        ret.setFocusable(true);
        ret.setFocusableInTouchMode(true);
        
        ret.setIgnoreGravity(10000);
        
        LinearLayout lret = new LinearLayout(context);
        RelativeLayout.LayoutParams params1 =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        lret.setLayoutParams(params1);
        lret.setOrientation(LinearLayout.VERTICAL);
        
        ImageView imgView = createHeadImage(context);
        lret.addView(imgView);
        
        LinearLayout frameLayout = createUserName(context);
        lret.addView(frameLayout);
        
        // The secure path uses a SecEditText laid out as a LinearLayout, and the plain path a
        // FrameLayout that overlays icons on an EditText. Both get the same password-input id,
        // which initView casts according to useSecKeyboard.
        if (useSecKeyboard)
        {
            // Change edittext to secedit text
            LinearLayout passwordLayout = createSecPassWord(context);
            lret.addView(passwordLayout);
        }
        else
        {
            
            FrameLayout passwordLayout = createPassWord(context);
            lret.addView(passwordLayout);
        }
        
        LinearLayout linearLayout = createAutoLogin(context);
        
        // defaultAutoLoginFlag "0" makes the auto-login row INVISIBLE, which still keeps its 45 dp
        // of space; a missing key counts as "1" and shows the row.
        if ("0".equals(proConfig.getProperty("defaultAutoLoginFlag", "1")))
            linearLayout.setVisibility(View.INVISIBLE);
        
        lret.addView(linearLayout);
        
        Button button = createLoginButton(context);
        lret.addView(button);
        
        // Empty 50 dp view under the button that extends the centred column, so the visible
        // controls sit higher on the screen.
        View view = new View(context);
        LinearLayout.LayoutParams lparams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(context, 50));
        view.setLayoutParams(lparams);
        lret.addView(view);
        
        ret.addView(lret);
        
        // The settings icon is sized from SDKDimens, aligned to the right and placed above the
        // baseline view with 15 dp bottom and right margins.
        ImageView settingImg = new ImageView(context);
        settingImg.setId(id_anyoffice_loginsetting);
        RelativeLayout.LayoutParams params2 =
            new RelativeLayout.LayoutParams(Utils.dip2px(context,
                SDKDimens.getInstance(context)
                    .get_anyoffice_login_loginsetting_width_size()),
                Utils.dip2px(context,
                    SDKDimens.getInstance(context)
                        .get_anyoffice_login_loginsetting_height_size()));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.bottomMargin = Utils.dip2px(context, 15);
        params2.rightMargin = Utils.dip2px(context, 15);
        params2.addRule(RelativeLayout.ABOVE, id_anyoffice_baseline);
        settingImg.setLayoutParams(params2);
        settingImg.setImageDrawable(Utils.getDrawable(context, "anyoffice_setting_off.png"));
        
        // hideLoginsettingBtn "1" makes the icon INVISIBLE; the default "0" shows it.
        if ("1".equals(proConfig.getProperty("hideLoginsettingBtn", "0")))
            settingImg.setVisibility(View.INVISIBLE);
        
        ret.addView(settingImg);
        
        // Zero-height view at the bottom that the settings icon is anchored above. It is added
        // after the icon, which works because RelativeLayout resolves its rules by id.
        View view2 = new View(context);
        view2.setId(id_anyoffice_baseline);
        RelativeLayout.LayoutParams params3 =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.bottomMargin = 0;
        view2.setLayoutParams(params3);
        ret.addView(view2);
        
        return ret;
    }
    
    private ImageView createHeadImage(Context context)
    {
        // Logo size comes from login_logo_width_dp and login_logo_height_dp (default 270 × 270
        // dp), converted to pixels with dip2px; a non-numeric value makes Integer.parseInt throw.
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(Utils.dip2px(context,
                Integer.parseInt(proDimens.getProperty("login_logo_width_dp", "270"))),
                Utils.dip2px(context,
                    Integer.parseInt(proDimens.getProperty("login_logo_height_dp", "270"))));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = Utils.dip2px(context, 15);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(Utils.getDrawable(context, "sdk_login_logo.png", 0));
        return imageView;
    }
    
    private LinearLayout createUserName(Context context)
    {
        // User-name row: a horizontal bar whose border and fill come from the colours table
        // (defaults #b6b6b7 and #FFFFFF). Three children share its width by weight 1 : 8 : 1: user
        // icon, single-line EditText and clear icon, so the EditText gets eight tenths of the
        // width left after margins.
        LinearLayout ret = new LinearLayout(context);
        ret.setId(id_anyoffice_username);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(Utils.dip2px(context,
                Integer.parseInt(proDimens.getProperty("login_username_width_dp", "270"))),
                Utils.dip2px(context,
                    Integer.parseInt(proDimens.getProperty("login_username_height_dp", "45"))));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Utils.dip2px(context, 15);
        
        ret.setOrientation(LinearLayout.HORIZONTAL);
        ret.setGravity(Gravity.CENTER_VERTICAL);
        
        ret.setLayoutParams(params);
        
        GradientDrawable gdd = new GradientDrawable();
        gdd.setStroke(Utils.dip2px(context,
            Integer.parseInt(proDimens.getProperty("user_borderwidth_dp", "1"))),
            Color.parseColor(proColors.getProperty("user_border_color", "#b6b6b7")));
        gdd.setColor(Color.parseColor(proColors.getProperty("user_background_color", "#FFFFFF")));
        ret.setBackground(gdd);
        
        ImageView imageView = new ImageView(context);
        imageView.setId(id_anyoffice_login_user);
        LinearLayout.LayoutParams iParams =
            new LinearLayout.LayoutParams(Utils.dip2px(context, 0), Utils.dip2px(context,
                20));
        iParams.gravity = Gravity.CENTER_VERTICAL;
        iParams.weight = 1;
        iParams.leftMargin = Utils.dip2px(context, 10);
        imageView.setLayoutParams(iParams);
        imageView.setImageDrawable(Utils.getDrawable(context, "sdk_loginauth_user.png"));
        
        ret.addView(imageView);
        
        EditText editText = new EditText(context);
        editText.setId(id_anyoffice_usernameinput);
        
        LinearLayout.LayoutParams eParams =
            new LinearLayout.LayoutParams(Utils.dip2px(context, 0),
                LinearLayout.LayoutParams.MATCH_PARENT);
        eParams.weight = 8;
        editText.setLayoutParams(eParams);
        
        editText.setSingleLine(true);
        // A non-empty username entry in the loaded strings overrides the built-in hint.
        if (Utils.isNotEmpty(proStrings.getProperty("username", "")))
            editText.setHint(proStrings.getProperty("username", ""));
        else
            editText.setHint(SDKStrings.getInstance().get_anyoffice_login_username());
        
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(Color.BLACK);
        editText.setBackground(null);
        // IME_ACTION_NEXT lets the keyboard move on to the password field.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ret.addView(editText);
        
        ImageView imgViewClear = new ImageView(context);
        imgViewClear.setId(id_anyoffice_clear_username);
        LinearLayout.LayoutParams icParams =
            new LinearLayout.LayoutParams(Utils.dip2px(context, 0), Utils.dip2px(context,
                SDKDimens.getInstance(context)
                    .get_anyoffice_login_clear_input_height_size()), Gravity.CENTER_VERTICAL
                | Gravity.RIGHT);
        icParams.weight = 1;
        icParams.rightMargin = Utils.dip2px(context, SDKDimens.getInstance(context)
            .get_anyoffice_login_clear_input_margin_right_size());
        imgViewClear.setLayoutParams(icParams);
        // Starts hidden; userNameTextWatcher shows it once the field has text.
        imgViewClear.setVisibility(View.GONE);
        
        imgViewClear.setImageDrawable(Utils.getDrawable(context, "anyoffice_clear_input.png"));
        ret.addView(imgViewClear);
        return ret;
    }
    
    private FrameLayout createPassWord(Context context)
    {
        // Plain password field: a FrameLayout stacking a full-size EditText, a 20 dp lock icon at
        // the left and the clear icon at the right. The icon spans 15 to 35 dp, so the EditText's
        // 50 dp left padding keeps typed text clear of it, and the 35 dp right padding leaves room
        // for the clear icon.
        FrameLayout ret = new FrameLayout(context);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(Utils.dip2px(context,
                Integer.parseInt(proDimens.getProperty("login_password_width_dp", "270"))),
                Utils.dip2px(context,
                    Integer.parseInt(proDimens.getProperty("login_password_height_dp", "45"))));
        
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // login_inputfield_space (default 0 dp) sets the gap above the password field.
        params.topMargin =
            Utils.dip2px(context,
                Integer.parseInt(proDimens.getProperty("login_inputfield_space", "0")));
        
        ret.setLayoutParams(params);
        
        EditText editText = new EditText(context);
        editText.setId(id_anyoffice_passwordinput);
        FrameLayout.LayoutParams fParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(fParams);
        
        editText.setPadding(Utils.dip2px(context, 50), 0, Utils.dip2px(context, 35), 0);
        editText.setSingleLine(true);
        GradientDrawable gdd = new GradientDrawable();
        gdd.setStroke(Utils.dip2px(context,
            Integer.parseInt(proDimens.getProperty("pwd_borderwidth_dp", "1"))),
            Color.parseColor(proColors.getProperty("pwd_border_color", "#b6b6b7")));
        gdd.setColor(Color.parseColor(proColors.getProperty("pwd_background_color", "#FFFFFF")));
        editText.setBackground(gdd);
        
        // The if/else below overwrites this hint, preferring a non-empty password entry from the
        // loaded strings.
        editText.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        
        if (Utils.isNotEmpty(proStrings.getProperty("password", "")))
            editText.setHint(proStrings.getProperty("password", ""));
        else
            editText.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        // TEXT_VARIATION_PASSWORD masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        ret.addView(editText);
        
        ImageView imgView = new ImageView(context);
        imgView.setId(id_anyoffice_login_password);
        FrameLayout.LayoutParams fParams1 =
            new FrameLayout.LayoutParams(Utils.dip2px(context, 20), Utils.dip2px(
                context,
                20),
                Gravity.CENTER_VERTICAL);
        fParams1.leftMargin = Utils.dip2px(context, 15);
        imgView.setLayoutParams(fParams1);
        imgView.setImageDrawable(Utils.getDrawable(context, "sdk_loginauth_password.png"));
        ret.addView(imgView);
        
        ImageView imgViewClear = new ImageView(context);
        imgViewClear.setId(id_anyoffice_clear_password);
        FrameLayout.LayoutParams fParams2 =
            new FrameLayout.LayoutParams(Utils.dip2px(context,
                SDKDimens.getInstance(context)
                    .get_anyoffice_login_clear_input_width_size()),
                Utils.dip2px(context,
                    SDKDimens.getInstance(context)
                        .get_anyoffice_login_clear_input_height_size()),
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        fParams2.rightMargin =
            Utils.dip2px(
                context,
                SDKDimens.getInstance(context)
                    .get_anyoffice_login_clear_input_margin_right_size());
        imgViewClear.setLayoutParams(fParams2);
        imgViewClear.setVisibility(View.GONE);
        imgViewClear.setImageDrawable(Utils.getDrawable(context, "anyoffice_clear_input.png"));
        ret.addView(imgViewClear);
        
        return ret;
    }
    
    private LinearLayout createSecPassWord(Context context)
    {
        // Secure-keyboard variant: a single SecEditText with the same size, gap, hint and border
        // rules as the plain field, returned as a LinearLayout; it has no separate clear icon.
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(Utils.dip2px(context,
                Integer.parseInt(proDimens.getProperty("login_password_width_dp", "270"))),
                Utils.dip2px(context,
                    Integer.parseInt(proDimens.getProperty("login_password_height_dp", "45"))));
        
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin =
            Utils.dip2px(context,
                Integer.parseInt(proDimens.getProperty("login_inputfield_space", "0")));
        SecEditText editText = new SecEditText(context);
        editText.setLayoutParams(params);
        
        editText.setId(id_anyoffice_passwordinput);
        
        // SET SECEDIT TEXT PARAM
        
        editText.setLogoVisible(true);
        editText.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        
        if (Utils.isNotEmpty(proStrings.getProperty("password", "")))
            editText.setHint(proStrings.getProperty("password", ""));
        else
            editText.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
        GradientDrawable gdd = new GradientDrawable();
        gdd.setStroke(Utils.dip2px(context,
            Integer.parseInt(proDimens.getProperty("pwd_borderwidth_dp", "1"))),
            Color.parseColor(proColors.getProperty("pwd_border_color", "#b6b6b7")));
        gdd.setColor(Color.parseColor(proColors.getProperty("pwd_background_color", "#FFFFFF")));
        editText.setBackground(gdd);
        
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        
        return editText;
        
    }
    
    private LinearLayout createAutoLogin(Context context)
    {
        // Auto-login row of 270 × 45 dp: the check image, which starts as the off image until
        // initData applies the stored state, followed by its label.
        LinearLayout ret = new LinearLayout(context);
        ret.setId(id_anyoffice_autologin);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(Utils.dip2px(context, 270), Utils.dip2px(
                context,
                45));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ret.setLayoutParams(params);
        
        ImageView imgView = new ImageView(context);
        imgView.setId(id_anyoffice_autologinflag);
        LinearLayout.LayoutParams params1 =
            new LinearLayout.LayoutParams(Utils.dip2px(context, 15), Utils.dip2px(
                context,
                15));
        params1.gravity = Gravity.CENTER_VERTICAL;
        imgView.setLayoutParams(params1);
        imgView.setImageDrawable(Utils.getDrawable(context, "anyoffice_check_off.png"));
        ret.addView(imgView);
        
        TextView textView = new TextView(context);
        textView.setId(id_anyoffice_autologintext);
        LinearLayout.LayoutParams params2 =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        params2.leftMargin = Utils.dip2px(context, 10);
        
        textView.setLayoutParams(params2);
        
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        
        textView.setText(SDKStrings.getInstance().get_anyoffice_login_autologin());
        textView.setTextColor(Color.rgb(0x00, 0x00, 0x00));
        ret.addView(textView);
        return ret;
    }
    
    private Button createLoginButton(Context context)
    {
        // Login button, 270 × 43 dp, with white 18 sp text. Its background is the configured
        // loginbutton_color or rgb(0x42, 0x98, 0xfd), the same colour the touch listener in
        // initView falls back to (66, 152, 253 in decimal). The label is the login entry from the
        // strings table or a fixed default.
        Button btn = new Button(context);
        btn.setId(id_anyoffice_loginbutton);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(Utils.dip2px(context, 270), Utils.dip2px(
                context,
                43));
        btn.setLayoutParams(params);
        
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btn.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        if (Utils.isNotEmpty(proColors.getProperty("loginbutton_color", "")))
            btn.setBackgroundColor(Color.parseColor(proColors.getProperty("loginbutton_color", "")));
        else
            btn.setBackgroundColor(Color.rgb(0x42, 0x98, 0xfd));
        btn.setText(proStrings.getProperty("login", "登录"));
        
        return btn;
    }
    
    /**
     * Created during construction on the UI thread, so handleMessage runs there and worker threads
     * post to it instead of touching views. what 1 toasts Utils.getErrorDiscription(arg1) and
     * resets the login state; the other cases show or hide the dialog, launch the companion app,
     * or run startLogin.
     */
    private Handler myLoginHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1: // show the error as a toast
                Utils.showToast(LoginAuthActivity.this,
                    Utils.getErrorDiscription(msg.arg1),
                    Toast.LENGTH_SHORT);
                setIsLogin(false);
                isLogin(0);
                break;
            case FLAG_LOCK:
                // The hint arrives in the message bundle under the key "hint", where myLock stores
                // it.
                Bundle data = msg.getData();
                String hint = data.getString("hint");
                lock(hint, null);
                break;
            case FLAG_UNLOCK:
                unlock();
                break;
            case FLAG_GOTO_ANYOFFICE:
                gotoAnyOffice();
                break;
            case FLAG_SELF_CLICK:
                startLogin();
                break;
            }
            
        }
    };
    
    /**
     * Posts FLAG_LOCK so the dialog is shown on the UI thread, in order with other queued
     * messages.
     */
    private void myLock(String hint)
    {
        Message msg = new Message();
        msg.what = FLAG_LOCK;
        Bundle data = new Bundle();
        data.putString("hint", hint);
        msg.setData(data);
        myLoginHandle.sendMessage(msg);
    }
    
    public void lock(String message, Runnable r)
    {
        // Replaces loadProgress with the loading dialog for this message and shows it; a null
        // dialog is skipped.
        loadProgress = CustomProgressDialog.getLoadingDialog(activity, message);
        
        if (loadProgress != null)
        {
            loadProgress.setCanShow(true);
            loadProgress.show();
            loadProgress.setCanShow(false);
        }
        
    }
    
    /**
     * Hides rather than dismisses the dialog, so loadProgress stays set for a later call; with no
     * dialog it does nothing.
     */
    public void unlock()
    {
        if (loadProgress != null)
        {
            loadProgress.hide();
        }
    }
    
    /**
     * Queued counterpart of unlock for worker threads.
     */
    private void myUnlock()
    {
        Message msg = new Message();
        msg.what = FLAG_UNLOCK;
        myLoginHandle.sendMessage(msg);
    }
    
    @Override
    protected void onDestroy()
    {
        // remove current login activity from observers
        Observable o = SDKContext.getInstance().getObserver();
        if (o != null)
        {
            o.deleteObserver(this);
        }
        
        super.onDestroy();
        loadProgress = null;
    }
    
    /**
     * Any notification from the SDK observable closes the login screen; both arguments are
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        finish();
    }
    
    public String getCurrentDate()
    {
        // Formats the current moment as year-month-day separated by hyphens, using the default
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date());
        return date;
    }
    
    
    /**
     * The three password helpers route to secPassword or password according to useSecKeyboard, so
     * callers need not know which widget exists; initView must have found that widget first.
     */
    private void setPasswordText(String pw)
    {
        if (useSecKeyboard)
        {
            
            secPassword.setText(pw);
            
        }
        else
        {
            
            password.setText(pw);
        }
    }
    
    private void setPasswordEnable(boolean b)
    {
        if (useSecKeyboard)
        {
            
            secPassword.setEnabled(b);
            
        }
        else
        {
            
            password.setEnabled(b);
        }
    }
    
    private String getPasswordText()
    {
        
        // Both branches yield a String: SecEditText.getText is used as one directly, while the
        // EditText's Editable needs toString.
        return useSecKeyboard ? secPassword.getText() : password.getText().toString();
    }
}
