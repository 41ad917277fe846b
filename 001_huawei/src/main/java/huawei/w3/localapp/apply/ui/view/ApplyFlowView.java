/*
 * Builds the application e-flow screen. dataInit casts the model to an e-flow model, registers it
 * as the app's current e-flow, and stacks one factory-built child view per model field. Every
 * child passes through the overridden addView. That method keeps button regions out of the layout
 * but records each RegionView in childRegions.
 */
package huawei.w3.localapp.apply.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.region.ButtonsRegionView;
import huawei.w3.localapp.apply.ui.view.region.RegionView;

import java.util.ArrayList;
import java.util.List;

public class ApplyFlowView extends TodoView {

	private List<RegionView> childRegions;
	private LinearLayout.LayoutParams regionLayoutParams;
	
	public ApplyFlowView(Context context, TodoViewModel todoViewModel,TodoView parentView) {
		super(context, todoViewModel, parentView);
	}

	@Override
	public void dataInit() {
		//初始化设置eflow
		mEFlowModel = (TodoEFlowModel) mModel;
		App.getInstance().setCurrentEFlow(mEFlowModel);
		setOrientation(VERTICAL);
		// 加载页面
		loadContentView();
	}
	
	/**
	 * 加载页面
	 */
	private void loadContentView() {
		//初始化layoutparams
		regionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// regionLayoutParams is assigned just above because each addView call in this loop reads
		// it.
		if (mEFlowModel != null && mEFlowModel.getFields() != null) {
			for (int i = 0; i < mEFlowModel.getFields().size(); i++) {
				TodoView region = TodoViewFactory.createTodoView(mContext,mEFlowModel.getFields().get(i), this);
				if(region!=null){
					region.setParentView(this);
					addView(region);
				}
			}
		} else {
			LogTools.e("Todo_log", "[EFlowView] mEFlowModel 为空!");
		}	
	}

	@Override
	public void dataUpdate() {
	}
	
	@Override
	public void addView(View child) {
		//buttonsregion 不加入布局，其他region按layoutparams加入
		if(!(child instanceof ButtonsRegionView)){
			super.addView(child, regionLayoutParams);
		}
		// Created lazily, so getChildRegions returns null until the first child is added.
		if(childRegions==null){
			childRegions=new ArrayList<RegionView>();
		}
		if(child instanceof RegionView){
			childRegions.add((RegionView)child);
		}
	}

	@Override
	public void doCallBack(Object intent) {
		if(getCurrentClickedView()!=null){
			getCurrentClickedView().doCallBack(intent);
		}
	}
	
	public List<RegionView> getChildRegions() {
		return childRegions;
	}
	public void setChildRegions(List<RegionView> childRegions) {
		this.childRegions = childRegions;
	}
	
	public TodoEFlowModel getmEFlowModel() {
		return mEFlowModel;
	}

	public void setmEFlowModel(TodoEFlowModel mEFlowModel) {
		this.mEFlowModel = mEFlowModel;
	}
	
	/**
	 * Declared without an initializer, so the value dataInit assigns during the superclass
	 * constructor is not reset afterwards.
	 */
	private TodoEFlowModel mEFlowModel;
}
