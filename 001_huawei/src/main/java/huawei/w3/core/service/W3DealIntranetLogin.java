/*
 * Reports the outcome of an intranet login to a Messenger as a Message whose Bundle holds an
 * MPTaskResult under the key "result". Success, other errors, an expired password and a needed
 * client upgrade pass on the result they are given. A name or password error is first wrapped in a
 * new failed result. Saving credentials also copies the user's details and a device ID into the
 * shared client store. While the Messenger is null, results are dropped.
 */
package huawei.w3.core.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.core.login.model.MPUserLoginInfo;
import huawei.w3.core.login.share.MPSharedClientInfo;
import huawei.w3.core.login.share.MPSharedUtils;

public class W3DealIntranetLogin extends MPDealIntranetLogin {

    /**
     * Where results are sent; W3LoginInBackTask sets this to null on cancel to stop delivery.
     */
    private Messenger messenger;

    public W3DealIntranetLogin(Context context, Messenger messenger) {
        super(context);
        this.messenger = messenger;
    }

    @Override
    public void loginSuccess(MPLoginResult result) {
        sendLoginResult(messenger, result);
    }

    @Override
    public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
        // Only error info is given here, so a new result is built that marks failure and sets the
        // name-or-password flag, letting the receiver tell this case from other errors.
        MPLoginResult loginResult = new MPLoginResult();
        loginResult.setLoginErrorInfo(errorInfo);
        loginResult.setLoginSuccuss(false);
        loginResult.setUserNameOrPasswordError(true);
        sendLoginResult(messenger, loginResult);
    }

    @Override
    public void saveUserAndPassword(MPLoginResult loginResult) {
        // The superclass save runs first; the shared copy below is an extra step on top of it.
        super.saveUserAndPassword(loginResult);
        MPSharedClientInfo clientInfo = new MPSharedClientInfo();
        String uuid = Commons.getUUID(getContext());
        clientInfo.setDeviceID(uuid);

        MPLoginUserInfo loginUserInfo = loginResult.getLoginUserInfo();
        // Fields are copied one by one into the shared model; the password is not among them.
        MPUserLoginInfo userLoginInfo = new MPUserLoginInfo();
        userLoginInfo.setUserAESKey(loginUserInfo.getUserAESKey());
        userLoginInfo.setUserCN(loginUserInfo.getUserCN());
        userLoginInfo.setUserCookie(loginUserInfo.getUserCookie());
        userLoginInfo.setUserName(loginUserInfo.getUserName());
        userLoginInfo.setUserNameEN(loginUserInfo.getUserNameEN());
        userLoginInfo.setUserNameZH(loginUserInfo.getUserNameZH());
        userLoginInfo.setUserScope(loginUserInfo.getUserScope());
        userLoginInfo.setUserType(loginUserInfo.getUserType());

        clientInfo.setUserLoginInfo(userLoginInfo);

        MPSharedUtils.saveClientInfoToShareDatabase(getContext(), clientInfo);
    }

    @Override
    public void dealOtherError(MPLoginResult loginResult) {
        sendLoginResult(messenger, loginResult);
    }

    @Override
    public void passwordExpired(MPLoginResult loginResult) {
        sendLoginResult(messenger, loginResult);
    }

    @Override
    public void upgradeClient(MPLoginResult loginResult) {
        sendLoginResult(messenger, loginResult);
    }

    private void sendLoginResult(Messenger messenger, MPLoginResult loginResult) {
        if (messenger != null) {

            Message msg = Message.obtain();
            Bundle data = new Bundle();
            MPTaskResult taskResult = new MPTaskResult();

            // Blanks the password on the passed-in result object itself before it is parceled, so
            // the caller's copy loses it too.
            loginResult.getLoginUserInfo().setUserPassword("");
            taskResult.setResult(loginResult);
            data.putParcelable("result", taskResult);
            msg.setData(data);

            if (messenger != null) {
                try {
                    // A RemoteException, such as when the receiving side has gone away, is logged
                    // and not rethrown.
                    messenger.send(msg);
                } catch (RemoteException e) {
                    LogTools.e(e);
                }
            }
        }
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

}
