/*
 * Shows one table-row model as an editable list of rows inside a temporary region, where the user
 * can append copies of a row and delete rows. getIntentData reads the model, and loadView builds
 * one TableRowView per inner operation list and places the region in the scroll container. The
 * navigation bar switches between an add/reduce pair of icons and a single "complete" text button.
 * Every row added or removed on screen is mirrored in tableRowModel's list of lists. Results from
 * launched screens go to the view that was last clicked.
 */
package huawei.w3.localapp.apply.ui.activity.details;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoTableRowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.ItemView;
import huawei.w3.localapp.apply.ui.view.item.TableRowView;
import huawei.w3.localapp.apply.ui.view.region.RegionView;
import huawei.w3.utility.ToastFactory;

import java.io.Serializable;
import java.util.List;

public class TodoTableRowChildActivity extends TodoChildActivity {
	/**
	 * Container for every row view; the add, reduce and delete handlers all read its child items.
	 */
	private RegionView regionView;

	/**
	 * Read from the intent; its list models hold one operation list per displayed row and change
	 * whenever a row is added or deleted.
	 */
	protected TodoTableRowModel tableRowModel;

	/**
	 * Last row built in loadTableRowViews, used as the template for the plus button; it stays
	 * null, and adding does nothing, when the model has no rows.
	 */
	protected TableRowView tableRowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(true);
	}

	protected void getIntentData() {
		if (getIntent().getSerializableExtra("todoViewModel") instanceof TodoTableRowModel)
			tableRowModel = (TodoTableRowModel) getIntent().getSerializableExtra("todoViewModel");
	}

	@Override
	protected void loadView(TodoViewModel todoViewModel) {
		loadTableRowViews();
	}

	private void loadTableRowViews() {
		if (tableRowModel == null) {
			LogTools.e("Todo_log", "[TodoTableRowChildActivity] loadTableRowViews tableRowModel is null!");
			return;
		}
		// A throwaway region model typed "common" exists only to get a RegionView container from
		// the factory; the table row model is what becomes the screen's model.
		TodoViewModel regionModel = new TodoRegionModel();
		regionModel.setType("common");
		regionModel.setTemp(true);
		regionView = (RegionView) TodoViewFactory.createTodoView(this, regionModel, null);
		setTodoView(regionView);
		setTodoViewModel(tableRowModel);
		LinearLayout.LayoutParams tableRowlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each inner list becomes its own single-row model with the same type, key and name but
		// only that row's operations; for example, a model with three lists yields three row views
		// in the same order.
		for (List<TodoViewModel> models : tableRowModel.getListModels()) {
			TodoTableRowModel newTableRowModel = new TodoTableRowModel();
			newTableRowModel.setType(tableRowModel.getType());
			newTableRowModel.setKey(tableRowModel.getKey());
			newTableRowModel.setName(tableRowModel.getName());
			newTableRowModel.setOperations(models);
			TableRowView itemTableRow = (TableRowView) TodoViewFactory.createTodoView(this,
					newTableRowModel, regionView);
			// A row the factory could not create is skipped, and tableRowView keeps the previous
			// row.
			if (itemTableRow != null) {
				ImageView reduceIconView = itemTableRow.getReduceIconView();
				reduceIconView.setOnClickListener(new ReduceIconOnclickListener());
				itemTableRow.setLayoutParams(tableRowlayoutParams);
				regionView.addView(itemTableRow);
				tableRowView = itemTableRow;
			}
		}
		// The region wraps its content, so its height grows with the rows.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		regionView.setLayoutParams(layoutParams);
		mScrollerContainer.addView(regionView);
		setContentView(mContainerRL);

		// The add and reduce icons appear only when getHasCopy returns "1"; otherwise the rows
		// cannot be changed from the bar.
		if ("1".equals(todoViewModel.getHasCopy())) {
			addCopyButtons();
		}
		setBottomButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a non-null "resultValue" extra is forwarded, and only when a view was recorded as
		// the last clicked one.
		if (intent != null) {
			Serializable resultValue = intent.getSerializableExtra("resultValue");
			if (resultValue != null && todoView != null && todoView.getCurrentClickedView() != null) {
				todoView.getCurrentClickedView().doCallBack(resultValue);
			}
		}
	}

	/**
	 * Puts every row into delete mode; children that are not rows are skipped, and a null child
	 * list does nothing.
	 */
	private void showReduceIcon() {
		List<ItemView> childItems = regionView.getChildItems();
		if (childItems != null) {
			for (ItemView item : childItems) {
				if (item instanceof TableRowView) {
					TableRowView tableRow = (TableRowView) item;
					tableRow.showReduceIcon();
				}
			}
		}
	}

	private void hideReduceIcon() {
		List<ItemView> childItems = regionView.getChildItems();
		if (childItems != null) {
			for (ItemView item : childItems) {
				if (item instanceof TableRowView) {
					TableRowView tableRow = (TableRowView) item;
					tableRow.hideReduceIcon();
				}
			}
		}
	}

	/**
	 * Replaces the bar's contents with a grey "complete" button while delete mode is on; tapping
	 * it restores the add/reduce pair and hides every reduce icon.
	 */
	private void setRightNaviLayout() {
		MPNavigationBar bar = getNavigationBar();
		final LinearLayout rightNaviLayout = bar.getRightNaviLayout();
		rightNaviLayout.removeAllViews();

		TextView rightBtn = new TextView(TodoTableRowChildActivity.this);
		rightBtn.setText(getString(CR.getStringsId(TodoTableRowChildActivity.this,
				"todo_apply_itemview_id_add_complete")));
		rightBtn.setTextSize(17.0f);
		rightBtn.setTextColor(Color.parseColor("#898989"));
		LinearLayout.LayoutParams rightBtnLayoutParams = new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(TodoTableRowChildActivity.this, 40.0f),
				DisplayUtils.dip2px(TodoTableRowChildActivity.this, 25.0f));
		rightBtn.setLayoutParams(rightBtnLayoutParams);
		rightNaviLayout.addView(rightBtn);

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightNaviLayout.removeAllViews();
				addCopyButtons();
				hideReduceIcon();
			}
		});
	}

	/**
	 * Adds the reduce icon, which enters delete mode, and then the plus icon, which appends a copy
	 * of tableRowView to the region.
	 */
	private void addCopyButtons() {
		MPNavigationBar bar = getNavigationBar();
		final LinearLayout rightNaviLayout = bar.getRightNaviLayout();
		ImageView reduceImg = new ImageView(TodoTableRowChildActivity.this);
		LinearLayout.LayoutParams reduceImageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils
				.dip2px(TodoTableRowChildActivity.this, 25.0f), DisplayUtils.dip2px(
				TodoTableRowChildActivity.this, 25.0f));
		reduceImageLayoutParams.rightMargin = DisplayUtils.dip2px(TodoTableRowChildActivity.this, 10.0f);
		reduceImg.setBackgroundResource(CR.getDrawableId(TodoTableRowChildActivity.this,
				"todo_apply_itemview_tablerow_reduce_img"));
		reduceImg.setLayoutParams(reduceImageLayoutParams);
		reduceImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showReduceIcon();
				setRightNaviLayout();
			}
		});

		ImageView plusImage = new ImageView(TodoTableRowChildActivity.this);
		LinearLayout.LayoutParams plusImageLayoutParams = new LinearLayout.LayoutParams(DisplayUtils
				.dip2px(TodoTableRowChildActivity.this, 25.0f), DisplayUtils.dip2px(
				TodoTableRowChildActivity.this, 25.0f));
		plusImage.setBackgroundResource(CR.getDrawableId(TodoTableRowChildActivity.this,
				"todo_apply_itemview_tablerow_plus_img"));
		plusImage.setLayoutParams(plusImageLayoutParams);

		plusImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tableRowView == null)
					return;
				// The new row is taken to be the last child item, so this relies on copy appending
				// to the end of the region.
				tableRowView.copy(regionView);
				List<ItemView> childItems = regionView.getChildItems();
				ItemView itemView = childItems.get(childItems.size() - 1);
				if (itemView instanceof TableRowView) {
					TableRowView addTRView = (TableRowView) itemView;
					addTRView.getReduceIconView().setOnClickListener(new ReduceIconOnclickListener());
				}
				// The copied row's operations are appended to the model, so the model keeps one
				// list per visible row.
				if (itemView.getmModel().getOperations() != null)
					tableRowModel.getListModels().add(itemView.getmModel().getOperations());
			}
		});
		rightNaviLayout.addView(reduceImg);
		rightNaviLayout.addView(plusImage);
	}
	
	/**
	 * Deletes the row whose reduce icon was tapped; the icon must sit in a RelativeLayout directly
	 * inside the TableRowView, or the casts fail.
	 */
	class ReduceIconOnclickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			RelativeLayout container = (RelativeLayout)v.getParent();
			TableRowView trView = (TableRowView)container.getParent();
			if (trView.getParentView() != null
					&& (trView.getParentView() instanceof RegionView)) {
				// At least one row must remain: a lone row gets a toast, while any other row is
				// removed from the region and its operation list is removed from the model by
				// equality.
				if (trView.getParentView().getChildItems().size() == 1) {
					LogTools.d("Todo_log",
							"[TodoTableRowChildActivity] ReduceIconOnclickListener onClick");
					ToastFactory.showToast(TodoTableRowChildActivity.this,
							"不能删除所有项!", Toast.LENGTH_SHORT);
				} else {
					trView.getParentView().removeView(trView);
					tableRowModel.getListModels().remove(
							trView.getmModel().getOperations());
				}
			}
		}
	}
}
