/*
 * Asks the time-card REST service for the default claim system and builds a ClaimSystem with its
 * id and name. The constructor sets the URL, and doExecute sends the request with no parameters.
 * onPostExecute hands the result on and closes the progress dialog.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultClaimSystemRequestTask extends MPAsyncTask<ClaimSystem> {

	public DefaultClaimSystemRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
		super(context, "", errorInterFace, handler, 0);
		setRequestUrl();
		showDefaultProgress(12);
	}


	private void setRequestUrl() {
		StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
		requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
		requestUrlStringBuffer.append("rest/timeCard/defaultSystem");
		super.setRequestUrl(requestUrlStringBuffer.toString());
	}

	@Override
	protected ClaimSystem parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {

		ClaimSystem claimSystem = null;
		// The fields sit on the reply object itself rather than in a nested array, and a reply
		// lacking either key gives null.
		if (jsonResult != null && jsonResult.has("systemID") && jsonResult.has("systemName")) {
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
	
	public void doExecute(){
		LogTools.i("default system request parameter : ");
		execute();
	}
	
	@Override
	protected void onPostExecute(ClaimSystem result){
		LogTools.p(LOG_TAG, "[Method:onPostExecute]-->requestOver");
		// A cancelled task sends no message, but a shown progress dialog is dismissed either way.
		if(!isCancelled()){
			sendMessage(result);
		}
		
		if(isShowProgressDialog()){
			getProgressDialog().dismiss();
		}
	}
}
