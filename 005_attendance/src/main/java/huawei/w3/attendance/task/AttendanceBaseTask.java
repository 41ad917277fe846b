/*
 * Shared base for the attendance HTTP requests. The constructor fills in the common request
 * headers before a subclass adds its parameters or URL. The raw JSON reply is handed to the
 * subclass's parseRequestResult for the business parsing.
 */
package huawei.w3.attendance.task;

import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MD5;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤底层任务
 * 提供外部公共访问接口
 */
public abstract class AttendanceBaseTask<Result> extends JsonObjectRequest<Result> {
	/**
	 * 构造方法
	 * 
	 * @param requestType 请求类型
	 * @param url         访问路径
	 * @param params      参数
	 */
	public AttendanceBaseTask(int requestType, String url, Object params) {
		super(requestType, url, params);
		// Runs after the parent constructor, so the subclass constructor body, with its setParams
		// or setRequestUrl calls, comes after the headers are in place.
		init();
	}

	/**
	 * 发送后台任务前，可以进行一些配置的设置
	 */
	private void init() {
		// Headers that already exist are reused and changed in place; only the keys set below are
		// overwritten.
		RequestHeader headers = getHeaders();
		if (headers == null) {
			headers = new RequestHeader();
		}
		// 加密
		headers.setEncryptRequestStatus(2);
		// 设置module
		String module = "attendance";
		// getBytes uses the platform default charset. The text is plain ASCII, so the digest is
		// the same on any such charset.
		byte[] bytes = module.getBytes();
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		// 对模块名进行MD5计算
		String moduleId = MD5.md5sum(bais);

		Map<String, String> properties = headers.getProperties();
		if (properties == null) {
			properties = new HashMap<String, String>();
		}

		properties.put("module", moduleId);
		properties.put("Accept", "*/*");

		headers.setProperties(properties);
		// Both timeouts are set to the same value of 10000.
		headers.setReadTimeout(10000);
		headers.setSocketTimeout(10000);
		setHeaders(headers);
	}

	@Override
	public Result parseJsonObjectRequestResult(JSONObject jsonObject) throws JSONException {
		// Delegates directly, so each subclass decides what a null or partial reply becomes.
		return parseRequestResult(jsonObject);
	}

	/**
	 * 解析JsonObject进行真正的业务解析
	 *
	 * @param jsonObject 解析对象
	 * @return 解析后的结果信息
	 */
	protected abstract Result parseRequestResult(JSONObject jsonObject);
}
