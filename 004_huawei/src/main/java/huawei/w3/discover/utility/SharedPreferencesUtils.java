/*
 * Wraps one private preferences file, named by RLContant.SP_NAME, behind a process-wide singleton
 * with typed getters and setters. The first getInstance call opens the file through the
 * application object, and both the file and one Editor are kept in static fields for every later
 * call. Every setter commits synchronously, and every getter returns an empty string, false or 0
 * when the key is missing. The contact, hotline, friend, department and team helpers build keys
 * from the current user name, and all except the friend count also add the language. As a result,
 * each user and language keeps its own values.
 */
package huawei.w3.discover.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.discover.DiscoverApp;

/** 
 * SharedPreferences工具类<br/> 
 */  
public class SharedPreferencesUtils {
    /**
     * Null until the first getInstance call. Every instance method reads it, and the instance can
     * only be reached through getInstance, which fills it first.
     */
    private static SharedPreferences sp;  
  
    /**
     * A single editor shared by all put methods. Each call puts one value and commits it, so edits
     * never build up between calls.
     */
    private static SharedPreferences.Editor edit;  
  
    private static SharedPreferencesUtils instance = new SharedPreferencesUtils();  
  
    // 获取SharedPreferencesUtils共享对象  
    public synchronized static SharedPreferencesUtils getInstance(Context context) {  
        if (sp == null) {  
            sp = DiscoverApp.getInstance().getSharedPreferences(RLContant.SP_NAME,  
                    Context.MODE_PRIVATE);  
            edit = sp.edit();  
        }  
        return instance;  
    }  
  
    private SharedPreferencesUtils() {  
  
    }  
  
    // 向共享对象中添加String类型键值对  
    public void putString(String key, String value) {  
        edit.putString(key, value);  
        // commit writes to storage before returning, which blocks the calling thread. Its boolean
        // success result is dropped here.
        edit.commit();  
    }  

    // 向共享对象中添加Long类型键值对  
    public void putLong(String key, long value) {        
        edit.putLong(key, value);        
        edit.commit();  
    } 
    
    // 向共享对象中添加Boolean类型键值对  
    public void putBoolean(String key, Boolean value) {        
        // Unboxes the Boolean, so a null value throws NullPointerException before anything is
        // written.
        edit.putBoolean(key, value);        
        edit.commit();  
    } 
  
    // 向共享对象中添加Int类型键值对  
    public void putInt(String key, int value) {  
        edit.putInt(key, value);  
        edit.commit();  
    }  
  
    // 从共享对象中获取String类型键值对  
    public String getString(String key) {  
        // A missing key returns an empty string, so callers cannot tell an absent value from one
        // stored as empty.
        return sp.getString(key, "");  
    }  
  
    // 从共享对象中获取Boolean类型键值对  
    public Boolean getBoolean(String key) {        
        return sp.getBoolean(key, false);  
    } 

    // 从共享对象中获取Long类型键值对  
    public long getLong(String key) {        
        // Returns 0 when the key is absent, which is also what the update-time getters below
        // return for a user who has never synced.
        return sp.getLong(key, 0);  
    } 
    
    // 从共享对象中获取Int类型键值对  
    public int getInt (String key) {        
        return sp.getInt(key, 0);  
    } 
    
    /**
     * Get contacts last update time from service
     * Used to compare with last update time stored local
     * @param time
     */
    public void setServerContactsUpdateTime(String time) {
        putString(getContactsServerUpdateKey(), time);
    }
    
    public String getServerContactsUpdateTime() {
        return getString(getContactsServerUpdateKey());
    }
    
    /**
     * Example: user name abc and language zh give abc_contact_server_lastUpdateDate_zh. Switching
     * user or language reads a different key and starts from the empty default.
     */
    private static String getContactsServerUpdateKey() {
        return Commons.getUserName() + "_contact_server_lastUpdateDate_" + Commons.getLanguage();
    }
    
    /**
     * Get contact last update time from local
     * @param time
     */
    public void setContactUpdateTime(Long time) {
        // putLong unboxes time, so passing null throws NullPointerException.
        putLong(getContactsUpdateKey(), time);
    }
    
