package huawei.w3.localapp.apply.ui.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.model.details.TodoAddRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoChildActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.region.AddRegionView;

import java.util.ArrayList;
import java.util.List;

/**
 * DataRowView
 * <表格行 类型的view>
 */
public class DataRowView extends ItemView {

    /**
     * Key summary, appended to by each child model and shown as HTML.
     */
    private StringBuffer showKey;

    /**
     * Value summary; reset to empty when it holds nothing but '/' separators and spaces.
     */
    private StringBuffer showValue;
    
    /**
     * True while the last child model is being appended; passed on to updateDataRowKey.
     */
    private boolean isEnd;

    public DataRowView(Context context, TodoViewModel model, TodoView parentView) {
        super(context, model, parentView);
    }

    public void dataInit() {

        // showInMain and dataUpdate dereference both buffers, so they must be built before the row
        // is displayed.
        initKeyAndValue();

        super.dataInit();
    }

    @Override
    protected void showInMain() {
        // Builds the row first, so its key and value views exist before the summaries are written
        // into them.
        loadSingleItem();
        this.mKeyView.setText(Html.fromHtml(this.showKey.toString()));
        this.mValueView.setText(this.showValue);
        // Keeps the summary from taking focus or keyboard input.
        this.mValueView.setFocusable(false);
        mArrowView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showInChild() {
        List<TodoViewModel> operations = mModel.getOperations();
        // With no child models nothing is added, and only an error is logged.
        if (operations == null) {
            LogTools.e("Todo_log", "[DataRowView] showInChild operations is null");
        } else {
            mContentRL = (RelativeLayout) View.inflate(mContext,CR.getLayoutId(mContext,"todo_apply_itemview_tablerow"),null);
            mItemsLayout = (LinearLayout) mContentRL.findViewById(CR.getIdId(mContext, "ll_todo_applicate_itemview_items"));
            mArrowView = (ImageView) mContentRL.findViewById(CR.getIdId(mContext, "img_icon_right_arrow_gray"));
            mArrowView.setVisibility(View.GONE);
            lineView = mContentRL.findViewById(CR.getIdId(mContext, "v_todo_apply_itemview_table_row_line"));
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each child view gets this row as its parent and is added directly to this layout,
            // ahead of mContentRL. Children whose hidden value is "1" are still created and added,
            // but set to GONE.
            for (int i = 0; i < operations.size(); i++) {
            	TodoView todoView = TodoViewFactory.createTodoView(mContext, operations.get(i),this);
                todoView.setLayoutParams(itemLayoutParams);
                this.addView(todoView);
                if("1".equals(operations.get(i).getHidden())){
                	todoView.setVisibility(View.GONE);
                }
            }
            lineView.setVisibility(View.GONE);
            this.addView(mContentRL);
        }
    }

    /**
     * <点击事件>
     * 
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (parentView instanceof TodoView && !TodoUtility.isTodoViewTemp(parentView)) {
            openChildAcivity();
        }

    }

    /**
     * <打开表格行的子页面>
     */
    private void openChildAcivity() {
        // mContext must be an Activity, since the intent is started for a result with request code
        // 0.
        Intent intent = new Intent(this.mContext, TodoChildActivity.class);
        intent.putExtra("todoViewModel", mModel);
        // Inside an AddRegionView the child page also receives the region's model and the
        // isFormAddRegion flag.
        if(parentView instanceof AddRegionView){
            intent.putExtra("isFormAddRegion", true);
            intent.putExtra("addRegionModel", ((AddRegionView)parentView).getAddRegionModel());
        }
        if (!TextUtils.isEmpty(mModel.getKey())) {
            intent.putExtra("title", mModel.getKey());
        }
        ((Activity) mContext).startActivityForResult(intent, 0);
    }

    /**
     * <动态更新表格行>
     * 
     * @see huawei.w3.localapp.apply.ui.view.item.ItemView#dataUpdate()
     */
    public void dataUpdate() {
        super.dataUpdate();
        initKeyAndValue();

        this.mKeyView.setText(Html.fromHtml(this.showKey.toString()));
        this.mValueView.setText(this.showValue);
    }

    /**
     * <DataRowView处理回调事件>
     * 
     * @param value
     * @see huawei.w3.localapp.apply.ui.view.item.ItemView#doCallBack(java.lang.Object)
     */
    public void doCallBack(Object value) {
        if (value instanceof Boolean && (Boolean) value) {
            if (parentView instanceof AddRegionView) {
                AddRegionView view = (AddRegionView) parentView;
                TodoAddRegionModel addRegionModel = view.getAddRegionModel();
                if (addRegionModel.getListModels() == null) {
                    LogTools.e("Todo_log", "[DataRowView] doCallBack addRegionModel.getListModels() == null");
                } else {
                        // The row's index in the region list is the model's name parsed as an int.
                        // Example: name "2" removes the third row, and the region view is then
                        // handed the updated model. A non-numeric name throws
                        // NumberFormatException, and an out-of-range one fails in remove.
                        int dataRowPosition = Integer.parseInt(mModel.getName());
                        addRegionModel.getListModels().remove(dataRowPosition);
                        view.doCallBack(addRegionModel);
                 }
             }
            return;
        } else if (value instanceof TodoViewModel) {
            TodoViewModel model = (TodoViewModel) value;
            if(this.parentView != null && parentView.getmModel() != null && parentView.getmModel().getOperations() != null){
                // Puts the new model at the old one's position: for [x, y, old, z] with index 2,
                // add gives [x, y, new, old, z] and remove gives [x, y, new, z]. If the old model
                // is not in the list, only this view's model changes.
                int index = parentView.getmModel().getOperations().indexOf(mModel);
                if(index >= 0){
                    parentView.getmModel().getOperations().add(index, model);
                    parentView.getmModel().getOperations().remove(mModel);
                }
            }
            this.setmModel(model);
            dataUpdate();
        }
    }

    /**
     * @param ev
     * @return
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!(mContext instanceof TodoChildActivity)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * <初始化数据>
     */
    private void initKeyAndValue() {
        showKey = new StringBuffer();
        showValue = new StringBuffer();
        List<TodoViewModel> operations = mModel.getOperations();
        if (operations != null && operations.size() > 0) {
        	isEnd = false;
            for (int i = 0; i < operations.size(); i++) {
             	// isEnd turns true at the last index whether or not that child is visible.
             	if(i == operations.size()-1){
            		isEnd = true;
            	}
                TodoViewModel todoViewModel = operations.get(i);
                if (!"1".equals(todoViewModel.getHidden())) {
                    // A child with list rows has them flattened into its own operations first, and
                    // then each flattened model appends its part; otherwise the child appends its
                    // own part.
                    List<List<TodoViewModel>> listModels = operations.get(i).getListModels();
                    if (listModels != null) {
                        getDataViewModel(todoViewModel, listModels);
                        for (int j = 0; j < todoViewModel.getOperations().size(); j++) {
                            TodoViewModel childModel = todoViewModel.getOperations().get(j);
                            childModel.updateDataRowKey(showKey, showValue,isEnd);
                        }
                    } else {
                        todoViewModel.updateDataRowKey(showKey, showValue,isEnd);
                    }
                }
            }
        }
        // Example: " / / " becomes "//", two slashes in two characters, so the value is cleared,
        // while "a / b" is kept. An empty value also matches (zero of zero) and is simply replaced
        // by a new empty buffer.
        String showValueNoSpace = showValue.toString().replaceAll(" ", "");
        int count = 0;
        for(int i = 0; i < showValueNoSpace.length();i++){
            if(showValueNoSpace.charAt(i) == '/'){
                count++;
            }
        }
        // 只有分隔符时清空显示值
        if(count == showValueNoSpace.length()){
            showValue = new StringBuffer();
        }
    }

    /**
     * @param todoViewModel
     * @param listModels
     */
    private void getDataViewModel(TodoViewModel todoViewModel, List<List<TodoViewModel>> listModels) {
        // Flattens the rows, in order, into one list that replaces the model's operations: [[a,
        // b], [c]] gives [a, b, c]. Because it is rebuilt from listModels on each call, repeated
        // rebuilds from dataUpdate give the same result.
        List<TodoViewModel> list = new ArrayList<TodoViewModel>();
        for (int j = 0; j < listModels.size(); j++) {
            for (int k = 0; k < listModels.get(j).size(); k++) {
                list.add(listModels.get(j).get(k));
            }
        }
        todoViewModel.setOperations(list);
    }

}
