/*
 * Loads the default policy JSON bundled in the app's assets and turns its sections into model
 * lists. parseRoleChannelInfo reads the policyList array into RoleChannelInfo objects, and
 * parsePolicyTabInfo reads main_frame.tabs into PolicyTabInfo objects; both accept the JSONObject
 * that getDefaultPolicyInfoFromAssets returns. Read and parse failures are logged rather than
 * thrown, so the results can be null, empty or partial. A boolean flag kept in the private
 * policy_config preferences file records whether initialization has been done.
 */
package huawei.w3.policy.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.policy.model.PolicyTabInfo;
import huawei.w3.policy.model.RoleChannelInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyUtility {
	public static final String POLICY_DEFAULT_FILE_NAME = "policy.dat"; // 默认存放在assets目录下
	/**
	 * Preferences file used by both setFirstInit and isFirstInit; both must use the same name for
	 * the flag to be read back.
	 */
	private static final String SHARED_FILE_NAME = "policy_config";
	
	/**
	 * 获取assets中默认的策略信息
	 */
	public static JSONObject getDefaultPolicyInfoFromAssets() {
		// Stays null when the text is not valid JSON, so callers must check for null before
		// passing it to the parsers.
		JSONObject jsonObj = null;
		try {
			String policyText = getFromAssets(Commons.getApplicationContext(),
					POLICY_DEFAULT_FILE_NAME);
			jsonObj = new JSONObject(policyText);
		} catch (JSONException e) {
			LogTools.e(e);
		}
		return jsonObj;
	}

	/**
	 * Reads the whole asset with one read, sized by available(), and decodes it as UTF-8; any
	 * exception is logged and the initial empty string is returned.
	 */
	private static String getFromAssets(Context context, String fileName) {
		String result = "";
		try {
			InputStream in = context.getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			LogTools.e(e);
		}
		return result;
	}

	/**
	 * Builds one RoleChannelInfo per element of policyList, copying id, user_role_en,
	 * user_role_zh, isAccurate, tab, reserve and time into channelId, nameEn, nameCn, isAccurate,
	 * tabURI, uri and time; a key that is absent leaves that field at its default.
	 */
	public static List<RoleChannelInfo> parseRoleChannelInfo(JSONObject jsonResult) {
		List<RoleChannelInfo> roleChannelInfoList = new ArrayList<RoleChannelInfo>();
		try {
			// getJSONArray throws when policyList is absent or is not an array, and the catch
			// below then returns an empty list; a null jsonResult ends the same way.
			JSONArray jsonArray = jsonResult.getJSONArray("policyList");
			if (jsonArray != null) {
				for (int idx = 0; idx < jsonArray.length(); idx++) {
					RoleChannelInfo roleChannelInfo = new RoleChannelInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(idx);
					if (jsonObject.has("id")) {
						roleChannelInfo.channelId = jsonObject.getString("id");
					}
					if (jsonObject.has("user_role_en")) {
						roleChannelInfo.nameEn = jsonObject
								.getString("user_role_en");
					}
					if (jsonObject.has("user_role_zh")) {
						roleChannelInfo.nameCn = jsonObject
								.getString("user_role_zh");
					}
					if (jsonObject.has("isAccurate")) {
						roleChannelInfo.isAccurate = jsonObject
								.getString("isAccurate");
					}
					if (jsonObject.has("tab")) {
						roleChannelInfo.tabURI = jsonObject.getString("tab");
					}
					if (jsonObject.has("reserve")) {
						roleChannelInfo.uri = jsonObject.getString("reserve");
					}
					
					if (jsonObject.has("time")) {
						roleChannelInfo.time = jsonObject.getString("time");
					}
					// Items are added as they are built, so an exception on a later element
					// returns a partial list; e.g. if element 2 is not an object, the list holds
					// elements 0 and 1.
					roleChannelInfoList.add(roleChannelInfo);
				}
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e);
		}
		return roleChannelInfoList;
	}

	/**
	 * Same pattern as parseRoleChannelInfo, applied to the tabs array nested under main_frame:
	 * title_en, title_cn, icon, src, reserve and installCnt map to titleEn, titleCn, icon, uri,
	 * reserve and channelNum.
	 */
	public static List<PolicyTabInfo> parsePolicyTabInfo(JSONObject jsonResult) {
		List<PolicyTabInfo> policyTabInfoList = new ArrayList<PolicyTabInfo>();
		try {
			// Both main_frame and its tabs array are required; if either is missing, the list
			// comes back empty.
			JSONObject mainFrameObject = jsonResult
					.getJSONObject("main_frame");
			JSONArray jsonArray = mainFrameObject.getJSONArray("tabs");
			if (jsonArray != null) {
				for (int idx = 0; idx < jsonArray.length(); idx++) {
					PolicyTabInfo policyTabInfo = new PolicyTabInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(idx);
					if (jsonObject.has("title_en")) {
						policyTabInfo.titleEn = jsonObject
								.getString("title_en");
					}
					if (jsonObject.has("title_cn")) {
						policyTabInfo.titleCn = jsonObject
								.getString("title_cn");
					}
					if (jsonObject.has("icon")) {
						policyTabInfo.icon = jsonObject.getString("icon");
					}
					if (jsonObject.has("src")) {
						policyTabInfo.uri = jsonObject.getString("src");
					}
					if (jsonObject.has("reserve")) {
						policyTabInfo.reserve = jsonObject.getString("reserve");
					}
					if (jsonObject.has("installCnt")) {
						policyTabInfo.channelNum = jsonObject
								.getString("installCnt");
					}
					policyTabInfoList.add(policyTabInfo);
				}
			}
		} catch (Exception e) {
			LogTools.e("policy_manager", e);
		}

		return policyTabInfoList;
	}
	
	/**
	 * Stores the flag under the isInit key; commit writes synchronously, so an isFirstInit call
	 * made right afterwards sees the new value.
	 */
	public static void setFirstInit(boolean isInit){
		SharedPreferences preference = Commons.getApplicationContext().getSharedPreferences(
				PolicyUtility.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("isInit", isInit);
		editor.commit();
	}
	
	public static boolean isFirstInit(){
		boolean isInit = false;
		SharedPreferences preference = Commons.getApplicationContext().getSharedPreferences(
				PolicyUtility.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		// Returns false when the flag has never been stored.
		isInit = preference.getBoolean("isInit", false);
		return isInit;
	}
	
}
