/*
 * Builds a settings screen in which each row sends a click to one action: opening a sub-screen,
 * flipping a stored switch, checking for an upgrade, changing the language, logging out, or ending
 * the process. onCreate reads the stored IM status, finds the views, wires the listeners and then
 * paints the switches from stored values, in that order, because each later step uses views or
 * state set by the one before. Each toggle keeps an in-memory flag that mirrors a stored value,
 * and a click flips storage before re-reading it to redraw the switch. Launching with the
 * skipFromLogin extra hides most rows.
 */
package huawei.w3.discover.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.upgrade.manager.MPUpgradeManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.Constants;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;
import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.discover.R;
import huawei.w3.discover.task.W3sChangeLanguageTask;
import huawei.w3.discover.task.W3sLogoutTask;
import huawei.w3.discover.ui.widget.W3SEntryView;
import huawei.w3.discover.utility.Utils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * 设置页面
 */
public class W3sSettingActivity extends MPFragmentActivity implements OnClickListener
{
	/**
	 * Set to this activity in onCreate, and used by the dialogs, toasts and upgrade callbacks.
	 */
	private Context mContext;

	/**
	 * Loaded once in initView and shared by the send-exception and developer switches.
	 */
	private Drawable icSwitchBtnOn;

	private Drawable icSwitchBtnOff;

	/**
	 * IM login switch state read in onCreate, true when nothing is stored, and fixed for the life
	 * of this screen.
	 */
	private boolean localStatus;

	/**
	 * Found in initView; sendException and developer are never registered themselves, and clicks
	 * reach them only through their trailing image views.
	 */
	private W3SEntryView language, autoLogin, server, sendLogs, cache, clearCookies, sendException, developer,
			notification, nodisturb, myRolePage, checkUpdate, feedBack, about, isLoginXmpp;

	/**
	 * Trailing image of the sendException row; its clicks fall to the default branch of onClick.
	 */
	private ImageView sendExceptionImage;

	private ImageView developerImage;

	private TextView logout, exit;

	/**
	 * Mirror of the stored send-exception value, refreshed by fillSendException after every
	 * toggle.
	 */
	private boolean isSendException = false;

	private boolean isDeveloper = false;

	/**
	 * True while an upgrade check is running; each of the four callbacks sets it back to false, so
	 * repeated taps meanwhile start no second check.
	 */
	private boolean doubleClick = false;

	/**
	 * Built on the first language click and only reshown after that.
	 */
	private Dialog dialog;

	private RelativeLayout mTitleBar;

	private MPImageButton mLeftButton;

	private TextView mTitleText;

