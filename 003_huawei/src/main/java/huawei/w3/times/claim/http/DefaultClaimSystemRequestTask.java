/*
 * Fetches the default claim system and builds a `ClaimSystem` from the top-level "systemID" and
 * "systemName" fields of the reply. Unlike the list request, no vacation flag is read. The result
 * is null when the reply is null or either key is missing.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimSystem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DefaultClaimSystemRequestTask.java
 * 
 */
public class DefaultClaimSystemRequestTask extends TimesBaseTask<ClaimSystem> {

	public DefaultClaimSystemRequestTask() {
		// Passes null as the second argument, where the other tasks pass an empty string, and no
		// parameter object.
		super(0, null, null);
		setRequestUrl();
	}
	
	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		// The URL is the proxy address, then the base service path, then
		// "rest/timeCard/defaultSystem".
		requestUrlStringBuffer.append("rest/timeCard/defaultSystem");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}
	
	@Override
	protected ClaimSystem parseRequestResult(JSONObject jsonResult) {
		ClaimSystem claimSystem = null;
		
		if (jsonResult != null && jsonResult.has("systemID")
				&& jsonResult.has("systemName")) {
			try {
				claimSystem = new ClaimSystem();
				claimSystem.setId(jsonResult.getString("systemID"));
				claimSystem.setName(jsonResult.getString("systemName"));
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		
		return claimSystem;
	}

	/**
	 * Only writes a log line; it builds no parameters and sends nothing.
	 */
	public void doExecute() {
		LogTools.i("default system request parameter : ");
	}

}
