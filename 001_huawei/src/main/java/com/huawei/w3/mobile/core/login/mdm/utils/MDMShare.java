/*
 * Checks that the account reported by device management matches the app's logged-in user. An empty
 * device-management account makes compareUser throw, and that exception goes straight to the
 * listener. On a mismatch a dialog is shown, and both its OK button and its cancellation report an
 * MPBaseException with code 70003 to the listener. The one-argument checkUser supplies a listener
 * that logs the error, calls the process restart helper and exits.
 */
package com.huawei.w3.mobile.core.login.mdm.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

/**
 * MDM共享设备帐号的验证工具类。<br>
 */
public class MDMShare {

    /**
     * 共享设备用户验证的接口。<br>
     * 适用于没有监听的场景。<br>
     * @param mdmAccount
     * @return
     */
    public static boolean checkUser(String mdmAccount) {
        //验证用户失败后默认直接重启程序。
        CheckUserListener listener = new CheckUserListener() {
            @Override
            public void dealException(MPBaseException ex) {
                LogTools.e(ex.getMessage(), ex);
                // System.exit follows the restart call, so nothing after dealException runs in
                // this process.
                MPUtils.reStartProcess(Commons.getApplicationContext());
                //app没有正常退出，直接杀死进程
                System.exit(0);
            }

            @Override
            public void cancel() {
            }
        };
        return checkUser(mdmAccount, listener);
    }

    /**
     * 共享设备用户验证的接口。<br>
     * @param mdmAccount
     * @return true:客户端账号和MDM登陆帐号一致。false 客户端账号和MDM登陆帐号不一致
     */
    public static boolean checkUser(String mdmAccount, CheckUserListener listener) {
        // Returns false both on a mismatch and when compareUser throws; the result is returned
        // after dialog.show is called.
        boolean isValid = false;
        try {
            isValid = compareUser(mdmAccount);

            //如果返回false，则验证mdm账号和w3账号不一致，提示用户账号发生变化
            //点击OK后，交由listener处理
            if (!isValid) {

                //客户端账号和MDM登陆账号不一致，弹框提示
                alertDialg(listener);
            }

        } catch (MPBaseException ex) {
            listener.dealException(ex);
        }

        return isValid;
    }

    /**
     * 比较w3的用户与MDM系统的用户是否一致<br>
     * @return
     * @throws MPBaseException mdm用户为空
     */
    private static boolean compareUser(String mdmAccount) throws MPBaseException {
        String w3Account = Commons.getUserName();

        // 当前的mdm用户为空
        if (TextUtils.isEmpty(mdmAccount)) {
            throw new MPBaseException("mdm userName is empty.");
        }
        // An empty app user counts as a match, so before login any non-empty account passes.
        // Otherwise the comparison is exact and case-sensitive, e.g. "abc" against "ABC" returns
        // false.
        if (!TextUtils.isEmpty(w3Account) && !w3Account.equals(mdmAccount)) {
            return false;
        }
        return true;

    }

    /**
     * Both OK and cancel route to dealException with the same code-70003 exception; the listener's
     * cancel method is not called here.
     */
    private static void alertDialg(final CheckUserListener listener) {
        Context context = Commons.getApplicationContext();
        IDialog dialog = MPDialogFactory.getInstance().createMJetDialog();
        dialog.setTitleText(context.getString(R.string.mdm_change_user_prompt_title));
        dialog.setBodyText(context.getString(R.string.mdm_change_user_prompt_content));
        dialog.setMiddleButton(context.getString(R.string.mdm_change_user_prompt_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.dealException(new MPBaseException(70003, "mdm user was changed."));
                        dialog.dismiss();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.dealException(new MPBaseException(70003, "mdm user was changed."));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives every failure through dealException; MDMShare itself never calls cancel.
     */
    public interface CheckUserListener {
        void dealException(MPBaseException ex);

        void cancel();
    }

}
