/*
 * Shows the applicant section of a to-do form. On the main screen, the first three operation
 * models fill three fixed text lines beside an optional photo, and later ones become inner rows.
 * The whole view takes touches there, and a tap opens a child activity with the model. On the
 * child screen each operation gets its own factory-built view. When doCallBack receives a new
 * model, the view swaps it into the parent's operations, may clear dependent views, and rebuilds.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoChildActivity;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请人信息view：主界面显示头像和前三项信息，其余项以单项view列出；
 * 子界面按子项逐一展示
 */
public class ApplicantView  extends ItemView{

	private ImageView mIVUserPhoto;
	private TextView mTVUserInfo1;
	private TextView mTVUserInfo2;
	private TextView mTVUserInfo3;

	private LinearLayout mETInfoContainer;

	public ApplicantView(Context context, TodoViewModel todoViewModel,TodoView parentView) {
		super(context, todoViewModel, parentView);
	}
	
	@Override
	public void dataInit() {
		super.dataInit();
	}
	
	//区域显示
	@Override
	protected void showInMain() {	
		mContentRL = (RelativeLayout) View.inflate(mContext,
				CR.getLayoutId(mContext, "todo_apply_itemview_applicant_layout"),
				null);
		mIVUserPhoto = (ImageView) mContentRL.findViewById(CR
				.getIdId(mContext, "img_todo_apply_applicant_user_photo"));
		mTVUserInfo1 = (TextView) mContentRL.findViewById(CR.getIdId(mContext,
				"tv_todo_apply_applicant_info1"));
		mTVUserInfo2 = (TextView) mContentRL.findViewById(CR.getIdId(mContext,
				"tv_todo_apply_applicant_info2"));
		mTVUserInfo3 = (TextView) mContentRL.findViewById(CR.getIdId(mContext,
				"tv_todo_apply_applicant_info3"));

		mETInfoContainer = (LinearLayout) mContentRL
				.findViewById(CR.getIdId(mContext,
						"img_todo_apply_applicant_userinfo_container"));
		mETInfoContainer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams itemLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With no operations the inflated layout is only logged and never attached, so existing
		// children stay.
		if (mModel.getOperations() == null) {
			LogTools.e("Todo_log","[ApplicantView] showInMain mModel.getOperations() is null");
		} else {
			for (int i = 0; i < mModel.getOperations().size(); i++) {
				TodoViewModel viewModel = mModel.getOperations().get(i);
				// 如果显示头像
				if ("1".equals(viewModel.getShowHeadIcon())) {
					// Each operation with showHeadIcon "1" starts a photo load for the employee id
					// derived from its value, falling back to the default card image; all such
					// loads target the same photo view.
					Utils.setImageViewUrl(TodoUtility.getUserIconUrl(mContext,TodoUtility.getUserEmployeeId(viewModel.getValue())), mIVUserPhoto,CR.getDrawableId(mContext, "vcard_default"));
				}
				// Indices 0 to 2 fill the fixed lines and the rest become inner rows: with five
				// operations, indices 3 and 4 go into the container.
				if (i == 0) {
					mTVUserInfo1.setText(viewModel.getShowString());
					if(!TextUtils.isEmpty(viewModel.getHint())){
						mTVUserInfo1.setHint(viewModel.getHint());
						mTVUserInfo1.setHintTextColor(Color.RED);
					}
				} else if (i == 1) {
					mTVUserInfo2.setText(viewModel.getShowString());
					if(!TextUtils.isEmpty(viewModel.getHint())){
						mTVUserInfo2.setHint(viewModel.getHint());
						mTVUserInfo2.setHintTextColor(Color.RED);
					}
				} else if (i == 2) {
					mTVUserInfo3.setText(viewModel.getShowString());
					if(!TextUtils.isEmpty(viewModel.getHint())){
						mTVUserInfo3.setHint(viewModel.getHint());
						mTVUserInfo3.setHintTextColor(Color.RED);
					}
				} else {
					//view工厂类创建一个applicantinneritem view
					mETInfoContainer.addView(
							TodoViewFactory.createApplicantInnerItemView(
									mContext, viewModel, this),
									itemLayoutParams);
				}
				// Operations with a non-empty setEmpty value are remembered so doCallBack can
				// empty them when the applicant changes.
				if(!TextUtils.isEmpty(viewModel.getSetEmpty())){
					if(setEmptyModels==null){
						setEmptyModels=new ArrayList<TodoViewModel>();
					}
					setEmptyModels.add(viewModel);
				}
			}
			// Old children are removed first, so a repeated build replaces the previous layout
			// instead of stacking on it.
			removeAllViews();
			addView(mContentRL);
		}
	}

