package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.model.details.TodoTableRowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoTableRowChildActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.region.RegionView;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>说明：  </B>表格行控件<br/>
 */
public class TableRowView extends ItemView {

	/**
	 * Shared by every child. Outside template parents, its margins and gravity are reset each time
	 * a child is added, which affects every child using it.
	 */
	private LinearLayout.LayoutParams itemLayoutParam;
	private ImageView reduceIconView;
	private ImageView iconView;
	private View lineView;
	private TodoTableRowModel tableRowModel;

	public TableRowView(Context context, TodoViewModel model, TodoView parentView) {
		super(context, model, parentView);
	}

	@Override
	public void dataInit() {
        // An existing table-row model with no listModels gets its operations as its only group, so
        // loadItem has something to render.
        if(mModel instanceof TodoTableRowModel){
            tableRowModel = (TodoTableRowModel)mModel;
            if(tableRowModel.getListModels()==null
                    && mModel.getOperations()!=null && mModel.getOperations().size()>0){
                ArrayList<List<TodoViewModel>> newListModels = new ArrayList<List<TodoViewModel>>();
                newListModels.add(mModel.getOperations());
                tableRowModel.setListModels(newListModels);
            }
        }else{
            String modelStr = JsonUtils.parseObject2Json(mModel);
            tableRowModel = JsonUtils.parseJson2Object(modelStr, TodoTableRowModel.class);

            if(mModel.getListModels()==null && mModel.getOperations()!=null && mModel.getOperations().size()>0){
                ArrayList<List<TodoViewModel>> newListModels = new ArrayList<List<TodoViewModel>>();
                newListModels.add(mModel.getOperations());
                tableRowModel.setListModels(newListModels);
            }

            // The copy takes the original's place in the parent's operations: insert at the
            // original's index, then remove the original. Example: [a, m, b] becomes [a, t, m, b],
            // then [a, t, b].
            if(parentView!=null){
                TodoViewModel getmModel = parentView.getmModel();
                if(getmModel.getOperations()!=null && getmModel.getOperations().contains(mModel)){
                    int index = getmModel.getOperations().indexOf(mModel);
                    getmModel.getOperations().add(index,tableRowModel);
                    getmModel.getOperations().remove(mModel);
                }
            }

            // From here on, mModel and tableRowModel refer to the same converted object.
            setmModel(tableRowModel);
        }

		super.dataInit();
	}

	@Override
	protected void loadClidren() {
		viewInit();
		loadItem();
	}

	/**
	 * 初始化view
	 */
	private void viewInit() {
		mContentRL = (RelativeLayout) View.inflate(mContext, CR.getLayoutId(
				mContext, "todo_apply_itemview_tablerow"), null);
		mItemsLayout = (LinearLayout) mContentRL.findViewById(CR.getIdId(
				mContext, "ll_todo_applicate_itemview_items"));
		iconView = (ImageView) mContentRL.findViewById(CR.getIdId(
				mContext, "img_icon_right_arrow_gray"));
		reduceIconView = (ImageView) mContentRL.findViewById(CR.getIdId(
				mContext, "img_todo_applicate_itemview_tablerow_reduce"));
		lineView = mContentRL.findViewById(CR.getIdId(mContext, "v_todo_apply_itemview_table_row_line"));

		// In a template parent the arrow is hidden, and clicks there do not open the detail page.
		if(TodoUtility.isTodoViewTemp(parentView)){
			iconView.setVisibility(GONE);
		}

        // Hidden "1" hides the row's divider line.
        if("1".equals(mModel.getHidden())){
            lineView.setVisibility(GONE);
        }

		itemLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContentRL.setLayoutParams(contentLayoutParams);

		if (mContentRL.getParent() == null) {
			addView(mContentRL);
		}

		// The whole row is the click target, with a selector background for press feedback.
		setOnClickListener(this);
		setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_itemview_bg_selector"));
	}

