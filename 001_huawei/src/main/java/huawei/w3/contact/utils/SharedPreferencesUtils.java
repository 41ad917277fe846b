/*
 * Provides one shared store over the app-private `w3s_preferences` file, holding sync times,
 * version strings and a new-friends count. Each named value uses a key built from the current
 * account and a fixed label, and all but the new-friends count also append the current language.
 * Switching account or language therefore reads a separate set of values, each starting at its
 * default. Every put commits at once through one shared `Editor`, and getters fall back to "",
 * false or 0 when a key is missing. `getInstance` must run before any instance method, because it
 * opens the file they use.
 */
package huawei.w3.contact.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import huawei.w3.App;
import huawei.w3.utility.W3SUtility;

public class SharedPreferencesUtils  {
    /**
     * `sp` and `edit` are static, null until the first `getInstance` call, and shared by the
     * single instance.
     */
    private static SharedPreferences sp;
    private static SharedPreferences.Editor edit;
    private static SharedPreferencesUtils instance = new SharedPreferencesUtils();

    /**
     * Synchronized so that two first calls cannot both see a null `sp` and open the file twice.
     */
    public static synchronized SharedPreferencesUtils getInstance(Context context){
        if (sp == null) {
        	// The caller's context is replaced by the application context, so the argument is
        	// never read.
        	context = App.getAppContext();
            sp = context.getSharedPreferences("w3s_preferences",
                            Context.MODE_PRIVATE);
            edit = sp.edit();
        }
        return instance;
    }
 
    /**
     * 保存字符串
     * @param key 保存的键
     * @param value 保存的值
     */
    public void putString(String key, String value) {
        edit.putString(key, value);
        // `commit` writes synchronously and returns a success flag, which is ignored here; every
        // put method behaves the same way.
        edit.commit();
    }
    /**
     * 保存long
     * @param key 保存的键
     * @param value 保存的值
     */
    public void putLong(String key, long value) {
        edit.putLong(key, value);
        edit.commit();
    }
    /**
     * 保存Boolean
     * @param key 保存的键
     * @param value 保存的值
     */
    public void putBoolean(String key, Boolean value) {
        // A null `Boolean` throws `NullPointerException` when unboxed for `putBoolean`.
        edit.putBoolean(key, value);
        edit.commit();
    }
    /**
     * 保存int
     * @param key 保存的键
     * @param value 保存的值
     */
    public void putInt(String key, int value) {
        edit.putInt(key, value);
        edit.commit();
    }
    
    /**
     * 读取String
     * @param key 读取的键
     */
    public String getString(String key) {
        // A missing key returns "" rather than null.
        return sp.getString(key, "");
    }
    /**
     * 读取Boolean
     * @param key 读取的键
     */
    public Boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
    public long getLong(String key) {
        // A missing key returns 0; `W3sHotlineActivity` treats a 0 hotline time as never updated.
        return sp.getLong(key, 0);
    }
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }
    
    /**
     * Private, so `instance`, created eagerly, is the only object of this class.
     */
    private SharedPreferencesUtils(){
    }
    
    public void setServerContactsUpdateTime(String updateTime){
    	putString(getContactsServerUpdateKey(),updateTime);
    }
    public String getServerContactsUpdateTime(){
    	return getString(getContactsServerUpdateKey());
    }
    
    private static String getContactsServerUpdateKey(){
    	// Example: account "a1" and language "en" give the key
    	// "a1_contact_server_lastUpdateDate_en".
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_contact_server_lastUpdateDate_" + W3SUtility.getLangage(App.getInstance());
    }
    
    public void setContactUpdateTime(Long updateTime){
    	// A null `Long` throws `NullPointerException` when unboxed for `putLong`; the other `Long`
    	// setters behave the same way.
    	putLong(getContactsUpdateKey(),updateTime);
    }
    public Long getContactUpdateTime(){
    	// The primitive from `getLong` is boxed, so this never returns null, and 0 means not
    	// stored.
    	return getLong(getContactsUpdateKey());
    }
    
    private static String getContactsUpdateKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_contact_lastUpdateDate_" + W3SUtility.getLangage(App.getInstance());
    }
    public void setServierHotLineUpdateTime(String updateTime){
    	putString(getServierHotLineUpdateTimeKey(),updateTime);
    }
    public String getServierHotLineUpdateTime(){
    	return getString(getServierHotLineUpdateTimeKey());
    }
    
    private static String getServierHotLineUpdateTimeKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_server_hotline_lastUpdateDate_" + W3SUtility.getLangage(App.getInstance());
    }
    
    /**
     * Stores the time `W3sHotlineActivity` reads to decide whether the hotline list needs a
     * refresh.
     */
    public void setHotLineUpdateTime(Long updateTime){
    	putLong(getHotLineUpdateTimeKey(),updateTime);
    }
    public Long getHotLineUpdateTime(){
    	return getLong(getHotLineUpdateTimeKey());
    }
    
    private static String getHotLineUpdateTimeKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_hotline_lastUpdateDate_" + W3SUtility.getLangage(App.getInstance());
    }
    
    public void setNewFriendsUpdateTime(long  time){
    	putLong(getNewFriendsUpdateTimeKey(),time);
    }
    public long  getNewFriendsUpdateTime(){
    	return getLong(getNewFriendsUpdateTimeKey());
    }
    
    private static String getNewFriendsUpdateTimeKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_newfriends_update_time_" + W3SUtility.getLangage(App.getInstance());
    }
    public int getNewFriendsCount(){
    	return sp.getInt(getNewFriendsCountKey(), 0);
    }
    public void setNewFriendsCount(int count){
    	// The broadcast is sent only for a positive count, so storing 0 notifies no receiver.
    	putInt(getNewFriendsCountKey(),count);
    	if(count > 0){
    		Intent intent = new Intent();
    		intent.setAction("huawei.w3.newfriends.count.changed");
			App.getInstance().getApplicationContext().sendBroadcast(intent);
    	}
    }
    
    private static String getNewFriendsCountKey(){
    	// There is no language suffix, so one account sees the same count in every language.
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_newfriends_count";
    }
    
    public Long getDepartmentLastUpdateTime(){
    	return getLong(getDepartmentLastUpdateKey());
    }
    public void setDepartmentLastUpdateTime(Long time){
    	putLong(getDepartmentLastUpdateKey(),time);
    }
    public String getDepartmentVersion(){
    	return getString(getDepartmentVersionKey());
    }
    public void setDepartmentVersion(String version){
    	putString(getDepartmentVersionKey(),version);
    }    
    private static String getDepartmentVersionKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_depat_version_" + W3SUtility.getLangage(App.getInstance());
    }
    private static String getDepartmentLastUpdateKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_depat_update_time_" + W3SUtility.getLangage(App.getInstance());
    }
    
    public Long getManageTeamLastUpdateTime(){
    	return getLong(getManageTeamLastUpdateKey());
    }
    public void setManageTeamLastUpdateTime(Long time){
    	putLong(getManageTeamLastUpdateKey(),time);
    }
    private static String getManageTeamLastUpdateKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_team_update_time_" + W3SUtility.getLangage(App.getInstance());
    }
    
    public  String getManageTeamVersion(){
    	return getString(getManageTeamVersionKey());
    }
    public void setManageTeamVersion(String version){
    	putString(getManageTeamVersionKey(),version);
    }
    private static String getManageTeamVersionKey(){
    	return W3SUtility.getCurrentAcount(App.getInstance()) + "_team_version_" + W3SUtility.getLangage(App.getInstance());
    }
}
