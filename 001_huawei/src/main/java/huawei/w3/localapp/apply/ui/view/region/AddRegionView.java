package huawei.w3.localapp.apply.ui.view.region;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoAddRegionModel;
import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoAddItemActivity;
import huawei.w3.localapp.apply.ui.view.ApplyFlowView;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.DataRowView;

import java.util.ArrayList;
import java.util.List;

public class AddRegionView extends RegionView {

	/**
	 * The region in add-region form; after dataInit swaps it in it is also mModel, and it is the
	 * object sent to the add-item activity.
	 */
	private TodoAddRegionModel addRegionModel;

	/**
	 * Each inner list holds one data row's field models; it is the same list that addRegionModel
	 * holds.
	 */
	private ArrayList<List<TodoViewModel>> listModels;

	private ImageView addIconView;

	public AddRegionView(Context context, TodoRegionModel model,
			TodoView paretView) {
		super(context, model, paretView);
	}

	@Override
	public void dataInit() {
		regionModel = (TodoRegionModel) mModel;
		// A model already in add-region form keeps its rows as they are.
		if (regionModel instanceof TodoAddRegionModel) {
			this.addRegionModel = (TodoAddRegionModel) this.regionModel;
			if (addRegionModel.getListModels() != null) {
				this.listModels = ((ArrayList<List<TodoViewModel>>) addRegionModel.getListModels());
			}
		} else if (this.addRegionModel == null
				&& mModel.getOperations() != null) {
			String modelStr = JsonUtils.parseObject2Json(regionModel);
			this.addRegionModel = JsonUtils.parseJson2Object(modelStr,
					TodoAddRegionModel.class);
			if (addRegionModel.getListModels() == null) {
				this.listModels = new ArrayList<List<TodoViewModel>>();
				this.addRegionModel.setListModels(this.listModels);
				this.listModels.add(mModel.getOperations());
			} else {
				this.listModels = ((ArrayList<List<TodoViewModel>>) addRegionModel
						.getListModels());
			}
		}
		if ((this.parentView instanceof ApplyFlowView)
				&& ((ApplyFlowView) this.parentView).getmEFlowModel()
						.getFields() != null) {
			List<TodoRegionModel> fields = ((ApplyFlowView) this.parentView).getmEFlowModel()
					.getFields();
			// Inserts the add-region model at the plain model's position and then removes the
			// plain model, so fields [A, R, B] become [A, R', B]. Collapsed state is copied onto
			// regionModel because loadContent reads it from there.
			int index = fields.indexOf(mModel);
			if (index >= 0 && this.addRegionModel != null) {
				fields.add(index, this.addRegionModel);
				fields.remove(mModel);
				this.mModel = this.addRegionModel;
				this.regionModel.setCollapsed(this.addRegionModel.getCollapsed());
			}
		}
		// Orientation 1 is vertical, so the title sits above the content.
		setOrientation(1);
		if ((this.parentView instanceof TodoView)) {
			loadTitle();
			loadContent();
		} else {
			super.loadContent();
		}
		if (this.titleLayout != null)
			this.titleLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Visibility 0 is VISIBLE and 8 is GONE; each tap flips the content and
					// records "1" when it collapses and "0" when it expands.
					if (AddRegionView.this.contentLayout.getVisibility() == 0) {
						AddRegionView.this.trigonImg.setBackgroundResource(
								CR.getDrawableId(AddRegionView.this.mContext,
										"todo_apply_icon_trigon_up"));
						AddRegionView.this.contentLayout
								.setVisibility(8);
						if (AddRegionView.this.addRegionModel != null)
							AddRegionView.this.addRegionModel.setCollapsed("1");
						else
							AddRegionView.this.regionModel.setCollapsed("1");
					} else {
						AddRegionView.this.trigonImg.setBackgroundResource(
								CR.getDrawableId(AddRegionView.this.mContext,
										"todo_apply_icon_trigon_down"));
						AddRegionView.this.contentLayout
								.setVisibility(0);
						if (AddRegionView.this.addRegionModel != null)
							AddRegionView.this.addRegionModel.setCollapsed("0");
						else
							AddRegionView.this.regionModel.setCollapsed("0");
					}
				}
			});
	}

	@Override
	public void doCallBack(Object value) {
		if ((value instanceof TodoAddRegionModel)
				&& (this.addRegionModel != null)
				&& (this.addRegionModel.getListModels() != null)) {
			TodoAddRegionModel callBackModel = (TodoAddRegionModel) value;
			this.addRegionModel.setListModels(callBackModel.getListModels());
			this.listModels = ((ArrayList<List<TodoViewModel>>) callBackModel
					.getListModels());
			this.contentLayout.removeAllViews();
			// The child item list is emptied or created before the rebuild, so it no longer holds
			// the old rows.
			if (getChildItems() == null)
				setChildItems(new ArrayList<>());
			else
				getChildItems().clear();
			addDataRows();
		} else {
			super.doCallBack(value);
		}
	}

	@Override
	protected void loadTitle() {
		super.loadTitle();
		if (this.titleLayout == null) {
			LogTools.e("Todo_log",
					"[AddRegionView] loadTitle titleLayout is null!");
			return;
		}
		// Shows the add icon and sends its taps to this class's onClick, which opens the add-item
		// activity.
		this.addIconView = ((ImageView) this.titleLayout.findViewById(CR
				.getIdId(this.mContext, "todo_details_region_add_icon")));
		if (this.addIconView == null) {
			LogTools.e("Todo_log",
					"[AddRegionView] loadTitle addIconView is null!");
		} else {
			this.addIconView.setVisibility(0);
			this.addIconView.setOnClickListener(this);
		}
	}

	public void onClick(View view) {
		super.onClick(view);
		if (view == this.addIconView)
			openAddItemActivity();
	}

	protected void loadContent() {
		this.contentLayout = new LinearLayout(this.mContext);
		this.contentLayoutParam = new LinearLayout.LayoutParams(-1, -2);
		this.contentLayout.setOrientation(1);
		this.contentLayout.setBackgroundColor(-1);
		// Content is built only when the region has operations; -1 is opaque white. A collapsed
		// flag of "1" starts hidden with the up arrow, and any other value starts shown with the
		// down arrow.
		if ((this.regionModel.getOperations() != null)
				&& (this.regionModel.getOperations().size() > 0)) {
			addDataRows();
			if ((this.contentLayout != null)
					&& (this.contentLayout.getParent() == null)) {
				addView(this.contentLayout, this.contentLayoutParam);
			}
			if (("1".equals(this.regionModel.getCollapsed()))) {
				this.trigonImg.setBackgroundResource(CR.getDrawableId(
						this.mContext, "todo_apply_icon_trigon_up"));
				this.contentLayout.setVisibility(8);
			} else {
				this.trigonImg.setBackgroundResource(CR.getDrawableId(
						this.mContext, "todo_apply_icon_trigon_down"));
				this.contentLayout.setVisibility(0);
			}
		}
	}

	private void addDataRows() {
		if (this.listModels == null) {
			LogTools.e("Todo_log",
					"[AddRegionView] addDataRows listModels is null!");
			return;
		}
		for (int i = 0; i < this.listModels.size(); i++) {
			List<TodoViewModel> list = this.listModels
					.get(i);
			// Each row gets a synthetic "dataRow" model named after its index, so two rows are
			// named "0" and "1", with that row's fields as operations; the factory result is cast
			// to DataRowView.
			TodoViewModel dataRowModel = new TodoViewModel();
			dataRowModel.setType("dataRow");
			dataRowModel.setName(""+ i);
			dataRowModel.setOperations(list);
			DataRowView createTodoView = (DataRowView) TodoViewFactory
					.createTodoView(this.mContext, dataRowModel, this);
			if (createTodoView != null) {
				createTodoView
						.setParentView(this);
				LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(
						-1, -2);
				createTodoView.setLayoutParams(itemLayoutParam);
				addView(createTodoView);
			}
		}
	}

	protected void openAddItemActivity() {
		Intent intent = new Intent(this.mContext, TodoAddItemActivity.class);
		intent.putExtra("todoViewModel", this.addRegionModel);
		((TodoApplyBaseActivity) this.mContext).startActivityForResult(intent,
				0);
	}
	
	public TodoAddRegionModel getAddRegionModel() {
		return addRegionModel;
	}

	public void setAddRegionModel(TodoAddRegionModel addRegionModel) {
		this.addRegionModel = addRegionModel;
	}
}
