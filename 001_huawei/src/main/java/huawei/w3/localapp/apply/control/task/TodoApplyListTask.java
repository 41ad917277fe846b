package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.TodoAppListItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取审批单据的请求   
 *       
 */
public class TodoApplyListTask extends MPAsyncTask<List<TodoAppListItemModel>> {
    
    public TodoApplyListTask(Context context,String url,IHttpErrorHandler errorInterFace, Handler handler) {
        super(context,url, errorInterFace,handler,1);
        this.setProgressStyle(12);
    }

    @Override
    protected List<TodoAppListItemModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Never null. A missing List key or a bad item is logged, and the items parsed before it
        // are returned, so an absent List yields an empty list.
        List<TodoAppListItemModel> result = new ArrayList<TodoAppListItemModel>();
        try {

            JSONArray jsonArray = jsonResult.getJSONArray("List");
            
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject itemObject = jsonArray.getJSONObject(index);
                // Each item is mapped from its own JSON text, independently of the others.
                result.add(JsonUtils.parseJson2Object(itemObject.toString(),  TodoAppListItemModel.class));
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return result;
    }
}
