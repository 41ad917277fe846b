package huawei.w3.localapp.apply.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.item.ItemView;

import java.util.List;

public abstract class TodoView extends LinearLayout{
	public TodoView(Context context, TodoViewModel model,TodoView paretView) {
		super(context);
		mContext=context;
		parentView=paretView;
		setmModel(model);
		// Read once here; setmModel does not refresh it.
		mTodoType=model.getTodoType();
		//设置model tag
		setTag(model);
		// Called last so subclasses see mContext, parentView and mModel; subclass fields with
		// initializers are assigned only after this returns and overwrite anything dataInit set in
		// them.
		dataInit();
	}
	
	public TodoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	
	public TodoView(Context context, AttributeSet attrs,TodoViewModel model) {
		super(context, attrs);
		mContext=context;
		mTodoType=model.getTodoType();
		setmModel(model);
	}
	
	/**
	 * 处理回调通知；
	 * 该方法的默认实现是委托当前点击view的doCallBack
	 * 
	 * @param obj 回调返回的数据
	 */
	public void doCallBack(Object obj){
		if(getCurrentClickedView()!=null)
		   getCurrentClickedView().doCallBack(obj);
	};
	
	/**
	 * 根据当前view的数据model来初始化view数据
	 */
	public abstract void dataInit();

	/**
	 * 当view有数据改变的时候调用，刷新当前view数据
	 */
	public abstract void dataUpdate();
	
	public TodoViewModel getmModel() {
		return mModel;
	}

	public void setmModel(TodoViewModel mModel) {
		//设置model tag
		setTag(mModel);
		//如果父view的operations中包含旧model，替换为新model
		if(this.mModel!=null&&parentView!=null&&parentView.getmModel().getOperations()!=null){
			List<TodoViewModel> models=parentView.getmModel().getOperations();
			int index=models.indexOf(this.mModel);
			if(index>=0){
				models.remove(index);
				models.add(mModel);
			}
		}
		this.mModel = mModel;
	}
	
	//view类型
	protected TodoViewType mTodoType;
	//当前view的数据model
	protected TodoViewModel mModel;
	//上下文
	protected Context mContext;	
	//当前view的父View
	protected TodoView parentView;
	// 子Items
	protected List<ItemView> childItems;
	//当前状态下被点击的view
	protected TodoView currentClickedView;

	public int getItemLayoutId(){
		return 0;
	}
	public int getItemSelectedIcon(){
		return 0;
	}
	public int getItemUnSelectedIcon(){
		return 0;
	}
	
	public TodoView getParentView() {
		return parentView;
	}
	public void setParentView(TodoView view) {
		this.parentView = view;
	}
	
	/**
	 * 
	 * @param currentView 当前view
	 * @return 返回当前todoview的eflowview
	 */
	public ApplyFlowView getEFlowView(TodoView currentView){
		// Starts from the parent, so currentView itself is never returned; a view with no parent
		// ends the search with null.
		if(currentView.getParentView()==null){
			return null;
		}
		if(currentView.getParentView() instanceof ApplyFlowView){
			return (ApplyFlowView)currentView.getParentView();
		}else{
			return getEFlowView(currentView.getParentView());
		}
		
	}

	public List<ItemView> getChildItems() {
		return childItems;
	}
	public void setChildItems(List<ItemView> childItems) {
		this.childItems = childItems;
	}
	
	public TodoView getCurrentClickedView() {
		return currentClickedView;
	}
	public void setCurrentClickedView(TodoView view) {
		// instanceof also rejects null, ending the recursion at the root. The parent receives
		// this, not view, so each level points one step toward the clicked view.
		if(parentView instanceof TodoView){
			//向父view逐级传递
			parentView.setCurrentClickedView(this);
		}
		this.currentClickedView = view;
	}
	
}
