/*
 * Holds one role channel record as public string fields; the flags are the strings "1" and "0",
 * and state is "0", "1" or "2", all set and compared by PolicyManager through these constants.
 */
package huawei.w3.policy.model;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * role Channel数据的数据结构
 */
public class RoleChannelInfo {

    public RoleChannelInfo() {

    }

    /**点开magnet图标能够弹出的列表中角色选项（录入channel_role表），区分是否能够由于推荐或者用户已选而显示在magnet图标上（录入magnet_role）*/
    public static final String ACCURATE = "1";
    /**
     * The flag constants share the same string values, so ACCURATE, ADDED and RECOMMENDED are
     * equal strings; compare them with equals, as PolicyManager does.
     */
    public static final String NOT_ACCURATE = "0";
    /**用户手动在"可添加的角色"列表中点击后进行添加*/
    public static final String ADDED = "1";
    public static final String NOT_ADDED = "0";
    /**是否为推荐角色*/
    public static final String RECOMMENDED = "1";
    public static final String NOT_RECOMMENDED = "0";
    /**角色状态，状态描述见常量*/
    public static final String STATE_NORMAL = "0";
    /**无权限状态*/
    public static final String STATE_NO_PERMISSION = "1";
    /**用户手动删除magnet列表中角色*/
    public static final String STATE_DELETED_BY_USER = "2";
    /**默认用户的名称*/
    public static final String USER_DEFAULT = "U000000_default";

    /**每一个角色都有唯一的一个Channel与其对应*/
    public String channelId;
    public String nameCn;
    public String nameEn;
    /**
     * A freshly created object is not accurate, not added, not recommended and in normal state
     * until PolicyManager or the database code sets these.
     */
    public String isAccurate = NOT_ACCURATE;
    public String tabURI;
    public String uri;
    public String time;
    /**是否选择角色---注意！！！此值为"1"的Role才显示在对应magnet的列表中，默认为0*/
    public String isAdd = NOT_ADDED;
    /**是否为服务端下发的推荐Role（用以区分该Role是否为"精确角色"）*/
    public String isRecommend = NOT_RECOMMENDED;
    /**用户名*/
    public String userName;
    /**有效性状态*/
    public String state = STATE_NORMAL;

    /**
     * 根据语言环境得到对应语言的角色名称
     * @return
     */
    public String getChannelName() {
        // Same rule as PolicyTabInfo.getTitle: "en" in any case selects nameEn, every other
        // language nameCn.
        if(Commons.getLanguage().equalsIgnoreCase("en")) {
            return nameEn;
        }else {
            return nameCn;
        }
    }

    @Override
    public String toString() {
        // Prints every field on its own line, quoted except time.
        return "RoleChannelInfo{\n" +
                "channelId='" + channelId + '\'' +
                "\n, nameCn='" + nameCn + '\'' +
                "\n, nameEn='" + nameEn + '\'' +
                "\n, isAccurate='" + isAccurate + '\'' +
                "\n, tabURI='" + tabURI + '\'' +
                "\n, uri='" + uri + '\'' +
                "\n, time=" + time +
                "\n, isAdd='" + isAdd + '\'' +
                "\n, isRecommend='" + isRecommend + '\'' +
                "\n, userName='" + userName + '\'' +
                "\n, state='" + state + '\'' +
                "\n}";
    }
}
