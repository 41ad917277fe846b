package huawei.w3.localapp.apply.control.listener;

import android.content.Context;

import huawei.w3.localapp.apply.ui.activity.details.TodoDeptChooseActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.region.RegionView;

import org.json.JSONException;

/**
 * This class is responsible for listening to select a department triggered to load the subsidiary Department Data events
 */
public class TodoDeptChangeListener extends TodoItemViewValueChangeListener{	
	
	/**
	 * Context environment
	 */
	private Context context;
	/**
	 * TodoDeptChangeListener TodoView
	 */
	private TodoView todoView;
	/**
	 * Region view holding the department views
	 */
	private RegionView regionView;
	
	/**
	 * @param context Context
	 * @param todoView TodoView
	 * @param regionView RegionView
	 */
	public TodoDeptChangeListener(Context context,TodoView todoView,RegionView regionView){
		super(context, todoView);
		this.context = context;
		this.setTodoView(todoView);
		this.regionView = regionView;
	}

	@Override
	public void doChange() throws JSONException {
		// Runs before indexOf, so the level is taken from the child list after removal. The level
		// is the 1-based position, so the third child gives level 3. loadDeptData runs last, after
		// the level and HR code are set.
		regionView.removeChangedView(todoView);
		
		((TodoDeptChooseActivity) context).setDeptLevel(regionView.getChildItems().indexOf(todoView)+1);
		((TodoDeptChooseActivity) context).setCurHrCode(todoView.getmModel().getValue());
		((TodoDeptChooseActivity)context).loadDeptData();
	}

	/**
	 * TodoDeptChangeListener Customize TodoView
	 *
	 * return todoView	TodoView
	 */
	public TodoView getTodoView() {
		return todoView;
	}

	/**
	 * TodoDeptChangeListener Customize TodoView
	 *
	 */
	public void setTodoView(TodoView todoView) {
		this.todoView = todoView;
	}
}
