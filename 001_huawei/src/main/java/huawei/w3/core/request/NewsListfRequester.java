/*
 * Parses a news list response into NewsListOriginalData and marks whether its items carry images,
 * judged by whether the first entry of the "List" array has a "logo" key.
 */
package huawei.w3.core.request;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.bean.NewsListOriginalData;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListfRequester extends Requester<NewsListOriginalData>
{
    public NewsListfRequester(BaseActivity act, String requestUrl, RequestListener<NewsListOriginalData> l,
            Class<NewsListOriginalData> cls, int requestType)
    {
        super(act, requestUrl, l, cls, requestType);
    }
    
    @Override
    protected NewsListOriginalData parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        if (jsonResult == null)
        {
            return null;
        }
        boolean isImageEnable = false;
        try
        {
            // A missing "List" key or an empty array throws JSONException, which is caught, so the
            // flag stays false and parsing still goes on.
            isImageEnable = jsonResult.getJSONArray("List").getJSONObject(0).has("logo");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        
        NewsListOriginalData item = JsonUtils.parseJson2Object(jsonResult.toString().toString(), NewsListOriginalData.class);
        // A failed mapping returns null before the flag is set.
        if (item == null)
        {
            return null;
        }
        item.isImageEnable = isImageEnable;
        return item;
    }
}
