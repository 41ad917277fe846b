/*
 * Static facade over native key-value storage, where items are addressed by group name and key,
 * with one set of calls for a private area and another for a shared area. Each item method
 * forwards directly to its native counterpart, while init always returns 0 and deleteGroup always
 * returns false. getUserName reads the userInfo/userName item from the shared area, and
 * getDeviceID delegates to DeviceIdInfo.getDeviceId.
 */
package com.huawei.anyoffice.sdk.keyspace;

/** KeySpace */
// CHECKSTYLE:OFF
public class KeySpace {
    public int init() {
        return 0;
    }

    /**
     * Group and key under which getUserName looks up the user name in the shared area.
     */
    public static final String GROUP_NAME_USER_INFO = "userInfo";

    public static final String KEY_USER_NAME = "userName";

    private static native String readItemPrivate(String groupName, String key);

    private static native boolean writeItemPrivate(String groupName, String key, String value);

    private static native boolean deleteItemPrivate(String groupName, String key);

    private static native String readItem(String groupName, String key); // 从ks共享区域读数据

    private static native boolean writeItem(String groupName, String key, String value); // 写数据到ks的共享区域

    private static native boolean deleteItem(String groupName, String key);

    public static String getGroupItemPrivate(String groupName, String key) {
        return readItemPrivate(groupName, key);
    }

    public static boolean setGroupItemPrivate(String groupName, String key, String value) {
        return writeItemPrivate(groupName, key, value);
    }

    public static boolean deleteGroupItemPrivate(String groupName, String key) {
        return deleteItemPrivate(groupName, key);
    }

    public static String getGroupItem(String groupName, String key) {
        return readItem(groupName, key); // 从ks共享区域读数据
    }

    public static boolean setGroupItem(String groupName, String key, String value) {
        return writeItem(groupName, key, value); // 写数据到ks的共享区域
    }

    public static boolean deleteGroupItem(String groupName, String key) {
        return deleteItem(groupName, key);
    }

    public static boolean deleteGroup(String groupName) {
        return false;
    }

    public static String getUserName() {
        return getGroupItem(GROUP_NAME_USER_INFO, KEY_USER_NAME);
    }

    public static String getDeviceID() {
        return DeviceIdInfo.getDeviceId();
    }
}
// CHECKSTYLE:ON
