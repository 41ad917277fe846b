/*
 * Stores and reads string items in one iDesk share-storage group, each under its own item key,
 * through static setter and getter pairs. Every method gets the iDesk VPN API for the application
 * context and passes the group constant and an item key to SetGroupItem or GetGroupItem. The class
 * holds no state beyond these key constants. Two boolean flags are written as "1" or "0" strings
 * and parsed back as integers on read.
 */
package com.huawei.w3.mobile.core.login.mdm.utils;

import android.text.TextUtils;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.w3.mobile.core.utility.Commons;

/**
 * <p>Description: </p>
 * <p>Reads and writes the MDM account info in the iDesk share storage group.</p>
 */
public class MDMShareStorageUtils {

    /* Share storage group of component*/
    private static String KEY_SSO_GROUP = "HW_SSO_GROUP";

    /* MDM device info's item key of component*/
    private static String KEY_DEVICE_ID = "HW_DEVICE_ID";

    /* MDM account's item key of component*/
    private static String KEY_ACCOUNT = "HW_W3_ACCOUNT";

    /* MDM password's item key of component*/
    private static String KEY_PASSWORD = "HW_W3_MDM_PASSWORD";

    /**
     * Item key used by setMDMRSAPassword and getMDMRSAPassword. It is separate from KEY_PASSWORD,
     * so both values are kept side by side in the same group.
     */
    private static String KEY_RSA_PASSWORD = "HW_W3_RSA_MJET_PASSWORD";

    private static String KEY_RSA_MCLOUD_PASSWORD = "HW_W3_RSA_MCLOUD_PASSWORD";

    /**
     * Item key for the "1"/"0" flag that setMDMPasswordSYN writes and getMDMPasswordSYN reads.
     */
    private static String KEY_PASSWORD_SYN = "HW_W3_MDM_MJET_PASSWORD_SYN";

    private static String KEY_MCLOUD_PASSWORD_SYN = "HW_W3_MDM_MCLOUD_PASSWORD_SYN";

    /* MDM account's item key of domain of component*/
    private static String KEY_AD_DOMAIN_PASSWORD = "HW_AD_MDM_PASSWORD";

    /**
     * Item key for the string passed to setMDMLastWriteApp.
     */
    private static String KEY_LAST_WRITE_APP = "HW_LAST_WRITE_APP";

    /**
     * Store MDM account
     *
     * @param username account name to store
     */
    public static void setMDMAccount(String username) {
        // The API object is fetched again for each call rather than kept in a field, so each
        // accessor depends only on the current application context.
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_ACCOUNT, username);
    }

    /**
     * Get MDM account
     *
     * @return stored account name
     */
    public static String getMDMAccount() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_ACCOUNT);
    }

    /**
     * Store MDM account's original password
     */
    public static void setMDMPassword(String password) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_PASSWORD, password);
    }

    /**
     * Get MDM account's original password
     *
     * @return stored password
     */
    public static String getMDMPassword() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_PASSWORD);
    }

    public static void setMDMRSAPassword(String rsaPassword) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_RSA_PASSWORD, rsaPassword);
    }

    public static String getMDMRSAPassword() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_RSA_PASSWORD);
    }

    public static void setMDMRSAMCloudPassword(String mcRsaPassword) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_RSA_MCLOUD_PASSWORD, mcRsaPassword);
    }

    public static String getMDMRSAMCloudPassword() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_RSA_MCLOUD_PASSWORD);
    }


    /**
     * Store MDM account's device id
     */
    public static void setMDMDeviceId(String id) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_DEVICE_ID, id);
    }

    /**
     * Get MDM account's device id
     *
     * @return stored device id
     */
    public static String getMDMDeviceId() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_DEVICE_ID);
    }

    /**
     * Storage items are strings, so true is stored as "1" and false as "0". getMDMPasswordSYN
     * turns this back into a boolean.
     */
    public static void setMDMPasswordSYN(boolean isSyn) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_PASSWORD_SYN, isSyn ? "1" : "0");
    }

    public static boolean getMDMPasswordSYN() {
        String pwdSyn = IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_PASSWORD_SYN);
        // Starting at 0 makes the result false when the item is empty, null or not a number.
        int isSyn = 0;
        // TextUtils.isEmpty is true for both null and "", so parsing is skipped in either case.
        if (!TextUtils.isEmpty(pwdSyn)) {
            try {
                // A value such as "abc" or " 1" throws NumberFormatException. The trace is printed
                // and isSyn stays 0, giving false.
                isSyn = Integer.valueOf(pwdSyn);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Any nonzero number counts as true. For example, "1" gives true, "0" gives false, and "2"
        // or "-1" also give true.
        return isSyn != 0;
    }

    /**
     * Uses the same "1"/"0" encoding under its own key, so this flag is stored independently of
     * the KEY_PASSWORD_SYN flag.
     */
    public static void setMDMMCloudPasswordSYN(boolean isSyn) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_MCLOUD_PASSWORD_SYN, isSyn ? "1" : "0");
    }

    /**
     * Follows the same parsing rules as getMDMPasswordSYN: empty, null or unparseable values give
     * false, and any nonzero integer gives true.
     */
    public static boolean getMDMMCloudPasswordSYN() {
        String pwdSyn = IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_MCLOUD_PASSWORD_SYN);
        int isSyn = 0;
        if (!TextUtils.isEmpty(pwdSyn)) {
            try {
                isSyn = Integer.valueOf(pwdSyn);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return isSyn != 0;
    }

    /**
     * Store MDM account's password of domain
     */
    public static void setMDMAdDomainPassword(String password) {
        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_AD_DOMAIN_PASSWORD, password);
    }

    /**
     * Get MDM account's password of domain
     *
     * @return stored domain password
     */
    public static String getMDMAdDomainPassword() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_AD_DOMAIN_PASSWORD);
    }

    /**
     * Stores the versionName argument unchanged under KEY_LAST_WRITE_APP in the same group.
     */
    public static void setMDMLastWriteApp(String versionName) {

        IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_SetGroupItem(KEY_SSO_GROUP, KEY_LAST_WRITE_APP, versionName);
    }

    /**
     * Returns the raw string under KEY_LAST_WRITE_APP exactly as the share storage gives it, with
     * no parsing or default.
     */
    public static String getMDMLastWriteApp() {
        return IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                .iDesk_shareStorage_GetGroupItem(KEY_SSO_GROUP, KEY_LAST_WRITE_APP);
    }

}
