package huawei.w3.localapp.todo.detail.region;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.TodoTableRowListActivity;
import huawei.w3.localapp.todo.detail.todoview.TodoView;
import huawei.w3.localapp.todo.detail.workflow.TodoFlow;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 表格档次报文，批量操作类型
 * 
 */
public class TodoTableRowRegion extends TodoRegion {
	/**
	 * Shadows the inherited title and holds typeName or "", which is passed on to the list screen.
	 */
	private String title;
	/**
	 * pageSize comes from "pageSize" and defaults to 0. showSize is the number of rows actually
	 * drawn. totalTableCount comes from "TableRowCounts" or "tableRowCounts" and defaults to 0.
	 */
	private int pageSize, showSize, totalTableCount;
	private String pageUrl;// 获取更多路由

	
	public TodoTableRowRegion(Context context, View parent, JSONObject json)
			throws Exception {
		super(context, json);
		try {
			dataInit(context, parent, json);
			if (parent instanceof TodoFlow) {
				parentFlow = (TodoFlow) parent;
			}
			this.title = json.has("typeName") ? json.getString("typeName") : ""; // 设置title内容

			if (json.has("operations")) {

				listTodoViews = new ArrayList<TodoView>();

				JSONArray jArrayOperation = json.getJSONArray("operations");
				if (jArrayOperation != null) {
					this.pageSize = Integer.parseInt(json.has("pageSize") ? json.getString("pageSize") : "0");
					this.pageUrl = json.has("pageUrl") ? json.getString("pageUrl") : "";
					
					// showSize is the smaller of pageSize and the row count. pageSize 5 with 12
					// rows draws 5, pageSize 20 with 12 rows draws 12, and a missing pageSize
					// draws none.
					this.showSize = 0;
					// 如果json中显示数据量大于配置量，则只显示配置量的数据
					if (this.pageSize > jArrayOperation.length()) {
						this.showSize = jArrayOperation.length();
					}
					else {
						this.showSize = this.pageSize;
					}
					
					for (int i = 0; i < this.showSize; i++) {
						TodoView tv = TodoViewFactory(context, this, jArrayOperation.getJSONObject(i));
						listTodoViews.add(tv);
						itemLayout.addView(tv);
					}

				}

				LinearLayout viewParent = (LinearLayout) itemLayout.getParent();
				if (viewParent != null) {
					viewParent.removeView(itemLayout);
				}

				// itemLayout is attached before the more entry is inflated into it. That entry
				// appears when fewer rows are shown than exist (e.g. 5 of 12) or when pageUrl is
				// non-empty.
				addView(itemLayout);
				
				// 增加查看更多层
				if (this.showSize < jArrayOperation.length() || (this.pageUrl != null && !"".equals(this.pageUrl))) {
					// 将查看更多以布局的形似显示
					showMoreLayout();
				}

			}
			
			// pageSize is parsed again even when "operations" is absent. The uppercase
			// "TableRowCounts" key wins over the lowercase one.
			this.pageSize = Integer.parseInt( json.has("pageSize") ? json.getString("pageSize") : "0");
			this.totalTableCount = Integer.parseInt(json.has("TableRowCounts") ? json.getString("TableRowCounts") 
					: json.has("tableRowCounts") ? json.getString("tableRowCounts") 
							: "0");
			
			// 如果不显示子操作区域，则隐藏之
			if("1".equals(hidden)) {
				this.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			LogTools.e(e);
		}

	}
	
	/**
	 * 展示查看更多布局
	 */
	private void showMoreLayout() {
		// With a non-null root, View.inflate attaches the inflated views to itemLayout and returns
		// itemLayout itself, so the listener below is set on itemLayout.
		LinearLayout llMore = (LinearLayout) LinearLayout.inflate(context,
				CR.getLayoutId(context, "todo_batch_region_more_layout"),
				itemLayout);
		llMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击查看更多全部数据
				Intent intent = new Intent(context, TodoTableRowListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				try {
					// Sends the whole operations array from the region's JSON, not only the rows
					// shown here.
					intent.putExtra("tableRows", viewJson.getJSONArray("operations").toString());
				} catch (JSONException e) {
					LogTools.e(e);
				}
				intent.putExtra("pageSize", pageSize);
				intent.putExtra("pageUrl", pageUrl);
				intent.putExtra("totalTableCount", totalTableCount);
				intent.putExtra("title", title);
				String taskUUID = ((TodoNewTaskActivity) context).getIntent().getStringExtra("taskUUID");
				intent.putExtra("taskuuid", taskUUID);
				intent.putExtra("lang", RLUtility.getRequestLang(context));
				context.startActivity(intent);
			}
		});
	}



}
