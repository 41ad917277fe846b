/*
 * Shows the apps that have updates as a column of UpdateItem rows, with a one-key update button,
 * in a presenter/view split. onCreateContentView looks up the views and attaches listeners before
 * it creates UpdateFragmentPresenter, which then drives the screen through the IUpdateFragmentView
 * methods such as initUpdateLayout and the setShow calls. Each row gets its own
 * UpdateItemPresenter, and every row state change recomputes whether the one-key button is
 * enabled. onResume and onDestroy are forwarded to the fragment presenter.
 */
package huawei.w3.meapstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.meapstore.IView.IUpdateFragmentView;
import huawei.w3.meapstore.Presenter.UpdateFragmentPresenter;
import huawei.w3.meapstore.Presenter.UpdateItemPresenter;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.common.BaseFragment;
import huawei.w3.meapstore.view.UpdateItem;
import huawei.w3.meapstore.view.UpdateLinearlayout;

import java.util.List;

public class UpdateFragment extends BaseFragment implements IUpdateFragmentView
{
	private TextView div;
	private Button oneKeyUpdateBtn;
	private UpdateLinearlayout updateLayout = null;
	private LinearLayout noUpdataLayout = null;
	
	private UpdateFragmentPresenter mUpdateFragmentPresenter;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater)
	{
		View mainView = inflater.inflate(R.layout.meapstore_update, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(layoutParams);
		setupViews(mainView);
		setListeners();
		// Created last, so the views it drives through this interface already exist.
		mUpdateFragmentPresenter=new UpdateFragmentPresenter(this);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mUpdateFragmentPresenter!=null){
		 mUpdateFragmentPresenter.onResume();
		}
	}
	
	private void setupViews(View mainView) {
		setBarTitleText(getString(R.string.app_store));
		updateLayout = (UpdateLinearlayout) mainView
				.findViewById(R.id.update_linear);
		noUpdataLayout = (LinearLayout) mainView.findViewById(R.id.no_update);
		oneKeyUpdateBtn = (Button) mainView.findViewById(R.id.item_btn);
		div = (TextView) mainView.findViewById(R.id.itembtndev);
	}

	/**
	 * Does nothing when the fragment is detached, since getResources needs an attached activity.
	 * Enabling also makes the button and the divider visible; disabling greys the text and
	 * disables the button but leaves visibility unchanged.
	 */
	public void SetOneKeyUpdateButtonClick(boolean isclick){
		if (getActivity() != null) {
			if (isclick) {
				oneKeyUpdateBtn.setEnabled(true);
				oneKeyUpdateBtn.setVisibility(View.VISIBLE);
				div.setVisibility(View.VISIBLE);
				oneKeyUpdateBtn
						.setTextColor(getResources().getColor(R.color.btntextblue));
			} else {
				oneKeyUpdateBtn.setEnabled(false);
				oneKeyUpdateBtn.setTextColor(getResources().getColor(
						R.color.mpstoretxgray));
			}

		}
	}
	private void setListeners() {
		oneKeyUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled before the rows start upgrading; their state-change
				// callbacks then re-evaluate it through setOneKeyUpdateBtnState.
				SetOneKeyUpdateButtonClick(false);
				updateAll();
				
			}
		});
	}

	private void updateAll() {
		int count = updateLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (updateLayout.getChildAt(i) instanceof UpdateItem) {
				UpdateItem item = (UpdateItem) updateLayout.getChildAt(i);
				item.upgrade();
			}
		}
	}
	
	

	/**
	 * Disables the button only when the number of upgrading rows equals the layout's total child
	 * count, which includes children that are not UpdateItem. Example: three rows with two
	 * upgrading gives 2 != 3, so the button is enabled; with all three upgrading it is disabled.
	 * With no children, 0 == 0, so it is disabled.
	 */
	private void setOneKeyUpdateBtnState() {
		int count = updateLayout.getChildCount();
		int updatingCount = 0;
		for (int i = 0; i < count; i++) {
			if (updateLayout.getChildAt(i) instanceof UpdateItem) {
				UpdateItem item = (UpdateItem) updateLayout.getChildAt(i);
				// 1正在升级
				if (item.getState() == UpdateItem.STATE_UPGRADING) {
					updatingCount++;
				}
			}
		}
		if (count == updatingCount) {
			SetOneKeyUpdateButtonClick(false);
		} else {
			SetOneKeyUpdateButtonClick(true);
		}
	}
 

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mUpdateFragmentPresenter!=null){
			mUpdateFragmentPresenter.onDestroy();
		}
		// The presenter is told first; then the layout's rows are removed.
		updateLayout.removeAllViews();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	

	@Override
	public void setUpdateSizeTextView(int size) {
	}

	@Override
	public void initUpdateLayout(List<AppInfo> updateAppInfos) {
		// Each row gets its own presenter, built from the app's start package name and download
		// URL. Rows are appended to the existing children, so each call adds to what is already
		// there.
		for(AppInfo appInfo:updateAppInfos){
		 UpdateItem item=new UpdateItem(getActivity());
		 UpdateItemPresenter updateItemPresenter=new UpdateItemPresenter(appInfo.getStartPackageName(),appInfo.getDownloadUrl(),item);
		 item.init(appInfo,updateItemPresenter);
		 item.setOnStateChangeListener(new UpdateItem.UpdateItemStateChangerListener()
			{
				@Override
				public void onChange(int state) {
					// Any row's state change re-evaluates the one-key button across all rows.
					setOneKeyUpdateBtnState();
				}
			});
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			updateLayout.addView(item, params);
		}
	}

	@Override
	public void setShowNoUpdateAppView(boolean isShow) {
		if(isShow){
			noUpdataLayout.setVisibility(View.VISIBLE);
		}else{
			noUpdataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setShowUpdateLayout(boolean isShow) {
		if(isShow){
			updateLayout.setVisibility(View.VISIBLE);
		}else{
			updateLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void setShowOneKeyUpdateButton(boolean isShow) {
		if(isShow){
			div.setVisibility(View.VISIBLE);
			oneKeyUpdateBtn.setVisibility(View.VISIBLE);
		}else{
			div.setVisibility(View.GONE);
			oneKeyUpdateBtn.setVisibility(View.GONE);
		}
		
	}
	

	/**
	 * Holder pairing a model AppInfo with an update status; its fields change only through the
	 * setters below.
	 */
	public class UpdateInfo {
		private huawei.w3.meapstore.model.AppInfo appInfo;
		/**
		 * New wrappers start with this status.
		 */
		private int updateStatus = 103;

		/** @param appInfo the appInfo to set */
		public void setAppInfo(huawei.w3.meapstore.model.AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		/** @return the appInfo */
		public huawei.w3.meapstore.model.AppInfo getAppInfo() {
			return appInfo;
		}

		/** @param updateStatus the updateStatus to set */
		public void setUpdateStatus(int updateStatus) {
			this.updateStatus = updateStatus;
		}

		/** @return the updateStatus */
		public int getUpdateStatus() {
			return updateStatus;
		}
	}

	/** @param updateName 已更新的应用名 */
	public void updateMessget(String updateName) {
		/** 当全部更新或者更新成功后来刷新更新fragment,根据获取到的数据，刷新UI.**/
		if (mUpdateFragmentPresenter != null) {
			// Skipped when the presenter does not exist yet, that is, before onCreateContentView
			// has run.
			mUpdateFragmentPresenter.onUserVisible();
		}
	}
}