	/**
	 * Latest language change task, cancelled before a new one starts and again in onDestroy.
	 */
	private W3sChangeLanguageTask changeLanguageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before initTitleBar and initView, which look up views in this layout.
		setContentView(R.layout.w3s_setting_activity);
		initTitleBar();
		mContext = this;
		// Read before initView, which needs it to pick the IM switch image.
		localStatus = MPPreferences.read("w3_xmpp_status", "xmpp_status", true);
		initView();
		// Needs initView first, because the two switch image fields are only set there.
		setListeners();
		fillData();
	}

	private void initTitleBar()
	{
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The title bar back button behaves like the system back key.
				onBackPressed();
			}
		});
		mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
		mTitleText.setText(getString(R.string.self_setting));

	}

	private void setListeners()
	{
		language.setOnClickListener(this);
		autoLogin.setOnClickListener(this);
		server.setOnClickListener(this);
		sendLogs.setOnClickListener(this);
		cache.setOnClickListener(this);
		clearCookies.setOnClickListener(this);
		// The image views are registered rather than their rows, so only tapping the switch itself
		// toggles it.
		sendExceptionImage.setOnClickListener(this);
		developerImage.setOnClickListener(this);
		notification.setOnClickListener(this);
		myRolePage.setOnClickListener(this);
		nodisturb.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		about.setOnClickListener(this);
		logout.setOnClickListener(this);
		exit.setOnClickListener(this);
		isLoginXmpp.setOnClickListener(this);
	}

	private void initView()
	{
		icSwitchBtnOn = getResources().getDrawable(R.drawable.discover_switchbtn_on);
		icSwitchBtnOff = getResources().getDrawable(R.drawable.discover_switchbtn_off);

		language = (W3SEntryView) findViewById(R.id.w3s_setting_language);
		autoLogin = (W3SEntryView) findViewById(R.id.w3s_setting_autologin);
		// Hidden whatever the stored state; fillSkipInfo hides it again for the login path.
		autoLogin.setVisibility(View.GONE);//TODO 新的开关如何设置
		server = (W3SEntryView) findViewById(R.id.w3s_setting_server);
		sendLogs = (W3SEntryView) findViewById(R.id.w3s_setting_sendlogs);
		cache = (W3SEntryView) findViewById(R.id.w3s_setting_cache);
		clearCookies = (W3SEntryView) findViewById(R.id.w3s_setting_clear_cookies);

		sendException = (W3SEntryView) findViewById(R.id.w3s_setting_send_exception);
		developer = (W3SEntryView) findViewById(R.id.w3s_setting_developer);
		notification = (W3SEntryView) findViewById(R.id.w3s_setting_notification);
		nodisturb = (W3SEntryView) findViewById(R.id.w3s_setting_nodisturb);
		myRolePage = (W3SEntryView) findViewById(R.id.my_role_page);
		checkUpdate = (W3SEntryView) findViewById(R.id.w3s_setting_update_check);
		feedBack = (W3SEntryView) findViewById(R.id.w3s_setting_feedback);
		about = (W3SEntryView) findViewById(R.id.w3s_setting_about);
		logout = (TextView) findViewById(R.id.w3s_setting_logout);
		exit = (TextView) findViewById(R.id.w3s_setting_exit);
		isLoginXmpp = (W3SEntryView) findViewById(R.id.w3s_setting_is_login_xmpp);

		// 调试模式为13时不显示IM开关
		if (com.huawei.w3.mobile.core.utility.Commons.getDebugMode() == 13)
		{
			isLoginXmpp.setVisibility(View.GONE);
		}
		else
		{
			isLoginXmpp.setVisibility(View.VISIBLE);
			// For example, a stored true gives the on image, and false or a missing switch in
			// debug mode 13 leaves it undrawn.
			int loginSwitchRes = localStatus ? R.drawable.discover_switchbtn_on
					: R.drawable.discover_switchbtn_off;
			isLoginXmpp.getEntryNextView().setBackgroundResource(loginSwitchRes);
		}

		// Taken after the rows are found; setListeners and the fill methods depend on these being
		// non-null.
		sendExceptionImage = sendException.getEntryNextView();
		developerImage = developer.getEntryNextView();
	}

	private void fillData()
	{
		fillAutoLoginData();
		fillSendException();
		fillDeveloperMode();
		// Runs last so its hiding is applied after the switches are painted.
		fillSkipInfo();
	}

	private void setSwitchisDeveloperBg(ImageView developerImage, boolean isOn)
	{
		// Same choice as setSwitchsendExceptionBg: the on drawable for true, the off drawable for
		// false.
		developerImage.setBackgroundDrawable(isOn ? icSwitchBtnOn : icSwitchBtnOff);
	}

	private void setSwitchsendExceptionBg(ImageView img, boolean isOn)
	{
		img.setBackgroundDrawable(isOn ? icSwitchBtnOn : icSwitchBtnOff);
	}

	private void fillSkipInfo()
	{
		// False when the extra is absent, which keeps every row visible.
		boolean isSkipFromLogin = getIntent().getBooleanExtra("skipFromLogin", false);
		if (isSkipFromLogin)
		{
			// Only language and cache get new backgrounds, since the rows around them are hidden
			// on this path.
			language.setBackgroundResource(R.drawable.discover_radius_item);
			cache.setBackgroundResource(R.drawable.discover_bottom_radius_item);
			autoLogin.setVisibility(View.GONE);
			sendException.setVisibility(View.GONE);
			developer.setVisibility(View.GONE);
			notification.setVisibility(View.GONE);
			nodisturb.setVisibility(View.GONE);
			checkUpdate.setVisibility(View.GONE);
			feedBack.setVisibility(View.GONE);
			about.setVisibility(View.GONE);
			logout.setVisibility(View.GONE);
			exit.setVisibility(View.GONE);
		}
	}

	private void fillDeveloperMode()
	{
		// Re-reads the store, so the field and the image always show the stored value and not a
		// locally flipped one.
		isDeveloper = StoreUtility.getDeveloperMode();
		setSwitchisDeveloperBg(developerImage, isDeveloper);
	}

	private void fillSendException()
	{
		isSendException = Utils.getSendException(this);
		setSwitchsendExceptionBg(sendExceptionImage, isSendException);
	}

	private void setAutoLoginValue(boolean isAutoLogin)
	{
	}

	private void fillAutoLoginData()
	{
		//TODO 自动登录如何添加开关
	}

	@Override
	public void onClick(View v)
	{
		// Clicks on the two switch images carry ids not listed here and reach handleButtonClick
		// through default.
		switch (v.getId())
		{
			// 选择语言
			case R.id.w3s_setting_language:
				showSelectLanguageDialog();
				break;
			// 自动登录
			case R.id.w3s_setting_autologin:
				fillAutoLoginData();
				break;
			case R.id.w3s_setting_is_login_xmpp:
				// Saves the inverse of the value read at creation; for example, true is stored as
				// false. The thread then stops the IM service, closes all activities, opens login
				// and ends the process, so this screen is never redrawn.
				MPPreferences.save("w3_xmpp_status", "xmpp_status", localStatus ? false : true);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Commons.context.stopService(new Intent(Commons.context, IMConnectionService.class));
						((MPFrontiaApplication) Commons.getApplicationContext()).finishAllActivity();
						MPUtils.openLoginActivity(Commons.getW3Context(mContext));
						System.exit(0);
					}
				}).start();
				break;
			// 发送日志
			case R.id.w3s_setting_sendlogs:
				goSendLogsActivity();
				break;
			// 服务器选择
			case R.id.w3s_setting_server:
				goServiceConfigActivity();
				break;
			// 缓存文件清理
			case R.id.w3s_setting_cache:
				goCacheActivity();
				break;
			case R.id.w3s_setting_clear_cookies:
				// Only sets a shared static flag; the success toast is shown at once without
				// waiting on anything.
				Constants.isGetExpiredCookie = true;
				Toast.makeText(this, R.string.w3s_setting_clear_cookies_success, Toast.LENGTH_SHORT).show();
				break;
			case R.id.w3s_setting_notification:
				goAppNotifySettingActivity();
				break;
			case R.id.w3s_setting_nodisturb:
				goToNoDisturbActivity();
				break;
			case R.id.my_role_page:
				goMyRoleChannelPage();
				break;
			// 版本检测
			case R.id.w3s_setting_update_check:
				checkVersionUpdate();
				break;
			case R.id.w3s_setting_feedback:
				goToFeedBackActivity();
				break;
			case R.id.w3s_setting_about:
				goAboutActivity();
				break;
			case R.id.w3s_setting_logout:
				doLogout();
				break;
			case R.id.w3s_setting_exit:
				startExit();
				break;
			default:
				handleButtonClick(v);
		}
	}

	private void handleButtonClick(View v)
	{
		// Compared by reference against the stored image views, not by id.
		if (v == sendExceptionImage)
		{// 切换发送异常开关
			// The flag is flipped, then saveSendException flips the stored value on its own, and
			// fillSendException reads it back into the field. For example, stored false gives a
			// field and store of true and the on image.
			isSendException = isSendException ? false : true;
			saveSendException();
			fillSendException();
		}
		else if (v == developerImage)
		{// 切换开发者模式开关
			isDeveloper = isDeveloper ? false : true;
			saveDeveloperMode();
			fillDeveloperMode();
		}
	}

	private void startExit()
	{
		// Runs off the UI thread; the stats call, closing activities and cancelling tasks must all
		// happen before System.exit ends the process.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				StatService.onExit(W3sSettingActivity.this);
				((MPFrontiaApplication) Commons.getApplicationContext()).finishAllActivity();
				// The queue with this id is stopped before all dispatcher tasks are cancelled.
				MPDispatcher.getInstance().stopTaskQueue(103);
				MPDispatcher.getInstance().cancelAllTasks();
				System.exit(0);
				finish();
			}
		}).start();
	}

	private void goAppNotifySettingActivity()
	{
		Intent intent = new Intent(this, W3sAppNotifySettingActivity.class);
		startActivity(intent);
	}

	private void checkVersionUpdate()
	{
		// A tap while a check is pending is ignored without feedback.
		if (!doubleClick)
		{
			doubleClick = true;
			MPUpgradeManager.getInstance().checkUpgrade(
					Commons.getW3Context(mContext),
					new MPUpgradeManager.UpgradeCallback()
					{
						@Override
						public void successUpgrade(File apk)
						{
							doubleClick = false;
							// A null or missing file only clears the guard, and nothing is
							// installed or shown.
							if (apk != null && apk.exists())
							{
								// 直接安装
								PackageUtils.installPackage(Commons.getApplicationContext(), apk);
							}
						}

						@Override
						public void cancelUpgrade()
						{
							doubleClick = false;
						}

						@Override
						public void needlessUpgrade()
						{
							doubleClick = false;
							Toast.makeText(mContext, getString(R.string.w3s_newest_version), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFailed(String msg)
						{
							doubleClick = false;
							// A null or empty failure message shows no toast.
							if (!TextUtils.isEmpty(msg))
							{
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}
					});

		}
	}

	private void goCacheActivity()
	{
		Intent intent = new Intent(this, W3sCacheActivity.class);
		startActivity(intent);
	}

	private void saveDeveloperMode()
	{
		// Flips the store from its own current value rather than from isDeveloper;
		// fillDeveloperMode then re-syncs the field.
		StoreUtility.saveDeveloperMode(!StoreUtility.getDeveloperMode());
	}

	private void saveSendException()
	{
		// Like saveDeveloperMode, the new stored value is the inverse of what is stored now, not
		// of isSendException.
		Utils.saveSendException(this, !Utils.getSendException(this));
	}

	private void goServiceConfigActivity()
	{
		Intent intent = new Intent(this, W3sServiceConfigActivity.class);
		startActivity(intent);
	}

	private void goSendLogsActivity()
	{
		Intent intent = new Intent(this, W3sSendLogsActivity.class);
		startActivity(intent);
	}

	private void showSelectLanguageDialog()
	{
		// Later opens reuse the first dialog, so its check marks and captured language stay as
		// they were when it was built.
		if (dialog != null)
		{
			dialog.show();
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.w3s_select_language_dialog, null);
		RelativeLayout cnCell = (RelativeLayout) view.findViewById(R.id.chinese_cell);
		RelativeLayout enCell = (RelativeLayout) view.findViewById(R.id.english_cell);

		final ImageView enChecked = (ImageView) view.findViewById(R.id.english_checked);
		final ImageView cnChecked = (ImageView) view.findViewById(R.id.chinese_checked);

		String langage = com.huawei.w3.mobile.core.utility.Commons.getLanguage();
		// Case-insensitive match on the language code; any language other than Chinese counts as
		// English here.
		final boolean isDefaultChinese = Locale.CHINESE.getLanguage().equalsIgnoreCase(langage);
		if (isDefaultChinese)
		{
			cnChecked.setVisibility(View.VISIBLE);
			enChecked.setVisibility(View.INVISIBLE);
		}
		else
		{
			cnChecked.setVisibility(View.INVISIBLE);
			enChecked.setVisibility(View.VISIBLE);
		}

		dialog = new Dialog(mContext, R.style.w3_widget_dialog_baseDialog);
		dialog.setContentView(view);

		cnCell.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Choosing the language already in use only closes the dialog and starts no task.
				if (isDefaultChinese)
				{
					dialog.dismiss();
				}
				else
				{
					cnChecked.setVisibility(View.VISIBLE);
					enChecked.setVisibility(View.INVISIBLE);
					dialog.dismiss();
					// Check marks are moved and the dialog is closed before the task starts.
					doSelectLanguage(Locale.CHINESE.getLanguage());
				}
			}
		});

		enCell.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isDefaultChinese)
				{
					dialog.dismiss();
				}
				else
				{
					cnChecked.setVisibility(View.INVISIBLE);
					enChecked.setVisibility(View.VISIBLE);
					dialog.dismiss();
					// Mirrors the Chinese cell: only a switch away from Chinese starts a task.
					doSelectLanguage(Locale.ENGLISH.getLanguage());
				}
			}
		});
		dialog.show();
	}

	private void doSelectLanguage(String language)
	{
		// Cancels any earlier task first, so at most one language change runs from this screen.
		Commons.cancelAsyncTask(changeLanguageTask);
		changeLanguageTask = new W3sChangeLanguageTask(this);
		changeLanguageTask.execute(language);
	}

	private void goToFeedBackActivity()
	{
	}

	private void goToNoDisturbActivity()
	{
		Intent intent = new Intent(this, W3sNoDisturbActivity.class);
		startActivity(intent);
	}

	private void goMyRoleChannelPage()
	{
		try
		{
			// A malformed URI is only logged in the catch, and no screen opens.
			URI uri = new URI("activity://huawei.w3.container.magnet/myRoleChannel");
			BundleManager.openResource(this, uri);
		}
		catch (URISyntaxException e)
		{
			LogTools.e(e);
		}
	}

	private void goAboutActivity()
	{
		Intent intent = new Intent(this, W3sAboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 退出当前登录
	 */
	private void doLogout()
	{
		// Local name hides the field used by the language dialog; cancel only dismisses, and OK
		// dismisses before logging out.
		final W3Dialog dialog = new W3Dialog(mContext);
		dialog.setTitleText(getString(R.string.mjet_alert_dialog_title_warn_error));
		dialog.setBodyText(getString(R.string.mjet_logout_title));
		dialog.setLeftButton(getString(R.string.mjet_alert_dialog_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		dialog.setRightButton(getString(R.string.mjet_alert_dialog_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				logout();
			}
		});
		dialog.show();
	}

	private void logout()
	{
		// Clicks arrive on the UI thread, so runOnUiThread runs the logout task right away rather
		// than queueing it.
		runOnUiThread(new W3sLogoutTask(Commons.getApplicationContext()));
	}

	@Override
	protected void onDestroy()
	{
		// Stops a pending language change before the activity is torn down.
		Commons.cancelAsyncTask(changeLanguageTask);
		super.onDestroy();
	}
}
