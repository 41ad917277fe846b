package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;

/**
 * <B>说明：  </B>多子项组合View<br/>
 */
public class MultiView extends ItemView{

	/*
	 * 布局参数
	 */
	private LinearLayout.LayoutParams itemLayoutParam;
	
	public MultiView(Context context, TodoViewModel model, TodoView parentView) {
		super(context, model, parentView);
	}

	@Override
	protected void loadClidren() {
		viewInit();
		loadItem();
	}
	
	/**
	 * 初始化view
	 */
	private void viewInit(){
		mContentRL = (RelativeLayout) View.inflate(mContext, CR.getLayoutId(mContext, "todo_apply_itemview_multi"), null);
		mItemsLayout = (LinearLayout) mContentRL.findViewById(CR.getIdId(mContext, "ll_todo_applicate_itemview_items"));
		
		// One params object is shared by every child, and each child gets the same weight of 1.0,
		// so the children split the container's free space evenly.
		itemLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContentRL.setLayoutParams(contentLayoutParams);
		
		// The view comes straight from inflate with a null root, so it has no parent yet; addView
		// would throw IllegalStateException for a view that already had one.
		if(mContentRL.getParent()==null){
			addView(mContentRL);
		}
	}
	
	/**
	 * 加载子模块
	 */
	private void loadItem(){
		// Clearing first means a repeated load replaces the children instead of appending to them.
		if(mItemsLayout!=null){
			mItemsLayout.removeAllViews();
		}
		
		// With no operations the container is left empty.
		if(mModel.getOperations().size() == 0){return;}
		
		for(int i=0; i<mModel.getOperations().size(); i++){
			TodoViewModel model = mModel.getOperations().get(i);
			TodoView childTotoView = TodoViewFactory.createTodoView(mContext, model, this);
			childTotoView.setLayoutParams(itemLayoutParam);
			childTotoView.setParentView(this);
			
			mItemsLayout.addView(childTotoView);
			//处理不是独占一行的情况
			if(0 == i && childTotoView instanceof DateView ){
				View iconView = childTotoView.findViewById(CR.getIdId(mContext, "img_icon_right_arrow_gray"));
				if(null != iconView){
					iconView.setVisibility(View.GONE);
				}
				
				View view = new View(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
				view.setLayoutParams(layoutParams);
				view.setBackgroundColor(Color.parseColor("#d4d4d4"));
				mItemsLayout.addView(view);
			}else if(1 == i && childTotoView instanceof RadioWheelView){
			}
			
			// 隐藏line
			View lineView = childTotoView.findViewById(CR.getIdId(mContext, "v_todo_applicate_itemview_line"));
			// Children whose layout has no line view are left as they are.
			if(null != lineView){
				lineView.setVisibility(View.GONE);
			}
		}
	}
}
