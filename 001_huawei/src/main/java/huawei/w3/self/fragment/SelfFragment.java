/*
 * Builds the personal page: a header showing the current user's portrait, name with employee ID
 * and department, plus a grid of shortcut items that each open an activity. The header is refilled
 * from App's XmppUser on every onResume and whenever the user-changed broadcast arrives. Header
 * clicks read the cached xmppUser, so obtainUserMsg must have run before them. A stored preference
 * and a content observer on the timesheet-error URI drive the red badge on grid item 1. The
 * receiver and observer registered in onAttach and onCreate are both released in doDestroy, which
 * runs from doFinish.
 */
package huawei.w3.self.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.collections.CollectionsActivity;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.manager.CurrentUserMsgManager;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.hr.ui.AttendanceInfoActivity;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.localapp.news.utility.SpUtil;
import huawei.w3.meapstore.MeapStoreActivity;
import huawei.w3.self.adapter.W3sSelfAdapter;
import huawei.w3.self.ui.MyBarcodeActivity;
import huawei.w3.self.ui.W3sFeedBackActivity;
import huawei.w3.self.ui.W3sSettingActivity;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我
 * 
 */
public class SelfFragment extends W3SBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 个人头像
	 */
	private MultipleImageView portrait;
	/**
	 * 姓名工号
	 */
	private TextView namenum;

	/**
	 * 部门
	 */
	private TextView department;

	private ImageView entryBarcode;
	
	private GridView selfGridView;
	
	/**
	 * Grid entries in display order; the adapter is built from this list, so setRedPoint changes
	 * an entry in place and then notifies the adapter.
	 */
	private List<SelfItem> slefItems;
	
	private W3sSelfAdapter adapter;
	
	private XmppUser xmppUser;
	
	/**
	 * Cached, normalized copies of the user fields; they start empty so the header and the HR-info
	 * extra never get null before obtainUserMsg runs.
	 */
	private String name = "";
	private String iconUrl = "";
	private String depart = "";
	private String employeeId = "";
	
	/**
	 * 更新个人信息Receiver
	 */
	private UserMsgChangedReceiver userMsgChangedReceiver = new UserMsgChangedReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
		// Registered once per fragment instance; doDestroy is the only place that unregisters it.
		registerTimeSheetErrorObservers();
	}
	
	private void initSelfItems(){
		slefItems = new ArrayList<SelfItem>();
		  slefItems.add(new SelfItem(R.drawable.self_w3_store,R.string.add_application,MeapStoreActivity.class));  
		  // Position 1: onCreateContentView and timesheetErrorCO both pass index 1 to set or clear
		  // this entry's badge, so reordering this list moves the badge.
		  slefItems.add(new SelfItem(R.drawable.self_attendance,R.string.hr_title_my_attendance,AttendanceInfoActivity.class,false));
		  slefItems.add(new SelfItem(R.drawable.self_hr,R.string.hr_title_hr_info,StaffInfoMainActivity.class));
		  slefItems.add(new SelfItem(R.drawable.self_collect,R.string.self_collect,CollectionsActivity.class));  
		  slefItems.add(new SelfItem(R.drawable.self_idea_feedback,R.string.self_idea_feedback,W3sFeedBackActivity.class)); 
		  slefItems.add(new SelfItem(R.drawable.self_setting,R.string.self_setting,W3sSettingActivity.class));
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Paired with the unregister call in doDestroy; each broadcast with this action reruns
		// setUIMsg.
		Utils.registBroatBroadcastReciver(getActivity(),
				userMsgChangedReceiver, "huawei.w3.current.user.msg.changed");
		super.onAttach(activity);
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.self_fm, null);
		// The list must exist before initView hands it to the adapter, and the adapter must exist
		// before setRedPoint, which does nothing while adapter is null.
		initSelfItems();
		initView(view);
		// Restores the attendance badge from the stored flag, which defaults to hidden when the
		// key was never written.
		setRedPoint(SpUtil.get(getActivity()).getBoolean(
				"errorTimeSheetKey", false), 1);
		setupListeners();
		return view;
	}

	@Override
	public void onResume() {
		// Runs before super.onResume so the header already shows current data; this is also where
		// xmppUser is first assigned.
		setUIMsg();
		super.onResume();
	}
	
	@Override
	public void onStart() {
		CurrentUserMsgManager.queryMsgFromDBWithCheck(getActivity());
		super.onStart();
	}
	
	/**
	 * 初始化 View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		selfGridView = (GridView) view.findViewById(R.id.w3s_items);
		adapter = new W3sSelfAdapter(getActivity(), 0, slefItems);
		selfGridView.setAdapter(adapter);
		selfGridView.setOnItemClickListener(this);
		
		portrait = (MultipleImageView) view.findViewById(R.id.portrait);
		namenum = (TextView) view.findViewById(R.id.namenum);
		department = (TextView) view.findViewById(R.id.department);

		entryBarcode = (ImageView) view.findViewById(R.id.entrybarcode);
		// The barcode entry starts hidden, so goSelfBarcode can only be reached once something
		// makes this view visible.
		entryBarcode.setVisibility(View.GONE);
	}

	/**
	 * 设置UI数据
	 */
	private void setUIMsg() {
		obtainUserMsg();

		department.setText(depart);
		// With an empty name the text starts with a space; for example, name "" and ID "123" gives
		// " 123".
		namenum.setText(name + " " + employeeId);
		Utils.setImageViewUrl(iconUrl, portrait,
				R.drawable.contact_list_default_bg);
	}

	/**
	 * 
	 * 获取个人信息
	 */
	private void obtainUserMsg() {
		// Replaces the cached user on each call; isEntrySucess and goSelfDetail read this field,
		// so they depend on this method having run at least once.
		xmppUser = App.getInstance().getXmppUser();
		String currName = xmppUser.getName();
		String currIcon = xmppUser.getIconUrl();
		String currEmpId = xmppUser.getEmployeeId();
		String currDepart = xmppUser.getDepartment();

		if (TextUtils.isEmpty(currIcon)) {
			currIcon = "";
		}
		iconUrl = currIcon;

		// Name, department and employee ID are blanked when they are empty or equal "null" in any
		// letter case, so "NULL" shows as blank. The icon URL is only checked for emptiness.
		if (TextUtils.isEmpty(currName) || "null".equalsIgnoreCase(currName)) {
			currName = "";
		}
		name = currName;

		if (TextUtils.isEmpty(currDepart)
				|| "null".equalsIgnoreCase(currDepart)) {
			currDepart = "";
		}
		depart = currDepart;

		if (TextUtils.isEmpty(currEmpId) || "null".equalsIgnoreCase(currEmpId)) {
			currEmpId = "";
		}
		employeeId = currEmpId;
	}

	/**
	 * 
	 * 设置监听
	 */
	private void setupListeners() {
		portrait.setOnClickListener(this);
		namenum.setOnClickListener(this);
		department.setOnClickListener(this);
		entryBarcode.setOnClickListener(this);
	}

	/**
	 * 广播接收器，接收个人信息变更广播
	 * 
	 */
	private class UserMsgChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			setUIMsg();
		}
	}

	@Override
	public void onClick(View v) {
		// Portrait, name line and department all open the same detail page; any other view id is
		// ignored.
		switch (v.getId()) {
		case R.id.entrybarcode:
			goSelfBarcode();
			break;
		case R.id.department:
		case R.id.portrait:
		case R.id.namenum:
			goSelfDetail();
			break;

		default:
			break;
		}
	}

	/**
	 * 转向用户二维码名片
	 */
	private void goSelfBarcode() {
		if (isEntrySucess()) {
			Intent intent = new Intent(getActivity(),
					MyBarcodeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 转向详细信息页面
	 */
	private void goSelfDetail() {
		if (isEntrySucess()) {
			Intent intent = new Intent(getActivity(),
					W3SVcardDetailsActivity.class);
			// The detail page is keyed by the account, which isEntrySucess has just checked is
			// non-empty.
			intent.putExtra("w3account", xmppUser.getAccount());
			startActivity(intent);
		}
	}

	/**
	 * 是否进入页面成功
	 * 
	 * @return 当前用户账号不为空时返回true
	 */
	private boolean isEntrySucess() {
		return !TextUtils.isEmpty(xmppUser.getAccount());
	}
	/**
	 * 设置角标
	 * @param isShow
	 * @param index
	 */
	public void setRedPoint(boolean isShow, int index){
		// index must lie within slefItems. The flag is written only when the adapter exists, so a
		// call made before initView changes nothing.
		if(slefItems != null && slefItems.get(index) != null){
			if(adapter != null){
				slefItems.get(index).setShowRedPoint(isShow);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 注册考勤异常Observers
	 */
	private void registerTimeSheetErrorObservers() {
		Uri uri = W3sProvider.TIMESHEET_ERROR_CONTENT_URI;
		// notifyForDescendants is false, so only changes reported for this exact URI trigger
		// onChange.
		getActivity().getContentResolver().registerContentObserver(uri, false, timesheetErrorCO);
	}
	
	/**
	 * 取消注册考勤异常Observers
	 */
	private void removeTimeSheetErrorObservers() {
		getActivity().getContentResolver().unregisterContentObserver(timesheetErrorCO);
	}
	
	
	/**
	 * The callback handles no messages; the handler serves only as the observer's dispatch handler
	 * and as the target for the runnable posted below.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	
	/**
	 * 监听考勤异常数据库数据
	 */
	private ContentObserver timesheetErrorCO = new ContentObserver(handler) {
		@Override
		public void onChange(boolean selfChange) {
			// Any change to the timesheet-error data clears the attendance badge; the stored flag
			// is not read again here.
			handler.post(new Runnable() {
                @Override
                public void run() {
        				setRedPoint(false, 1);
                }
            });
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 释放资源
	 */
	private void doDestroy(){
		portrait = null;
		namenum = null;
		department = null;
		entryBarcode = null;
		xmppUser = null;
		// Releases the receiver registered in onAttach and the observer registered in onCreate.
		Utils.unRegistBroatBroadcastReciver(
				getActivity(), userMsgChangedReceiver);
		removeTimeSheetErrorObservers();
	}
	
	
	/**
	 * One grid entry: icon and label resource IDs, the activity class launched on tap, and whether
	 * the red badge shows. The three-argument constructor leaves the badge off.
	 */
	public static final class SelfItem {
		
		private int drawableId;
		
		private int textId;
		
		private Class<?> _class;
		
		private boolean showRedPoint;
		
		public SelfItem(int drawableId, int textId,Class<?> _class){
			this(drawableId, textId, _class, false);
		}
		
		public SelfItem(int drawableId, int textId,Class<?> _class, boolean showRedPoint){
			this.drawableId = drawableId;
			this.textId = textId;
			this._class = _class;
			this.showRedPoint = showRedPoint;
		}
		
		public int getDrawableId() {
			return drawableId;
		}
		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}
		public int getTextId() {
			return textId;
		}
		public void setTextId(int textId) {
			this.textId = textId;
		}
		public Class<?> get_class() {
			return _class;
		}
		public void set_class(Class<?> _class) {
			this._class = _class;
		}

		public boolean isShowRedPoint() {
			return showRedPoint;
		}

		public void setShowRedPoint(boolean showRedPoint) {
			this.showRedPoint = showRedPoint;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the grid's own adapter, so position maps to the SelfItem that was
		// displayed; an item with no class opens nothing.
		if(selfGridView.getAdapter() != null && selfGridView.getAdapter() instanceof W3sSelfAdapter){
			W3sSelfAdapter w3sSelfAdapter = (W3sSelfAdapter) selfGridView.getAdapter();
			SelfItem item =  w3sSelfAdapter.getItem(position);
			if(item.get_class() != null){
				Intent intent = new Intent(getActivity(), item.get_class());
				// Extras depend on the label resource: an item labelled self_w3store gets an empty
				// search string, and the HR-info item gets the portrait URL cached by
				// obtainUserMsg.
				if (item.getTextId() == R.string.self_w3store) {
					intent.putExtra("searchContent", "");
				}
				if (item.getTextId() == R.string.hr_title_hr_info) {
					intent.putExtra("icon_url", iconUrl);
				}
				startActivity(intent);
			}
		}
	}

    /* (non-Javadoc)
     * @see huawei.w3.common.W3SBaseFragment#doFinish()
     */
    @Override
    public void doFinish() {
    	// All resource release for this fragment happens here, not in onDestroy.
    	doDestroy();
    }
}
