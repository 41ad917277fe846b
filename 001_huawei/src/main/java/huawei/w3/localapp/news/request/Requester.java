/*
 * Generic request task that turns a JSON response into an instance of the class given at
 * construction.
 */
package huawei.w3.localapp.news.request;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.StringUtils;

import org.json.JSONObject;

/**
 * 数据请求Task
 */
public class Requester<T> extends BaseRequestTask<T> {
    private Class<T> mCls;

    public Requester(String url, Object params, Class<T> cls, int taskId){
        super(taskId, url, params);
        mCls = cls;
    }

    @Override
	public T parseJsonObjectRequestResult(JSONObject response) {
		String s = response == null ? null : response.toString();
		try {
			// A null, empty or {} response, or any parse exception, yields null instead of an
			// object.
			if (!StringUtils.isEmptyOrNull(s) && !"{}".equals(s)){
				return JsonUtils.parseJson2Object(s, mCls);
			}
		} catch (Exception e) {
		}
		return null;
	}

    public interface OnTaskCancelListener {
        void onTaskCancel();
    }
}
