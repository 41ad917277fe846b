/*
 * Builds a plain region from JSON. After the shared setup, each entry of "operations" becomes a
 * child view that is stacked in itemLayout, and itemLayout is then attached below the title. File
 * entries with empty show text are not displayed, but they are still added to the region's current
 * files view list if that view and its list exist. Any error while building is logged and
 * swallowed, which can leave the region partly filled.
 */
package huawei.w3.localapp.todo.detail.region;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.todoview.TodoFilesView;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 普通Region
 * 
 */
public class TodoNormalRegion extends TodoRegion {

	public TodoNormalRegion(Context context, View parent, JSONObject json) throws Exception {
		super(context, json);
		try {
			// dataInit must run first, because it creates itemLayout and the title bar that the
			// loop below fills and appends to.
			dataInit(context, parent, json);
			if(parent instanceof TodoFlow) {
				parentFlow = (TodoFlow) parent;
			}
			if(json.has("operations")){
				
				JSONArray jArrayOperation = json.getJSONArray("operations");
				if (jArrayOperation != null && jArrayOperation.length() > 0) {	
					
					listTodoViews = new ArrayList<TodoView>();
					for (int i = 0; i < jArrayOperation.length(); i++) {
						TodoView todoView = TodoViewFactory(context, this ,jArrayOperation.getJSONObject(i));
						
						listTodoViews.add(todoView);
						if ("file".equals(todoView.getType()) && !"".equals(todoView.getShowText())) {			
							itemLayout.addView(todoView);
							
							if(curTodoFilesView != null && curTodoFilesView.listTodoFilesView != null) {
								curTodoFilesView.listTodoFilesView.add((TodoFilesView) todoView);
							}
						} else if ("file".equals(todoView.getType()) && "".equals(todoView.getShowText())){
							if(curTodoFilesView != null && curTodoFilesView.listTodoFilesView != null) {
								curTodoFilesView.listTodoFilesView.add((TodoFilesView) todoView);
							}
						}
						else {
							itemLayout.addView(todoView);
						}
					}
					
					// Android will not add a child that already has a parent, so itemLayout is
					// first detached from any LinearLayout parent.
					LinearLayout viewParent = (LinearLayout) itemLayout.getParent();
					if(viewParent != null) {
						viewParent.removeView(itemLayout);
					}
				
					addView(itemLayout);
					
				}
			}
			
			// 如果不显示子操作区域，则隐藏之
			if("1".equals(hidden)) {
				this.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	

}
