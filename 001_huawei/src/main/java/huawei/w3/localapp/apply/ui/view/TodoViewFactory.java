package huawei.w3.localapp.apply.ui.view;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.model.details.TodoLevelOptionModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.item.ApplicantInnerItemView;
import huawei.w3.localapp.apply.ui.view.item.ApplicantView;
import huawei.w3.localapp.apply.ui.view.item.ButtonView;
import huawei.w3.localapp.apply.ui.view.item.CheckboxView;
import huawei.w3.localapp.apply.ui.view.item.DataRowView;
import huawei.w3.localapp.apply.ui.view.item.DateView;
import huawei.w3.localapp.apply.ui.view.item.DepartmentView;
import huawei.w3.localapp.apply.ui.view.item.IDView;
import huawei.w3.localapp.apply.ui.view.item.LabelView;
import huawei.w3.localapp.apply.ui.view.item.LevelView;
import huawei.w3.localapp.apply.ui.view.item.MultiView;
import huawei.w3.localapp.apply.ui.view.item.RadioView;
import huawei.w3.localapp.apply.ui.view.item.RadioWheelView;
import huawei.w3.localapp.apply.ui.view.item.TableRowView;
import huawei.w3.localapp.apply.ui.view.item.TimeView;
import huawei.w3.localapp.apply.ui.view.item.TodoTextView;
import huawei.w3.localapp.apply.ui.view.region.AddRegionView;
import huawei.w3.localapp.apply.ui.view.region.BatchRegionView;
import huawei.w3.localapp.apply.ui.view.region.ButtonsRegionView;
import huawei.w3.localapp.apply.ui.view.region.NormalRegionView;
import huawei.w3.localapp.apply.ui.view.region.RegionView;

/**
 * @description todoview工厂类，用来生产各种item样式的view
 */
public final class TodoViewFactory {

	private TodoViewFactory() {}

	public static TodoView createTodoView(Context context, TodoViewModel item,TodoView parentView) {
		// A null context or model yields null, as does any type not matched below, so callers must
		// check the result.
		if (null == context || null == item) {
			return null;
		}
		TodoView newItem = null;
		TodoViewType type = item.getTodoType();
		if (TodoViewType.TYPE_FLOW_APPROVE_EFLOW == type) {
			newItem = new ApproveFlowView(context, item,parentView);
		} else if (TodoViewType.TYPE_FLOW_APPLICATE_EFLOW == type) {
			newItem = new ApplyFlowView(context, item,parentView);
		} else if (TodoViewType.TYPE_REGION_NORMAL == type) {
			newItem = new NormalRegionView(context, (TodoRegionModel) item,parentView);
		} else if (TodoViewType.TYPE_REGION_ADD == type) {
			newItem = new AddRegionView(context, (TodoRegionModel) item,parentView);
		} else if (TodoViewType.TYPE_REGION_BATCH == type) {
			newItem = new BatchRegionView(context, (TodoRegionModel) item,parentView);
		} else if (TodoViewType.TYPE_REGION_BUTTONS == type) {
			newItem = new ButtonsRegionView(context, (TodoRegionModel) item,parentView);
		} else if (TodoViewType.TYPE_VIEW_LABEL == type) {
			newItem = new LabelView(context, item,parentView);
		} else if (TodoViewType.TYPE_VIEW_CHECK_BOX == type) {
			newItem = new CheckboxView(context, item,parentView);
		} else if (TodoViewType.TYPE_VIEW_TEXT == type
				||TodoViewType.TYPE_VIEW_TEXT_AREA==type) {
			// Plain text and text-area models share this view class, as the single and multiple ID
			// types share IDView.
			newItem = new TodoTextView(context, item,parentView);
		} else if (TodoViewType.TYPE_VIEW_RADIO == type) {
			newItem = new RadioView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_ID == type || TodoViewType.TYPE_VIEW_IDS == type) {
			newItem = new IDView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_LEVEL == type) {
			newItem = new LevelView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_DEPT == type) {
			newItem = new DepartmentView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_DATE == type) {
			newItem = new DateView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_TIME == type) {
			newItem = new TimeView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_RADIOWHEEL == type) {
			newItem = new RadioWheelView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_BUTTON == type) {
			newItem = new ButtonView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_TABEL_ROW == type) {
			newItem = new TableRowView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_MULTI == type) {
			newItem = new MultiView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_APPLICANT == type) {
			newItem = new ApplicantView(context, item,parentView);
		}else if (TodoViewType.TYPE_VIEW_DATA_ROW == type) {
			newItem = new DataRowView(context, item,parentView);
		}
		return newItem;
	}
	
	/**
	 * 通过一个label级联等级view层级关系中的leveloptionmodel创建一个levelview；
	 * 一般用在在选定上级level后跳到下级level的场景
	 */
	public static LevelView createLevelItemView(Context context, TodoLevelOptionModel levelOptionModel,TodoView parent) {
		LevelView newItem=null;
		// A null option, or one with an empty show key, produces no view; the empty-key case is
		// only logged at debug level.
		if(levelOptionModel==null){
			return newItem;
		}
		if(TextUtils.isEmpty(levelOptionModel.getShowKey())){
			LogTools.d("Todo_log","[TodoViewFactory] createLevelItemView getShowKey is null");
		}else{
			// The synthetic model takes the option's show key as its key and holds the option
			// itself. It is marked as an item of type "level" with options template "-1".
			TodoViewModel newViewModel=new TodoViewModel();
			newViewModel.setKey(levelOptionModel.getShowKey());
			newViewModel.setIsItem("1");
			newViewModel.setType("level");
			newViewModel.setLevelOption(levelOptionModel);
			newViewModel.setOptionsTplID("-1");
			// The cast succeeds only if the model reports TYPE_VIEW_LEVEL for type "level"; the
			// given parent becomes the new view's parent.
			newItem=(LevelView) TodoViewFactory.createTodoView(context, newViewModel, parent);
		}
		return newItem;
	}
	
	/**
	 * 通过一个TodoViewModel创建申请人区域中的单项view
	 */
	public static ApplicantInnerItemView createApplicantInnerItemView(Context context, TodoViewModel newModel,TodoView parent) {
		// Unlike createTodoView there are no null checks; the row is always constructed and
		// returned.
		ApplicantInnerItemView newItem=new ApplicantInnerItemView(context, newModel, parent);
		return newItem;
	}

	public static LevelView createLevelItemView(Context context, TodoViewModel todoViewModel,
			RegionView rv) {
		return null;
	}

}
