/*
 * Sends the rejection of one time card project, together with a comment, and reads back the
 * server's "returnMsg" text. doExecute copies the two entries into JSON under "params", and the
 * constructor takes that map and sets the endpoint URL.
 */
package huawei.w3.times.approve.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveProjectRejectRequestTask extends TimesBaseTask<String> {

	public ApproveProjectRejectRequestTask(Object params) {
		super(0, "", params);
		setRequestUrl();
	}
	
	  private void setRequestUrl() {
	    StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
	    requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
	    requestUrlStringBuffer.append("rest/timeCard/rejecttimecardpro");
	    super.setRequestUrl(requestUrlStringBuffer.toString());
	  }

	@Override
	protected String parseRequestResult(JSONObject jsonResult) {
		// Null when the reply is null, lacks "returnMsg", or getString fails.
		String returnMsg = null;
		if (null != jsonResult && jsonResult.has("returnMsg")) {
			try {
				returnMsg = jsonResult.getString("returnMsg");
			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
		return returnMsg;
	}
	
	  /**
	   * A null or empty input gives null. A missing entry puts null, which org.json's put removes,
	   * so that field is left out of the JSON. On a JSONException the result stays null, because
	   * the map is created only after both puts.
	   */
	  public static Map<String, String> doExecute(Map<String, String> params) {
	    Map<String, String> parameterMap = null;
		    if (null != params && 0 != params.size()) {
			    try {
			      JSONObject parameterJson = new JSONObject();
			      parameterJson.put("timeCardProID", params.get("timeCardProID"));
			      parameterJson.put("comment", params.get("comment"));
			      parameterMap = new HashMap<String, String>();
			      parameterMap.put("params", parameterJson.toString());
			      LogTools.i("approve project reject request parameter : " + parameterMap.toString());
			    } catch (JSONException e) {
			      LogTools.e(e);
			    }
		    }
	    return parameterMap;
	  }

}
