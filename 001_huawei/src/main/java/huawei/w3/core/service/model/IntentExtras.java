/*
 * Names and target values for intent extras, held as public fields with no logic. keySet lists the
 * nine instance field names as strings, and toString prints the same nine fields.
 */
package huawei.w3.core.service.model;

import android.os.Messenger;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class IntentExtras {
    /** String 类型参数 **/
    public String AppID;
    /** String 类型参数 **/
    public String AppVersionID;

    /** String类型参数 **/
    public static final String TARGET_LOGINW3 = "loginw3";
    /**
     * Possible values for the target field.
     */
    public static final String TARGET_BACKW3 = "backw3";
    public static final String TARGET_AUTO_LOGIN = "autologin";
    public static final String TARGET_FIREAPP = "fireApp";
    public static final String TARGET_UPGRADEW3 = "upgradew3";
    public String target;

    /** String 类型参数 **/
    public String url = null;
    /** String 类型参数 **/
    public String appName = null;

    /** Serializable 类型参数 **/
    public Serializable params = null;

    /** String类型参数 **/
    public static final String PUSH_MESSAGE = "pushMessage";
    /** String 类型参数 **/
    public String openManageWorld;
    /** String 类型参数 **/
    public String appID;
    /** Parcelable 类型参数 **/
    public Messenger messenger;

    /**
     * A new set is built on each call, so callers may change it freely; AppID and appID differ
     * only in case and are separate keys.
     */
    public static Set<String> keySet() {
        Set<String> keySet = new HashSet<String>();
        keySet.add("AppID");
        keySet.add("AppVersionID");
        keySet.add("target");
        keySet.add("url");
        keySet.add("appName");
        keySet.add("params");
        keySet.add("openManageWorld");
        keySet.add("appID");
        keySet.add("messenger");
        return keySet;
    }

    public String toString() {
        return "IntentExtras [AppID=" + AppID + ", AppVersionID=" + AppVersionID + ", target=" + target + ", url=" + url + ", appName=" + appName + ", params=" + params + ", openManageWorld=" + openManageWorld
                + ", appID=" + appID + ", messenger=" + messenger + "]";
    }

}
