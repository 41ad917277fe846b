/*
 * Login screen built on MPLoginActivity. onCreate inflates the layout, opens the "app_set_data"
 * preferences and calls setupViews, which finds the widgets and attaches the listeners. The login
 * button checks that both fields are filled and copies the checkbox choices into one reused
 * MPLoginSetting. It then calls the empty hooks login or loginWithoutNetwork, depending on network
 * state. mPswVisitEnable is shared by autoCompletePassword, the password text watcher and
 * visiblePwd, and it decides whether the password can be shown. gotoNextActivity picks the screen
 * or app to open next from the "distribute" extra of the current intent, which onNewIntent keeps
 * up to date.
 */
package huawei.w3.core.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.login.widget.MPPwdEdit;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.base.App;
import huawei.w3.core.login.widget.LoginRelativeLayout;
import huawei.w3.core.service.model.DistributeInfo;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.biz.PushMessageFireUtils;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

/**
 * <p>
 * Title:登录页面，继承MPLoginActivity
 * </p>
 */
public class LoginActivity extends MPLoginActivity
{
	/**
	 * Set to this in onCreate; used for CR resource lookups and inside the anonymous listeners,
	 * where "this" would be the listener.
	 */
	protected Context context;

	protected EditText userNameEdt;

	protected MPPwdEdit passwordEdt;

	// 保存密码
	private CheckBox savePassword;
	
	// 自动登录
	private CheckBox autoLoginCheckBox;

	// 提交
	private Button loginBtn;

	/**
	 * Icon that empties the user name; the focus and text listeners show it only while the field
	 * has text.
	 */
	private ImageView mClearUsername;

	/**
	 * Checkbox whose checked state reveals the password; see the mShowPsw listener for how its
	 * state is inverted.
	 */
	private CheckBox mShowPsw;

	// 密码是否可见标志位（只有输入框有值时才能设置密码可见性）
	private boolean mPswVisitEnable = true;

	// 账号
	private String loginName;

	// 密码
	private String loginPassword;

	/**
	 * One instance for the activity's lifetime; each login click overwrites its auto-login,
	 * save-password and RSA flags before passing it to login.
	 */
	private MPLoginSetting loginSetting;

	/**
	 * Holds "first_login_flag", written by the save-password checkbox and read by
	 * autoCompletePassword to restore that checkbox.
	 */
	private SharedPreferences setting;

	/**
	 * Shared editor; the save-password listener commits through it after each change.
	 */
	private SharedPreferences.Editor settingEditor;
	
	private ImageButton loginSettingBtn;
	private TextView loginHelpNoteTV;
	private ImageView loginHelpImgView;

    private InputMethodManager inputManager;//隐藏软键盘需要
	
	/**
	 * setContentView must run before setupViews so findViewById finds the widgets, and setting
	 * must exist before anything reads first_login_flag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 隐藏底部导航栏
		setNavigationBarVisiability(View.INVISIBLE);
		// 获取当前context，消息传递使用这个
		context = this;

		// 加载登录显示页面,同时得到注销标志位
		setContentView(CR.getLayoutId(context, "login_pro"));
		setBarTitleText(getString(CR.getStringsId(context, "app_name")));
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		getIntent().getBooleanExtra("logoutFlag", false);

		setting = context.getSharedPreferences("app_set_data", Context.MODE_APPEND);
		settingEditor = setting.edit();

		// 登录设置
		loginSetting = new MPLoginSetting();

		setupViews();
    }

	/**
	 * Passes the screen size in pixels to LoginRelativeLayout together with the two layouts it is
	 * given to manage.
	 */
	private void setupViews()
	{	
		// 自定义RelationLayout
		LoginRelativeLayout myRelativeLayout = (LoginRelativeLayout) findViewById(CR.getIdId(context, "myRelativeLayout"));
		LinearLayout loginLayout = (LinearLayout) findViewById(CR.getIdId(context, "login_layout"));
		LinearLayout loginInputArea = (LinearLayout) findViewById(CR.getIdId(context, "login_input_area"));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		myRelativeLayout.setData(loginLayout, loginInputArea, screenWidth, screenHeight);

		userNameEdt = (EditText) findViewById(CR.getIdId(context, "user_name"));
		passwordEdt = (MPPwdEdit) findViewById(CR.getIdId(context, "user_password"));
		// Keeps the password field on the default typeface rather than the one its password input
		// type would otherwise use.
		passwordEdt.setTypeface(Typeface.DEFAULT);
		savePassword = (CheckBox) findViewById(CR.getIdId(context, "save_name_password"));
		autoLoginCheckBox = (CheckBox) findViewById(CR.getIdId(context, "auto_login"));
		loginBtn = (Button) findViewById(CR.getIdId(context, "login_btn"));

		mShowPsw = (CheckBox) findViewById(CR.getIdId(context, "showPassword"));

		mClearUsername = (ImageView) findViewById(CR.getIdId(context, "clearUsername"));
		loginSettingBtn = (ImageButton) findViewById(CR.getIdId(context, "login_setting"));
		loginHelpNoteTV = (TextView) findViewById(CR.getIdId(context, "login_help_text_note"));
		loginHelpImgView = (ImageView) findViewById(CR.getIdId(context, "login_help_btn"));
		// The auto-login box is restored before setListeners runs, so setChecked here does not
		// fire the listener that writes the setting back.
		setupAutoLoginCheckBox();
		setListeners();
	}

