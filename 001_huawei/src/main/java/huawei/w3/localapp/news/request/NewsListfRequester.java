/*
 * Parses the news list response into NewsListOriginalData and records whether the first list entry
 * carries a logo, so callers can tell whether the list shows images.
 */
package huawei.w3.localapp.news.request;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;

import huawei.w3.localapp.news.bean.NewsListOriginalData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【本地应用】获取新闻列表的数据请求。
 * 		根据列表第一条数据是否带有logo字段设置isImageEnable
 */
public class NewsListfRequester extends Requester<NewsListOriginalData> {

	public NewsListfRequester(String url, Object params, Class<NewsListOriginalData> cls,
			int taskId){
		super(url, params, cls, taskId);
	}

	@Override
	public NewsListOriginalData parseJsonObjectRequestResult(JSONObject response) {

		// 判断列表数据是否带有图片（logo字段）
		NewsListOriginalData result = null;
		boolean isImageEnable = false;
		// A missing List key, an empty array or a first entry that is not an object throws
		// JSONException, which is caught so the flag stays false and parsing still goes on.
		try {
			JSONArray jAry = response.getJSONArray("List");
			isImageEnable = jAry.getJSONObject(0).has("logo");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		result = JsonUtils.parseJson2Object(response.toString()
				.toString(), NewsListOriginalData.class);

		result.isImageEnable = isImageEnable;
		return result;
	}

}
