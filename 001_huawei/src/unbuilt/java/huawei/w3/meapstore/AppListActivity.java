/*
 * Shows one app-store category as a list of apps and lets the user pick apps for a batch install
 * or update. onCreate asks AppListAdapter for page 1. When results arrive, the adapter calls the
 * CheckIsAll listener, which pre-checks every app whose install status is "-1" or that has an
 * update, then sets the "select all" box and the update button to match. Selections live on the
 * AppInfo objects in the adapter's list, so the select-all box, the per-item callbacks,
 * detail-screen results and the update button all read and write that same list. The oneKey flag
 * marks the first result after creation or after a batch update, when selection starts from the
 * defaults.
 */
package huawei.w3.meapstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.meapstore.adapter.AppListAdapter;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.SearchTask;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi") public class AppListActivity extends BaseFragmentActivity{
	private MPPullToRefreshListView<AppInfo> pullToRefreshListView = null;
	private ListView appListView = null;
	private AppListAdapter appListAdapter = null;
	private String categoryID = "";//get:Self classification ID 
	/**
	 * Sent as the "categoryID" request parameter by getRequestParams, so it must be set before the
	 * first request in onCreate.
	 */
	private String categoryCode = "";//get:Parent category ID 
	//one-Key Update
	private Button updateBtn;
	private LinearLayout checkView;
	private LinearLayout updateView;//key update layout
	private Broadcast broadcast;
	private CheckBox checkBox;
	private boolean isAllSelect = true;
	/**
	 * True until the first list result is processed, and set back to true by the update button;
	 * while it is true, isCheck treats the select-all box as checked for every item.
	 */
	private boolean oneKey=true;
	private String clickSwich="-1";
	
	//called back by the adapter after a request completes
	private Handler reqHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			appListAdapter.getListItems();
			return false;
		}
	});
	/**
	 * Recomputes the select-all box and the update button from the items, ignoring those with
	 * install status "1". The box is checked only if every other item is checked, and the button
	 * is enabled if any of them is. For example, statuses "1", "-1", "0" with checks false, true,
	 * false give an unchecked box and an enabled button; an empty list gives a checked box and a
	 * disabled button.
	 */
	public   Handler checkBoxHandler   = new  Handler(){

         @Override
         
         public   void  handleMessage(Message msg) {
              List<AppInfo> appInfos = appListAdapter.getListItems();
              boolean ischeckBox = true;
              boolean isCheckBox = false;
              for (AppInfo appInfo:appInfos) {
				if(!appInfo.getInstallStatus().equals("1") &&!appInfo.isCheckBox()){
					ischeckBox = false;
					break;
					}
				}
        	  for (AppInfo appInfo1:appInfos) {
  				if(!appInfo1.getInstallStatus().equals("1") && appInfo1.isCheckBox()){
  					isCheckBox = true;
  					break;
  					}
  				}
              checkBox.setChecked(ischeckBox);
              ShowUpdateButtonClick(isCheckBox);
         }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(true);
		setContentView(CR.getLayoutId(this, "meapstore_category_applist"));
		setupViews();
		setListeners();		

		// Extras are read after setupViews but before the first request below, because
		// getRequestParams reads categoryCode.
		categoryID = getIntent().getStringExtra("categoryID");
		categoryCode = getIntent().getStringExtra("categoryCode");
		String categoryName = getIntent().getStringExtra("categoryName");
		setBarTitleText(categoryName);
		// Loads page 1 of the category; the results reach the CheckIsAll listener set in
		// setupViews.
		appListAdapter.excuteRequestTask(getRequestParams(1), 2);
		
	}

	/**
	 * @title: setupViews
	 * @description: settings view
	 */
	private void setupViews() {
		pullToRefreshListView = (MPPullToRefreshListView<AppInfo>)findViewById(CR.getIdId(this, "category_applist"));
		broadcast = new Broadcast();
		updateBtn = (Button) findViewById(CR.getIdId(this, "item_btn"));
		checkView = (LinearLayout) findViewById(CR.getIdId(this, "checkBoxView"));
		updateView = (LinearLayout) findViewById(CR.getIdId(this, "item_list"));
		checkBox = (CheckBox) findViewById(CR.getIdId(this, "cb_approval_status_Imprest"));
		// The select-all box starts inert; the result callback or the item callbacks enable it
		// once an item can be selected.
		checkBox.setEnabled(false);
		checkBox.setClickable(false);
		//checkBox listener, replaced later in setListeners
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<AppInfo> appInfos = appListAdapter.getListItems();
				CheckBox checkboxs = (CheckBox)v;
				for (int i = 0; i < appInfos.size(); i++) {
	            	if(!appInfos.get(i).getInstallStatus().equals("1"))
	            		appInfos.get(i).setCheckBox(checkboxs.isChecked());
			    }
				ShowUpdateButtonClick(checkboxs.isChecked());
				appListAdapter.isOneKEey=false;
				appListAdapter.notifyDataSetInvalidated();
				appListAdapter.notifyDataSetChanged();
			}
		});
		pullToRefreshListView.setPullToRefreshEnabled(false);
		appListView = pullToRefreshListView.getRefreshableView();
		appListView.setCacheColorHint(0);
		appListView.setDivider(getResources().getDrawable(CR.getDrawableId(AppListActivity.this, "listview_divider_default")));
		
		// The adapter starts with an empty list and is filled by its own request task, which
		// reports back through reqHandler and the listeners set below.
		appListAdapter = new AppListAdapter(this, new ArrayList<AppInfo>(), getHttpErrorHandler(), reqHandler, AppListAdapter.CATEGORY_TAG);
		appListAdapter.setOnUpdatButtonClick(new AppListAdapter.OnUpdateButtonClick() {
			
			@Override
			public void onClick(boolean isCheck) {
				List<AppInfo> appInfos = appListAdapter.getListItems();
				boolean isShow = false;
				setAllCheckBox(appInfos,isCheck);
				if(!isCheck){
					for (int i = 0; i < appInfos.size(); i++) {
						if(appInfos.get(i).isCheckBox()){
							isShow = true;
							break;
						}
					}
					ShowUpdateButtonClick(isShow);
				}
				else{
					ShowUpdateButtonClick(true);
				}
			}
		});
		
		appListAdapter.setOnCheckIsAllListener(new SearchTask.CheckIsAll(){
			@Override
			public List<AppInfo> isCheckAll(List<AppInfo> data) {
				return data;
			}

			@Override
			public void isCheck(List<AppInfo> data) {

				if (data.size() > 0) {	
					int n = 0;
					checkView.setVisibility(View.VISIBLE);
					updateView.setVisibility(View.VISIBLE);
					for (AppInfo appInfo :data) {
						if("-1".equals(appInfo.getInstallStatus())){
							appInfo.setCheckBox(true);
							appInfo.setSwichDownload(0);
						}else {
							if(appInfo.isUpdates()){
								appInfo.setCheckBox(true);
								appInfo.setSwichDownload(0);
							}else{
								appInfo.setCheckBox(false);
								n++;
							}
						}
						if(oneKey)
							appInfo.isCheckBoxAll(true);
						else
							appInfo.isCheckBoxAll(checkBox.isChecked());
					}
					if(oneKey){
						if(n == data.size()){
							
							checkBox.setClickable(checkBox.isChecked());
							checkBox.setChecked(checkBox.isChecked());	
							checkBox.setEnabled(checkBox.isChecked());	
							ShowUpdateButtonClick(checkBox.isChecked());
						}else{
							checkBox.setClickable(true);
							checkBox.setChecked(true);	
							checkBox.setEnabled(true);	
							ShowUpdateButtonClick(true);
						}
					}else{
						if(checkBox.isChecked()){
							if(n == data.size()){
								
								checkBox.setClickable(checkBox.isChecked());
								checkBox.setChecked(checkBox.isChecked());	
								checkBox.setEnabled(checkBox.isChecked());	
								ShowUpdateButtonClick(checkBox.isChecked());
							}else{
								checkBox.setClickable(true);
								checkBox.setChecked(true);
								checkBox.setEnabled(true);
								ShowUpdateButtonClick(true);
							}
						}else{
							if (n == data.size()) {
								
								checkBox.setClickable(checkBox.isChecked());
								checkBox.setChecked(checkBox.isChecked());
								checkBox.setEnabled(checkBox.isChecked());
								ShowUpdateButtonClick(checkBox.isChecked());
							}else{
								ShowUpdateButtonClick(false);
							}
						}
					}
				}
				oneKey = false;
			}
			
		});
		
		appListAdapter.setBindRequestTask(true);//bound ListView 
		pullToRefreshListView.setAdapter(appListAdapter);
		appListView.setAdapter(appListAdapter);//binding Aapter
	}
	
	/**
	 * @title: setListeners
	 * @description: settings listener
	 */
	private void setListeners() {
		IntentFilter intentFilter = new IntentFilter();
		// Registered here and unregistered in onDestroy; any broadcast received recomputes the
		// select-all state through checkBoxHandler.
		registerReceiver(broadcast, intentFilter);
		getLeftBarButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		showRightBarButton(false);
		// Starts the batch: every checked item gets download switch 1. The select-all box is then
		// reset and disabled, and oneKey is set so the next result restores the default selection.
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<AppInfo> appInfos = appListAdapter.getListItems();
				for (int i = 0; i < appInfos.size(); i++) {
	            	if(appInfos.get(i).isCheckBox()){
	            		appInfos.get(i).setSwichDownload(1);
	            	}
			    }
			 	appListAdapter.updateListData(appInfos);
			 	appListAdapter.notifyDataSetChanged();
			 	checkBox.setChecked(false);
			 	checkBox.setEnabled(false);
			 	checkBox.setClickable(false);
			 	ShowUpdateButtonClick(false);
			 	oneKey = true;
			}
		});
	//check all listeners 
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<AppInfo> appInfos = appListAdapter.getListItems();
				CheckBox allCheckBox = (CheckBox)v;
				boolean isChecked = allCheckBox.isChecked();
		        if(isChecked){
		        	appInfos = checkItem(appInfos, true);
		        }else {
		        	appInfos = checkItem(appInfos, false);
				}
		        ShowUpdateButtonClick(isChecked);
		        appListAdapter.isOneKEey=false;
		        appListAdapter.updateListData(appInfos);
		        //update data of ListAdapter 
		        appListAdapter.notifyDataSetInvalidated();
				appListAdapter.notifyDataSetChanged();
				oneKey = false;
			}
		});
		
		//ListView Item data triggers the corresponding event 
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
				Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
				AppInfo appInfo = (AppInfo)listView.getItemAtPosition(position);				
				intent.putExtra("appID", appInfo.getAppId());
				intent.putExtra("appName", appInfo.getAppName());
				intent.putExtra("position", position);
				intent.putExtra("update", appInfo.isUpdates());
				startActivityForResult(intent, 0);
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus(){
			@Override
			public void onPullUpToRefresh(int currentPage) {
				appListAdapter.setRequestParams(getRequestParams(currentPage));
			}

			@Override
			public void onPullDownToRefresh(int currentPage) {
				appListAdapter.setRequestParams(getRequestParams(currentPage));
			}
		});
	}
	
	/**
	 * @title: checkItem
	 * @description: checks every installable or updatable item, or unchecks all items
	 * @param appInfos
	 * @param isChecked
	 * @return
	 */
	private List<AppInfo> checkItem(List<AppInfo> appInfos,boolean isChecked) {
        // Changes the AppInfo objects in place and returns the same list. When checking, items
        // that neither have status "-1" nor have an update keep their current check.
        for (int i = 0; i < appInfos.size(); i++) {
        	String installStatus = appInfos.get(i).getInstallStatus();
        	boolean isUpdates = appInfos.get(i).isUpdates();
        	if(isChecked){
        		if("-1".equals(installStatus)
        				|| isUpdates){
        			appInfos.get(i).setCheckBox(true);
        			appInfos.get(i).isCheckBoxAll(true);
        		}
        	}else {
        		appInfos.get(i).setCheckBox(false);
			}
        }
        return appInfos;
	}


	/**
	 * @title: setAllCheckBox
	 * @description: sets the "select all" check box from the items; disables it when no item can be installed or updated
	 */
	private void setAllCheckBox(List<AppInfo> appInfos,boolean isChecked) {
		// isCheck ends false if any installable or updatable item is unchecked; n counts unchecked
		// items with status "1" or "0" and no update. If n equals the list size, which includes an
		// empty list, nothing is selectable and the box is disabled. For example, two items, one
		// "-1" and checked and one "1" and unchecked, give isCheck true and n = 1, so the box is
		// enabled and checked.
		boolean isCheck = true;
		int n =0;
        for (int i = 0; i < appInfos.size(); i++) {
        	boolean checkBoxS = appInfos.get(i).isCheckBox();
        	boolean isUpdate = appInfos.get(i).isUpdates();
        	String installStatus = appInfos.get(i).getInstallStatus();
        	if(!checkBoxS 
        			&& ("-1".equals(installStatus) || isUpdate))
        		 isCheck=false;
        	else if (!checkBoxS
        			&& ("1".equals(installStatus) || "0".equals(installStatus))
        			&& !isUpdate) 
           		 n++;
        }
        if(n == appInfos.size()){
        	checkBox.setChecked(false);
        	checkBox.setEnabled(false);
        	checkBox.setClickable(false);
        }else{
        	checkBox.setChecked(isCheck);
        	checkBox.setEnabled(true);
        	checkBox.setClickable(true);
        }
	}

	/**
	 * @title: getRequestParams
	 * @description: request parameter values 
	 */
	private HashMap<String, String> getRequestParams(int currentPage){
		// Builds the query for one page of 20 apps in categoryCode, with the app language and
		// developer mode; onCreate starts at page 1.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("lang", RLUtility.getRequestLang(AppListActivity.this));
		param.put("mode", RLUtility.getDeveloperModeInt(AppListActivity.this) + "");
		param.put("isByod", "1");
		param.put("deviceType", "3");
		param.put("categoryID", categoryCode);
		param.put("num", "20");
		param.put("curPage", currentPage+"");
		return param;

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		appListAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy()	{
		// Pairs with the registration in setListeners.
		unregisterReceiver(broadcast);
		super.onDestroy();
	}
 
	/**
	 * @description: enables or disables the batch update button
	 * @param t
	 */
	public void ShowUpdateButtonClick(boolean t){
		// When enabled, the button uses the pressed-style background and white text; when
		// disabled, it uses grey text and a separate background and is also made visible.
		if(t){
			updateBtn.setEnabled(true);
			updateBtn.setBackgroundResource(CR.getDrawableId(AppListActivity.this, "app_detail_comment_submit_pressed"));
			updateBtn.setTextColor(getResources().getColorStateList(CR.getColorId(AppListActivity.this, "white")));
		}else{
			updateBtn.setEnabled(false);
			updateBtn.setVisibility(View.VISIBLE);
			updateBtn.setBackgroundResource(CR.getDrawableId(AppListActivity.this, "not_button_downdload"));
			updateBtn.setTextColor(getResources().getColorStateList(CR.getColorId(AppListActivity.this, "x888888")));
		}
	}
	//When no item is checked, uncheck "select all" 
	public void CheckUpCheckBoxClick () {

		// An empty list counts as nothing checked, so the box and the button are turned off.
		List<AppInfo> appInfos = appListAdapter.getListItems();
		int n = 0; 
       for (AppInfo appInfo1 : appInfos) {
         if (!appInfo1.isCheckBox())
          n++;
     }
     if (n == appInfos.size()) 
    	 {
         checkBox.setClickable(false);
         checkBox.setChecked(false);
         ShowUpdateButtonClick(false);            
     	}else{
     		checkBox.setClickable(true);
     		checkBox.setChecked(true);
     		checkBox.setEnabled(true);
     		ShowUpdateButtonClick(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying data are handled. The returned position is treated as one higher
		// than the item's index in the adapter list, so position 3 updates item 2, while 0 or a
		// missing extra (-1) is ignored. The item gets install and download status "-1" and is
		// checked, which makes it count as selectable in setAllCheckBox.
		if (data != null) {
			int i = data.getIntExtra("position", -1);
			boolean flag = false;
			// Click the item update
			if (i > 0) {
				appListAdapter.getListItems().get(i - 1).setInstallStatus(
						"-1");
				appListAdapter.getListItems().get(i - 1).setDownloadStatus(
						"-1");
				appListAdapter.getListItems().get(i - 1).setCheckBox(true);
				setAllCheckBox(appListAdapter.getListItems(),appListAdapter.getListItems().get(i - 1)
						.isCheckBox());// Set to True, check the status 

				if (!appListAdapter.getListItems().get(i - 1).isCheckBox()) {

					for (int j = 0; j < appListAdapter.getListItems().size(); j++) {
						if (appListAdapter.getListItems().get(j).isCheckBox()) {
							flag = true;
							break;
						}
					}
					ShowUpdateButtonClick(flag);
				} else {
					ShowUpdateButtonClick(true);

				}

				appListAdapter.notifyDataSetChanged();

			}

		}
	}

	public class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message message = Message.obtain();
			// Hands off to checkBoxHandler, so the recomputation runs from that handler's message
			// queue rather than inside onReceive.
			checkBoxHandler.sendMessage(message);
		};
	}
}