	/**
	 * Prefills saved credentials, but only when userName is non-empty. A plain password is used
	 * only when the RSA string is empty; an RSA password also needs pwdRSALength above 0. Filling
	 * a plain password turns off password visibility, so visiblePwd cannot reveal it until the
	 * field is emptied again. The save-password box is checked when first_login_flag is missing
	 * (-1) or 0 and unchecked for 1 or any other value.
	 */
	protected void autoCompletePassword(String userName, String passwordStr, String passwordRSAStr,
	        int pwdRSALength)
	{
		if (!TextUtils.isEmpty(userName))
		{
			userNameEdt.setText(userName);
			// 光标移动到用户名的最后
			userNameEdt.setSelection(userName.length());
			if (TextUtils.isEmpty(passwordRSAStr))
			{
				// RSA密码为空，则非RSA密码填充
				if (!TextUtils.isEmpty(passwordStr))
				{
					// 禁止切换密码可见性
					mPswVisitEnable = false;
					passwordEdt.fillPassword(passwordStr);
					passwordEdt.setSelection(passwordStr.length());
				}
			}
			else
			{
				// RSA密码填充
				if (pwdRSALength > 0)
				{
					passwordEdt.setRSAPassword(passwordRSAStr, pwdRSALength);
				}
			}
		}
		// 保存密码选中状态
		int isSaveFrag = setting.getInt("first_login_flag", -1);
		if (isSaveFrag == -1 || isSaveFrag == 0)
		{
			savePassword.setChecked(true);
		}
		else
		{
			savePassword.setChecked(false);
		}
	}
	
	/**
	 * Restores the saved auto-login choice, then hides the box. INVISIBLE keeps its layout space,
	 * and the user cannot toggle it, but its state is still read on each login click.
	 */
	private void setupAutoLoginCheckBox()
	{
		boolean autoLogin = RLUtility.getAutoLoginSetting(LoginActivity.this);
		autoLoginCheckBox.setChecked(autoLogin);
		autoLoginCheckBox.setVisibility(View.INVISIBLE);
	}
	
	// 返回键提示退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandled;

