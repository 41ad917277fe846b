/*
 * Calls static policy methods, found by reflection, on a configuration class that may be absent
 * from the device. startSetSecurityCheck asks whether the firmware supports that class.
 * execStaticItemMethod maps a short policy key to a method name through getFunctionName, finds the
 * method by name and invokes it with either no argument or one boolean. A missing class, unknown
 * key or reflection failure becomes a null result, which startSetSecurityCheck reports as false.
 */
package com.huawei.w3.mobile.core.utility;

import android.content.Context;

import java.lang.reflect.Method;

public class PolicyManager {

    private static final String LOG_TAG = "PolicyManager";
    
    /**
     * Holds no state; the context is ignored and all work is done in static methods.
     */
    public PolicyManager(Context c) {
    }
    
    /**
     * Returns true only when isVersionForIt ran and returned true. A null result from a missing
     * class, missing method or failed call gives false.
     */
    public static boolean startSetSecurityCheck() {
        boolean bres = false;
        

            Object res = execStaticItemMethod("isVersionForIt", null);
            if (res == null) {
                LogTools.e(LOG_TAG, "isVersionForIt response null.");
            } else {
                LogTools.d(LOG_TAG, "isVersionForIt result:" + res.toString());
                // The result is cast to Boolean and unboxed, so this branch relies on the
                // reflected method returning a boolean.
                if (!(Boolean) res) {
                    LogTools.e(LOG_TAG, "rom Version check failed.");
                } else {
                    LogTools.i(LOG_TAG, "rom Version check sucessful.");
                    bres = true;
                }
            }
            return bres;
        }
    
    @SuppressWarnings("rawtypes")
    private static Object execStaticItemMethod(String methodName, String action) {
        Object o = null;
        String strTemp = getFunctionName(methodName);
        // Unknown keys map to the empty string (length 0) and stop here before any reflection;
        // every mapped name is longer than 3 characters.
        if (strTemp.length() < 3)
            return null;
        try {
            String POLICYMANAGER_CLASS_NAME = "com.huawei.android.eppdt.IDeskInterfaceConfig";
            // Class.forName throws ClassNotFoundException when the class is absent, and the catch
            // below turns that into null.
            Class policyClass = Class.forName(POLICYMANAGER_CLASS_NAME);
            // getMethods lists public methods, inherited ones included, in no fixed order. If
            // several methods share the name, whichever comes first is the one called.
            Method[] meths = policyClass.getMethods();
            LogTools.d(LOG_TAG, "method name:" + strTemp + " " + action);

            for (int i = 0; i < meths.length; i++) {
                String strMethodName = meths[i].getName();
                if (!strMethodName.equals(strTemp)) {
                    continue;
                }
                LogTools.d(LOG_TAG, "compare method name sucessful:" + strMethodName);
                @SuppressWarnings("unused")
                Method method = meths[i];
                if (action == null) {
                    // A null receiver works only for static methods; an instance method throws
                    // here and ends in the catch.
                    o = meths[i].invoke(null);
                } else if ("true".equals(action)) {
                    o = meths[i].invoke(null, true);
                } else if ("false".equals(action)) {
                    o = meths[i].invoke(null, false);
                } else {
                    o = meths[i].invoke(null);
                }
                LogTools.i(LOG_TAG, "set method:" + strMethodName + " " + action);
                // Stops at the first name match; later methods with the same name are not tried.
                return o;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTools.e(LOG_TAG, "invoke method exception:" + e.toString());
            o = null;
        }
        return o;
    }
    
    /**
     * Translates a case-sensitive policy key into the method name to call; for example,
     * "mtpEnable" becomes "setMtpEnabled". All keys differ, so at most one test matches. An
     * unknown key or null returns the empty string.
     */
    private static String getFunctionName(String policyName) {
        String strFunction = "";

        if ("bluetoothCheck".equals(policyName)) {
            strFunction = "setBluetoothChecked";
        }
        if ("bluetoothEnable".equals(policyName)) {
            strFunction = "setBluetoothEnabled";
        }
        if ("usbtetherCheck".equals(policyName)) {
            strFunction = "setUsbTetherChecked";
        }
        if ("usbtetherEnable".equals(policyName)) {
            strFunction = "setUsbTetherEnabled";
        }
        if ("wifiConfigureEnable".equals(policyName)) {
            strFunction = "setWifiConfigureEnabled";
        }
        if ("WifiTetherEnable".equals(policyName)) {
            strFunction = "setWifiTetherEnabled";
        }
        if ("toggleInstallCheck".equals(policyName)) {
            strFunction = "setToggleInstallApplicationsChecked";
        }
        if ("toggleInstallEnable".equals(policyName)) {
            strFunction = "setToggleInstallApplicationsEnabled";
        }
        if ("enableAdbCheck".equals(policyName)) {
            strFunction = "setEnableAdbChecked";
        }
        if ("enableAdbEnable".equals(policyName)) {
            strFunction = "setEnableAdbEnabled";
        }
        if ("googleUpdateEnable".equals(policyName)) {
            strFunction = "setGoogleUpdateSettingsEnabled";
        }
        if ("huaweiUpdateEnable".equals(policyName)) {
            strFunction = "setHuaweiUpdateSettingsEnabled";
        }
        if ("sdcardUpgradeEnable".equals(policyName)) {
            strFunction = "setSdcardUpgradePreferenceEnabled";
        }
        if ("mtpCheck".equals(policyName)) {
            strFunction = "setMtpChecked";
        }
        if ("mtpEnable".equals(policyName)) {
            strFunction = "setMtpEnabled";
        }
        if ("ptpCheck".equals(policyName)) {
            strFunction = "setPtpChecked";
        }
        if ("ptpEnable".equals(policyName)) {
            strFunction = "setPtpEnabled";
        }
        if ("sdcardStatus".equals(policyName)) {
            strFunction = "setSdcardStatus";
        }
        if ("comebackEnable".equals(policyName)) {
            strFunction = "setComebackOriginalEnabled";
        }
        if ("cameraCheck".equals(policyName)) {
            strFunction = "setCameraChecked";
        }
        if ("isVersionForIt".equals(policyName)) {
            strFunction = "isVersionForIt";
        }
        if ("InstallStatus".equals(policyName)) {
            strFunction = "setInstallStatus";
        }
        if ("LockConfigEnabled".equals(policyName)) {
            strFunction = "setLockConfigEnabled";
        }
        if ("HisuitChecked".equals(policyName)) {
            strFunction = "setHisuitChecked";
        }
        if ("HisuitEnabled".equals(policyName)) {
            strFunction = "setHisuitEnabled";
        }
        if ("CheckAssetEnabled".equals(policyName)) {
            strFunction = "setCheckAssetEnabled";
        }
        if ("HttpIntranetLength".equals(policyName)) {
            strFunction = "setHttpIntranetLength";
        }
        if ("DevelopModeEnabled".equals(policyName)) {
            strFunction = "setDevelopModeEnabled";
        }
        if ("ProxyEnabled".equals(policyName)) {
            strFunction = "setProxyEnabled";
        }
        if ("indiviGateway".equals(policyName)) {
            strFunction = "setIndiviGateway";
        }
        if ("installValidateMD5".equals(policyName)) {
            strFunction = "setInstallValidateMD5";
        }
        if ("netNotificationOn".equals(policyName)) {
            strFunction = "setNetNotificationOn";
        }
        

        return strFunction;
    }
}
