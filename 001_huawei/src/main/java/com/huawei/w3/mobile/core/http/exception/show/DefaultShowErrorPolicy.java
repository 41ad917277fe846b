/*
 * Turns server and login error codes into user-facing reactions. Each handler builds a dialog
 * through an IShowDialog and shows it, and the dialog's buttons decide what happens next. That can
 * be opening the login screen, opening a password-change page in the browser, starting device
 * binding on the login activity, or forcing an upgrade. Dialogs are built against the context
 * stored at construction, while default texts and toasts use the application context. The dialog
 * builder is created lazily and can be replaced, and a static flag shared by every instance
 * suppresses repeat forced-upgrade dialogs until it is reset.
 */
package com.huawei.w3.mobile.core.http.exception.show;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.activity.MPWelcomeActivity;
import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

public class DefaultShowErrorPolicy implements ShowErrorPolicy {

	protected final String LOG_TAG = getClass().getSimpleName();

	/**
	 * 上下文
	 */
	private Context context;
	
	private IShowDialog showDialog;

	/**
	 * Shared by all instances: once handleError_1003 sets it, later calls skip the upgrade dialog
	 * until setIsExistFroceUpgradeDialog(false) is called; volatile makes the write visible across
	 * threads.
	 */
	private static volatile boolean isExistFroceUpgradeDialog = false; 

