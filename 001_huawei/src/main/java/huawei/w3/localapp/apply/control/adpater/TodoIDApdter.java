package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.localapp.apply.control.task.TodoIDSearchTask;
import huawei.w3.localapp.apply.model.details.TodoStaffInfo;

import java.util.HashMap;
import java.util.List;

public class TodoIDApdter extends MPPullToRefreshListAdapter<HashMap<String, Object>> {

    /**
     * Kept only so initRequestTask can pass it to each new search task.
     */
    private Handler resultHandler;
    /**
     * Overwritten by every getItem call that takes the multi-word branch, so it holds only the
     * most recent result.
     */
    private TodoStaffInfo staffInfo ;
    
    public TodoIDApdter(Context context, List<HashMap<String, Object>> data,
        IHttpErrorHandler httpErrorHandler, Handler resultHandler) {
        super(context, data, httpErrorHandler);
        this.resultHandler = resultHandler;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list or the row map is missing; a position outside the list
        // still throws from get.
        if (this.getListItems() != null && this.getListItems().get(position) != null) {
            Object notesCn = this.getListItems().get(position).get("personNotesCn");
            Object userName = this.getListItems().get(position).get("userName");
            String etEmpID = notesCn != null ? notesCn.toString() : null;
            String userid = userName != null ? userName.toString() : null;
            if(null!=etEmpID && etEmpID.split(" ").length > 1){
                staffInfo = new TodoStaffInfo(etEmpID,userid);
                return staffInfo;
            }else{
                // Read before the branches, so every row reaching this point must carry an "id"
                // value even though only the last branch uses it.
                String id = this.getListItems().get(position).get("id").toString();
                if (this.getListItems().get(position).get("personNotesCn") != null
                    && !TextUtils.isEmpty(this.getListItems().get(position).get("personNotesCn").toString())) {
                    return this.getListItems().get(position).get("personNotesCn").toString();
                } else if("".equals(this.getListItems().get(position).get("personNotesCn"))) {
                    return this.getListItems().get(position).get("pyname").toString();
                } else {
                  return this.getListItems().get(position).get("name").toString()+id;
                }
            }
        }
        return null;
    }

    /**
     * 根据人员信息显示部门和姓名
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row view; otherwise the old view is reused and
        // its texts overwritten.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView =
                layoutInflater.inflate(CR.getLayoutId(getContext(), "todo_apply_itemview_id_choose_user_list_iteml"),
                    null);
        }
        // 控件初始化
        TextView dep = (TextView) convertView.findViewById(CR.getIdId(getContext(), "userlist_dep"));
        TextView name = (TextView) convertView.findViewById(CR.getIdId(getContext(), "userlist_name"));

        // 控件赋值
        if (getListItems().get(position).containsKey("l1dep") && !"".equals(getListItems().get(position).get("l1dep").toString())) {

            // Example: dep "R&D" and l1dep "Wireless" display as "R&D(Wireless)".
            dep.setText(getListItems().get(position).get("dep").toString() + "("
                + getListItems().get(position).get("l1dep").toString() + ")");
        }
        else {
            dep.setText(getListItems().get(position).get("dep").toString());
        }

        String id = getListItems().get(position).get("id").toString();
        // With userName the text is "userName id" with a space; otherwise name and id are joined
        // directly.
        if(null != getListItems().get(position).get("userName")){
            name.setText(getListItems().get(position).get("userName").toString() + " " + id);
        }else{
            name.setText(getListItems().get(position).get("name").toString() + id);
        }
        
        
        return convertView;
    }

    @Override
    protected MPPullToRefreshTask<List<HashMap<String, Object>>> initRequestTask(IHttpErrorHandler httpErrorHandler) {
        // A new task per call, wired to the adapter's refresh handler and the caller's
        // resultHandler.
        return new TodoIDSearchTask(getContext(), httpErrorHandler, this.getListviewRefreshHandler(), resultHandler);
    }

}
