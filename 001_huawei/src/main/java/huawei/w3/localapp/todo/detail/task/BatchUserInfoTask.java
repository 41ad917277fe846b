/*
 * Builds and runs a JSON request for employee details by employee number, then turns the reply
 * into contact objects. getRequestMsgParamsByEmployeeId builds the request body. The task hands
 * the reply through unchanged. parseJson then maps the reply's "list" array to ContactVO entries.
 */
package huawei.w3.localapp.todo.detail.task;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.todo.detail.model.ContactVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量获取员工信息接口
 *
 */
public class BatchUserInfoTask  extends TodoBaseRequestTask<JSONObject>{

	public BatchUserInfoTask(Context context, String requestUrl, Object parameters) {
		// RPC id 0 and the given URL and parameters go to the base request, and the body is marked
		// as JSON.
		super(context, 0, requestUrl, parameters);
		setRequestContentTypeJson();
	}
	
	@Override
	protected JSONObject parseRequestResult(JSONObject jsonResult) {
		
		return jsonResult;
	}
	
	/** 批量获取员工信息时，解释JSON */
	public static List<ContactVO> parseJson(JSONObject json) throws Exception {
		ArrayList<ContactVO> result = new ArrayList<ContactVO>();
		JSONArray jsonArray = json.getJSONArray("list");
		if (jsonArray == null) {
			throw new Exception(" request net error ");
		}
		int size = jsonArray.length();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Entries that parse to null are dropped, so the result can be shorter than the
				// array. An empty array gives an empty list.
				ContactVO contactVO = ContactVO.parseJsonObject(jsonObject, ContactVO.class);
				if (contactVO != null) {
					result.add(contactVO);
				}
			}
		}
		return result;
	}
	
	/** 根据工号批量获取联系人信息 接口请求参数 组装 */
	public static String getRequestMsgParamsByEmployeeId(List<String> list) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(list);
			jsonObject.put("employeeNumberList", jsonArray);
			// lastUpdateDate is always sent as an empty string, and language comes from Commons.
			jsonObject.put("lastUpdateDate", "");
			jsonObject.put("language", Commons.getLanguage());
		} catch (JSONException e) {
			// On a JSON error, the fields put so far stay, and that partial object is still
			// returned as text.
			LogTools.e("BatchUserInfoTask", e);
		}
		return jsonObject.toString();
	}
	
}
