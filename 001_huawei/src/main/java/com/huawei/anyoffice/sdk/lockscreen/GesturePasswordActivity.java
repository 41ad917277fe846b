/*
 * Shows a pattern lock screen that either records a new gesture from two matching draws or checks
 * a drawn gesture against a SHA-256 digest kept in the private "GESTURE" KeySpace group. onCreate
 * reads intent extras and KeySpace flags, builds the view tree through createView, and wires
 * listeners on the pattern view, the forget button and the back image. onResume re-reads the same
 * flags to decide whether the screen closes itself at once, redirects to the login activity, or
 * refreshes its hint. The gesture and login-password attempt counters are stored in KeySpace as
 * decimal strings so they outlive the activity, and the fields hold working copies. Forgetting the
 * gesture opens a password prompt whose value goes to gateway authentication on GestureAsyncTask;
 * on success the counters are reset and the gesture setup screen is started.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.lockscreen.LocusPassWordView.OnCompleteListener;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.login.LoginParam.AutoLoginType;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;
import com.huawei.anyoffice.sdk.ui.AlertDialog;
import com.huawei.anyoffice.sdk.ui.LoginAuthActivity;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

/**
 * Runs in one of two modes chosen by the KeySpace flag isConfigGesture: "1" means a gesture exists
 * and must be entered, any other value means a new gesture is being set up.
 */
public class GesturePasswordActivity extends Activity
{
	private static final String TAG = "GesturePasswordActivity -> ";
	/**
	 * Working copy of the remaining gesture attempts. It is reloaded from KeySpace
	 * "gestureTryTimes" before each failed check, so the initializer is never what gets
	 * decremented.
	 */
	private int gestureTryTimes = 5;
	/**
	 * Remaining login-password attempts. The forget handler decrements it before starting
	 * authentication, so the value GestureAsyncTask sees already counts the current try.
	 */
	private int loginPasswordTryTimes = 5;
	/**
	 * First draw of a setup pair. Null means the next completed gesture is an unlock check or a
	 * first draw; non-null means it is the confirmation draw.
	 */
	private String pwd;
	/**
	 * Shared shake effect, a 10 px horizontal move lasting 100 ms built in onCreate, replayed on
	 * tvHint after each error.
	 */
	private AnimationSet as;
	private LinearLayout rootView;
	private RelativeLayout titleView;
	private ImageView back;
	private TextView textView1;
	private ImageView line;
	private ImageView user;
	private LockIndicator lockIndicator;
	private TextView tvHint;
	private LocusPassWordView lpwv;
	private Button button;
	private Context context;
	/**
	 * Taken from the "isFixPwd" extra; when true, onResume skips both of its self-closing checks.
	 */
	private boolean fixpwd;
	/**
	 * Taken from the "isCannotBack" extra; it makes the Back key a no-op and keeps the back image
	 * hidden. It is read before createView runs because the layout depends on it.
	 */
	private boolean isCannotBack;
	/**
	 * Taken from the "cover" extra; it makes the screen set hasAppOpenLockActivity to "1", which
	 * blocks the Back key and the first auto-close check in onResume.
	 */
	private boolean cover;
	/**
	 * Password field of the most recent forget dialog. The OK listener reads this field when
	 * clicked, so opening a second dialog changes which field is read.
	 */
	private EditText edit;

