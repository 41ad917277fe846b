/*
 * Runs a paged keyword search request and republishes the parsed response on the default EventBus
 * as one-entry maps keyed by integer. A constructor builds the request URL from a format template;
 * the second form adds the bus type and uses a separate template. When the response JSON arrives,
 * parseRequestResult posts the result list under key 4102 and then the paging object under key
 * 4103, each as its own event. If either part fails to parse, an empty default is posted for that
 * key instead, so one failing part does not suppress the other.
 */
package huawei.w3.localapp.hwbus.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import de.greenrobot.event.EventBus;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.hwbus.common.Constant;
import huawei.w3.localapp.hwbus.vo.PageVO;
import huawei.w3.localapp.hwbus.vo.SearchVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetSearchkeyworkTask extends W3AsyncTask<String> {

    private static final String TAG = GetSearchkeyworkTask.class.getSimpleName();

    /**
     * constructors
     *
     * @param context context
     * @param page    page num
     * @param keyword input keyword
     * @param cityNo cityNo
     * @param districtNo districtNo
     * @param errorHandler errorHandler
     */
    public GetSearchkeyworkTask(Context context, int page, String keyword, int cityNo, int districtNo, IHttpErrorHandler errorHandler) {
    	// The page, keyword, city and district values are substituted into the template in that
    	// order, so their positions must match the template's placeholders.
    	super(context,String.format(Constant.SEARCH_KEYWORKD_URL, page, keyword, cityNo,districtNo),errorHandler,null,1);
    }

    public GetSearchkeyworkTask(Context context, int page, String keyword, int cityNo, int districtNo, int busType, IHttpErrorHandler errorHandler) {
    	// Same as the first constructor, with the bus type appended as a fifth format argument of
    	// a different template.
    	super(context,String.format(Constant.SEARCH_KEYWORKD_BUSTYPE_URL,page,keyword,cityNo,districtNo,busType),errorHandler,null,1);
    }
    

	@Override
	protected String parseRequestResult(MPHttpResult result,JSONObject jsonObjResult){
		// Returns the raw response text, or null when no JSON was received.
		String resString = null;
		if (jsonObjResult != null) {
            try {
                // The list and the page are parsed in separate try blocks, so a missing or
                // malformed part only replaces that part with its empty default.
                parseResult(jsonObjResult);
            } catch (Exception e) {
                postResult(null);
                LogTools.d(TAG, "JSONException", e);
            }
            try {
                parsePage(jsonObjResult);
            } catch (Exception e) {
                postPage(null);
                LogTools.d(TAG, "JSONException", e);
            }
            resString = jsonObjResult.toString();
        } else {
            // With no JSON at all, only the empty list is posted; this branch sends no page event.
            postResult(null);
        }
        return resString;
		
	}
    

    /**
     * 解析数据列表
     *
     * @param object
     * @throws Exception
     */
    @SuppressLint("UseSparseArrays") 
    private void parseResult(JSONObject object) throws Exception {
        // get throws when the response has no result member; the caller's catch then posts an
        // empty list.
        String arrray = object.get("result").toString();
        //trans
        List<SearchVo> list = JsonUtils.parseJson2List(arrray,SearchVo.class);
        HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
        //put
        map.put(4102, list);
        postResult(map);
    }

    /**
     * 解析分页信息
     *
     * @param object
     * @throws Exception
     */
    @SuppressLint("UseSparseArrays") 
    private void parsePage(JSONObject object) throws Exception {
        // A missing pageVO member or a parse failure leads the caller to post a new, empty PageVO
        // under 4103.
        String arrray = object.get("pageVO").toString();
        //trans
        PageVO page = JsonUtils.parseJson2Object(arrray,PageVO.class);
        HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
        //put
        map.put(4103, page);
        postPage(map);
    }

    @SuppressLint("UseSparseArrays") 
    private void postResult(Object o) {
        // A null argument marks failure: subscribers still receive a map under 4102, holding an
        // empty list, rather than no event.
        if (o == null) {
            HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
            map.put(4102, new ArrayList<SearchVo>());
            EventBus.getDefault().post(map);
        } else {
            EventBus.getDefault().post(o);
        }
    }

    @SuppressLint("UseSparseArrays") 
    private void postPage(Object o) {
        if (o == null) {
            HashMap<Integer, Object> map = new HashMap<Integer, Object>(1);
            map.put(4103, new PageVO());
            EventBus.getDefault().post(map);
        } else {
            EventBus.getDefault().post(o);
        }
    }
}
