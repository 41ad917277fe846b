/*
 * Gets the iDesk VPN API lazily for this instance and initializes it without a gateway login,
 * returning the SDK's result code unchanged. Both overloads follow the same path: cache the API
 * object, attach a logging callback, store the package path and the encrypted directory in fields,
 * then call initWithoutLogin with a user name and the package path. They differ only in where the
 * user name comes from, and the second overload also reads the net status first. Each call
 * overwrites the stored fields.
 */
package com.huawei.w3.mobile.core.utility;

import android.content.Context;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.server.IVpnApiService;
import com.huawei.idesk.sdk.server.IVpnCallBack;
import com.huawei.w3.mobile.core.utility.document.DocumentConstants;
import com.huawei.w3.mobile.core.utility.document.MPDocumentInfo;

public class IDeskUtils {

    private final static String LOG_TAG = IDeskUtils.class.getSimpleName();

    /**
     * Created by whichever overload runs first and reused by later calls on the same instance.
     */
    private IVpnApiService vpnapi;

    private String strPackagePath;
    private String encryptedFileDir;

    /**
     * Only logs status and error codes from the SDK; log lines sent through writeLog are dropped.
     */
    private IVpnCallBack callback = new IVpnCallBack() {

        @Override
        public void statusNotify(int iStatus, int errcode) {
            LogTools.d(LOG_TAG, "iStatus:" + iStatus + "|||errcode:" + errcode);
        }

        @Override
        public void writeLog(String str, int num) {
        }
    };


    public int getLoginIDeskResult(Context mContext, String encryptedPath, MPDocumentInfo mDocumentInfo) {
        if (vpnapi == null) {
            vpnapi = IDeskService.iDeskVpnApi(mContext);
        }

        assert vpnapi != null;
        vpnapi.setCallBack(callback);

        assert mContext != null;
        strPackagePath = DocumentConstants.getIDeskPackagePath(mContext);
        // The device id and loginGatewayFlag are read only to be written to the debug log.
        String deviceId = IDeskService.iDeskDeviceInfo(mContext).getDeviceId();
        encryptedFileDir = encryptedPath;
        boolean loginGatewayFlag = false;
        LogTools.d(LOG_TAG, "deviceId:" + deviceId + "|encryptedFileDir:" + encryptedFileDir + "|loginGatewayFlag:"
                + loginGatewayFlag);

        int idsekResult;

        assert mDocumentInfo != null;
        // Passes null for the two middle arguments, so only the user name and the package path
        // reach the SDK.
        idsekResult = vpnapi.initWithoutLogin(mDocumentInfo.getUserName(), null, null, strPackagePath);

        LogTools.d(LOG_TAG, "[onClick]ret:" + idsekResult);
        return idsekResult;
    }

    public int getLoginIDeskResult(Context mContext, String encryptedPath, String userName) {
        if (vpnapi == null) {
            vpnapi = IDeskService.iDeskVpnApi(mContext);
        }

        assert vpnapi != null;
        // The status is read before the callback is attached, and only for logging.
        int status = vpnapi.getNetStats();
        LogTools.d(LOG_TAG, "[ApiService.getVPNStatus]status:" + status);

        vpnapi.setCallBack(callback);

        assert mContext != null;
        strPackagePath = DocumentConstants.getIDeskPackagePath(mContext);
        String deviceId = IDeskService.iDeskDeviceInfo(mContext).getDeviceId();
        encryptedFileDir = encryptedPath;
        boolean loginGatewayFlag = false;
        LogTools.d(LOG_TAG, "deviceId:" + deviceId + "|encryptedFileDir:" + encryptedFileDir + "|loginGatewayFlag:"
                + loginGatewayFlag);

        int idsekResult;

        assert userName != null;
        idsekResult = vpnapi.initWithoutLogin(userName, null, null, strPackagePath);

        LogTools.d(LOG_TAG, "[onClick]ret:" + idsekResult);
        return idsekResult;
    }
}