	/**
	 * Stores the context returned by Commons.getW3Context, not the caller's context itself;
	 * setContext, by contrast, stores its argument unchanged.
	 */
	public DefaultShowErrorPolicy(Context context) {
		this.context = Commons.getW3Context(context);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates a ShowDialogImpl on the first call when none was injected through setShowDialog,
	 * then reuses it, so a custom builder must be set before the first handler runs.
	 */
	public IShowDialog getShowDialog() {
		if(showDialog == null) {
			showDialog = new ShowDialogImpl();
		}
		return showDialog;
	}

	public void setShowDialog(IShowDialog showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * 返回默认的错误信息
	 *
	 * @return
	 */
	@Override
	public String getDefaultErrorMsg() {
		// Reads the text from the application context, so it works even when the stored context is
		// not an Activity.
		Context context = getHostContext();
		return context.getString(R.string.mjet_alertdialog_str_un).toString();
	}

	/**
	 * 请用户重新修改密码
	 *
	 * @param errorMsg 服务器返回的错误信息
	 */
	@Override
	public void handleError_1091(String errorMsg)  {

		// The confirm button opens the change-password URL in an external browser via ACTION_VIEW;
		// the cancel button supplied by the builder only dismisses.
		IDialog dialog = getShowDialog().createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
                //做打开外部浏览器，让用户修改密码
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrl
                        .getChangePwdrUrl(context)));
                context.startActivity(intent);
            }
		});

		dialog.show();
	}

	/**
	 * 综合统一认证计费异常，请先在终端侧登录电子邮件获取ST后再登录本应用
	 *
	 * @param errorMsg 服务器返回的错误信息
	 */
	public void handleError_1021(String errorMsg) {
		// The saved password is cleared before the null check, so it is cleared even when no
		// dialog can be shown.
		Commons.clearUserPassword();
		if (context == null) {
			return;
		}

		IDialog dialog = getShowDialog().createDialogWithConfirm(context, errorMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On the login screen itself the dialog is simply closed; from any other screen
				// the login activity is opened.
				if (context instanceof MPLoginActivity) {
					dialog.dismiss();
				} else {
					openLogin(context);
				}
			}
		});
		// Activity未结束的情况下才显示这个Dialog
		if (dialog != null && context instanceof Activity && !checkActivityIsFinished(context)) {
			// Reached only when the context is an Activity: the instanceof test comes first
			// because checkActivityIsFinished casts its argument to Activity.
			dialog.show();
		}
	}


	/**
	 * 请用户重新登录
	 */
	@Override
	public void handleError_1000() {
		openLogin(context);
	}

	/**
	 * 自动登录失败,回退到登录界面
	 */
	public void handleAutoLoginError() {
		// Only an Activity context can be finished; for any other context the call does nothing.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 请用户升级应该，强制升级
	 **/
	public void handleError_1003(String errorMsg) {
		// Check-and-set of the shared flag: the dialog is built and shown on the first call only,
		// and later forced-upgrade errors are ignored while the flag stays true.
		if(!isExistFroceUpgradeDialog) {
			isExistFroceUpgradeDialog = true;
			
			IDialog dialog = this.getShowDialog().createVerUpdateDialogWithConfirm(context, errorMsg);
			dialog.show();
		}
	}


	/**
	 * 新设备的绑定申请
	 *
	 * @param errorMsg
	 */
	public void handleError_1006(String errorMsg) {
		IDialog dialog = getShowDialog().createDialogWithConfirm(context, errorMsg
				, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Binding is started only when the dialog sits on the login activity;
						// elsewhere, confirming just closes it.
						if (context instanceof MPLoginActivity) {
							((MPLoginActivity) context).bindDevice();
						}
					}
				});

		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 绑定已经过期,需要重新申请绑定
	 **/
	public void handleError_1014(String errorMsg) {
		IDialog dialog = getShowDialog().createDialogWithConfirm(context, errorMsg,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// As in handleError_1006, bindDevice runs only on the login activity.
						if (context instanceof MPLoginActivity) {
							((MPLoginActivity) context).bindDevice();
						}
					}
				});

		if (dialog != null) {
			dialog.show();
		}

    }

	/**
	 * 未强制登出，设备未实现换绑流程
	 */
	public void handleError_1016(String errorMsg) {
		IDialog dialog = getShowDialog().createDialogWithConfirm(context, errorMsg
				, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The device exchange via binderExchange is triggered only on the login
						// activity; other screens just close the dialog.
						if (context instanceof MPLoginActivity) {
							((MPLoginActivity) context).binderExchange();
						}
					}
				});

		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 绑定已经过期,需要重新申请绑定
	 **/
	public void handleError_1015(String errorMsg) {
		// A single-OK notify dialog with no follow-up action.
		IDialog dialog = getShowDialog().createDialogWithNotify(context, errorMsg);

		if (dialog != null) {
			dialog.show();
		}

	}


	/**
	 * 用户名或密码错误
	 **/
	public void handleLoginUserOrPwdError(String errorMsg) {
		LogTools.p(LOG_TAG, "[Method:handleUserOrPwdError]");
		IDialog dialog = getShowDialog().createDialogForNotify(context, errorMsg);

		if (dialog != null) {
			dialog.show();
		}
	}


	/**
	 * 登录时的其他错误信息
	 **/
	public void handleOtherLoginError(String errorMsg) {
		LogTools.p(LOG_TAG, "[Method:handleOtherLoginError]");
		IDialog dialog = getShowDialog().createDialogForNotify(context, errorMsg);

		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 跳转到登录界面
	 *
	 * @param errorMsg
	 */
	@Override
	public void handleError_1100(String errorMsg) {
		// The toast uses the application context, so it does not depend on the screen being left
		// when login opens.
		toastError(errorMsg);
		openLogin(context);

	}

	/**
	 * 其他的错误信息 只显示信息，不处理操作
	 *
	 * @param errorMsg
	 */
	@Override
	public void handleError(String errorMsg) {
		IDialog dialog = getShowDialog().createCancelDialogWithNotify(context, errorMsg);

		if (dialog != null) {
			dialog.show();
		}
	}


	/**
	 * 服务器错误信息
	 *
	 * @param errorMsg
	 */
	public void toastError(String errorMsg) {
		Toast.makeText(Commons.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void openLogin(Context context) {
		MPUtils.openLoginActivity(context);
		// Only the welcome screen is finished after launching login; any other screen stays
		// underneath the login activity.
		if (context instanceof MPWelcomeActivity) {
			((Activity) context).finish();
		}
	}

	@Override
	public boolean checkActivityIsFinished(Context mContext) {
		// Precondition: mContext must be an Activity; any other Context makes the cast throw
		// ClassCastException.
		return ((Activity) mContext).isFinishing();
	}

    private static Context getHostContext() {
        return Commons.getApplicationContext();
    }

	/**
	 * The only way to clear the shared upgrade flag so that a later 1003 error can show the dialog
	 * again.
	 */
	public static void setIsExistFroceUpgradeDialog(boolean mIsExistFroceUpgradeDialog) {
		isExistFroceUpgradeDialog = mIsExistFroceUpgradeDialog;
	}
}
