/*
 * Fetches the list of claim systems from the time-card REST service and turns the JSON reply into
 * ClaimSystem objects. The constructor fixes the request URL from the proxy address and the shared
 * base path. doExecute starts the request with no parameters, and parseRequestResult reads the
 * systemList array into the typed result.
 */
package huawei.w3.localapp.times.claim.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimSystem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimSystemListRequestTask extends MPAsyncTask<List<ClaimSystem>> {


	public ClaimSystemListRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, "", errorInterFace, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}


	private void setRequestUrl() {
		// The URL is the proxy address, then the shared service path, then this endpoint, joined
		// with no separator added here.
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/mobileClaimSystem");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}

	@Override
	protected List<ClaimSystem> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

		if (jsonResult != null && jsonResult.has("systemList")) {
			try {
				if (jsonResult.get("systemList") instanceof JSONArray) {
					JSONArray jsonArray = jsonResult.getJSONArray("systemList");
					return parseClaimSystemJsonArray(jsonArray);
				}
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}

		// The result is null when the reply is missing, has no systemList array, or fails while
		// being read.
		return null;
	}
	
	private List<ClaimSystem> parseClaimSystemJsonArray(JSONArray jsonArray) throws JSONException {
		List<ClaimSystem> claimSystems = new ArrayList<ClaimSystem>();

		for (int i = 0; i < jsonArray.length(); i++) {
			if (jsonArray.get(i) instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				// Items missing any of the three keys are skipped, and only the exact value "Y"
				// for hasVocation marks vacation claims as available.
				if (jsonObject.has("systemID") && jsonObject.has("systemName") && jsonObject.has("hasVocation")) {
					ClaimSystem claimSystem = new ClaimSystem();
					claimSystem.setId(jsonObject.getString("systemID"));
					claimSystem.setName(jsonObject.getString("systemName"));
					claimSystem.setIsVacationClaimAvailable("Y".equals(jsonObject.getString("hasVocation")));

					claimSystems.add(claimSystem);
				}
			} else {
				// Reading stops at the first element that is not an object, and any items after it
				// are dropped.
				break;
			}
		}

		return claimSystems;
	}
	
	public void doExecute(){
		LogTools.i("cliam system list request parameter : ");
		execute();
	}
}
