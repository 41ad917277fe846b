/*
 * Fetches the list of claim systems from the times service and turns the JSON reply into
 * `ClaimSystem` objects. The constructor builds the request URL once. `parseRequestResult` reads
 * the "systemList" array and returns null when the reply is null, lacks the key, holds something
 * other than an array there, or a JSON error occurs.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimSystem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ClaimSystemListRequestTask.java
 * 
 */
public class ClaimSystemListRequestTask extends TimesBaseTask<List<ClaimSystem>> {
	public ClaimSystemListRequestTask() {
		// The parameter argument is null here, while the week, copy and delete tasks pass the one
		// they are given.
		super(0, "", null);
		setRequestUrl();
	}
	
	private void setRequestUrl() {
		// The URL is the proxy address, then the base service path, then
		// "rest/timeCard/mobileClaimSystem".
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/mobileClaimSystem");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}
	
	@Override
	protected List<ClaimSystem> parseRequestResult(JSONObject jsonResult) {
		List<ClaimSystem> claimSystems = null;
		
		if (jsonResult != null && jsonResult.has("systemList")) {
			try {
				if (jsonResult.get("systemList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("systemList");
					claimSystems = parseClaimSystemJsonArray(jsonArray);
				}
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		
		return claimSystems;
	}
	
	private List<ClaimSystem> parseClaimSystemJsonArray(JSONArray jsonArray) throws JSONException {
		List<ClaimSystem> claimSystems = new ArrayList<ClaimSystem>();
		
		// Entries missing any of the three keys are skipped, but the first entry that is not a
		// JSON object ends the loop, keeping only the systems read before it.
		for (int index = 0; index < jsonArray.length(); index++) {
			if (jsonArray.get(index) instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(index);
				if (jsonObject.has("systemID") && jsonObject.has("systemName")
						&& jsonObject.has("hasVocation")) {
					ClaimSystem claimSystem = new ClaimSystem();
					claimSystem.setId(jsonObject.getString("systemID"));
					claimSystem.setName(jsonObject.getString("systemName"));
					// Only the exact string "Y" makes vacation claims available; any other value,
					// including "y", gives false.
					claimSystem.setIsVacationClaimAvailable("Y".equals(
							jsonObject.getString("hasVocation")));
					claimSystems.add(claimSystem);
				} else {
					continue;
				}
			} else {
				break;
			}
		}
		
		return claimSystems;
	}

	/**
	 * Only writes a log line; it builds no parameters and sends nothing.
	 */
	public void doExecute() {
		LogTools.i("cliam system list request parameter : ");
	}

}
