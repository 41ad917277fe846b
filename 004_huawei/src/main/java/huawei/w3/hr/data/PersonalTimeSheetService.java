/*
 * Sends a request with method code 1 (POST) carrying the given URL and parameters. It turns the
 * JSON object it receives into a PersonalTimeSheetModel through JsonUtils.
 */
package huawei.w3.hr.data;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.hr.entity.PersonalTimeSheetModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人考勤数据请求
 */
public class PersonalTimeSheetService extends JsonObjectRequest<PersonalTimeSheetModel> {
    
    public PersonalTimeSheetService(String url, Object params) {
        // 1: POST
        super(1, url, params);
    }

    /**
     * Returns null for a null or empty object, or when parsing fails. Parse errors are logged
     * rather than thrown, despite the throws clause.
     */
    @Override
    public PersonalTimeSheetModel parseJsonObjectRequestResult(JSONObject data) throws JSONException {
    	PersonalTimeSheetModel model = null;
        try {
            if (data != null && data.length()> 0) {
            	
            	model = JsonUtils.parseJson2Object(data.toString(), PersonalTimeSheetModel.class);
                
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return model;
    }
}
