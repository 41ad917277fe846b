/*
 * Keeps tab and role-channel policy data in a database and serves it to the UI through two static
 * in-memory lists. firstInit seeds the database once from bundled asset JSON, storing the default
 * roles under the default user, and init then loads the tab cache and purges roles the current
 * user deleted. handleRequestPolicyInfo replaces the tabs with server data and merges the server
 * roles into the current user's rows. That merge looks in the shown-role cache built by
 * getWillAddingRoleChannelInfoList to decide whether a vanished channel is marked no-permission or
 * deleted, so the outcome depends on whether that cache was built first. clearMemoryCache empties
 * both lists so the next getter call reloads from the database.
 */
package huawei.w3.policy;

import android.content.ContentValues;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.policy.model.PolicyTabInfo;
import huawei.w3.policy.model.RoleChannelInfo;
import huawei.w3.policy.request.RequestPolicyTask;
import huawei.w3.policy.utility.PolicyUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolicyManager {

    /**
     * Tag used for every log call in this class.
     */
    public static final String LOG_TAG = "policy_manager";
    /**tabChannel表内容的内存缓存*/
    private static List<PolicyTabInfo> policyTabInfoListCache;
    /**用于CHANNEL列表(magnet图标)显示的数据内存缓存*/
    private static List<RoleChannelInfo> willShowRoleChannelInfoListCache;

    /**
     * 首次登陆客户端，从assets文件夹中读取默认的policy数据，保存在数据库中
     */
    public static void firstInit() {
        if (!PolicyUtility.isFirstInit()) {
            // A null asset JSON makes this false, which is stored as the flag, so a later
            // firstInit call tries the asset import again.
            boolean success = handleAssetDefaultPolicyInfo();
            //handleAssetDefaultPolicyInfo操作成功，则表示已经完成首次登录的初始化操作，则记录这个标志
            PolicyUtility.setFirstInit(success);
        }
    }

    /**
     * 系统启动步骤，获取tab和channel信息，读取用户的原先的配置，并加载到memoryCache中
     * @return
     */
    public static boolean init() {
        // Also fills the tab cache as a side effect; it returns false when the database holds no
        // tab rows, e.g. before firstInit has succeeded.
        List<PolicyTabInfo> policyTabInfoList = getPolicyTabInfoList();
        if(policyTabInfoList == null || policyTabInfoList.isEmpty()) {
            return false;
        } else {
            //初始化magnet的通道列表信息
            String userName = Commons.getUserName();
            //将不需要的角色删除（state == RoleChannelInfo.STATE_DELETED_BY_USER）
            PolicyInfoDbManager.getInstance().deleteRoleChannelInfo("state", RoleChannelInfo.STATE_DELETED_BY_USER, userName);
            return true;
        }
    }

    /**
     * 发起http请求，从服务端获得policy相关数据
     */
    public static void getPolicyFromServer() {
        // Only the result is logged here; this method does not pass any response JSON to
        // handleRequestPolicyInfo itself.
        MPHttpResult mpHttpResult = MPHttpManager.syncRequest(new RequestPolicyTask());

        if (mpHttpResult != null) {
            LogTools.p(LOG_TAG, "[method:getPolicyFromServer()] MPHttpResult.getResult() = " + mpHttpResult.getResult());
        } else {
            LogTools.e(LOG_TAG, "method:getPolicyFromServer()] MPHttpResult is null");
        }
    }

    /**
     * 清空所有内存缓存数据
     */
    public static void clearMemoryCache() {
        // clear() empties the same list objects the getters handed out, so callers holding them
        // see empty lists; because the getters treat empty like null, the next call reloads from
        // the database.
        if (policyTabInfoListCache != null) {
            policyTabInfoListCache.clear();
        }
        if (willShowRoleChannelInfoListCache != null) {
            willShowRoleChannelInfoListCache.clear();
        }
    }

    /**
     * 用于Tab页展示的数据获取，可在数据库中获取，也可在内存中获取（是否为内存中获取视实际情况自行选择）
     * @return policyTabInfoList
     */
    public static List<PolicyTabInfo> getPolicyTabInfoList() {
        // An empty cache counts as not loaded, so an empty database result is queried again on
        // every call; a null result is stored and returned as null.
        if (policyTabInfoListCache == null || policyTabInfoListCache.isEmpty()) {
            policyTabInfoListCache = PolicyInfoDbManager.getInstance().getPolicyTabInfoList();
        }
        return policyTabInfoListCache;
    }

    /**
     * 获取对应Tab下可以显示多少个Channel
     * @param tabFragmentURI
     * @return
     */
    public static int getTabChannelNum(String tabFragmentURI) {
        List<PolicyTabInfo> policyTabInfoList = getPolicyTabInfoList();
        // Stays 1 when no tab URI matches or no matching tab has a numeric channelNum; e.g. a tab
        // with channelNum "abc" followed by one with the same URI and "3" gives 3.
        int result = 1;
        for (PolicyTabInfo policyTabInfo : policyTabInfoList) {
            // URIs match case-insensitively, and the break keeps the first match that parses.
            if (policyTabInfo.uri.equalsIgnoreCase(tabFragmentURI)) {
                try {
                    result = Integer.parseInt(policyTabInfo.channelNum);
                }catch (NumberFormatException e) {
                    LogTools.e(LOG_TAG, "[method:getTabChannelNum] policyTabInfo.channelNum is invalid");
                    //继续查找下一个匹配的tab
                    continue;
                }
                break;
            }
        }
        return result;
    }

    /**
     * 获取"可添加的角色"列表，用于magnet列表的展示。包括："办公"角色，数据库中"用户已经手动添加"的角色，服务端返回的"推荐角色"
     *
     * @param baseChannelNum 视用户的手机界面屏幕，或者说是服务端下发的Tab上可以显示的Channel数目
     * @return willAddingRoleChannelInfoList
     */
    public static List<RoleChannelInfo> getWillAddingRoleChannelInfoList(int baseChannelNum) {
        // Built once and reused until emptied, so baseChannelNum only matters on the building
        // call; later calls with another count get the same list.
        if (willShowRoleChannelInfoListCache == null || willShowRoleChannelInfoListCache.isEmpty()) {
            String userName = Commons.getUserName();
            //该列表需要显示的所有role管道数据
            willShowRoleChannelInfoListCache = new ArrayList<>();

            //在角色列表中，增加"办公"角色，该角色只在magnet列表中显示，无法在role管道中显示
            willShowRoleChannelInfoListCache.add(createMagnetRoleInfo());

            //首先，获取用户已经手动添加的角色列表。此处暂时只做了Channel个数的限定，实际中需要考虑应限定ChannelGroup还是Channel
            List<RoleChannelInfo> addedRoleChannelInfoList = PolicyInfoDbManager.getInstance().getAddedRoleChannelInfoList(baseChannelNum, userName);
            // Order of the result is: the office entry, then added roles, then recommended roles,
            // then the default user's roles.
            willShowRoleChannelInfoListCache.addAll(addedRoleChannelInfoList);

            //如果addedRoleChannelInfoList中已经有baseChannelNum（Tab页下可以显示的Channel的数目）个数据了，则直接显示addedRoleChannelInfoList即可
            //如果没有，那么余下的位置（baseChannelNum - addedRoleChannelInfoList.size()）应该由服务端返回的recommendRoleChannelInfoList来填充
            if (addedRoleChannelInfoList.size() < baseChannelNum) {
                List<RoleChannelInfo> recommendRoleChannelInfoList = PolicyInfoDbManager.getInstance().getRecommendRoleChannelInfoList(baseChannelNum - addedRoleChannelInfoList.size(), userName);
                willShowRoleChannelInfoListCache.addAll(recommendRoleChannelInfoList);
                //将显示时未显示的recommendRoleChannelInfoList从recommendRoleChannelInfoList变成recommendedRoleChannelInfoList
                for (RoleChannelInfo recommendedRoleChannelInfo : recommendRoleChannelInfoList) {
                    // Each recommended role that is shown is stored as added, so on the next build
                    // it comes back through the added-role query instead of the recommendation
                    // query.
                    ContentValues values = new ContentValues();
                    values.put("isAdded", RoleChannelInfo.ADDED);
                    PolicyInfoDbManager.getInstance().updateRoleChannelInfo(recommendedRoleChannelInfo.channelId, values, userName);
                }
            }

            //当列表中只有"办公"角色时，显示默认用户(USER_DEFAULT)对应的Role管道配置（如果有的话）
            if (willShowRoleChannelInfoListCache.size() <= 1) {
                userName = RoleChannelInfo.USER_DEFAULT;
                List<RoleChannelInfo> defaultUserRoleInfo = PolicyInfoDbManager.getInstance().getAddedRoleChannelInfoList(baseChannelNum, userName);
                willShowRoleChannelInfoListCache.addAll(defaultUserRoleInfo);
            }

            //需要在加入筛选完成后，将数据库中所有角色设置为"未在客户端显示"
            PolicyInfoDbManager.getInstance().setAllRoleChannelInfoToNotRecommend(userName);
        }
        // The shared cache itself is returned, so changes by the caller affect later calls and
        // getAddedRoleChannelInfoById.
        return willShowRoleChannelInfoListCache;
    }

    /**
     * 将roleChannelInfo的state信息设为"用户已删除"状态
     *
     * @param channelId
     */
    public static void setRoleStateToDeletedByUser(String channelId) {
        String userName = Commons.getUserName();
        ContentValues values = new ContentValues();
        values.put("state", RoleChannelInfo.STATE_DELETED_BY_USER);
        // Only the database row changes; the shown-role cache still holds the role until it is
        // cleared, and init later deletes rows in this state.
        PolicyInfoDbManager.getInstance().updateRoleChannelInfo(channelId, values, userName);
    }

    /**
     * 获取服务端http请求数据后，对数据解析、处理、写DB等操作
     *
     * @param jsonObject
     */
    public static void handleRequestPolicyInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("resultFlag")) {
                // A missing or zero resultFlag does nothing and logs nothing; tabs are written
                // before roles.
                if (jsonObject.optInt("resultFlag") != 0) {
                    //Tab表信息---------------
                    List<PolicyTabInfo> policyTabInfoList = PolicyUtility.parsePolicyTabInfo(jsonObject);
                    //写DB前，已经排序
                    handleRequestPolicyTabInfo(policyTabInfoList);

                    //Channel管道表信息-------
                    List<RoleChannelInfo> roleChannelInfoList = PolicyUtility.parseRoleChannelInfo(jsonObject);
                    //写DB，归档本地
                    handleRequestRoleChannelInfo(roleChannelInfoList);
                }
            }
        } else {
            LogTools.e(LOG_TAG, "[method:handleRequestResult] handle failed , jsonObject is null!");
        }
    }

    /**
     * 读取Assets原始文件内容，写入DB
     * @return
     */
    private static boolean handleAssetDefaultPolicyInfo() {
        JSONObject jsonObject = PolicyUtility.getDefaultPolicyInfoFromAssets();
        boolean initResult;
        // Succeeds whenever the asset JSON loads, even if parsing yields no tabs or roles.
        if (jsonObject != null) {
            //Tab表信息
            List<PolicyTabInfo> policyTabInfoList = PolicyUtility.parsePolicyTabInfo(jsonObject);
            handleDefaultPolicyTabInfo(policyTabInfoList);

            //Channel管道表信息
            List<RoleChannelInfo> roleChannelInfoList = PolicyUtility.parseRoleChannelInfo(jsonObject);
            handleDefaultRoleChannelInfo(roleChannelInfoList);
            initResult = true;
        } else {
            LogTools.e(LOG_TAG, "[method:handleAssetDefaultPolicyInfo] handle failed, jsonObject is null !");
            initResult = false;
        }
        return initResult;
    }

    /**
     * 将http请求返回的tab数据写入数据库
     * @param policyTabInfoList
     */
    private static void handleRequestPolicyTabInfo(List<PolicyTabInfo> policyTabInfoList) {
        // A null or empty server tab list leaves the existing tab rows untouched.
        if (policyTabInfoList != null && !policyTabInfoList.isEmpty()) {
            //目前的逻辑是：直接删除数据库中所有tab表的内容，重新进行存储操作（或是先追加操作代替更新操作，不过起不到效果也没有必要）
            //理论上tab的icon，颜色等属性是有可能变得，所以每次都重写一次最简单
            PolicyInfoDbManager.getInstance().deleteAllTabInfo();
            //对server下发的数据进行排序，用于客户端tab的有序显示
            int i = 0;
            for (PolicyTabInfo policyTabInfo : policyTabInfoList) {
                // Positions follow server order: the first tab gets 0, the second 1, and so on.
                policyTabInfo.position = i++;
            }
            PolicyInfoDbManager.getInstance().addPolicyTabInfoList(policyTabInfoList);
        }
    }

    /**
     * 将http请求返回的Role数据写入数据库(RoleChannelInfo中只有isAccurate的值为1时，用户才可见)
     *
     * @param requestRoleChannelInfoList
     */
    private static void handleRequestRoleChannelInfo(List<RoleChannelInfo> requestRoleChannelInfoList) {
        // Merges by channelId between the current user's database rows and the server list.
        String userName = Commons.getUserName();
        //从数据库中获取所有角色的列表
        Map<String, RoleChannelInfo> oldAllRoleChannelInfoMap = PolicyInfoDbManager.getInstance().getAllRoleChannelInfoMap(userName);

        //用于数据库遍历过程中，记录不需要再处理的对象的列表，简单点说，就是本次请求中没有返回的channel，即用户没有权限的channel
        Map<String, RoleChannelInfo> inaccessibleRoleChannelInfoMap = new HashMap<>();
        // Copied so that each server channel already in the database is removed below, leaving
        // only channels the server no longer returns.
        inaccessibleRoleChannelInfoMap.putAll(oldAllRoleChannelInfoMap);

        //要新增的Role列表
        List<RoleChannelInfo> willBeingAddRoleChannelInfoList = new ArrayList<>();
        //遍历请求返回的服务端最新角色列表数据
        for (RoleChannelInfo requestRoleChannelInfo : requestRoleChannelInfoList) {
            if (requestRoleChannelInfo != null) {
                //该列表中isAdd，isRecommend和state字段都未赋值!!!
                //检查更新
                if (oldAllRoleChannelInfoMap.containsKey(requestRoleChannelInfo.channelId)) {
                    //更新涉及到的展示字段
                    ContentValues values = new ContentValues();
                    values.put("nameCn", requestRoleChannelInfo.nameCn);
                    values.put("nameEn", requestRoleChannelInfo.nameEn);
                    values.put("tabURI", requestRoleChannelInfo.tabURI);
                    values.put("uri", requestRoleChannelInfo.uri);
                    values.put("time", requestRoleChannelInfo.time);
                    //排他性，处理原有数据中的isAccurate字段不标准
                    values.put("isAccurate", requestRoleChannelInfo.isAccurate);
                    PolicyInfoDbManager.getInstance().updateRoleChannelInfo(requestRoleChannelInfo.channelId, values, userName);
                    inaccessibleRoleChannelInfoMap.remove(requestRoleChannelInfo.channelId);
                } else {
                    // New channels become recommended only when isAccurate is "1"; others are
                    // inserted as not recommended. New channels were never in the leftover map, so
                    // nothing is removed from it here.
                    if (RoleChannelInfo.ACCURATE.equals(requestRoleChannelInfo.isAccurate)) {
                        requestRoleChannelInfo.isRecommend = RoleChannelInfo.RECOMMENDED;
                    }
                    willBeingAddRoleChannelInfoList.add(requestRoleChannelInfo);
                }
            }
        }

        //写入新增的角色
        if (willBeingAddRoleChannelInfoList.size() > 0) {
            PolicyInfoDbManager.getInstance().addRoleChannelInfoList(willBeingAddRoleChannelInfoList, userName);
        }
        //对于在RoleChannelInfo表中，不在本次Server返回数据中的部分，已添加的设为无权限状态，未添加的直接删除
        if (inaccessibleRoleChannelInfoMap.size() > 0) {
            // Uses the shown-role cache, not the stored isAdd flag: if the cache is empty or lacks
            // the channel, the row is deleted even when the user had added it.
            for (RoleChannelInfo unAccurateRole : inaccessibleRoleChannelInfoMap.values()) {
                //通过channelId检测当前内存中的列表已经添加的情况
                RoleChannelInfo unAccurateRoleChnnelInMem = getAddedRoleChannelInfoById(unAccurateRole.channelId);
                if (unAccurateRoleChnnelInMem != null) {
                    //当前角色对该MTOA权限被操作 + 已添加 + 不推荐 = 无权限
                    PolicyInfoDbManager.getInstance().setRoleChannelStateToNoPermission(unAccurateRole.channelId, userName);
                } else {
                    //如果当前角色未被添加，则直接删除即可
                    PolicyInfoDbManager.getInstance().deleteRoleChannelInfo("channelId", unAccurateRole.channelId, userName);
                }
            }
        }
    }

    /**
     * 将assets里返回的默认的tab数据写入数据库
     * @param policyTabInfoList
     */
    private static void handleDefaultPolicyTabInfo(List<PolicyTabInfo> policyTabInfoList) {
        //首先删除所有Tab数据，进行一次重写
        PolicyInfoDbManager.getInstance().deleteAllTabInfo();
        //对数据进行排序，用于客户端tab的有序显示
        int i = 0;
        // Numbered like handleRequestPolicyTabInfo, but here the tab rows were cleared even if the
        // parsed list is empty.
        for (PolicyTabInfo policyTabInfo : policyTabInfoList) {
            policyTabInfo.position = i++;
        }
        //写入DB
        PolicyInfoDbManager.getInstance().addPolicyTabInfoList(policyTabInfoList);
    }

    /**
     * 将assets读取的默认的角色列表数据写入数据库
     * @param roleChannelInfoList
     */
    private static void handleDefaultRoleChannelInfo(List<RoleChannelInfo> roleChannelInfoList) {
        // Defaults are forced accurate and added and stored under USER_DEFAULT, so they appear
        // only through the fallback in getWillAddingRoleChannelInfoList.
        for (RoleChannelInfo roleChannelInfo : roleChannelInfoList) {
            roleChannelInfo.isAccurate = RoleChannelInfo.ACCURATE;
            roleChannelInfo.isAdd = RoleChannelInfo.ADDED;
        }
        //将assets中读出的defaut role信息写入DB
        PolicyInfoDbManager.getInstance().addRoleChannelInfoList(roleChannelInfoList, RoleChannelInfo.USER_DEFAULT);
    }

    /**
     * 根据已添加到内存中的角色列表，通过channelId匹配对应的角色对象
     * @param channelId
     * @return
     */
    private static RoleChannelInfo getAddedRoleChannelInfoById(String channelId) {
        // Linear search of the shown-role cache, office entry included; returns null when the
        // cache is null or empty, which the role merge treats as not added.
        if (willShowRoleChannelInfoListCache != null && !willShowRoleChannelInfoListCache.isEmpty()) {
            Iterator<RoleChannelInfo> iterator = willShowRoleChannelInfoListCache.iterator();
            while (iterator.hasNext()) {
                RoleChannelInfo roleChannelInfo = iterator.next();
                if (roleChannelInfo.channelId.equals(channelId)) {
                    return roleChannelInfo;
                }
            }
        }
        return null;
    }

    /**
     * 在Channel列表（magnet图标展示点开后显示的channel列表）中，InitData步骤需要创建“办公”角色对象
     * @return "办公"角色的基本信息
     */
    private static RoleChannelInfo createMagnetRoleInfo() {
        // Built fresh on each cache build and not passed to any database call here; tabURI and
        // time stay null, and the fixed channelId is what getAddedRoleChannelInfoById would match
        // it by.
        RoleChannelInfo roleChannelInfo = new RoleChannelInfo();
        roleChannelInfo.channelId = "magnet_123";
        roleChannelInfo.isAccurate = RoleChannelInfo.ACCURATE;
        roleChannelInfo.state = RoleChannelInfo.STATE_NORMAL;
        roleChannelInfo.isAdd = RoleChannelInfo.ADDED;
        roleChannelInfo.nameCn = "办公";
        roleChannelInfo.nameEn = "Office";
        roleChannelInfo.uri = "view://huawei.w3.container.magnet/showView";
        return roleChannelInfo;
    }
}
