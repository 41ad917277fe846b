/*
 * Login screen built on the core MPLoginActivity. It keeps the DistributeInfo from the launching
 * intent, and after a successful login it either hands off through DistributeManager or opens the
 * next screen itself. When the core login asks for a second factor, it opens VerificationActivity
 * with the user's contact details. A verified result then adds the RSA-encrypted password and the
 * AES key to the saved login result before the login completes. The calls run in this order:
 * onVerifySecondFactor, then onActivityResult with code 105, then onLoginSuccess.
 */
package huawei.w3.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.distribute.DistributeConstants;
import com.huawei.w3.mobile.core.distribute.DistributeInfo;
import com.huawei.w3.mobile.core.distribute.DistributeManager;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.plugin.FelixManager;
import com.huawei.w3.plugin.PluginUtils;

import huawei.w3.MainActivity;
import huawei.w3.PrivacyStatementActivity;
import huawei.w3.R;
import huawei.w3.W3InitActivity;
import huawei.w3.common.Utils;
import huawei.w3.multifactor.VerificationActivity;

/**
 * description 登录界面
 */
public class W3LoginActivity extends MPLoginActivity {

    /**
     * Sent as userName to VerificationActivity; no method in this class assigns it.
     */
    String loginName;

    String passWord;

    /**
     * Where to go after login. It may be null, and it is passed to DistributeManager as it is.
     */
    private DistributeInfo distributeInfo = null;

    /**
     * 登录结果
     */
    private MPLoginResult loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        distributeInfo = (DistributeInfo) getIntent()
            .getSerializableExtra(DistributeConstants.PARAM_DISTRIBUTE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the target when this existing instance receives a new intent, so the latest
        // intent wins.
        distributeInfo = (DistributeInfo) intent
            .getSerializableExtra(DistributeConstants.PARAM_DISTRIBUTE);
    }

    @Override
    protected void onLoginSuccess() {

        // 检测插件网关是否配置
        PluginUtils.checkPluginEnvironment(this);

        // The core success handling runs after the plugin check and before distribution.
        super.onLoginSuccess();

        DistributeManager distributeManager = new DistributeManager();
        boolean isDistribute = distributeManager.distribute(this, distributeInfo, Utils
            .isFirstLoginApp());

        // When distribute reports false, startLogin picks the next screen instead.
        if (!isDistribute) {
            startLogin();
        }

    }

    /**
     * 二次验证接口
     */
    @Override
    protected void onVerifySecondFactor(MPLoginResult mLoginResult) {
        // Saved so that onActivityResult can finish this same login after verification.
        loginResult = mLoginResult;
        MPLoginUserInfo loginUserInfo = loginResult.getLoginUserInfo();

        Intent intent = new Intent(this, VerificationActivity.class);
        intent.putExtra("userName", loginName);
        intent.putExtra("mailAddr", loginUserInfo.getMailAddr());
        intent.putExtra("phoneNumber", loginUserInfo.getPhoneNumber());
        // auType arrives as a string; Integer.parseInt throws NumberFormatException if it is not a
        // number.
        intent.putExtra("auType", Integer.parseInt(loginUserInfo.getAuType()));
        // Request code 105 ties the reply to the branch in onActivityResult.
        startActivityForResult(intent, 105);
    }

    /**
     * A first-time login goes to W3InitActivity. Otherwise the white-list resources are updated,
     * and the user goes to the privacy statement when checkPrivacy is false, else to MainActivity.
     * finish() then closes the login screen.
     */
    private void startLogin() {

        Intent intent = new Intent();
        if (Utils.isFirstLoginApp()) {
            intent.setClass(this, W3InitActivity.class);
        } else {
            // 加载白名单资源包
            FelixManager.getInstance(Commons.getApplicationContext()).updateWhiteListResource();

            // 隐私声明条款
            if (!Utils.checkPrivacy()) {
                intent.setClass(this, PrivacyStatementActivity.class);
            } else {
                intent.setClass(this, MainActivity.class);
            }

        }
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 105 is handled here; any other result goes to the superclass only.
        if (105 == requestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.verify_ok, Toast.LENGTH_SHORT).show();
                if (loginResult != null) {
                    MPLoginUserInfo loginUserInfo = loginResult.getLoginUserInfo();
                    String publicRsaKey = data.getStringExtra("dynamicPublicRSAKey");
                    String aesKey = data.getStringExtra("aesKey");
                    // The password is RSA-encrypted only when both the key and the stored password
                    // are present; if encryption fails, the error is logged and a null RSA
                    // password is stored.
                    if (!TextUtils.isEmpty(publicRsaKey)
                        && !TextUtils.isEmpty(loginUserInfo.getUserPassword())) {

                        String rsaPassword = null;

                        try {
                            rsaPassword = MPEncode.getRSAEncrypt(publicRsaKey, loginUserInfo
                                .getUserPassword());
                        } catch (MPBusinessException e) {
                            LogTools.e(LOG_TAG, "[Method:dealResponse]Encrypt rsa password failed.");
                        }

                        loginUserInfo.setUserRsaPassword(rsaPassword);

                    }
                    // An empty AES key leaves the user info's existing AES key unchanged.
                    if (!TextUtils.isEmpty(aesKey)) {
                        loginUserInfo.setUserAESKey(aesKey);
                    }

                    loginResult.setLoginUserInfo(loginUserInfo);

                    // The core login manager takes the updated result before onLoginSuccess routes
                    // the user onward.
                    loginManager.dealLoginResult(loginResult);

                    onLoginSuccess();

                }
            }
        }
    }

    public interface OnLoginCancelListener {

        public void onCancel();
    }
}
