package huawei.w3.localapp.todo.detail.region;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.todoview.TodoBatchView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>Title: TodoBatchRegion</p>
 * <p>Description: 承载批量操作的视图</p>
 */
public class TodoBatchRegion extends TodoRegion {

	public TodoBatchView btv;
	
	public TodoBatchRegion(Context context, View parent, JSONObject json) throws Exception {
		super(context, json);
		try {
			dataInit(context, parent, json);
			if (parent instanceof TodoFlow) {
				TodoBatchRegion.this.parentFlow = (TodoFlow) parent;
			}

			//显示区块的分组名称
			String typeName = "";
			if(json.has("typeName")){
				typeName = json.getString("typeName");
			}
			//有分组名称时显示标题栏
			if (! "".equals(typeName)) {
				setTodoRegionTitle(context, json);
			}
			
			if (json.has("operations")) {
				this.listTodoViews = new ArrayList<TodoView>();

				JSONArray jArrayOperation = json.getJSONArray("operations");
				if (jArrayOperation != null && jArrayOperation.length() > 0) {
					btv = (TodoBatchView) TodoView.TodoViewFactory(context, this, json);
				}
				if (btv != null) {
					listTodoViews.add(btv);
					itemLayout.addView(btv);
					// itemLayout is first detached from any earlier LinearLayout parent, because
					// an Android view can have only one parent and addView would throw otherwise.
					LinearLayout viewParent = (LinearLayout) this.itemLayout.getParent();
					if (viewParent!=null) {
						viewParent.removeView(this.itemLayout);
					}
					addView(this.itemLayout);
				}
			}
			parentFlow.tmpBatchRegion = this;
			if ("1".equals(hidden)) {
				TodoBatchRegion.this.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogTools.e(e);
		}
	}
}
