/*
 * Sets up a VPN API session for encrypted file access and starts it without a login, returning the
 * code from initWithoutLogin. Both getLoginIDeskResult overloads follow the same order. They fetch
 * the VPN API once and keep it in a field, log its status and register the shared callback. They
 * then resolve the package path and device id, enable file handling for that id and the encrypted
 * directory, and initialize with the user name. The overloads differ only in where the user name
 * comes from.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.server.IVpnApiService;
import com.huawei.idesk.sdk.server.IVpnCallBack;
import com.huawei.mjet.utility.document.DocumentConstants;
import com.huawei.mjet.utility.document.MPDocumentInfo;

public class IDeskUtils {
    private static final String LOG_TAG = IDeskUtils.class.getSimpleName();
    private String encryptedFileDir;
    private String strPackagePath;
    /**
     * Obtained on the first call of either overload and reused by later calls on the same
     * instance.
     */
    private IVpnApiService vpnapi;
    
    /**
     * Registered again on every call; it logs each status notification with its error code and
     * ignores log messages.
     */
    private IVpnCallBack callback = new IVpnCallBack() {
        public void statusNotify(int iStatus, int errcode) {
            LogTools.d(LOG_TAG, "iStatus:" + iStatus + "|||errcode:" + errcode);
        }
        public void writeLog(String s, int i) {
        }
     };

    public int getLoginIDeskResult(Context mContext,String encryptedPath , MPDocumentInfo mDocumentInfo){
    	if (vpnapi == null) {
            vpnapi = IDeskService.iDeskVpnApi(mContext);
        }
        assert vpnapi != null;
        int status = vpnapi.getVPNStatus();
        LogTools.d(LOG_TAG, "[ApiService.getVPNStatus]status:" + status);
        vpnapi.setCallBack(callback);
        String deviceId;
        int ret;
        boolean loginGatewayFlag = false;
        assert mContext != null;
        strPackagePath = DocumentConstants.getIDeskPackagePath(mContext);
        deviceId = IDeskService.iDeskDeviceInfo(mContext).getDeviceId();
        encryptedFileDir = encryptedPath;
        LogTools.d(LOG_TAG, "deviceId:" + deviceId + "|encryptedFileDir:" + encryptedFileDir + "|loginGatewayFlag:" + loginGatewayFlag);
        // Fall back to a fixed device id when none is available
        if(deviceId == null){            
        	deviceId = "864090010018857";
        }
        // Runs before initWithoutLogin, using the fixed fallback id when the device reported none,
        // with the gateway flag passed as false.
        vpnapi.setFileEnable(deviceId, encryptedFileDir, loginGatewayFlag);
       
        assert mDocumentInfo != null;
        // The two middle arguments are null; the result code is returned to the caller unchanged.
        ret = vpnapi.initWithoutLogin(mDocumentInfo.getUserName(), null,
                null, strPackagePath);
        LogTools.d(LOG_TAG, "[onClick]ret:" + ret);
        
        return ret;
    }
    
    /**
     * Same steps as the overload above, except the user name is passed in directly instead of read
     * from an MPDocumentInfo.
     */
    public int getLoginIDeskResult(Context mContext,String encryptedPath , String userName){
   	 if (vpnapi == null) {
            vpnapi = IDeskService.iDeskVpnApi(mContext);
        }
        assert vpnapi != null;
        int status = vpnapi.getVPNStatus();
        LogTools.d(LOG_TAG, "[ApiService.getVPNStatus]status:" + status);
        vpnapi.setCallBack(callback);
        String deviceId;
        int ret;
        boolean loginGatewayFlag = false;
        assert mContext != null;
        strPackagePath = DocumentConstants.getIDeskPackagePath(mContext);
        deviceId = IDeskService.iDeskDeviceInfo(mContext).getDeviceId();
        encryptedFileDir = encryptedPath;
        LogTools.d(LOG_TAG, "deviceId:" + deviceId + "|encryptedFileDir:" + encryptedFileDir + "|loginGatewayFlag:" + loginGatewayFlag);
        // Fall back to a fixed device id when none is available
        if(deviceId == null){
        	deviceId = "864090010018857";
        }
        vpnapi.setFileEnable(deviceId, encryptedFileDir, loginGatewayFlag);
        assert userName!=null;
        ret = vpnapi.initWithoutLogin(userName, null,
                null, strPackagePath);
        LogTools.d(LOG_TAG, "[onClick]ret:" + ret);
        
        return ret;
   }
}
