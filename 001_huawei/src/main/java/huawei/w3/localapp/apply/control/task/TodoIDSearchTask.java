/*
 * Runs a paged person search and turns each member in the reply into a map of display fields:
 * name, employee id, departments, a pinyin search key and phone numbers. Each page's rows are
 * appended to the result list the task already holds, so loading by pull-to-refresh builds up
 * pages. getSearchParams builds the query for one page sized by PAGENUM. parseRequestResult also
 * sets the total page count from the reply's totalNum. When a result handler is given, the whole
 * collected list is also posted to it after each parse.
 */
package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.localapp.apply.common.TodoUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoIDSearchTask extends MPPullToRefreshTask<List<HashMap<String, Object>>> {
    /**
     * 每一页展示的条数
     */
    private static final int PAGENUM = 20;
    
    /**
     * Read from the reply at the first row of each page and copied into that row's map.
     */
    private int totalNum = 0;
    /**
     * Stored in the first row's map as "page"; no shown code changes it from 1.
     */
    private int currentPage = 1;
    /**
     * Stays null with the first constructor, and then no message is posted.
     */
    private Handler resultHandler;

    public TodoIDSearchTask(Context context,
        IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, null, errorInterFace,
            handler, 1);
        // The URL is set after super because super receives null; getRequestUrl needs the context
        // that the super constructor stores.
        setRequestUrl(getRequestUrl());
        setProgressStyle(12);
    }
    
    public TodoIDSearchTask(Context context,
            IHttpErrorHandler errorInterFace, Handler handler, Handler resultHandler) {
        super(context, null, errorInterFace,
            handler, 1);
        this.resultHandler = resultHandler;
        setRequestUrl(getRequestUrl());
        setProgressStyle(12);
    }

    /**
     * 获取请求路径
     */
	@Override
	public String getRequestUrl() {
		return MPUtils.getProxy(getContext()) + "/m/Service/PersonServlet?";
	}

	/**
     * 解析返回结果
     */
	@Override
	protected List<HashMap<String, Object>> parseRequestResult(
			MPHttpResult result, JSONObject request) {
		@SuppressWarnings("unchecked")
		// 获取之前搜索的结果
		List<HashMap<String, Object>> searchResultItems = getRequestResult();

		// 若无结果记录，则创建新的结果数据集
		if (searchResultItems == null) {
			// With no earlier result a fresh list is started; later pages append to the existing
			// one.
			searchResultItems = new ArrayList<HashMap<String, Object>>();
		}
		try {
			// 获取人员列表
			JSONArray userList = request.getJSONArray("members");
                 if(request.has("totalNum")) {
                     int totalNum = Integer.parseInt(request.getString("totalNum"));
                     // The page count is totalNum/PAGENUM+1 when totalNum exceeds PAGENUM, else
                     // one; e.g. 45 gives 45/20+1 = 3.
                     setTotalPage(totalNum>PAGENUM ? (totalNum/PAGENUM+1):1);
                 }

			for (int i = 0; i < userList.length(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject object = userList.getJSONObject(i);
				
				String last_name = TodoUtility.checkStr(object.getString("last_name"));
				String employee_number = TodoUtility.checkStr(object.getString("employee_number"));
				String person_notes_cn = TodoUtility.checkStr(object.getString("person_notes_cn"));
				map.put("personNotesCn", person_notes_cn);
				// An empty last_name is cut from person_notes_cn as the text before the employee
				// number, minus one separator character. E.g. notes "abc 12345" with number
				// "012345": the number is not found, so leading zeros are stripped to "12345",
				// which is found at index 4, and the name becomes "abc". The stripped number is
				// also what is stored as "id". A match at index 0 or 1 leaves the name empty.
				if("".equals(last_name)){
                    if(-1 == person_notes_cn.indexOf(employee_number)){
                    	while(employee_number.startsWith("0")){
                    		// 去掉工号前导0
                    		employee_number = employee_number.substring(1,employee_number.length());
                    	}
                    }

                    int substring = person_notes_cn.indexOf(employee_number);
                    if(substring > 1){
                        last_name=person_notes_cn.substring(0,substring-1);
                    }else{
                        // Retries ignoring case when the exact match is absent or too close to the
                        // start.
                        int substring1 = person_notes_cn.toUpperCase().indexOf(employee_number.toUpperCase());
                        if(substring1 > 1){
                            last_name= person_notes_cn.substring(0,substring1-1);
                        }
                    }
                }
				map.put("dep", TodoUtility.checkStr(object.getString("dept")));
				map.put("l1dep", TodoUtility.checkStr(object.getString("l1Dept")));
				map.put("name", last_name);
				map.put("id", employee_number);
				
				// 用于简拼搜索
				String empPyNo = getEmpPyAndEmpNo(object);
				map.put("pyname", empPyNo);
				
				// The display name is the pinyin name in English, otherwise the derived last name,
				// each followed by the English name in parentheses when present, and the employee
				// number when the name is empty; if either key is missing the entry is null.
				if (object.has("english_name") && object.has("pinyin_name")) {
	            	String ENname = TodoUtility.checkStr(object.getString("english_name")); 
	            	String pinyinName = TodoUtility.checkStr(object.getString("pinyin_name"));
	            	StringBuffer userName = new StringBuffer();
	            	if("EN".equalsIgnoreCase(Commons.getLanguage(getContext()))) {
	            		if(!"".equals(pinyinName)) {
	            			userName.append(pinyinName);
	            			if(!"".equals(ENname)) {
	                			userName.append("(").append(ENname).append(")");
	                		}
	            		} else {
	            			userName.append(employee_number);
	            		}
	            	} else {
	            		if(!"".equals(last_name)) {
	            			userName.append(last_name);
	            			if(!"".equals(ENname)) {
	                			userName.append("(").append(ENname).append(")");
	                		}
	            		} else {
	            			userName.append(employee_number);
	            		}
	            	}
	            	
	            	map.put("userName", userName.toString());
	            } else{
	            	map.put("userName", null);
	            }
				
				// Phone entries are added only when non-empty, so code reading these maps must
				// allow the keys to be absent.
				if (object.has("person_mobile_code_all") && 
		        		!"".equals(TodoUtility.checkStr(object.getString("person_mobile_code_all")))) {
		            map.put("mobileNum", TodoUtility.checkStr(object.getString("person_mobile_code_all")));
		        }
		        if (object.has("person_phone_code_all") && 
		        		!"".equals(TodoUtility.checkStr(object.getString("person_phone_code_all")))) {
		            map.put("phoneNum", TodoUtility.checkStr(object.getString("person_phone_code_all")));
		        }
				
				// Only the first row of each page carries totalNum and page. getInt throws if
				// totalNum is absent, and the catch below then leaves that page with no rows.
				if (i == 0) {
					totalNum = request.getInt("totalNum");
					map.put("totalNum", totalNum);
					map.put("page", currentPage);
				}
				searchResultItems.add(map);
			}
		} catch (Exception e) {
			// An error ends parsing of this page, but the rows added so far are still returned and
			// posted.
			e.printStackTrace();
		}
		if(resultHandler != null) {
			Message msg = new Message();
    		msg.what = 102;
    		// The posted object is the same list that is returned.
    		msg.obj = searchResultItems;
    		resultHandler.sendMessage(msg);
    	}
		return searchResultItems;
	}
	
	/**
     * 获取请求参数
     * @param 	context
     * 			上下文
     * @param 	key
     * 			搜索关键字
     * @param 	pageNum
     * 			第几页(下拉刷新)
     * @return  HashMap<String, String>
     * 			请求参数
     */
    public static HashMap<String, String> getSearchParams(Context context,
        String key, int pageNum) {
    	new HashMap<String, String>();
    	
    	HashMap<String, String> paramMap = new HashMap<String, String>();
    	paramMap.put("method", "ISEARCH");
    	paramMap.put("lang", Commons.getLanguage(context));
    	paramMap.put("value", key);
    	paramMap.put("page", String.valueOf(pageNum));
    	// The size sent is PAGENUM, the same constant parseRequestResult divides totalNum by.
    	paramMap.put("size",String.valueOf(TodoIDSearchTask.PAGENUM));
    	return paramMap;
    }
    
    /**
     * 返回小写无空格拼音与工号用一个空格拼接的String, 用于搜索匹对
     * Note        : LowerPinName + " " + empNo
     */
    private String getEmpPyAndEmpNo(JSONObject object) throws JSONException {
        // Missing keys become empty strings, so the result is never null; e.g. pinyin "Ab Cd" with
        // number "123" gives "abcd 123".
        String pinyinString = "";
        // 获取原始拼音
        if (object.has("pinyin_name")) {
            pinyinString = object.getString("pinyin_name");
        }

        String emplNumString = "";
        // 获取工号
        if (object.has("employee_number")) {
            emplNumString = object.getString("employee_number");
        }
        // 拼音去空格转小写后与工号用" "隔开拼接
        pinyinString = pinyinString.replaceAll(" ", "")
            .toLowerCase()
            + " " + emplNumString;
        return pinyinString;
    }
}
