/*
 * Loads and caches the store's PolicyInfo, which holds summary fields and a list of tabs.
 * getPolicy first tries the user's serialized file, named after the lower-cased user name, then a
 * JSON policy.dat in the app's files directory, then the bundled policy.dat asset. The first
 * non-null result is cached in a static field until clearMemoryCache. parsePolicy turns server
 * JSON into a PolicyInfo, and saveOrUpdatePolicyFile writes one to the user file. getRequestParams
 * repeats the same lookup but neither reads nor fills the cache.
 */
package com.huawei.w3.appmanager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.appmanager.model.PolicyInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyManager
{
    /**
     * Cache for getPolicy; null means the policy is not loaded yet or was cleared.
     */
    private static PolicyInfo policyInfo;

    /*
     * 默认策略文件名
     */
    public static final String POLICY_DEFAULT_FILE_NAME = "policy.dat";

    /*
     * 获取Android本机的默认策略文件路径 path:/data/data/package name/files/policy.dat
     */
    public static String getDefaultPolicyFilePath()
    {
        Context context = Commons.getApplicationContext();
        return context.getFilesDir()
                .toString() + File.separator + POLICY_DEFAULT_FILE_NAME;
    }

    /*
     * 获取Android本机的策略文件路径 path:/data/data/package name/files/用户名+policy.dat
     */
    public static String getUserPolicyFilePath()
    {
        Context context = Commons.getApplicationContext();
        // The user name is lower-cased, so "UserA" and "usera" share the file "userapolicy.dat".
        String userName = Commons.getUserName()
                .toLowerCase();
        return context.getFilesDir()
                .toString() + File.separator + userName + POLICY_DEFAULT_FILE_NAME;
    }

    public static PolicyInfo getPolicy()
    {
        // When both sources give null, the cache stays null and the next call tries the files
        // again.
        if (policyInfo == null)
        {
            policyInfo = getUserPolicyInfoFromFile();

            if (policyInfo == null)
            {
                policyInfo = getDefaultPolicyInfoFromLocalFile();
            }
        }

        return policyInfo;
    }

    public static PolicyInfo getRequestParams()
    {
        // Reads the files on every call and leaves the static cache alone, so it sees a policy
        // saved after getPolicy cached an older one.
        PolicyInfo policyInfo = getUserPolicyInfoFromFile();

        if (policyInfo == null)
        {
            policyInfo = getDefaultPolicyInfoFromLocalFile();
        }

        return policyInfo;
    }

    // 判断策略对象是否有效（至少包含一个tab）
    public static boolean isValid(PolicyInfo policyInfo)
    {
        if (policyInfo != null && policyInfo.tabs != null && policyInfo.tabs.size() > 0)
        {
            return true;
        }

        return false;
    }

    /* 判断用户的策略文件是否存在 */
    public static boolean checkUserPolicyFileExists()
    {
        boolean result = false;
        // An empty or null user name gives false before any path is built, so
        // getUserPolicyFilePath is only reached with a user.
        if (TextUtils.isEmpty(Commons.getUserName()))
            result = false;
        else
        {
            File file = new File(getUserPolicyFilePath());
            result = file.exists();
        }
        return result;
    }

    /*
     * 保存用户的策略文件。
     */
    public static void saveOrUpdatePolicyFile(PolicyInfo policyInfo)
    {
        // The policy is written as a serialized object, the form getUserPolicyInfoFromFile reads
        // back. The cached policyInfo is not updated, so getPolicy sees the new file only after
        // clearMemoryCache.
        StoreUtility.writeObject(getUserPolicyFilePath(), policyInfo);
    }

    /**
     * <p>
     * 从本地用户策略文件读取权限策略对象，文件不存在则为空
     * </p>
     * 
     * @return maap权限策略对象
     *  
     */
    public static PolicyInfo getUserPolicyInfoFromFile()
    {
        if (checkUserPolicyFileExists())
        {
            PolicyInfo policyInfo = (PolicyInfo) StoreUtility.readObject(getUserPolicyFilePath());
            return policyInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * <p>
     * 删除权限文件
     * </p>
     * 
     *  
     */
    public static void deleteUserPolicyFile()
    {
        FileUtils.deleteFile(getUserPolicyFilePath());
    }

    /**
     * <p>
     * 解析权限策略对象，解析失败则为空
     * </p>
     * 
     * @param json 权限json对象
     * @return 权限策略对象
     *  
     */
    public static PolicyInfo parsePolicy(JSONObject json)
    {
        PolicyInfo policy = null;
        try
        {
            policy = new PolicyInfo();
            // resultFlag, summary, main_frame.tabs and each tab's title_en, title_cn, icon and src
            // are required. Any missing one throws, and the catch returns null rather than a
            // partly filled policy; only reserve is optional.
            policy.resultFlag = json.getString("resultFlag");
            JSONObject summary = json.getJSONObject("summary");
            if (summary != null)
            {
                // The summary time is stored URL-encoded as UTF-8, so a space becomes "+".
                policy.summary.updateTime = URLEncoder.encode(summary.getString("time"), "utf-8");
                policy.summary.policyId = summary.getString("id");
                policy.summary.userRoleEn = summary.getString("user_role_en");
                policy.summary.userRoleZh = summary.getString("user_role_zh");
                policy.summary.userLocation = summary.getString("user_location");
            }
            JSONObject mainframe = json.getJSONObject("main_frame");
            JSONArray tabs = mainframe.getJSONArray("tabs");
            if (tabs != null)
            {
                for (int i = 0; i < tabs.length(); i++)
                {
                    PolicyInfo.Tab tab = new PolicyInfo.Tab();
                    JSONObject data = tabs.getJSONObject(i);
                    tab.titleEn = data.getString("title_en");
                    tab.titleCn = data.getString("title_cn");
                    tab.icon = data.getString("icon");
                    tab.src = data.getString("src");
                    if (data.has("reserve"))
                        tab.reserve = data.getString("reserve");
                    policy.tabs.add(tab);
                }
            }
        }
        catch (Exception e)
        {
            LogTools.e(e);
            policy = null;
        }
        return policy;
    }

    private static PolicyInfo getUserPolicyInfo()
    {
        PolicyInfo policy = null;
        try
        {
            // Reads the user file path as JSON text, whereas getUserPolicyInfoFromFile reads the
            // same path as a serialized object.
            String jsonString = StoreUtility.readJsonFromFile(getUserPolicyFilePath());
            JSONObject jsonObject = new JSONObject(jsonString);
            policy = parsePolicy(jsonObject);
        }
        catch (JSONException jsonExecption)
        {
            LogTools.e(jsonExecption);
        }
        return policy;
    }

    private static PolicyInfo getDefaultPolicyInfoFromLocalFile()
    {
        String path = getDefaultPolicyFilePath();
        File file = new File(path);
        // The bundled asset is used when the default file is missing or holds invalid JSON. A file
        // with valid JSON that fails parsePolicy returns null without falling back to the asset.
        if (file.exists())
        {
            try
            {
                String jsonString = StoreUtility.readJsonFromFile(path);
                JSONObject jsonObject = new JSONObject(jsonString);
                return parsePolicy(jsonObject);
            }
            catch (JSONException jsonExecption)
            {
                LogTools.e(jsonExecption);
            }
        }

        return getDefaultPolicyInfoFromAssetsFile();
    }

    private static PolicyInfo getDefaultPolicyInfoFromAssetsFile()
    {
        PolicyInfo policy = null;
        try
        {
            // getFromAssets returns "" when reading fails; new JSONObject then throws, which is
            // logged, and null is returned.
            String jsonString = getFromAssets(StoreUtility.getHostContext(), POLICY_DEFAULT_FILE_NAME);
            JSONObject jsonObject = new JSONObject(jsonString);
            policy = parsePolicy(jsonObject);
        }
        catch (JSONException jsonExecption)
        {
            LogTools.e(jsonExecption);
        }

        return policy;
    }

    public static String getFromAssets(Context context, String filename)
    {
        String Result = "";
        try
        {
            InputStream in = context.getResources()
                    .getAssets()
                    .open(filename);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            // Any exception is logged and leaves the empty result rather than null.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            Result = EncodingUtils.getString(buffer, "UTF-8");
        }
        catch (Exception e)
        {
            LogTools.e(e);
        }
        return Result;
    }

    public static void clearMemoryCache()
    {
        // Makes the next getPolicy call reload the policy from the files.
        policyInfo = null;
    }
}
