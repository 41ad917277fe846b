/*
 * Maps a compliance check result, given as a table index id and a policy bit set, to a localized
 * message and reports which control actions the policy requests. The constructor picks the message
 * once from a two-column table, with English in column 0 and Chinese in column 1, based on the
 * default locale at construction time, so later locale changes do not update it.
 * getViolationPolicy tests a single bit of policy and uses the CONTROL_POLICY constants as bit
 * positions, not as masks. Because shift binds tighter than &, policy 6 (binary 110) with
 * CONTROL_POLICY_WARN (1) tests mask 2 and gives true, while CONTROL_POLICY_LOCK_SCREEN (7) tests
 * mask 128 and gives false.
 */
package com.huawei.anyoffice.sdk.mdm;

import java.util.Locale;

public class SDKMdmCheckResultInfo {
    /**
     * 违反控制策略------提示。
     */
    public static final int CONTROL_POLICY_WARN = 1;

    /**
     * 违反控制策略------禁止登陆。
     */
    public static final int CONTROL_POLICY_FORBID_LOGIN = 2;

    /**
     * 违反控制策略------禁止WIFI。
     */
    public static final int CONTROL_POLICY_FORBID_WIFI = 3;

    /**
     * 违反控制策略------锁屏。
     */
    public static final int CONTROL_POLICY_LOCK_SCREEN = 7;

    /**
     * 违反控制策略------清除全部数据。
     */
    public static final int CONTROL_POLICY_CLAENALLDATA = 8;

    /**
     * 描述表。
     */
    private static final String descriptionTable[][] = {
    	{"Your device has obtained root privileges and may carry risks.","您的设备已获得Root权限，存在安全风险"},
        {"You have installed the blacklisted apps.","您的设备存在不合规的应用"},
        {"You do not install the necessary apps, please download in the app store","您没有安装必备应用，请到应用商店中下载"},
        {"The SIM card is changed.","您的设备SIM卡电话号码有更改"},
        {"The OS version is lower than required" ,"该设备的系统版本号过低"},
        {"The currently connected Wi-Fi network does not meet the requirements." ,"当前连接的Wi-Fi不符合要求"},
        {"The application has not activated the device manager.","已取消激活应用的设备管理员身份。"},
        {"The USB debugging function is still enabled. Please choose \"System Settings -> Developer Options\" to disable it.","当前设备未关闭USB调试功能，请在“系统设置-->开发人员选项”页面关闭USB调试功能。"},
        {"The screen lock password does not meet requirements. Please choose \"System Settings -> Security\" to set another password.","当前设备锁屏密码不符合要求，请在“系统设置-->安全”页面根据引导设置一个符合要求的密码。"},
        {"The phone encryption function is disabled or does not exist. Please choose \"System Settings -> Security\" to check and enable it.","当前设备未开启或不具备手机加密功能，请在“系统设置-->安全”页面检查并启用该功能。"}
    };

    /**
     * 当前对象ID。
     */
    private int id = 0;

    /**
     * 当前对象描述。
     */
    private String description = null;

    /**
     * 当前对象策略。
     */
    private int policy = 0;

    /**
     * set ID, Policy.
     *
     * @param id id
     * @param policy policy
     */
    public SDKMdmCheckResultInfo(int id, int policy) {
        this.id = id;
        this.policy = policy;

        // Only ids 0 to 9 index a row. Any other id, negatives included, leaves the description
        // null, so callers of getDescription must handle null. For example, id 4 under an English
        // locale yields the OS version message.
        if (id < descriptionTable.length && id >= 0) {
            // Any language code containing "zh" gets the Chinese column; every other language
            // falls back to the English column.
            if (Locale.getDefault().getLanguage().contains("zh")) {
                this.description = descriptionTable[id][1];
            } else {
                this.description = descriptionTable[id][0];
            }
        } else {
            this.description = null;
        }

    }

    /**
     * return id.
     *
     * @return the id id
     */
    public int getID() {
        return id;
    }

    /**
     * return bool.
     * @param type       CONTROL_POLICY_WARN,CONTROL_POLICY_FORBID_LOGIN,CONTROL_POLICY_FORBID_WIFI,CONTROL_POLICY_LOCK_SCREEN,CONTROL_POLICY_CLAENALLDATA;
     * @return           boolean, true表示policy中该策略对应的位已置位
     */
    public boolean getViolationPolicy(int type) {
        /**
         * type 是策略的值(比如 CONTROL_POLICY_FORBID_LOGIN, 是2,那么1直接左移2位表示为"100",判断policy的这个位是不是1)
         * 比如policy=56, 二进制为111000,则0,1,2位为0,3,4,5位为1，那么56&(1<<2)为0， 56&(1<<3)、56&(1<<4)、56&(1<<5)均不为0
         */
        return (1 << type & policy) != 0;
    }

    /**
     * return description.
     * @return the description
     */
    public String getDescription() {
        // This is the text fixed at construction; it is null whenever id was outside the table's
        // range.
        return description;
    }
}