	/**
	 * Performs a synchronous gateway login off the UI thread with the typed password, then maps
	 * the integer result to UI changes and KeySpace updates in onPostExecute.
	 */
	class GestureAsyncTask extends AsyncTask<String, Integer, Integer>
	{
		/**
		 * Built from the outer context when the task is constructed, so a task may only be created
		 * after onCreate has assigned context.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(context);

		@Override
		protected Integer doInBackground(String... params)
		{
			// Takes the user info from LoginAgent and replaces its password with params[0]. It
			// asks for a background login with auto login enabled.
			LoginParam loginParam = new LoginParam();
			loginParam.setUserInfo(LoginAgent.getInstance().getUserInfo());
			loginParam.getUserInfo().password = params[0];
			loginParam.setLoginBackground(true);
			loginParam.setAutoLoginType(AutoLoginType.auto_login_enable);
			// A blocking call. Its code reaches onPostExecute on the UI thread, where 0 is the
			// success branch.
			int iRet = LoginAgent.getInstance().doGatewayAuthenticationSync(
			    context, loginParam);
			return Integer.valueOf(iRet);
		}

		@Override
		protected void onPreExecute()
		{
			// The spinner is not cancelable, so the user cannot dismiss it while the blocking
			// login runs.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_waiting_for_verify());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			progressDialog.dismiss();
			Log.e("GestureManager", "result" + result);

			// Dispatches on the result code. 0 is success, -5 shows the input-error or relogin
			// text, -16 shows the account-lock text, and any other code shows the network-error
			// text.
			if (result == 0)
			{
				LoginParam myLoginParam = LoginAgent.getInstance()
				    .nativeGetLoginParam();
				boolean isUseSecureTransfer;

				// When no login parameters are stored, the policy request defaults to secure
				// transfer.
				if (myLoginParam == null)
				{
					isUseSecureTransfer = true;
				} else
				{
					isUseSecureTransfer = myLoginParam.isUseSecureTransfer();
				}

				final boolean secureTransfer = isUseSecureTransfer;

				// Fetches the app policy on a separate thread so the UI thread is not held. A null
				// policy is only logged, and UserNotAuthenticatedException is swallowed.
				Thread getAppPolicy = new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							String strPolicy = LoginAgent.getInstance().getAppPolicySync(secureTransfer);

							if (strPolicy == null)
							{
								Log.e("SDK", "get app policy failed");
							}
						} catch (UserNotAuthenticatedException e)
						{

						}
					}
				};
				getAppPolicy.start();
				// Setting isConfigGesture to "0" puts the next gesture screen into setup mode.
				// Both counters are reset to 5 and the app-login success flag is set before
				// GestureManager starts the setup screen.
				KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "0");
				Log.e("GestureManager", "set Gesture by LOGIN_OK="
				    + KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture"));
				KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes", "5");
				KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
				    "5");
				KeySpace
				    .setGroupItemPrivate("GESTURE", "hasAppLoginActivitySUCCESS",
				        "1");
				Log.e("GestureManager", "startSetGestureActivityby loginpassword OK");
				GestureManager.startSetGestureActivity(context, false, false);
				// Clears the top-activity marker, the open-task flag and the lock flag, then
				// finishes this screen so it does not stay under the setup screen.
				SDKBaseActivity.setmTopActivity(null);
				GestureManager.setIsOpenTask(false);
				KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
				((Activity) context).finish();
				Log.e("GestureManager", "closeGestureActivityby Auth");
			} else if (result == -5)
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				// The counter was decremented before execute, so 0 here means the last allowed try
				// failed. Pressing OK clears GESTURELOGIN autologin and terminates the
				// application.
				if (loginPasswordTryTimes == 0)
				{

					builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_click_forget_to_relogin());
					KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
					    String.valueOf(loginPasswordTryTimes));
					builder.show();
					builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
					    new View.OnClickListener()
					    {
						    @Override
						    public void onClick(View v)
						    {
							    KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin",
							        "0");
							    AgentApplication.getInstance().onTerminate();
							    ((Activity) context).finish();
						    }
					    });
				} else
				{
					// Appends the remaining count to the error text and stores it. For example, a
					// stored 5 becomes 4 after the first wrong password, and "4" is shown and
					// written.
					builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_input_error()
					    + loginPasswordTryTimes);

					KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
					    String.valueOf(loginPasswordTryTimes));

					builder.show();
					builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
					    new View.OnClickListener()
					    {
						    @Override
						    public void onClick(View v)
						    {

						    }
					    });
				}

			} else if (result == -16)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_account_lock());
				builder.show();
				// Failures other than a wrong password give the attempt back. The increment undoes
				// the decrement made before execute: a stored 4 was taken to 3, and 4 is written
				// again.
				loginPasswordTryTimes++;
				KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
				    String.valueOf(loginPasswordTryTimes));
				builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
				    new View.OnClickListener()
				    {
					    @Override
					    public void onClick(View v)
					    {

					    }
				    });
			} else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_network_error());
				builder.show();
				// Same give-back as the -16 branch, so network errors do not use up login-password
				// attempts.
				loginPasswordTryTimes++;
				KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
				    String.valueOf(loginPasswordTryTimes));
				builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
				    new View.OnClickListener()
				    {
					    @Override
					    public void onClick(View v)
					    {

					    }
				    });

			}
			super.onPostExecute(result);
		}

	}

	private GestureAsyncTask gestureAsyncTask;

	/**
	 * Order matters here. The intent extras and the KeySpace strings are read, and context is
	 * assigned, before createView, because the layout depends on isConfigGesture and isCannotBack,
	 * and GestureAsyncTask later uses context.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("GestureManager", "phone type:" + Utils.getDeviceType(this));
		// Portrait is forced only when Utils reports the device type "phone"; other device types
		// keep their default orientation.
		if(Utils.getDeviceType(this).equals("phone"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Marks the gesture task as open. Each exit path (unlock, setup complete, back, login
		// redirect, onDestroy) sets it back to false.
		GestureManager.setIsOpenTask(true);
		Intent intent = this.getIntent();
		fixpwd = intent.getBooleanExtra("isFixPwd", false);
		cover = intent.getBooleanExtra("cover", false);
		isCannotBack = intent.getBooleanExtra("isCannotBack", false);
		// Records that this screen is open; onDestroy writes "0" back.
		KeySpace.setGroupItemPrivate("GESTURE", "isOpenGesturePasswordActivity",
		    "1");
		String strGestureTryTimes = KeySpace.getGroupItemPrivate("GESTURE",
		    "gestureTryTimes");
		String strIsConfigGesture = KeySpace.getGroupItemPrivate("GESTURE",
		    "isConfigGesture");
		// With cover set and no lock-at-init, the flag hasAppOpenLockActivity becomes "1".
		// onResume writes it again whenever cover is set.
		if (cover)
		{
			if(!SDKContext.getInstance().isLockWhenInit())
			{
				KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");
			}
		}
		context = GesturePasswordActivity.this;
		pwd = null;
		setContentView(createView(context, strIsConfigGesture));

		as = new AnimationSet(true);
		// Moves the view 10 px to the right with no vertical change, for the error shake.
		TranslateAnimation ta = new TranslateAnimation(0, 10, 0, 0);
		ta.setDuration(100);
		as.addAnimation(ta);

		// Restores the hint from the persisted counter. 1 to 4 shows the remaining count in red, 5
		// leaves the default hint, and 0 or below with a configured gesture shows the limit text
		// and disables drawing. parseInt throws NumberFormatException if the stored string is not
		// numeric.
		if (strGestureTryTimes != null)
		{
			if (Integer.parseInt(strGestureTryTimes) > 0)
			{
				if (Integer.parseInt(strGestureTryTimes) < 5)
				{
					tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_input_error()
					    + Integer.parseInt(strGestureTryTimes));

					tvHint.setTextColor(Color.RED);
					tvHint.startAnimation(as);
				}
			} else
			{
				if ("1".equals(strIsConfigGesture))
				{
					tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_try_times_limit());
					tvHint.setTextColor(Color.RED);

					tvHint.startAnimation(as);
					lpwv.disableTouch();
				}
			}
		}

		// Each completed draw goes down one of three paths: an unlock check, a first setup draw,
		// or a setup confirmation compared with pwd.
		lpwv.setOnCompleteListener(new OnCompleteListener()
		{
			@Override
			public void onComplete(String mPwd)
			{

				// With no first draw held, the unlock path is taken when a gesture is configured,
				// or when the drawn string is null or empty; otherwise this is the first setup
				// draw.
				if (pwd == null)
				{
					if (mPwd == null || !Utils.isNotEmpty(mPwd)
					    || "1".equals(KeySpace.getGroupItemPrivate("GESTURE",
					        "isConfigGesture")))
					{
						// A null draw keeps the empty string; otherwise the drawn string is hashed
						// with SHA-256 and compared with the stored "password" value.
						String password = "";

						if (mPwd != null)
						{
							password = EncryptTool.digestSHA256(mPwd);
						}

						if (password.equals(KeySpace.getGroupItemPrivate("GESTURE",
						    "password")))
						{
							// On a match, both counters are reset to 5, lockstart and unlocktime
							// are set to the current millis, the lock flag is cleared, and the
							// screen finishes.
							lpwv.clearPassword();

							GestureManager.setIsOpenTask(false);

							KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
							    "5");
							KeySpace.setGroupItemPrivate("GESTURE",
							    "loginPasswordTryTimes", "5");

							KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
							    String.valueOf(System.currentTimeMillis()));
							SDKBaseActivity.setmTopActivity(null);

							KeySpace.setGroupItemPrivate("GESTURE", "unlocktime",
							    String.valueOf(System.currentTimeMillis()));
							((Activity) context).finish();
							KeySpace.setGroupItemPrivate("GESTURE",
							    "hasAppOpenLockActivity", "0");
							Log.e("GestureManager", "closeGestureActivityby pwd");
						} else
						{

							// A missing counter is treated as 5 before the decrement.
							if (KeySpace.getGroupItemPrivate("GESTURE",
							    "gestureTryTimes") == null)
							{
								KeySpace.setGroupItemPrivate("GESTURE",
								    "gestureTryTimes", "5");
							}

							// The counter never goes below 0. For example, a stored 1 becomes 0,
							// which shows the limit text and disables touch, while a stored 3
							// becomes 2 and shows the error text with 2.
							gestureTryTimes = Integer.parseInt(KeySpace
							    .getGroupItemPrivate("GESTURE", "gestureTryTimes"));
							if (gestureTryTimes != 0)
								gestureTryTimes -= 1;
							if (gestureTryTimes == 0)
							{
								// Marks the drawn pattern as wrong for 1000 ms; the same call is
								// made on both branches.
								lpwv.markError(1000);
								tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_try_times_limit());
								tvHint.setTextColor(Color.RED);

								tvHint.startAnimation(as);
								lpwv.disableTouch();
							} else
							{
								lpwv.markError(1000);
								tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_input_error() + gestureTryTimes);
								tvHint.setTextColor(Color.RED);
								tvHint.startAnimation(as);
							}
							// The new count is persisted so that onCreate and onResume can restore
							// the hint on the next open.
							KeySpace
							    .setGroupItemPrivate("GESTURE", "gestureTryTimes", String.valueOf(gestureTryTimes));

						}
					} else
					{
						// This is the first setup draw. A pattern of fewer than 4 points is
						// rejected. Otherwise its path is shown on the indicator and the pattern
						// is kept in pwd for confirmation.
						String select = lpwv.selectedPoints();
						if (lpwv.settingPoints() < 4)
						{
							lpwv.markError(1000);
							tvHint.setTextColor(Color.RED);
							tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_select_limit_fourth());
						} else
						{
							// lockIndicator exists only when createView ran in setup mode, which
							// is the mode this branch normally serves.
							lockIndicator.setPath(select);
							lpwv.clearPassword();
							pwd = mPwd;
							tvHint.setTextColor(Color.BLACK);
							tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_set_again());
						}
					}
				} else
				{
					// The confirmation must equal the first draw exactly. On a non-empty match the
					// pattern goes to lpwv.resetPassWord, and the same counter, timestamp and flag
					// resets as an unlock are applied after finish.
					if (pwd.equals(mPwd))
					{
						if (Utils.isNotEmpty(pwd))
						{
							lpwv.resetPassWord(pwd);
							lpwv.clearPassword();
							tvHint.setTextColor(Color.BLACK);
							tvHint.setText(SDKStrings.getInstance()
							    .get_anyoffice_gesture_set_password_success());
							SDKBaseActivity.setmTopActivity(null);
							((Activity) context).finish();
							Log.e("GestureManager", "closeGestureActivityby setpwd");

							GestureManager.setIsOpenTask(false);

							KeySpace.setGroupItemPrivate("GESTURE", "unlocktime",
							    String.valueOf(System.currentTimeMillis()));

							KeySpace.setGroupItemPrivate("GESTURE",
							    "hasAppOpenLockActivity", "0");

							KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes",
							    "5");
							KeySpace.setGroupItemPrivate("GESTURE",
							    "loginPasswordTryTimes", "5");

							KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
							    String.valueOf(System.currentTimeMillis()));
						} else
						{
							// An empty confirmation that matches an empty first draw only clears
							// the drawing; pwd stays set.
							lpwv.clearPassword();
						}

					} else
					{
						// On a mismatch pwd is kept, so the next draw is compared with it again;
						// only the reset button clears it.
						lpwv.markError(1000);
						tvHint.setText(SDKStrings.getInstance()
						    .get_anyoffice_gesture_set_again_error());
						tvHint.setTextColor(Color.RED);
						tvHint.startAnimation(as);
					}
				}
			}
		});

		// The forget button reloads the login-password counter and either shows the relogin prompt
		// or asks for the login password.
		OnClickListener mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (KeySpace.getGroupItemPrivate("GESTURE", "loginPasswordTryTimes") != null)
					loginPasswordTryTimes = Integer
					    .parseInt(KeySpace.getGroupItemPrivate("GESTURE",
					        "loginPasswordTryTimes"));
				// Uses <= 0, so a negative stored value also forces relogin, and the prompt is
				// never opened.
				if (loginPasswordTryTimes <= 0)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_click_forget_to_relogin());
					builder.show();

					builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
					    new View.OnClickListener()
					    {
						    @Override
						    public void onClick(View v)
						    {
							    KeySpace.setGroupItemPrivate("GESTURELOGIN", "autologin",
							        "0");
							    AgentApplication.getInstance().onTerminate();
							    ((Activity) context).finish();
						    }
					    });
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A new masked field is created for each dialog and is stored in edit for the OK
				// listener.
				edit = new EditText(context);
				edit.setTransformationMethod(PasswordTransformationMethod
				    .getInstance());
				builder.appendEditText(edit);
				builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_please_input_loginpassword());
				builder.show();

				builder.setNegativeButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_cancel(), new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

					}
				});

				builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String password = edit.getText().toString();
						// An empty password is rejected with a message and leaves the counter
						// unchanged.
						if ("".equals(password))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(SDKStrings.getInstance().get_anyoffice_gesture_password_not_be_empty());
							builder.show();
							builder.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(), new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								}
							});

						} else
						{

							// The counter is reloaded at OK time because a finished task may have
							// written a new value since the dialog opened. A missing entry counts
							// as 5.
							if (KeySpace.getGroupItemPrivate("GESTURE",
							    "loginPasswordTryTimes") == null)
							{
								loginPasswordTryTimes = 5;
							} else
							{
								loginPasswordTryTimes = Integer
								    .parseInt(KeySpace.getGroupItemPrivate(
								        "GESTURE", "loginPasswordTryTimes"));
							}

							// Decremented before authentication. A stored 1 becomes 0 and the try
							// still runs; a stored 0 becomes -1 and leads to the relogin prompt
							// instead.
							loginPasswordTryTimes--;

							if (loginPasswordTryTimes < 0)
							{

								AlertDialog.Builder builder = new AlertDialog.Builder(
								    context);
								builder.setMessage(SDKStrings.getInstance()
								    .get_anyoffice_gesture_click_forget_to_relogin());
								builder.show();

								builder.setPositiveButton(
								    SDKStrings.getInstance()
								        .get_anyoffie_dialog_nomal_ok(),
								    new View.OnClickListener()
								    {
									    @Override
									    public void onClick(View v)
									    {
										    KeySpace
										        .setGroupItemPrivate(
										            "GESTURELOGIN",
										            "autologin",
										            "0");
										    AgentApplication.getInstance().onTerminate();
										    ((Activity) context).finish();
									    }
								    });
								return;
							}

							// A new task is created for each attempt because an AsyncTask instance
							// can execute only once.
							gestureAsyncTask = new GestureAsyncTask();
							String[] params = new String[1];
							params[0] = password;
							gestureAsyncTask.execute(params);
						}
					}
				});
			}
		};
		button.setOnClickListener(mOnClickListener);

		// The back image is visible only in setup mode with Back allowed. If a gesture digest is
		// already stored, it restores configured mode, resets both counters and records lockstart;
		// either way it clears the markers and finishes.
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (KeySpace.getGroupItemPrivate("GESTURE", "password") != null)
				{
					KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "1");
					KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes", "5");
					KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
					    "5");
					SDKBaseActivity.setmTopActivity(null);
					KeySpace
					    .setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
					KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
					    String.valueOf(System.currentTimeMillis()));
					GestureManager.setIsOpenTask(false);
				} else
				{
					SDKBaseActivity.setmTopActivity(null);
					GestureManager.setIsOpenTask(false);
					KeySpace
					    .setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
				}
				finish();
			}
		});

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Back returns true and is swallowed when isCannotBack is set or the lock flag is "1".
	 * Otherwise it applies the same cleanup as the back image and passes the event to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consume = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (isCannotBack)
			{
				return consume;
			}
			boolean hasAppOpenLockActivity = "1".equals(KeySpace
			    .getGroupItemPrivate("GESTURE", "hasAppOpenLockActivity"));
			if (hasAppOpenLockActivity)
			{
				return consume;
			}
			// A stored digest means a gesture was set up earlier, so isConfigGesture goes back to
			// "1" even though this screen was in setup mode.
			if (KeySpace.getGroupItemPrivate("GESTURE", "password") != null)
			{
				KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "1");
				KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes", "5");
				KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes",
				    "5");
				SDKBaseActivity.setmTopActivity(null);
				KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity",
				    "0");
				KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
				    String.valueOf(System.currentTimeMillis()));
				GestureManager.setIsOpenTask(false);
			} else
			{
				SDKBaseActivity.setmTopActivity(null);
				GestureManager.setIsOpenTask(false);
				KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity",
				    "0");
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each resume registers this screen as top activity, then decides whether to close on its own,
	 * refreshes the hint from the counter, and may redirect to login.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		SDKBaseActivity.setmTopActivity(this);
		String hasAppOpenLockActivity = KeySpace
		    .getGroupItemPrivate("GESTURE", "hasAppOpenLockActivity");
		String isConfigGesture = KeySpace.getGroupItemPrivate(
		    "GESTURE", "isConfigGesture");
		String hasAppOpenLoginActivity = KeySpace
		    .getGroupItemPrivate("GESTURE", "hasAppOpenLoginActivity");

		Log.e("GestureManager", "GestureActivity");
		Log.e("GestureManager", "hasAppOpenLockActivity" + hasAppOpenLockActivity);
		Log.e("GestureManager", "isConfigGesture" + isConfigGesture);
		Log.e("GestureManager", "hasAppOpenLoginActivity" + hasAppOpenLoginActivity);

		// cover writes the lock flag on each resume, which keeps the first self-close check below
		// from firing.
		if (cover)
		{
			KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "1");
			Log.e("GestureManager", "cover=true");
		}

		if (!fixpwd)
		{
			// Without lock-at-init, with a configured gesture and the lock flag at "0", the screen
			// closes at once and records lockstart.
			if (!SDKContext.getInstance().isLockWhenInit()
			    && "1".equals(KeySpace.getGroupItemPrivate("GESTURE",
			        "isConfigGesture"))
			    && "0".equals(KeySpace.getGroupItemPrivate("GESTURE",
			        "hasAppOpenLockActivity")))
			{
				SDKBaseActivity.setmTopActivity(null);
				GestureManager.setIsOpenTask(false);

				KeySpace.setGroupItemPrivate("GESTURE", "lockstart",
				    String.valueOf(System.currentTimeMillis()));
				this.finish();
				Log.e("GestureManager", "closeSetGestureActivity by app");
				return;
			}

			// With lock-at-init, a configured gesture and the lock-screen policy flag at "1", the
			// screen finishes if an unlock was recorded after initlocktime. For example,
			// initlocktime 1000 and unlocktime 2000 finishes it; a missing unlocktime counts as 0.
			// Execution then continues below.
			if (SDKContext.getInstance().isLockWhenInit() && "1".equals(isConfigGesture))
			{
				boolean addOpen = "1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy"));

				if (addOpen)
				{
					long unlocktime = 0;
					if (KeySpace.getGroupItemPrivate("GESTURE", "unlocktime") != null)
					{
						unlocktime = Long.parseLong(KeySpace.getGroupItemPrivate("GESTURE", "unlocktime"));
					}

					if (SDKContext.getInstance().initlocktime < unlocktime)
					{
						this.finish();
						Log.e("GestureManager", "closeSetGestureActivity by app for init");
					}

				}
			}
		}
		// Mirrors the hint logic in onCreate and also shows the forget button and the unlock
		// title. A count of 5 changes the UI only when a gesture is configured, and 0 or below
		// disables drawing.
		if (KeySpace.getGroupItemPrivate("GESTURE", "gestureTryTimes") != null)
		{

			if (Integer.parseInt(KeySpace.getGroupItemPrivate("GESTURE",
			    "gestureTryTimes")) > 0)
			{
				if (Integer.parseInt(KeySpace.getGroupItemPrivate("GESTURE",
				    "gestureTryTimes")) < 5)
				{
					tvHint
					    .setText(SDKStrings.getInstance().get_anyoffice_gesture_input_error()
					        + Integer.parseInt(KeySpace.getGroupItemPrivate(
					            "GESTURE", "gestureTryTimes")));

					tvHint.setTextColor(Color.RED);
					tvHint.startAnimation(as);
					button.setVisibility(View.VISIBLE);
					textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_unlock());
				} else if (Integer.parseInt(KeySpace.getGroupItemPrivate("GESTURE",
				    "gestureTryTimes")) == 5)
				{
					if ("1".equals(isConfigGesture))
					{
						tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_gesturepassword());
						// 黑色
						tvHint.setTextColor(Color.BLACK);

						tvHint.startAnimation(as);
						button.setVisibility(View.VISIBLE);
						textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_unlock());
					}
				}
			} else
			{
				tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_try_times_limit());
				tvHint.setTextColor(Color.RED);

				tvHint.startAnimation(as);
				lpwv.disableTouch();
				button.setVisibility(View.VISIBLE);
				textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_unlock());
			}
		}

		// When the login flag is "1", control passes to LoginAuthActivity with LoginType true, and
		// this screen clears its markers and finishes.
		if ("1".equals(KeySpace.getGroupItemPrivate("GESTURE", "hasAppOpenLoginActivity")))
		{
			Intent intent = new Intent();
			intent.putExtra("LoginType", true);
			intent.setClass(context, LoginAuthActivity.class);
			context.startActivity(intent);
			SDKBaseActivity.setmTopActivity(null);
			GestureManager.setIsOpenTask(false);
			this.finish();
			Log.e("GestureManager", "closeGestureActivityby login");
		}
	}

	@Override
	protected void onDestroy()
	{
		// On destruction, the open-screen flag and the open-task flag are cleared and lock-at-init
		// is turned off, whichever path closed the screen.
		super.onDestroy();

		KeySpace.setGroupItemPrivate("GESTURE", "isOpenGesturePasswordActivity",
		    "0");
		GestureManager.setIsOpenTask(false);
		SDKContext.getInstance().setLockWhenInit(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Builds a vertical layout: a title row with back icon and title, a divider, then either a
	 * user icon (configured) or a lock indicator (setup), the hint, a 370 dp pattern view, and
	 * either the forget button or the reset button. Only one of user and lockIndicator is created,
	 * so the other field stays null.
	 */
	private View createView(Context context, String strIsConfigGesture)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		rootView = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setAlpha(80);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setPadding(Utils.dip2px(context, 1), Utils.dip2px(context, 1),
		    Utils.dip2px(context, 1), Utils.dip2px(context, 1));