    public Long getContactUpdateTime() {
        // Boxes the primitive result, so this never returns null; 0 means nothing has been stored
        // yet.
        return getLong(getContactsUpdateKey());
    }
    
    private static String getContactsUpdateKey() {
        // Differs from the server key only in its middle part, so the server string and the local
        // long are kept under separate keys.
        return Commons.getUserName() + "_contact_lastUpdateDate_" + Commons.getLanguage();
    }
    
    /**
     * Get hotLine last update time from service
     * @param time
     */
    public void setServierHotLineUpdateTime(String time) {
        putString(getServierHotLineUpdateTimeKey(), time);
    }
    
    public String getServierHotLineUpdateTime() {
        return getString(getServierHotLineUpdateTimeKey());
    }
    
    private static String getServierHotLineUpdateTimeKey() {
        return Commons.getUserName() + "_server_hotline_lastUpdateDate_" + Commons.getLanguage();
    }
    
    /**
     * Get hotLine last update time from local
     * @param time
     */
    public void setHotLineUpdateTime(Long time) {
        putLong(getHotLineUpdateTimeKey(), time);
    }
    
    public Long getHotLineUpdateTime() {
        return getLong(getHotLineUpdateTimeKey());
    }
    
    private static String getHotLineUpdateTimeKey() {
        return Commons.getUserName() + "_hotline_lastUpdateDate_" + Commons.getLanguage();
    }
    
    public void setNewFriendsUpdateTime(long time) {
        putLong(getNewFriendsUpdateTimeKey(), time);
    }
    
    public long getNewFriendsUpdateTime() {
        return getLong(getNewFriendsUpdateTimeKey());
    }
    
    private static String getNewFriendsUpdateTimeKey() {
        return Commons.getUserName() + "_newfriends_update_time_" + Commons.getLanguage();
    } 
    
    public int getNewFriendsCount() {
        // Same result as getInt on this key: 0 when absent.
        return sp.getInt(getNewFriendsCountKey(), 0);
    }
    
    public void setNewFriendsCount(int count) {
        putInt(getNewFriendsCountKey(), count);
        
        // The broadcast goes out only for a positive count, and only after commit has written it,
        // so a receiver that calls getNewFriendsCount sees the new number. Setting 0 or less
        // stores the value without any broadcast.
        if(count > 0) {
            Intent intent = new Intent();
            intent.setAction("huawei.w3.newfriends.count.changed");
            DiscoverApp.getInstance().getApplicationContext().sendBroadcast(intent);
        }
        
    }
    
    private static String getNewFriendsCountKey() {
        // This key has no language part, so one count is shared by all languages for the same
        // user, unlike the time keys.
        return Commons.getUserName() + "_newfriends_count";
    }
    
    public Long getDepartmentLastUpdateTime() {
        return getLong(getDepartmentLastUpdateKey());
    }
    
    public void setDepartmentLastUpdateTime(Long time) {
        putLong(getDepartmentLastUpdateKey(), time);
    }
    
    public String getDepartmentVersion() {
        return getString(getDepartmentVersionKey());
    }
    
    public void setDepartmentVersion(String version) {
        putString(getDepartmentVersionKey(), version);
    }
    
    private static String getDepartmentVersionKey() {
        return Commons.getUserName() + "_depat_version_" + Commons.getLanguage();
    }
    
    private static String getDepartmentLastUpdateKey() {
        return Commons.getUserName() + "_depat_update_time_" + Commons.getLanguage();
    }
    
    public Long getManageTeamLastUpdateTime() {
        return getLong(getManageTeamLastUpdateKey());
    }
    
    public void setManageTeamLastUpdateTime(Long time) {
        putLong(getManageTeamLastUpdateKey(), time);
    }
    
    private static String getManageTeamLastUpdateKey() {
        return Commons.getUserName() + "_team_update_time_" + Commons.getLanguage();
    }
    
    public String getManageTeamVersion() {
        return getString(getManageTeamVersionKey());
    }
    
    public void setManageTeamVersion(String version) {
        putString(getManageTeamVersionKey(), version);
    }
    
    private static String getManageTeamVersionKey() {
        return Commons.getUserName() + "_team_version_" + Commons.getLanguage();
    }
}
