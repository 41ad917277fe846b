/*
 * Shows the app store's recommended apps as a paged, pull-to-load list whose header holds up to
 * four category shortcuts. onCreateContentView first builds the list from cached app data and
 * requests page 1, then fills the category header from the cached category JSON and requests fresh
 * categories from the network. setListeners has to run after setupViews, because it attaches
 * listeners to the header views that initCategoryView looks up. Each page response goes through
 * updateAppListView, which takes the total count from recommendTask and then either replaces the
 * cached rows or appends to them. curPage, countNum and cacheIsNull are shared by the load-more
 * listener, the response callbacks and updateListView.
 */
package huawei.w3.meapstore.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.AppListActivity;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.adapter.AppListAdapter;
import huawei.w3.meapstore.common.BaseFragment;
import huawei.w3.meapstore.model.CategoryItemModel;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.request.CategoryTask;
import huawei.w3.meapstore.request.RecommendTask;
import huawei.w3.meapstore.request.TaskUtils;
import huawei.w3.meapstore.utils.FileService;
import huawei.w3.meapstore.utils.ParserAppListsUtils;
import huawei.w3.meapstore.utils.StoreCommons;
import huawei.w3.meapstore.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
	private static final int pageNum=20;//分页条数
	/**
	 * 1-based number of the page last requested; onLoadMore raises it before sending the request,
	 * and that request's failure callback lowers it again.
	 */
	private int curPage=1;
	/**
	 * Total number of recommended apps as reported by recommendTask after a response; it stays 0
	 * until the first response arrives.
	 */
	private int countNum=0;
	private View headView;
	private XListView recommendListView=null;
	private AppListAdapter recommendAdapter=null;
	
	/**缓存中有数据时为true**/
	private boolean cacheIsNull=false;
	private RecommendTask recommendTask;
	private CategoryTask categoryTask;
	/**
	 * Categories behind the four header entries, from the cache or the network;
	 * startCategoryItemIntent indexes it with the tapped entry's tag.
	 */
	private List<CategoryItemModel> results;
	/**
	 * Entry point for every recommend page response. A null list becomes an empty one, which
	 * updateListView ignores, so the load-more state stays as it was. cacheIsNull is cleared
	 * afterwards, so only the first response can replace the cached rows and later pages append.
	 */
	public void updateAppListView(List<ItemAppInfo> resultItemAppInfos) {
		 // countNum must be read before updateListView, because the last-page check inside it uses
		 // this value.
		 countNum=recommendTask.getCountNum();
		 if(resultItemAppInfos==null)resultItemAppInfos=new ArrayList<ItemAppInfo>();
		 updateListView(resultItemAppInfos);
		 cacheIsNull=false;
	}
	
	private void updateListView(List<ItemAppInfo> resultItemAppInfos){
		if(resultItemAppInfos!=null&&resultItemAppInfos.size()!=0){
		 // Cached rows are on screen, so the first network page replaces them with a new adapter
		 // rather than being appended after the cached data.
		 if(cacheIsNull){
				recommendAdapter=new AppListAdapter(getActivity(),resultItemAppInfos);
				recommendListView.setAdapter(recommendAdapter);
		}else if(recommendAdapter==null){
				recommendAdapter=new AppListAdapter(getActivity(),resultItemAppInfos);
				recommendListView.setAdapter(recommendAdapter);
			}else{
				recommendAdapter.appendData(resultItemAppInfos);
			}
			//判断是否为最后一页
			if(StoreCommons.isLastPage(curPage, countNum, pageNum)){
				recommendListView.setPullLoadEnable(false);
			}else{
				recommendListView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(recommendAdapter!=null)recommendAdapter.notifyDataSetChanged();

	}
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View mainView = inflater.inflate(R.layout.meapstore_recommend, null);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(layoutParams);
		setupViews(mainView);
		//先读缓存
		try {
			// A missing or malformed cache string makes the JSONObject constructor throw; the
			// exception is only printed, and the network request below still runs.
			// updateCategoryViews relies on the header views that setupViews has already found
			// through initCategoryView.
			results=ParserAppListsUtils.parserCategoryDatas(new JSONObject(FileService.getCategoryCache(getActivity())));
			if(results!=null&&results.size()!=0){
				updateCategoryViews(results);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		categoryTask=TaskUtils.requestCategoryTask(getActivity(), new Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(MPHttpResult mpHttpResult) {
				// The network result overwrites results, so later header taps use the fresh
				// categories rather than the cached ones.
				results=(List<CategoryItemModel>) mpHttpResult.getEntity();
				updateCategoryViews(results);
			}

			@Override
			public void onFailure(Request<?> request, MPHttpException e) {

			}
		});
		// Must follow setupViews, because view1..view4 are null until initCategoryView has run.
		setListeners();
		return mainView;
	}

	private void setupViews(View mainView) {
		// 初始化自己需要的视图
		setBarTitleText(getString(R.string.app_store));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		recommendListView = (XListView) mainView.findViewById(R.id.recommend_list);
		recommendListView.setDivider(null);
		// Only load-more paging is used; onRefresh below is empty.
		recommendListView.setPullRefreshEnable(false);
		recommendListView.setLayoutParams(layoutParams);

		// 设置 listview 的属性
		recommendListView.setCacheColorHint(0);
		
		// The header takes list position 0, which is why the item click handler shifts positions
		// by one.
		headView= LayoutInflater.from(getActivity()).inflate(
				R.layout.app_store_main_classification, null, false);
		recommendListView.addHeaderView(headView);
		
		// Cached apps, if any, are shown at once while page 1 is fetched; cacheIsNull records
		// whether they are on screen, so that updateListView knows to replace them.
		List<ItemAppInfo> cacheItemAppInfos=StoreCommons.getCacheAppInfos(getActivity());
		if(cacheItemAppInfos!=null&&cacheItemAppInfos.size()>0){
			cacheIsNull=true;
		}else{
			cacheIsNull=false;
		}
		recommendAdapter = new AppListAdapter(getActivity(),cacheIsNull?cacheItemAppInfos:new ArrayList<ItemAppInfo>());
		recommendListView.setAdapter(recommendAdapter);
		// Page 1 is requested here; after this, only onLoadMore changes curPage.
		curPage=1;
		recommendTask=TaskUtils.requestRecommendAppList(curPage,pageNum, getActivity(), new Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(MPHttpResult mpHttpResult) {
				List<ItemAppInfo> ItemAppInfos = (List<ItemAppInfo>) mpHttpResult.getEntity();
				updateAppListView(ItemAppInfos);
			}

			@Override
			public void onFailure(Request<?> request, MPHttpException e) {

			}
		});
		// Runs after the header is inflated and before setListeners and updateCategoryViews, both
		// of which use the views it finds.
		initCategoryView();
	
		// Marks the adapter busy during touch scrolling and flings; on idle the flag is cleared
		// and notifyDataSetChanged rebinds the visible rows with isBusy false.
		recommendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					recommendAdapter.isBusy = false;
					recommendAdapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					recommendAdapter.isBusy = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					recommendAdapter.isBusy = true;
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	
	private LinearLayout view1,view2,view3,view4;
	private ImageView img1,img2,img3,img4;
	private TextView tv1,tv2,tv3,tv4;
	/**
	 * Looks up the four header entries and tags each with its index, 0 to 3, which onClick later
	 * reads to pick the matching category in results.
	 */
	private void initCategoryView() {
		view1=(LinearLayout) headView.findViewById(R.id.view1);
		view2=(LinearLayout) headView.findViewById(R.id.view2);
		view3=(LinearLayout) headView.findViewById(R.id.view3);
		view4=(LinearLayout) headView.findViewById(R.id.view4);
		img1=(ImageView) headView.findViewById(R.id.img1);
		img2=(ImageView) headView.findViewById(R.id.img2);
		img3=(ImageView) headView.findViewById(R.id.img3);
		img4=(ImageView) headView.findViewById(R.id.img4);
		tv1=(TextView) headView.findViewById(R.id.tv1);
		tv2=(TextView) headView.findViewById(R.id.tv2);
		tv3=(TextView) headView.findViewById(R.id.tv3);
		tv4=(TextView) headView.findViewById(R.id.tv4);
		view1.setTag(0);
		view2.setTag(1);
		view3.setTag(2);
		view4.setTag(3);
	}

	private void setListeners() {
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);
		recommendListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			// 加载更多
			@Override
			public void onLoadMore() {
					// The counter moves forward before the request, so the last-page check in
					// updateListView uses the new page. On failure it rolls back and load-more is
					// re-enabled, so the same page can be retried; for example, 2 goes to 3 for
					// the request and back to 2 on failure.
					curPage++;
					recommendTask=TaskUtils.requestRecommendAppList(curPage, pageNum, getActivity(), new Callback() {
						@SuppressWarnings("unchecked")
						@Override
						public void onResponse(MPHttpResult mpHttpResult) {
							List<ItemAppInfo> ItemAppInfos = (List<ItemAppInfo>) mpHttpResult.getEntity();
							updateAppListView(ItemAppInfos);
						}

						@Override
						public void onFailure(Request<?> request,MPHttpException e) {
							curPage--;
							recommendListView.setPullLoadEnable(true);
						}
					});
			}
		});
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> listView, View convertView,
					int position, long id) {
				//position 从1开始
				if(position>0){
					Intent intent=new Intent(getActivity(),AppDetailActivity.class);
					ItemAppInfo itemAppInfo=((ItemAppInfo)recommendAdapter.getItem(position-1));
					intent.putExtra("appID", itemAppInfo.appInfo.getAppId());
					intent.putExtra("appName", itemAppInfo.appInfo.getAppName());
					startActivity(intent);
				}
				
			}
			
		});
	}

	@Override
	public void refreshFragment(Object object) {
		if (recommendAdapter != null)
			recommendAdapter.notifyDataSetChanged();

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		if (recommendAdapter != null)
			recommendAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		int posiiton=(Integer) v.getTag();
		startCategoryItemIntent(posiiton);
		
	}
	
	
	/**
	 * Ignores taps until categories are loaded, and ignores entries beyond the loaded count. For
	 * example, with two categories, view3 (tag 2) does nothing because 2 >= 2. Otherwise it opens
	 * AppListActivity with the category's ID, name and code.
	 */
	private void startCategoryItemIntent(int posiiton) {
		if(results==null||results.size()<=0)return;
		// 分类数少于四个时，未填充的入口不响应
		if(posiiton>=results.size())return;
		CategoryItemModel item=results.get(posiiton);
		Intent intent=new Intent(getActivity(),AppListActivity.class);
		intent.putExtra("categoryID", item.getCategoryID());
		intent.putExtra("categoryName", item.getCategoryName());
		intent.putExtra("categoryCode", item.getCategoryCode());
		startActivity(intent);
	}
	
	/**
	 * Fills the header from the first four categories in list order; items after index 3 are not
	 * shown. Each image loads through Glide, with the office drawable used both as placeholder and
	 * on error. Only the first entry's update is wrapped in a catch that logs the exception.
	 */
	private void updateCategoryViews(List<CategoryItemModel> results) {
		for(int i=0;i<results.size();i++){
			CategoryItemModel item=results.get(i);
			if(i==0){
				try {
					tv1.setText(item.getCategoryName());
					Drawable placeholder1= getActivity().getResources().getDrawable(R.drawable.app_store_office);
					Glide.with(getActivity()).load(item.getRecommendTitleImg()).placeholder(placeholder1).error(R.drawable.app_store_office).into(img1);
				} catch (Exception e) {
					LogTools.e(e);
				}
				
			} else if(i==1){
				tv2.setText(item.getCategoryName());
				Drawable placeholder1= getActivity().getResources().getDrawable(R.drawable.app_store_office);
				Glide.with(getActivity()).load(item.getRecommendTitleImg()).placeholder(placeholder1).error(R.drawable.app_store_office).into(img2);
	
			}else if(i==2){
				tv3.setText(item.getCategoryName());
				Drawable placeholder1= getActivity().getResources().getDrawable(R.drawable.app_store_office);
				Glide.with(getActivity()).load(item.getRecommendTitleImg()).placeholder(placeholder1).error(R.drawable.app_store_office).into(img3);
			}else if(i==3){
				tv4.setText(item.getCategoryName());
				Drawable placeholder1= getActivity().getResources().getDrawable(R.drawable.app_store_office);
				Glide.with(getActivity()).load(item.getRecommendTitleImg()).placeholder(placeholder1).error(R.drawable.app_store_office).into(img4);
			}
		}
	}

	
	
}