	//首页进入子页面展示
	@Override
	protected void showInChild() {
		mContentRL = (RelativeLayout) View.inflate(mContext,
				CR.getLayoutId(mContext, "todo_apply_itemview_tablerow"), null);
		mItemsLayout = (LinearLayout) mContentRL.findViewById(CR.getIdId(
				mContext, "ll_todo_applicate_itemview_items"));
		arrowView = (ImageView) mContentRL.findViewById(CR.getIdId(mContext,"img_icon_right_arrow_gray"));
		// The arrow and divider of the reused table-row layout are hidden on the child screen.
		arrowView.setVisibility(GONE);
		lineView=mContentRL.findViewById(CR.getIdId(mContext,"v_todo_apply_itemview_table_row_line"));
		lineView.setVisibility(GONE);
		
		if (mModel.getOperations() != null) {
			for (int i = 0; i < mModel.getOperations().size(); i++) {
				// Operation views are added to this view directly, ahead of mContentRL, so they
				// sit above it; hidden "1" only hides a view after it is created.
				TodoView todoView = TodoViewFactory.createTodoView(mContext,mModel.getOperations().get(i), this);
				addView(todoView);
				if("1".equals(mModel.getOperations().get(i).getHidden())){
					todoView.setVisibility(View.GONE);
				}
			}
		}
		addView(mContentRL);
	}
	
	@Override
	public void doCallBack(Object intent) {
		// 表单填写回来的值
		if (intent instanceof TodoViewModel) {
			TodoViewModel model = (TodoViewModel) intent;
			if (parentView != null && parentView.getmModel() != null&& parentView.getmModel().getOperations() != null) {
				// Inserting at the old index before removing the old model keeps its position: [A,
				// B, C] with B replaced by B2 becomes [A, B2, C].
				int index = parentView.getmModel().getOperations().indexOf(mModel);
				if (index >= 0) {
					parentView.getmModel().getOperations().add(index, model);
					parentView.getmModel().getOperations().remove(mModel);
				}
			}
			//如果包含setemptyviews，根据选项value来判断被更改的项来清空相应的view的值
			if(setEmptyModels!=null&&!mModel.toString().equals(model.toString())){
				// Reached only when the incoming model's string form differs from mModel, which
				// still holds the old model here; each remembered view is then emptied.
				for (int i = 0; i < setEmptyModels.size(); i++) {
					//根据model来清空相应的itemview的view值
					TodoUtility.setTodoViewsEmpty(mContext,setEmptyModels.get(i));
				}
			}
			// The model is swapped before dataInit so the rebuild reads the new operations.
			setmModel(model);
			dataInit();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		openChildActivity();
	}
	
	private void openChildActivity() {
		Intent intent = new Intent(mContext, TodoChildActivity.class);
		intent.putExtra("todoViewModel", mModel);
		((Activity) mContext).startActivityForResult(intent, 0);
	}
	
	/**
	 * 主页面中拦截itemview的触摸事件，子页面中按默认处理
	 * 
	 * @param ev
	 * @return 不在子页面时为true ：拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//如果在Child中，不拦截touch事件，如果在main中，拦截
		if(mContext instanceof TodoChildActivity){
			return super.onInterceptTouchEvent(ev);
		}else{
			// On the main screen every touch goes to this view itself, so inner rows never receive
			// taps.
			return true;
		}
	}
	
    private ImageView arrowView;
    private View lineView;
    
    //如果包含setemptyviews，用来缓存需要被清空值的todoviewmodel
	private List<TodoViewModel> setEmptyModels;

}
