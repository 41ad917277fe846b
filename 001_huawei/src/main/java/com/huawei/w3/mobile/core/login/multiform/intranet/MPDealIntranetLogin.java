/*
 * Handles the outcomes of an intranet login: success, failure, second factor, client upgrade, an
 * expired password and device binding. Most outcomes only log, while password expiry and binding
 * show alert dialogs built from the Context passed to the constructor. The last login result is
 * kept in a field so dialog buttons can pass it to loginSuccess later. passwordExpired and
 * upgradeClient store the result before going on; setLoginResult must be called first if a later
 * dialog is to see a result. Subclasses override single steps, such as upgradeClient, and read the
 * Context through getContext.
 */
package com.huawei.w3.mobile.core.login.multiform.intranet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;
import com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

import java.io.File;

/**
 * <p>
 * 内网登录
 * </p>
 * 
 */
public class MPDealIntranetLogin implements IDealLogin
{
    /**
     * Uses the runtime class name, so log entries from a subclass show that subclass's name.
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * Used to build every dialog, to load its strings and to start the change-password activity.
     */
    private Context context;

    /**
     * Holds the result that the expired-password dialog's cancel button passes to loginSuccess. It
     * is null until upgradeClient, passwordExpired or setLoginResult sets it.
     */
    private MPLoginResult loginResult;

    /**
     * <p>
     * 构造方法
     * </p>
     * 
     */
    public MPDealIntranetLogin(Context context)
    {
        this.context = context;
    }

    /**
     * 登陆成功后需要额外处理的内容
     */
    @Override
    public void loginSuccess(MPLoginResult loginResult)
    {
        LogTools.p(LOG_TAG, "[Method:loginSuccess]");
    }

    /**
     * 登陆失败后额外处理的内容
     */
    @Override
    public void loginFailed(Request<?> failedReq, MPBaseException e)
    {
        LogTools.p(LOG_TAG, "[Method:loginFailed]");
    }

    /**
     * 处理二次验证请求需要的额外内容
     */
    @Override
    public void onSecondFactor(MPLoginResult loginResult)
    {
        LogTools.p(LOG_TAG, "[Method:onSecondFactor]");
    }

    /**
     * 升级客户端--升级包下载完成后安装升级包
     */
    public void downloadUpgradeSuccess(File file)
    {
        LogTools.p(LOG_TAG, "[Method:downloadUpgradeSuccess]");
        // A null or deleted download is skipped without an error, so nothing is installed.
        if (file == null || !file.exists())
        {
            return;
        }
        // Installs through the application context rather than the stored one.
        PackageUtils.installPackage(Commons.getApplicationContext(), file);
    }

    /**
     * 升级客户端--默认按登录成功处理，也可以通过重写此方法，自定义客户端升级提示框
     * 
     * @see com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin#upgradeClient(com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult)
     */
    @Override
    public void upgradeClient(MPLoginResult loginResult)
    {
        LogTools.p(LOG_TAG, "[Method:upgradeClient]");
        // Stores the result before handing off, so later dialog callbacks can reach it.
        this.loginResult = loginResult;
        // Calls through the overridable method, so a subclass's loginSuccess also runs on the
        // upgrade path.
        loginSuccess(loginResult);
    }

    /**
     * 密码过期
     */
    @Override
    public void passwordExpired(MPLoginResult loginResult)
    {
        LogTools.p(LOG_TAG,
                "[Method:passwordExpired]Account Expired Info-->"
                        + loginResult.getAccountExpiredInfo());
        // Must come before the dialog is shown, because the cancel button reads this field when it
        // is clicked.
        this.setLoginResult(loginResult);
        // A result with no account-expired info fails here, since getAccountExpiredInfo() is
        // dereferenced without a check.
        IDialog dialog = createExpiredDialog(loginResult.getAccountExpiredInfo()
                .getExpiredInfo());
        dialog.show();
    }

