/*
 * Shows recommended apps in a paged list after loading the category list into AppInfoStore.
 * setCategoryTask first tries a language-specific local category file; if it parses, page 1 of
 * recommendations is requested at once. A network category request follows in every case. When it
 * reports back, the handler messages the outer handler with what 1; if no local file was used, it
 * stores the downloaded categories and then requests page 1. Taps open app details, a category's
 * app list or search. A result from the details screen resets that app's install and download
 * status.
 */
package huawei.w3.meapstore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.common.BaseFragment;
import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.AppListActivity;
import huawei.w3.meapstore.SearchActivity;
import huawei.w3.meapstore.adapter.AppListAdapter;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.request.CategoryTask;
import huawei.w3.meapstore.request.RecommendTask;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.FileService;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendFragment extends BaseFragment {

	private Context mContext;
	// 下拉刷新控件
	private MPPullToRefreshListView<AppInfo> pullToRefreshListView = null;
	private ListView recommendListView = null;
	private RecommendAppListAdapter appListAdapter = null;
	private LinearLayout selectView;
	/**
	 * Outer handler set through SetHandler. It is passed to each RecommendTask the adapter
	 * creates, and the category handler messages it when it is non-null.
	 */
	private Handler mainhandler;
	private List<AppInfo> appInfoItems;
	private List<CategoryFragment.CategoryItem> categoryItems;
	private CategoryTask categoryTask;
	/**
	 * True once a local category file was parsed. It tells the handler not to overwrite those
	 * categories or request page 1 a second time.
	 */
	private boolean isLocal=false;
	private AppListAdapter.OnCategoryItemClick categoryItemClick;
	private CategoryFragment.CategoryItem item;
	private boolean isExit=false;
	private int reRequestTimes=0;
	public void SetHandler(Handler v){
		this.mainhandler=v;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(true);
	}	
    /**
     * Redraws the rows whenever the fragment resumes.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	appListAdapter.notifyDataSetChanged();
    }
	/**
	 * Runs when the category task reports back; any message is treated as completion, whatever its
	 * content.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != categoryTask) {
				  if(mainhandler!=null){
					  Message hmsg=mainhandler.obtainMessage();
					  hmsg.what=1;
					  mainhandler.sendMessage(hmsg);
					}
				  if(!isLocal){
				      // The unchecked cast assumes CategoryTask returns an ArrayList of
				      // CategoryItem; a null result is stored as it is in the shared AppInfoStore
				      // list.
				      AppInfoStore.categoryItems = (ArrayList<CategoryFragment.CategoryItem>) categoryTask.getRequestResult();
					  // Same reset-then-request-page-1 sequence as the local-file path, so page 1
					  // is requested once whichever source supplies the categories.
					  pullToRefreshListView.getPullToRefreshController().reset();
					  appListAdapter.excuteRequestTask(getRequestParams(1), 2);
					}
			    }
		    }
		};  
		
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		mContext=this.getActivity();
		View mainView=inflater.inflate(CR.getLayoutId(mContext, "meapstore_recommend"), null);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(layoutParams);
		// setupViews must run first, because setCategoryTask uses pullToRefreshListView and
		// appListAdapter at once when a local category file exists.
		setupViews(mainView);
		setCategoryTask();
		setListeners();
		return mainView;
	}
	public void setCategoryTask(){
		categoryTask = new CategoryTask(getActivity(),getRequestUrl(),
				((MPFragmentActivity)getActivity()).getHttpErrorHandler(), handler,
				1);
		 // Language "zh" or "cn" selects store_zh.txt and any other language store_en.txt; with no
		 // language, the name stays null.
		 String filename=null;
		 if(RLUtility.getLanguage(getActivity())!=null){
		    if(RLUtility.getLanguage(getActivity()).equals("zh")||RLUtility.getLanguage(getActivity()).equals("cn")){
				filename="/store_zh.txt";
			}else{
				filename="/store_en.txt";
			}
		 }
		 // A local copy lets the list fill without waiting on the network. If it parses to null,
		 // isLocal stays false and the network result drives page 1 instead.
		 if(FileService.isFile(filename)){
			 AppInfoStore.categoryItems= (ArrayList<CategoryFragment.CategoryItem>) categoryTask.getLocalCategory(FileService.readToRom(filename));
			  if(AppInfoStore.categoryItems!=null){
					isLocal=true;
					pullToRefreshListView.getPullToRefreshController().reset();
					appListAdapter.excuteRequestTask(getRequestParams(1), 2);
			  }
		 }
		 // The network request still runs after a local load and asks for page 1 with up to 50
		 // categories; when isLocal is true, its result only triggers the outer message.
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("num", "50");
		 params.put("curPage", "1");
		 params.put("lang", RLUtility.getRequestLang(getActivity()));
		 params.put("mode", RLUtility.getDeveloperModeInt(getActivity())
				 + "");
		 params.put("isByod", "1");
		 params.put("deviceType", "3");
		 categoryTask.execute(params);
		 categoryTask.dismissProgressDialog();
	}
	private String getRequestUrl(){
		return RLUtility.getProxy(getActivity()) + "/m/Service/rest/applicationInfo/category/order?";
   }
	private void setupViews(View mainView){
        setBarTitleText(getString(CR.getStringsId(mContext, "app_store")));
        pullToRefreshListView=(MPPullToRefreshListView<AppInfo>)mainView.findViewById(CR.getIdId(mContext, "recommend_list"));
        selectView=(LinearLayout)mainView.findViewById(CR.getIdId(mContext, "app_select_view"));
		// Pull gestures are off; the refresh listener below only supplies request parameters for
		// the page the control passes in.
		pullToRefreshListView.setPullToRefreshEnabled(false);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		pullToRefreshListView.setLayoutParams(layoutParams);
		// Item clicks and list settings go to the inner ListView, not to the pull-to-refresh
		// wrapper.
		recommendListView = pullToRefreshListView.getRefreshableView();
		recommendListView.setCacheColorHint(0);
		recommendListView.setDivider(getResources().getDrawable(CR.getDrawableId(mContext,"listview_divider_default")));
		recommendListView.setFooterDividersEnabled(true);
		appListAdapter =new RecommendAppListAdapter(getActivity(),new ArrayList<AppInfo>(),((MPFragmentActivity)getActivity()).getHttpErrorHandler());
		// Lets the adapter own a request task, which it creates through initRequestTask below.
		appListAdapter.setBindRequestTask(true);
		pullToRefreshListView.setAdapter(appListAdapter);
	}
	private void setListeners(){
		// Runs after onCreate's setNavigationBarVisiable(true), so the bar ends up hidden.
		navigationBar.setVisibility(View.GONE);
		pullToRefreshListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
			@Override
			public void onPullUpToRefresh(int currentPage) {
				appListAdapter.setRequestParams(getRequestParams(currentPage));
			}
			@Override
			public void onPullDownToRefresh(int currentPage) {
				appListAdapter.setRequestParams(getRequestParams(currentPage));
			}
		});
		categoryItemClick=new AppListAdapter.OnCategoryItemClick() {
			@Override
			public void onClick(CategoryFragment.CategoryItem item) {
				Intent intent = new Intent(getActivity(),
						AppListActivity.class);
				intent.putExtra("categoryID", item.categoryID);
				intent.putExtra("categoryName", item.categoryName);
				intent.putExtra("categoryCode", item.categoryCode);
				startActivity(intent);
			}
		};
		appListAdapter.setCategoryItemClickListener(categoryItemClick);
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View convertView, int position,
					long id) {
			    Intent intent = new Intent(getActivity(), AppDetailActivity.class);
			    // getItemAtPosition resolves through the ListView itself, so the position counts
			    // any header rows; the same position is sent as an extra and read back in
			    // onActivityResult.
			    AppInfo appInfo=(AppInfo)listView.getItemAtPosition(position);
				intent.putExtra("appID",appInfo.getAppId());
				intent.putExtra("appName",appInfo.getAppName());
				intent.putExtra("update",appInfo.isUpdates());
				intent.putExtra("position", position);
				RecommendFragment.this.startActivityForResult(intent, 0);
			}
		});
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  Intent inten=new Intent();
			  inten.setClass(getActivity(), SearchActivity.class);
			  startActivity(inten);
			}
		});
	}
	/**
	 * Builds the request for one page of up to 20 apps with an empty keyword; for example,
	 * currentPage 3 gives curPage "3".
	 */
	private HashMap<String, String> getRequestParams(int currentPage){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lang", "" + RLUtility.getRequestLang(getActivity()));
		params.put("mode","" + RLUtility.getDeveloperModeInt(getActivity()));
		params.put("isByod", "1");
		params.put("deviceType", "3");
		params.put("keyWord", "");
		params.put("num", "20");
		params.put("curPage", currentPage + "");
		return params;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	/**
	 * Adapter in RECOMMEND_TAG mode whose request task is a RecommendTask, reporting to the list's
	 * refresh handler and to mainhandler.
	 */
	private class RecommendAppListAdapter extends AppListAdapter {

		public RecommendAppListAdapter(Context context, List<AppInfo> items,
				IHttpErrorHandler errorHandler) {
			super(context, items, errorHandler,null,RECOMMEND_TAG);
		}
		@Override
		protected MPPullToRefreshTask<List<AppInfo>> initRequestTask(
				IHttpErrorHandler httpErrorHandler) {
			// mainhandler is read when the task is created, so a handler set later through
			// SetHandler reaches only tasks created after that.
			return new RecommendTask(getContext(), httpErrorHandler, getListviewRefreshHandler(),mainhandler);
		}
	}
	@Override
	public void refreshFragment(Object object) {
		appListAdapter.notifyDataSetChanged();
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		if(intent!=null){
          // A missing extra defaults to -1, and only positions above 0 are handled. The item index
          // is position-1, so position 3 resets the item at index 2 to install and download status
          // "-1" before the redraw.
          int position=intent.getIntExtra("position", -1);
          if(position>0){
        	  appListAdapter.getListItems().get(position-1).setInstallStatus("-1");
        	  appListAdapter.getListItems().get(position-1).setDownloadStatus("-1");
        	  appListAdapter.notifyDataSetChanged();
          }
		}
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	// This callback can arrive before onCreateContentView has built the adapter, hence the
    	// null check.
    	if(appListAdapter!=null){
    	   appListAdapter.notifyDataSetChanged();
    	}
    }
}
