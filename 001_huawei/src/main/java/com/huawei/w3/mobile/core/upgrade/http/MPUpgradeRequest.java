/*
 * Parses the JSON body of the upgrade-check response into an MPClientUpgradeInfo. A missing
 * response or body gives null. If the JSON read fails partway, the partly filled object is
 * returned.
 */
package com.huawei.w3.mobile.core.upgrade.http;

import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPClientUpgradeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MPUpgradeRequest extends Request<MPClientUpgradeInfo> {

    public MPUpgradeRequest(String url, Object tag){
        super(1, url, tag);
    }
    
    @Override
    public MPClientUpgradeInfo parseRequestResult(MPHttpResult response) {
        // 标识更新状态：0--需要强制更新；1--不需要强制更新
        MPClientUpgradeInfo upgradeInfo = null;
        if (response != null && response.getJsonObject()!=null) {
            try {
                upgradeInfo = new MPClientUpgradeInfo();
                JSONObject jsonObject = response.getJsonObject();
                // The type is set to 1 only when MS_LATEST_VERSION is the string "0". A missing
                // key or any other value gives 0.
                if(jsonObject.has("MS_LATEST_VERSION")&&jsonObject.get("MS_LATEST_VERSION").equals("0")){
                    upgradeInfo.setUpgradeType(1);//需要强制更新
                }else{
                    upgradeInfo.setUpgradeType(0);//不需要强制更新
                }
                // MD5 validation is turned on only when "valid" is the string "1". The clientMD5
                // field is read only in that case and defaults to an empty string.
                if(jsonObject.has("valid")&&jsonObject.get("valid").equals("1")){
                    upgradeInfo.setNeedCheckValid(true);
                    upgradeInfo.setClientMD5(jsonObject.has("clientMD5") ? jsonObject.get("clientMD5").toString() : "");
                }else{
                    upgradeInfo.setNeedCheckValid(false);
                }
                // A missing key gives an empty string, so callers see "" rather than null for
                // these three fields.
                upgradeInfo.setServerVersion(jsonObject.has("latestVersion") ? jsonObject.getString("latestVersion") : "");
                upgradeInfo.setUpgradeInfo(jsonObject.has("LatestVerContent") ? jsonObject.getString("LatestVerContent") : "");
                upgradeInfo.setServerVersionCode(jsonObject.has("latestVersionCode") ? jsonObject.getString("latestVersionCode") : "");
            } catch (JSONException e) {
               e.printStackTrace();
            }
        }
        return upgradeInfo;
    }

}