		// Only the first back event opens the dialog; repeat events from a held key fall through
		// to the superclass instead of stacking dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			createQuitDialog().show(); // 单击返回按钮提示退出程序
			isHandled = true;
		}
		else
		{
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	/**
	 * 退出提示
	 * 
	 * @return
	 */
	private IDialog createQuitDialog()
	{
		IDialog quitDialog = getDialogFactory().createMJetDialog(context);

		quitDialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
		quitDialog.setBodyText(context.getString(CR.getStringsId(context, "alert_dialog_yes_no_title")));

		quitDialog.setBottomVisibility(View.VISIBLE);
		quitDialog.setCancelable(true);
		quitDialog.setCanceledOnTouchOutside(true);

		quitDialog.setLeftButton(context.getString(CR.getStringsId(context, "alert_dialog_cancel")), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		});

		quitDialog.setRightButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();

				App.getInstance().exit(); // 客户端退出程序
			}
		});

		return quitDialog;
	}

	// 设置各种事件监听
	private void setListeners()
	{
		// Shows the clear icon only when the field gains focus with text in it; losing focus hides
		// it even if text remains.
		userNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus && !StringUtils.isEmptyOrNull(userNameEdt.getText().toString()))
				{
					mClearUsername.setVisibility(View.VISIBLE);
				}
				else
				{
					mClearUsername.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Keeps the clear icon in step with edits regardless of focus: empty text hides it and any
		// other text shows it.
		userNameEdt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (StringUtils.isEmptyOrNull(s.toString()))
					mClearUsername.setVisibility(View.INVISIBLE);
				else
				{
					mClearUsername.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// Emptying the password field re-enables visibility toggling, so after deleting a
		// prefilled saved password the user can show what they type.
		passwordEdt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() == 0)
				{
					mPswVisitEnable = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// 提交
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			// Clears MPCache and hides the keyboard before reading the fields, so the cache is
			// cleared even when validation then fails.
			public void onClick(View view)
			{
		        MPCache.clearCache(context);

				// 隐藏键盘
				inputManager.hideSoftInputFromWindow(loginBtn.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				loginName = userNameEdt.getText().toString();
				loginPassword = passwordEdt.getString();

				// 用户名或密码为空时提示
				if ("".equals(loginName) || "".equals(loginPassword))
				{
					ToastFactory.makeText(LoginActivity.this, getString(CR.getStringsId(context, "login_toast_text")), 0).show();
					return;
				}
				else
				{
					// Stores the auto-login choice before any login attempt, so it is kept whether
					// or not the attempt succeeds.
					RLUtility.saveAutoLogin(context, autoLoginCheckBox.isChecked());
					
					// 记录登录设置，设置登录返回后是否自动登录
					loginSetting.setAutoLogin(autoLoginCheckBox.isChecked());

					// 是否保存用户名和密码
					loginSetting.setSaveUserAndPassword(savePassword.isChecked());

					// 设置RSA密码标志
					loginSetting.setRSAPassword(passwordEdt.isRSAPassword());

					// A network state of 0 takes the loginWithoutNetwork path; any other value
					// goes to login with the server.
					int type = NetworkUtils.getNetworkState(LoginActivity.this);
					if (type == 0)
					{
						loginWithoutNetwork(loginName, loginPassword);
					}
					else
					{
						// 判断密码是否为缓存密码
						if (passwordEdt.isRSAPassword())
						{
							// 缓存密码情况下，使用登录管理器存储的RSA加密密码信息
							loginPassword = getLoginManager().getSavedUserPasswordRSAEncrypt();
						}
						// 与服务器交互，进行登录尝试
						login(loginName, loginPassword, loginSetting);
					}

				}
			}

		});

		// Writes 0 when checked and 1 when unchecked and commits immediately; autoCompletePassword
		// maps 0 (or a missing flag) back to checked.
		savePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				LogTools.d(LoginActivity.class.getName(), "" + isChecked);
				if (isChecked)
				{
					settingEditor.putInt("first_login_flag", 0);
				}
				else
				{
					settingEditor.putInt("first_login_flag", 1);
				}
				settingEditor.commit();
			}
		});
		
		// Persists each toggle through saveAutoLoginSetting, which setupAutoLoginCheckBox reads
		// back through getAutoLoginSetting.
		autoLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				RLUtility.saveAutoLoginSetting(context, isChecked);
			}	
		});

		// Setting empty text fires the user-name text watcher, which then hides this icon.
		mClearUsername.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				userNameEdt.setText("");
			}
		});

		// Acts only when passwordEdt reports the password can be made visible. The checked state
		// is inverted for visiblePwd: checked passes false, which shows plain text, and unchecked
		// passes true, which masks it.
		mShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (passwordEdt.isPasswordVisible())
				{
					visiblePwd(!isChecked);
				}
			}
		});
		
		// Opens the settings screen by class name; "skipFromLogin" true marks that it was reached
		// from the login page and "tab" is set to false.
		loginSettingBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent settingIntent = new Intent();

				settingIntent.setClassName(LoginActivity.this, "huawei.w3.self.ui.W3sSettingActivity");

				settingIntent.putExtra("tab", false);
				// 登录页面进入设置页面标志
				settingIntent.putExtra("skipFromLogin", true);
				LoginActivity.this.startActivity(settingIntent);
			}

		});
		
		//登录帮助
		loginHelpNoteTV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				enterLoginHelpActivity();
			}
		});
		
		loginHelpImgView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				enterLoginHelpActivity();
				
			}
		});
	}
	
	/**
	 * Empty hook called by the login button when the network state is not 0, with the name, the
	 * password (or the saved RSA-encrypted one) and the filled-in loginSetting.
	 */
	protected void login(String userName, String password, MPLoginSetting loginSetting)
	{
	}
	
	/**
	 * Empty hook called by the login button when the network state is 0.
	 */
	protected void loginWithoutNetwork(String userName, String password)
	{	
	}

	/**
	 * 可选实现，设置密码是否可见
	 * 
	 * @param canVisible
	 *            true 设置不可见 false可见
	 */
	@Override
	public void visiblePwd(Boolean canVisible)
	{
		// Does nothing while a plain saved password is prefilled; the password text watcher turns
		// this back on when the field is emptied.
		if (mPswVisitEnable)
		{
			if (canVisible)
			{
				passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			else
			{
				passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Moves the cursor to the end after the transformation changes, so typing carries on
			// after the last character.
			passwordEdt.setSelection(passwordEdt.getText().toString().length());
		}
	}

	@Override
	public void bindDevice()
	{
	}

	@Override
	public void binderExchange()
	{
	}

	public void enterLoginHelpActivity()
	{
		Intent intent = new Intent(LoginActivity.this,LoginHelpActivity.class);
		startActivity(intent);
	}
	
	// 配置变化时重新设置语言
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		RLUtility.selectLanguage(LoginActivity.this, RLUtility.getLanguage(LoginActivity.this));
	}

	@Override
	protected void onDestroy()
	{
		onDestroy(savePassword.isChecked());
		super.onDestroy();
	}
	
	protected void onDestroy(boolean savePassword)
	{
		
	}
	
	/* 当第二次进入该登录界面时，不销毁该Activity，只会执行onResume, 因此添加OnNewIntent, 以得到新的Intent中的DistributeInfo
	*/
	@Override
	protected void onNewIntent(Intent intent) 
	{
		setIntent(intent);
	}
	
	/**
	 * The "distribute" extra decides the next step. For shortcut and internal-app purposes, a
	 * login fire context launches the app directly and returns. A container context opens
	 * MainActivity carrying the extra, and any other context starts nothing. A third-party APK
	 * purpose jumps only when its URI is non-null, and a push message fires through
	 * PushMessageFireUtils; both return. A NONE purpose opens MainActivity with no action.
	 */
	protected void gotoNextActivity()
	{
		Intent intent = null;
		DistributeInfo distributeInfo = getIntent().getParcelableExtra("distribute");
		if (distributeInfo != null)
		{
			switch (distributeInfo.distributePurpose) 
			{
				case DISTRIBUTE_PURPOSE_SHOTCUT:
					switch (distributeInfo.fireContext)
					{
						case FIRE_CONTEXT_LOGIN:
							AppManager.fireApp(context, distributeInfo.appInfo, null, null);
							return;
						case FIRE_CONTEXT_CONTAINER:
							intent = new Intent();
							intent.setClassName(LoginActivity.this, "huawei.w3.MainActivity");
							intent.putExtra("distribute", distributeInfo);
							break;
						default:
							return;
					}
					break;
				case DISTRIBUTE_PURPOSE_THREEAPK:
					if (distributeInfo.threeApkUri != null)
					{
						TxApkJump(distributeInfo);
					}
					return;
				case DISTRIBUTE_PURPOSE_INTERNAL_APP:
		        	switch (distributeInfo.fireContext)
		        	{
		        		case FIRE_CONTEXT_LOGIN:
		        			AppManager.fireApp(context, distributeInfo.appInfo, null, null);
		        			return;
						case FIRE_CONTEXT_CONTAINER:
		        			intent = new Intent();
							intent.setClassName(LoginActivity.this, "huawei.w3.MainActivity");
							intent.putExtra("distribute", distributeInfo);
							break;
						default:
		        			return;
		        	}
		        	break;
				case DISTRIBUTE_PURPOSE_PUSH_MESSAGE:
					PushMessageFireUtils.fireApp(this, distributeInfo.appID,
							distributeInfo.params);
					return;		
				case DISTRIBUTE_PURPOSE_NONE:
		        	intent = new Intent();
					intent.setClassName(LoginActivity.this, "huawei.w3.MainActivity");
					break;
		        default:
					break;
			}
		}
		
		// Reached when there is no extra or its purpose matches no case; opens MainActivity with
		// ACTION_VIEW.
		if (intent == null)
		{
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(LoginActivity.this, "huawei.w3.MainActivity");
		}
		
		startActivity(intent);
	}
	
	/**
	 * Opens the stored URI with ACTION_VIEW and passes the current user name as "LoginName". When
	 * no activity handles it, the ActivityNotFoundException is only logged, so the login screen
	 * stays open.
	 */
	private void TxApkJump(DistributeInfo distributeInfo) 
    {
    	String threeApkUri = distributeInfo.threeApkUri;
    	
    	Intent loginIntent = new Intent(Intent.ACTION_VIEW);
		loginIntent.setData(Uri.parse(threeApkUri));
		loginIntent.putExtra("LoginName", RLUtility.getCurrentUserName(this));
		try
		{
			startActivity(loginIntent);
		}
		catch (ActivityNotFoundException e)
		{
			LogTools.d(LoginActivity.class.getName(), "No activity found for " + threeApkUri);
		}
    }
}