	/**
	 * 加载子模块
	 */
	private void loadItem() {
		// The child-item list and the container are cleared first, so dataUpdate and doCallBack
		// rebuild the children instead of duplicating them.
		if(null != getChildItems()){
			getChildItems().clear();
		}

		if (mItemsLayout != null) {
			mItemsLayout.removeAllViews();
		}

		if(tableRowModel.getListModels()==null){
			LogTools.e("Todo_log","[TableRowView] loadItem tableRowModel.getListModels() is null!");
			return;
		}

		// An empty list of groups gets the operations added as its single group.
		if(tableRowModel.getListModels().size()==0){
			tableRowModel.getListModels().add(tableRowModel.getOperations());
		}
		for (int i=0;i<tableRowModel.getListModels().size();i++) {

			List<TodoViewModel> models = tableRowModel.getListModels().get(i);
			addViewByModels(models);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Outside a template parent the row takes every touch, so children are not edited in
		// place; in a template parent the default handling applies.
		return !TodoUtility.isTodoViewTemp(parentView)
				? true
				: super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if(!TodoUtility.isTodoViewTemp(parentView)){
			openDetailsActivity();
		}
	}

	/**
	 * 打开详情页
	 */
	private void openDetailsActivity() {
		Intent intent = new Intent(mContext, TodoTableRowChildActivity.class);
		intent.putExtra("todoViewModel", tableRowModel);
		((TodoApplyBaseActivity) mContext).startActivityForResult(intent, 0);
	}

	/**
	 * 复制本身到容器中
	 * @param parent 父容器
	 */
	public void copy(ViewGroup parent) {
		// Only a RegionView parent receives a copy, appended at its end. A null clone is logged
		// and nothing is added. The factory result is cast to TableRowView, so the factory must
		// return one for a cloned table-row model.
		if (parent != null && parent instanceof RegionView) {
			RegionView parentRegion = (RegionView) parent;

			LinearLayout.LayoutParams copyViewLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TodoViewModel newModel = tableRowModel.todoClone();

			if(newModel==null){
				LogTools.e("Todo_log","[TableRowView] clone failed!");
				return;
			}

			TableRowView copyTableRow = (TableRowView) TodoViewFactory
					.createTodoView(mContext, newModel, parentRegion);
			copyTableRow.setLayoutParams(copyViewLayoutParams);
			parentRegion.addView(copyTableRow);
		}
	}

	/**
	 * 根据模型列表添加view
	 * @param addModels 模型列表
	 */
	public void addViewByModels(List<TodoViewModel> addModels) {

		TodoView childTotoView;
		// Template parent: factory views, with 6 dp bottom padding on the last one. Otherwise:
		// inner views with 5 dp right padding, where the first has 5 dp top and -1 dp bottom, the
		// last has -1 dp top and 0 bottom, and middle ones have -1 dp on both. A one-item group
		// takes the first-child padding.
		for (int j=0;j<addModels.size();j++) {
			TodoViewModel model = addModels.get(j);

			if(TodoUtility.isTodoViewTemp(parentView)){
				childTotoView = TodoViewFactory.createTodoView(mContext, model, this);
				if(j == addModels.size() - 1){
					childTotoView.setPadding(0,0,0,DisplayUtils.dip2px(mContext,6));
				}
			}else{
				childTotoView = createTodoInnerView(mContext, model);
				if(j == 0){
					childTotoView.setPadding(0, DisplayUtils.dip2px(mContext,5), DisplayUtils.dip2px(mContext,5), DisplayUtils.dip2px(mContext,-1));
				}else if(j == addModels.size() - 1){
					childTotoView.setPadding(0, DisplayUtils.dip2px(mContext,-1), DisplayUtils.dip2px(mContext,5), DisplayUtils.dip2px(mContext,0));
				}else{
					childTotoView.setPadding(0, DisplayUtils.dip2px(mContext,-1),DisplayUtils.dip2px(mContext,5), DisplayUtils.dip2px(mContext,-1));
				}
				itemLayoutParam.setMargins(0,0,0,0);
				itemLayoutParam.gravity = Gravity.CENTER_VERTICAL;
			}
			childTotoView.setLayoutParams(itemLayoutParam);
			childTotoView.setParentView(this);
			addView(childTotoView);
            // Hidden children are still added and counted; they are only set to GONE.
            if("1".equals(model.getHidden())){
                childTotoView.setVisibility(GONE);
            }
		}
	}

	@Override
	public void removeView(View view) {
		if(view instanceof TodoView){
			if(getChildItems()!=null){
				mItemsLayout.removeView(view);
				if(mModel.getOperations()!=null
						&& mModel.getOperations().contains(((TodoView) view).getmModel())){
					mModel.getOperations().remove(((TodoView) view).getmModel());
				}
				if(getChildItems().contains(view)){
					getChildItems().remove(view);
				}

			}
		}else{
			super.removeView(view);
		}
	}

	@Override
	public void dataUpdate() {
		// The base update runs first, then the children are rebuilt from tableRowModel.
		super.dataUpdate();
		loadItem();
	}

    @Override
    public void doCallBack(Object value) {
        if(value instanceof TodoTableRowModel){
            TodoTableRowModel model = (TodoTableRowModel)value;
            if(parentView!=null && parentView.getmModel()!=null 
            		&& parentView.getmModel().getOperations() !=null){
                int index = parentView.getmModel().getOperations().indexOf(getmModel());
                if(index>=0){
                    parentView.getmModel().getOperations().add(index, model);
                    parentView.getmModel().getOperations().remove(mModel);
                }
            }
            setmModel(model);
            tableRowModel = model;
            dataUpdate();
        }
    }

    /**
     * Does nothing if the layout had no minus icon, or if viewInit has not run yet.
     */
    public void showReduceIcon() {
		if(null != reduceIconView){
			reduceIconView.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏减号图片
	 */
	public void hideReduceIcon() {
		if(null != reduceIconView){
			reduceIconView.setVisibility(GONE);
		}
	}

	public ImageView getReduceIconView() {
		return reduceIconView;
	}

	public void setReduceIconView(ImageView reduceIconView) {
		this.reduceIconView = reduceIconView;
	}

	@Override
	public void setmModel(TodoViewModel mModel) {
		super.setmModel(mModel);
	}
}