		titleView = new RelativeLayout(context);
		RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.MATCH_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleViewParams);
		titleView.setPadding(Utils.dip2px(context, 10),
		    Utils.dip2px(context, 15), Utils.dip2px(context, 0),
		    Utils.dip2px(context, 10));
		titleView.setAlpha(80);

		back = new ImageView(context);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
		    Utils.dip2px(context, 25), Utils.dip2px(context, 25));
		back.setLayoutParams(backLayoutParams);
		// Rule added after setLayoutParams still applies because the params object is the one the
		// view holds.
		backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		back.setScaleType(ScaleType.FIT_XY);
		back.setImageDrawable(Utils.getDrawable(context, "gesture_back_off.png"));
		
		// Starts hidden; it is shown near the end only in setup mode with Back allowed.
		back.setVisibility(View.INVISIBLE);

		textView1 = new TextView(context);
		RelativeLayout.LayoutParams textView1LayoutParams = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.WRAP_CONTENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
		textView1LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		textView1.setLayoutParams(textView1LayoutParams);
		textView1.setTextSize(20);
		textView1.setTextColor(Color.BLACK);
		textView1.setGravity(Gravity.CENTER);

		if ("1".equals(strIsConfigGesture))
		{
			textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_unlock(), TextView.BufferType.NORMAL);
		} else
		{
			textView1.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_set_password(), TextView.BufferType.NORMAL);
		}

		titleView.addView(back);
		titleView.addView(textView1);

		line = new ImageView(context);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context, 1));
		line.setLayoutParams(lineLayoutParams);
		line.setBackgroundColor(Color.BLACK);
		// The 1 dp black divider is drawn at alpha 150 out of 255.
		line.getBackground().setAlpha(150);
		line.setPadding(Utils.dip2px(context, 0), Utils.dip2px(context, 10),
		    Utils.dip2px(context, 0), Utils.dip2px(context, 30));

		if ("1".equals(strIsConfigGesture))
		{
			user = new ImageView(context);
			LinearLayout.LayoutParams userLayoutParams = new LinearLayout.LayoutParams(
			    Utils.dip2px(context, 40), Utils.dip2px(context, 70));
			user.setImageDrawable(Utils.getDrawable(context, "lock_pattern_user.png"));
			user.setPadding(Utils.dip2px(context, 0), Utils.dip2px(context, 30),
			    Utils.dip2px(context, 0), Utils.dip2px(context, 0));
			userLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			user.setLayoutParams(userLayoutParams);
			user.setScaleType(ScaleType.CENTER_CROP);
		} else
		{
			lockIndicator = new LockIndicator(context);
			LinearLayout.LayoutParams lockIndicatorLayoutParams = new LinearLayout.LayoutParams(
			    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lockIndicatorLayoutParams.topMargin = Utils.dip2px(context, 40);
			lockIndicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			lockIndicator.setLayoutParams(lockIndicatorLayoutParams);
			lockIndicator.setPadding(Utils.dip2px(context, 0),
			    Utils.dip2px(context, 30), Utils.dip2px(context, 0),
			    Utils.dip2px(context, 0));
		}

		tvHint = new TextView(context);
		LinearLayout.LayoutParams tvHintLayoutParams = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.MATCH_PARENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
		tvHintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		tvHint.setLayoutParams(tvHintLayoutParams);

		tvHint.setPadding(Utils.dip2px(context, 0), Utils.dip2px(context, 10),
		    Utils.dip2px(context, 0), Utils.dip2px(context, 0));
		tvHint.setTextSize(15);
		tvHint.setGravity(Gravity.CENTER_HORIZONTAL);
		tvHint.setTextColor(Color.BLACK);
		if ("1".equals(strIsConfigGesture))
		{
			tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_please_input_gesturepassword());
		} else
		{
			tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_paint_lock_picture());
		}

		lpwv = new LocusPassWordView(context);
		LinearLayout.LayoutParams lpwvLayoutParams = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT,
		    Utils.dip2px(context, 370));
		lpwvLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		lpwv.setLayoutParams(lpwvLayoutParams);
		lpwv.setPadding(Utils.dip2px(context, 0), Utils.dip2px(context, 30),
		    Utils.dip2px(context, 0), Utils.dip2px(context, 0));
		lpwv.setAlpha(80);
		// The pattern view gets setIsConfig(true) only when no gesture is configured, which is
		// setup mode.
		if ("1".equals(strIsConfigGesture))
		{
			lpwv.setIsConfig(false);
		} else
		{
			lpwv.setIsConfig(true);
		}
		button = new Button(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		button.setLayoutParams(buttonLayoutParams);
		button.setTextColor(Color.BLUE);
		button.setBackgroundColor(Color.WHITE);
		button.setTextSize(15);
		button.setText(SDKStrings.getInstance().get_anyoffice_gesture_forget_password());
		// The forget button is shown only when a gesture exists; onResume can also make it visible
		// later.
		if ("1".equals(strIsConfigGesture))
		{
			button.setVisibility(View.VISIBLE);
		} else
		{
			button.setVisibility(View.GONE);
		}

		Button resetpwd = new Button(context);
		LinearLayout.LayoutParams resetpwdLayoutParams = new LinearLayout.LayoutParams(
		    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		resetpwdLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		resetpwd.setLayoutParams(resetpwdLayoutParams);
		resetpwd.setTextColor(Color.BLUE);
		resetpwd.setBackgroundColor(Color.WHITE);
		resetpwd.setTextSize(15);
		resetpwd.setText(SDKStrings.getInstance().get_anyoffice_gesture_reset_password());
		if ("1".equals(strIsConfigGesture))
		{
			resetpwd.setVisibility(View.GONE);
		} else
		{
			resetpwd.setVisibility(View.VISIBLE);
		}

		resetpwd.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The reset button clears the first draw and the indicator path and restores the
				// draw prompt. It calls lockIndicator, which exists because the button is added
				// only in setup mode.
				pwd = null;
				lockIndicator.setPath("");
				lpwv.clearPassword();
				tvHint.setTextColor(Color.BLACK);
				tvHint.setText(SDKStrings.getInstance().get_anyoffice_gesture_paint_lock_picture());
			}
		});

		rootView.addView(titleView);
		// The back image becomes visible only in setup mode when Back is not blocked by
		// isCannotBack.
		if (!"1".equals(strIsConfigGesture) && !isCannotBack)
		{
			back.setVisibility(View.VISIBLE);
		}
		rootView.addView(line);
		// The icon and button chosen here follow the same isConfigGesture test used when they were
		// created, so the added view is never null.
		if ("1".equals(strIsConfigGesture))
		{
			rootView.addView(user);
		} else
		{
			rootView.addView(lockIndicator);
		}
		rootView.addView(tvHint);
		rootView.addView(lpwv);
		if ("1".equals(strIsConfigGesture))
		{
			rootView.addView(button);
		} else
		{
			rootView.addView(resetpwd);
		}

		return rootView;

	}

}