    /**
     * <p>
     * 生成账户过期提示框，并注册监听事件
     * </p>
     * @param expiredInfo 过期信息
     */
    private IDialog createExpiredDialog(String expiredInfo)
    {
        IDialog dialog = MPDialogFactory.getInstance().createAlertDialog(context);
        dialog.setTitleText(context.getString(R.string.mjet_alert_dialog_title_warn_error));
        dialog.setBodyText(expiredInfo);
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        // Unlike the notify dialogs, a touch outside closes this one. That path calls neither
        // button handler, so loginSuccess is not reached.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButton(context.getString(R.string.mjet_alert_dialog_cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Cancel treats the expired password as a warning only: login goes on as a
                        // success with the stored result.
                        loginSuccess(loginResult);
                    }

                });
        dialog.setRightButton(context.getString(R.string.mjet_alert_dialog_ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The browser opens only when this check returns true. In either case
                        // loginSuccess is not called from this button.
                        if (NetworkUtils.getAlertOfNetWork())
                        {
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(ServiceUrl.getChangePwdrUrl(context)));
                            // NEW_TASK is set because the stored context may not be an Activity,
                            // and starting an activity from any other context needs this flag.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                });
        return dialog;
    }

    /**
     * 绑定设备成功（包括绑定和换绑），服务端处理逻辑
     * 
     * @see com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin#binderExchangeSuccess(com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo)
     */
    @Override
    public void binderExchangeSuccess(MPBindDeviceInfo binDeviceInfo)
    {
        LogTools.p(LOG_TAG, "[Method:binderExchangeSuccess]");
        // The server-side bind or rebind success gets only a notice; the binding info passed in is
        // not read.
        IDialog dialog = createDialogForNotify(
                context.getString(R.string.mjet_alert_dialog_title_warn_error),
                context.getString(R.string.mjet_login_bind_exchange));
        dialog.show();
    }

    /**
     * 绑定设备成功（包括绑定和换绑），客户端处理逻辑
     * 
     * @see com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin#bindDeviceSuccess(com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo)
     */
    @Override
    public void bindDeviceSuccess(MPBindDeviceInfo binDeviceInfo)
    {
        LogTools.p(LOG_TAG, "[Method:bindDeviceSuccess]");
        IDialog dialog = createDialogForNotify(
                context.getString(R.string.mjet_alert_dialog_title_warn_error),
                context.getString(R.string.mjet_device_bind_success));
        dialog.show();
    }

    /**
     * 自动绑定设备失败
     * 
     * @see com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin#bindDeviceFailed(com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo)
     */
    @Override
    public void bindDeviceFailed(MPBindDeviceInfo binDeviceInfo)
    {
        LogTools.e(LOG_TAG, "[Method:bindDeviceFailed]");
        // Shows the same kind of notice as success, with the failure text; the binding info is
        // again not used.
        IDialog dialog = createDialogForNotify(
                context.getString(R.string.mjet_alert_dialog_title_warn_error),
                context.getString(R.string.mjet_device_bind_failed));
        dialog.show();
    }

    /**
     * 设置登录结果
     * @param loginResult
     */
    @Override
    public void setLoginResult(MPLoginResult loginResult)
    {
        this.loginResult = loginResult;
    }

    /**
     * 获取登录结果
     * 
     * @return loginResult
     */
    public MPLoginResult getLoginResult()
    {
        return loginResult;
    }

    /**
     * <p>
     * 生成通知提示框
     * </p>
     * 
     */
    private IDialog createDialogForNotify(String title, String msg)
    {
        IDialog dialog = MPDialogFactory.getInstance().createAlertDialog(context);
        dialog.setTitleText(title);
        dialog.setBodyText(msg);
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        // Back can close the notice but a touch outside cannot, so the user must press the button
        // or Back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMiddleButton(context.getString(R.string.mjet_alert_dialog_ok),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * 获取对应的context对象
     * 
     * @return context
     */
    protected Context getContext() {
        // Lets subclasses build their own dialogs with the same context.
        return context;
    }
}
