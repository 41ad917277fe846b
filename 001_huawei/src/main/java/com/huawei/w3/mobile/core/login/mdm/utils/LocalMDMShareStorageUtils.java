/*
 * Keeps a local copy of device-management credentials in the mjet_preferences store: the account,
 * the password, the domain password, the RSA password and a sync flag. Static fields serve as an
 * in-process cache that each getter fills lazily. The password and the domain password are
 * encrypted with MPEncode before they are written and decrypted when read. The account is
 * lowercased, and the other values are stored as given. A second timestamp is serialised as a
 * String to a file on external storage, and isSyncToMDM compares it with the locally saved
 * timestamp. copyMDMDataToLocal pulls every value from MDMShareStorageUtils into local storage and
 * then records the file's timestamp, so that the two timestamps match afterwards.
 */
package com.huawei.w3.mobile.core.login.mdm.utils;

import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class LocalMDMShareStorageUtils {

    private static final String LOG_TAG = LocalMDMShareStorageUtils.class.getSimpleName();

    /**
     * Preference keys; every value below lives in the same mjet_preferences store.
     */
    private static final String LAST_UPDATE_MDM_TIMESTAMP = "lastUpdateMDMTimestamp";

    private static final String KEY_PASSWORD_SYNC = "HW_W3_MDM_PASSWORD_SYNC";

    private static final String KEY_ACCOUNT = "HW_W3_MDM_ACCOUNT";

    private static final String KEY_PASSWORD = "HW_W3_MDM_MJET_PASSWORD";

    private static final String KEY_DOMIAN_PASSWORD = "HW_W3_MDM_DOMAIN_PASSWORD";

    private static final String KEY_RSA_PASSWORD = "HW_W3_MDM_RSA_MJET_PASSWORD";

    /**
     * Zero means not yet loaded, so getLastUpdateMdmTimestamp rereads preferences while the stored
     * value is still 0.
     */
    private static long lastUpdateMDMTime = 0;

    /**
     * For the string caches an empty value means a miss, so a value that is genuinely empty is
     * reread from preferences on every getter call.
     */
    private static String mdmAccount = "";

    private static String mdmPassword = "";

    private static String mdmDomainPassword = "";

    private static String mdmRsaPassword = "";

    private static String mdmPasswordSync = "";

    /**
     * Fixed once at class load from the external storage root; saveMDMUpdateTimeToShareArea writes
     * to this path and getLastMDMUpdateTimeFromShareArea reads from it.
     */
    private static String localMDMShareFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "MEAP" + File.separator + "LocalMDM.txt";

    /**
     * Used by both encrypt and decrypt; stored passwords can only be read back with the same key
     * they were written with.
     */
    private static final String key = "AES_LOCAL_KEY_PLACEHOLDER";

    /**
     * 保存最新一次获取MDM的时间戳
     * @param mLastUpdateMDMTime
     */
    public static void setLastUpdateMdmTimestamp(long mLastUpdateMDMTime) {
        // commit writes synchronously, and the cache is updated only after the write call.
        SharedPreferences setting = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                32768);
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong(LAST_UPDATE_MDM_TIMESTAMP, mLastUpdateMDMTime);
        editor.commit();
        lastUpdateMDMTime = mLastUpdateMDMTime;
    }

    /**
     * 获取最新一次获取MDM的时间戳
     * @return
     */
    public static long getLastUpdateMdmTimestamp() {
        // A cached value wins; otherwise the stored value is loaded, with 0 when none was ever
        // saved.
        if (lastUpdateMDMTime > 0)
            return lastUpdateMDMTime;

        lastUpdateMDMTime = Commons.getApplicationContext()
                .getSharedPreferences("mjet_preferences", 32768)
                .getLong(LAST_UPDATE_MDM_TIMESTAMP, 0);

        return lastUpdateMDMTime;
    }

    /** AD  域帐号保存到本地 */
    public static void setMDMAccount(String mdmAccount) {

        // Null becomes empty so the stored string is never null, and the account is lowercased in
        // both preferences and cache, e.g. "User01" becomes "user01".
        if (mdmAccount == null) {
            mdmAccount = "";
        }

        SharedPreferences setting = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                32768);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(KEY_ACCOUNT, mdmAccount.toLowerCase());
        editor.commit();

        LocalMDMShareStorageUtils.mdmAccount = mdmAccount.toLowerCase();
    }

    public static String getMDMAccount() {

        // On a cache miss the stored string is read into the cache as is, and a lowercased copy is
        // returned.
        if (!TextUtils.isEmpty(mdmAccount))
            return mdmAccount;

        mdmAccount = "";

        mdmAccount = Commons.getApplicationContext()
                .getSharedPreferences("mjet_preferences", 32768)
                .getString(KEY_ACCOUNT, "");

        return mdmAccount.toLowerCase();
    }

    public static void setMDMPassword(String mdmPassword) {

        if (mdmPassword == null) {
            mdmPassword = "";
        }

        SharedPreferences setting = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                32768);
        SharedPreferences.Editor editor = setting.edit();
        // Empty passwords are stored empty; non-empty ones go through encrypt, while the cache
        // keeps the plaintext.
        editor.putString(KEY_PASSWORD, TextUtils.isEmpty(mdmPassword) ? mdmPassword : encrypt(mdmPassword));
        editor.commit();


        LocalMDMShareStorageUtils.mdmPassword = mdmPassword;
    }

    public static String getMDMPassword() {

        if (!TextUtils.isEmpty(mdmPassword))
            return mdmPassword;

        mdmPassword = "";

        mdmPassword = Commons.getApplicationContext()
                .getSharedPreferences("mjet_preferences", 32768)
                .getString(KEY_PASSWORD, "");

        // Only a non-empty stored value is decrypted, and the plaintext result is cached so later
        // calls skip decryption.
        if (!TextUtils.isEmpty(mdmPassword)) {
            mdmPassword = decrypt(mdmPassword);
        }


        return mdmPassword;
    }

    public static void setMDMRSAPassword(String rsaPassword) {

        if (rsaPassword == null) {
            rsaPassword = "";
        }

        SharedPreferences setting = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                32768);

        SharedPreferences.Editor editor = setting.edit();
        // The RSA password is written without local encryption.
        editor.putString(KEY_RSA_PASSWORD, rsaPassword);
        editor.commit();

        mdmRsaPassword = rsaPassword;
    }

    public static String getMDMRSAPassword() {
        if (!TextUtils.isEmpty(mdmRsaPassword))
            return mdmRsaPassword;

        mdmRsaPassword = "";

        mdmRsaPassword = Commons.getApplicationContext()
                .getSharedPreferences("mjet_preferences", 32768)
                .getString(KEY_RSA_PASSWORD, "");

        return mdmRsaPassword;
    }

    public static void setMDMPasswordSYN(boolean mdmPasswordSync) {
        // The flag is stored as the string "1" or "0", not as a preference boolean.
        String value = mdmPasswordSync ? "1" : "0";
        SharedPreferences setting = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                32768);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(KEY_PASSWORD_SYNC, value);
        editor.commit();
 
        LocalMDMShareStorageUtils.mdmPasswordSync = value;
    }

    public static boolean getMDMPasswordSYN() {

        // Preferences are read only when nothing is cached yet.
        if (TextUtils.isEmpty(mdmPasswordSync)) {
            mdmPasswordSync = Commons.getApplicationContext()
                    .getSharedPreferences("mjet_preferences", 32768)
                    .getString(KEY_PASSWORD_SYNC, "");
        }

        int synStatus = 0;
        boolean isSync = false;
        if (!TextUtils.isEmpty(mdmPasswordSync)) {

            try {
                synStatus = Integer.valueOf(mdmPasswordSync);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Any value that parses to a nonzero integer means synced: "1" gives true and "0"
            // gives false. A missing value gives false, and so does an unparseable one, because
            // synStatus stays 0.
            if (!(synStatus == 0)) {
                isSync = true;
            }
        }

        return isSync;
    }

    /**
     * 设置域端密码，本地加密保存
     * @param domainPassword
     */
    public static void setMDMAdDomainPassword(String domainPassword) {

        if (domainPassword == null) {
            domainPassword = "";
        }

        SharedPreferences setting = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                32768);
        SharedPreferences.Editor editor = setting.edit();
        // Same scheme as setMDMPassword: empty values are stored empty, others are encrypted, and
        // the cache holds the plaintext.
        editor.putString(KEY_DOMIAN_PASSWORD, TextUtils.isEmpty(domainPassword) ? domainPassword : encrypt(domainPassword));
        editor.commit();

        LocalMDMShareStorageUtils.mdmDomainPassword = domainPassword;
    }

    public static String getMDMAdDomainPassword() {
        if (!TextUtils.isEmpty(mdmDomainPassword))
            return mdmDomainPassword;

        mdmDomainPassword = "";

        mdmDomainPassword = Commons.getApplicationContext()
                .getSharedPreferences("mjet_preferences", 32768)
                .getString(KEY_DOMIAN_PASSWORD, "");

        // The stored ciphertext is decrypted once and the plaintext is cached.
        if (!TextUtils.isEmpty(mdmDomainPassword)) {
            mdmDomainPassword = decrypt(mdmDomainPassword);
        }

        return mdmDomainPassword;
    }

    /**
     * 匹配本地的MDM时间戳和共享区内的MDM时间戳是否相等，共享区没有时间戳时也视为已同步。<br>
     * @return
     */
    public static boolean isSyncToMDM() {
        long localTimestamp = LocalMDMShareStorageUtils.getLastUpdateMdmTimestamp();
        long shareTimestamp = LocalMDMShareStorageUtils.getLastMDMUpdateTimeFromShareArea();

        LogTools.p(LOG_TAG, "[method:isSyncToMDM] localTimestamp: " + localTimestamp + " ;shareTimestamp: "
                + shareTimestamp);

        // Example: local 1000 and shared 1000 give true, and local 1000 and shared 2000 give
        // false. A missing or unreadable share file yields shared 0, which gives true whatever the
        // local value.
        return localTimestamp == shareTimestamp || shareTimestamp == 0;
    }

    /**
    * 把共享的mdm域中的账号密码copy到本地存储中，并保存共享区的MDM时间戳。<br>
    */
    public static void copyMDMDataToLocal() {

        LogTools.p(LOG_TAG, "[method:copyMDMDataToLocal]");

        // All values are read from the shared store before any is written locally, and the
        // timestamp is saved last, so isSyncToMDM reports in sync only after every value has been
        // copied.
        String mdmAccount = MDMShareStorageUtils.getMDMAccount();

        String mdmRSAPassword = MDMShareStorageUtils.getMDMRSAPassword();

        String mdmPassword = MDMShareStorageUtils.getMDMPassword();

        boolean pwdSync = MDMShareStorageUtils.getMDMPasswordSYN();

        String mdmDomainPassword = MDMShareStorageUtils.getMDMAdDomainPassword();

        LogTools.p(LOG_TAG, "[method:copyMDMDataToLocal] mdmAccount:" + mdmAccount);

        // 保存本地配置信息
        LocalMDMShareStorageUtils.setMDMAccount(mdmAccount);
        LocalMDMShareStorageUtils.setMDMPassword(mdmPassword);
        LocalMDMShareStorageUtils.setMDMRSAPassword(mdmRSAPassword);
        LocalMDMShareStorageUtils.setMDMPasswordSYN(pwdSync);
        LocalMDMShareStorageUtils.setMDMAdDomainPassword(mdmDomainPassword);

        //保存MDM 同步时间戳
        LocalMDMShareStorageUtils.setLastUpdateMdmTimestamp(LocalMDMShareStorageUtils
                .getLastMDMUpdateTimeFromShareArea());
    }

    /**
     * Writes obj to the file with Java serialization, first creating missing parent directories
     * and the file. Failures are logged and swallowed, so the caller gets no result, and a null
     * file returns without writing.
     */
    private static void writeObject(File fileName, Object obj) {

        ObjectOutputStream out = null;
        FileOutputStream outStream = null;

        if (fileName == null) {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
            return;
        }

        try {
            if (!fileName.exists()) {
                File parentFile = fileName.getParentFile();
                // FileOutputStream can create the file but not missing directories, hence mkdirs.
                if (!parentFile.exists())
                    parentFile.mkdirs();
                fileName.createNewFile();
            }

            // Opening the stream truncates the file, so each call replaces the previous content.
            outStream = new FileOutputStream(fileName);
            out = new ObjectOutputStream(new BufferedOutputStream(outStream));
            out.writeObject(obj);
            out.flush();

        } catch (Exception ex) {
            LogTools.e(LOG_TAG, "", ex);
        } finally {

            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }

            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
        }
    }

    /**
     * Reads one serialised object back. It returns null when the file is null, missing or
     * unreadable, logging the error instead of throwing.
     */
    private static Object readObject(File fileName) {

        ObjectInputStream in = null;
        FileInputStream inputStream = null;
        Object ret = null;

        if (fileName == null)
            return ret;

        try {

            if (!fileName.exists()) {
                return ret;
            }

            inputStream = new FileInputStream(fileName);
            in = new ObjectInputStream(
                    new BufferedInputStream(inputStream)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Only java.lang.String may be resolved. A stream naming any other class fails
                    // with InvalidClassException, which the catch below turns into a null result;
                    // the only writer stores a String.
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName());
                    }
                    return super.resolveClass(desc);
                }
            };
            ret = in.readObject();
        } catch (Exception ex) {
            LogTools.e(LOG_TAG, "", ex);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, "", e);
                }
            }
        }

        return ret;
    }

    /**
     * MDM 共享存储
     * @param lastUpdateMDMTimestamp
     */
    public static void saveMDMUpdateTimeToShareArea(long lastUpdateMDMTimestamp) {
        // The timestamp is written as its decimal string, e.g. 1700 becomes "1700", because
        // readObject accepts only String.
        writeObject(new File(localMDMShareFilePath), String.valueOf(lastUpdateMDMTimestamp));
    }

    public static long getLastMDMUpdateTimeFromShareArea() {
        // A missing file, a rejected class or non-numeric content all give 0, which isSyncToMDM
        // treats as in sync.
        Object res = readObject(new File(localMDMShareFilePath));
        if (res != null) {
            try {
                return Long.valueOf(res.toString());
            } catch (NumberFormatException e) {
                LogTools.e(LOG_TAG, "", e);
            }
        }
        return 0;
    }

    /**
     * Empty input is returned as is. If MPEncode throws, the stack trace is printed and the input
     * comes back unchanged.
     */
    private static String encrypt(String pwd) {

        if (TextUtils.isEmpty(pwd))
            return pwd;

        //加密
        try {
            pwd = MPEncode.getAESEncryptLocal(key, pwd);
        } catch (MPBusinessException e) {
            e.printStackTrace();
        }

        return pwd;
    } 

    /**
     * Mirrors encrypt: empty input passes through, and on an MPBusinessException the input is
     * returned unchanged.
     */
    private static String decrypt(String pwd) {

        if (TextUtils.isEmpty(pwd))
            return pwd;

        //解密
        try {
            pwd = MPEncode.getAESDecryptLocal(key, pwd);
        } catch (MPBusinessException e) {
            e.printStackTrace();
        }

        return pwd;
    } 

}
