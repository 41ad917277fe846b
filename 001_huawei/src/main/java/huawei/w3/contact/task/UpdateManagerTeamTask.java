/*
 * Requests the upper-manager team data for the current user and hands back the raw response text.
 * The constructor gives the base task the application context, the shared header properties and
 * the caller's handler. execute ignores its arguments and passes the JSON from getRequestParam to
 * the base execute. parseRequestResult logs the body and returns it unchanged.
 */
package huawei.w3.contact.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.entity.XmppUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理团队信息的返回和请求
 * 
 */
public class UpdateManagerTeamTask extends W3AsyncTask<String> {

	public UpdateManagerTeamTask(IHttpErrorHandler httpErrorHandler,
			Handler handler) {
		super(App.getAppContext(), null, httpErrorHandler, handler, 0);
		setProperties(Utils.getRequestHeaderProperties());
	}

	@Override
	public String getRequestUrl() {
		return W3SUtility.getProxy(getContext())
				+ "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/upperManagersSevice/findHrUppManager";
	}

	@Override
	protected String parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		LogTools.i(LOG_TAG, httpResult.getResult());
		return httpResult.getResult();
	}

	public String getRequestParam() {
		JSONObject params = new JSONObject();
		XmppUser xmppUser = App.getInstance().getXmppUser();
		try {
			params.put("version", SharedPreferencesUtils.getInstance(getContext()).getManageTeamVersion());
			params.put("w3account", W3SUtility.getCurrentAcount(getContext()));
			params.put("language", W3SUtility.getLangage(getContext()));
			// xmppUser comes from the application instance. If a JSONException interrupts the
			// puts, the fields added so far are still serialised and sent.
			params.put("upperDeptCode", xmppUser.getHigherDepartmentCode());
		} catch (JSONException e) {
			LogTools.e(LOG_TAG, e);
		}
		return params.toString().trim();
	}

	@Override
	public void execute(Object... params) {
		// Any arguments the caller passes are dropped, so the request body is always the JSON
		// string built by getRequestParam.
		super.execute(getRequestParam());
	}

}
