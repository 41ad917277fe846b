/*
 * Shows the app store's category list. On view creation it sends one category request, fills a
 * ListView from the result, and opens a category's app list or the search screen on taps. The
 * request runs in a CategoryTask that reports back through the private handler. That handler reads
 * the task's result, gives it to the adapter and, when an outer handler was supplied through
 * SetHandler, posts it a message whose what is 3. The adapter loads each row's image by URL
 * through the shared universal image loader.
 */
package huawei.w3.meapstore.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import huawei.w3.common.BaseFragment;
import huawei.w3.meapstore.AppListActivity;
import huawei.w3.meapstore.SearchActivity;
import huawei.w3.meapstore.request.CategoryTask;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends BaseFragment{
	private Context mContext;
	private ListView categoryListView=null;
	private LinearLayout selectView;
	private CategoryTask categoryTask=null;
	/**
	 * Outer handler told when categories arrive; it may stay null, and then no message is sent.
	 */
	private Handler mainhandler;
	public void SetHandler(Handler v){
		this.mainhandler=v;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
	}	
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != categoryTask) {
				if (null != categoryTask.getRequestResult()) {
					@SuppressWarnings("unchecked")
					ArrayList<CategoryItem> categoryItems = (ArrayList<CategoryItem>) categoryTask
							.getRequestResult();
					if(mainhandler!=null){
					  Message hmsg=mainhandler.obtainMessage();
					  hmsg.what=3;
					  mainhandler.sendMessage(hmsg);
					}
					((MPListAdapter) categoryListView.getAdapter())
							.updateListData(categoryItems);
				}
			}
		}

	};
    
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// mContext must be set first, because setupViews and the adapter's getView resolve every
		// layout, id and string through it.
		mContext=this.getActivity();
		View mainView=inflater.inflate(CR.getLayoutId(mContext, "meapstore_category"), null);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(layoutParams);
		// Order matters: setupViews creates the list and adapter that setListeners and the handler
		// use, and the request starts last so its result has an adapter to fill.
		setupViews(mainView);
		setListeners();
		requestCategory();
		return mainView;
	}
	private void setupViews(View mainView){
        setBarTitleText(getString(CR.getStringsId(mContext, "app_store")));
        categoryListView=(ListView)mainView.findViewById(CR.getIdId(mContext, "category_list"));
        selectView=(LinearLayout)mainView.findViewById(CR.getIdId(mContext, "app_select_view"));
        // A cache colour hint of 0 is transparent, so the list does not paint a solid background
        // while scrolling.
        categoryListView.setCacheColorHint(0);
        categoryListView.setFooterDividersEnabled(true);
		// The list starts empty; rows appear only once the handler passes the request result to
		// updateListData.
		categoryListView.setAdapter(new CategoryAdapter(getActivity(),new ArrayList<CategoryItem>()));
	}
	private void setListeners(){
		 categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
					Intent intent = new Intent(getActivity(),
							AppListActivity.class);
					// The tapped row's item comes from the adapter, and its id, name and code
					// travel as extras to AppListActivity.
					CategoryItem categoryItem = (CategoryItem) listView.getAdapter().getItem(position);
					intent.putExtra("categoryID", categoryItem.categoryID);
					intent.putExtra("categoryName", categoryItem.categoryName);
					intent.putExtra("categoryCode", categoryItem.categoryCode);
					startActivity(intent);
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
	 * Runs only when RLUtility reports the network as usable; otherwise no request is made and the
	 * list stays empty. Any earlier task is cancelled first, and the handler reads results from
	 * the categoryTask field, which now points at the new task.
	 */
	private void requestCategory(){
		if(RLUtility.getAlertOfNetWork(getActivity())){
			Commons.cancelAsyncTask(categoryTask);
			categoryTask = new CategoryTask(getActivity(),getRequestUrl(),
					((MPFragmentActivity)getActivity()).getHttpErrorHandler(), handler,
					1);

			// Asks for page 1 with up to 10 categories, in the device's request language and
			// developer mode.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("num", "10");
			params.put("curPage", "1");
			params.put("lang", RLUtility.getRequestLang(getActivity()));
			params.put("mode", RLUtility.getDeveloperModeInt(getActivity())
					+ "");
			params.put("isByod", "1");
			params.put("deviceType", "3");
			categoryTask.execute(params);
			categoryTask.dismissProgressDialog();
		}
	}
	/**
	 * Holder for one category as cast from CategoryTask's result. Every field defaults to an empty
	 * string rather than null, and RecommendFragment reuses this type for its category data.
	 */
	public static class CategoryItem {
		public String categoryName = "";
		public String appNum = "";

		public String categoryID = "";
		public String imgUrl="";
		public String categoryCode="";
		public String recommendTitleImg="";
	}
	/**
	 * Binds CategoryItem rows to the category_list_item layout, reusing inflated rows through a
	 * ViewHolder kept as the view's tag.
	 */
	private class CategoryAdapter extends MPListAdapter<CategoryItem> {
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		public CategoryAdapter(Context context, List<CategoryItem> list_ui) {
			super(context,list_ui);
			this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
			initImageLoder();
		}
		public void initImageLoder(){
			// Images are cached in memory and on disk, scaled to the target size, decoded as
			// RGB_565, which uses half the memory per pixel of ARGB_8888, and turned according to
			// their EXIF data.
			options = new DisplayImageOptions.Builder()
			 .cacheInMemory(true)
			 .cacheOnDisc(true)
			 .imageScaleType(ImageScaleType.EXACTLY)
			 .bitmapConfig(Bitmap.Config.RGB_565)
			 .considerExifParams(true)
			 .build();
		}

		private class ViewHolder {
			public TextView categoryTextView;
			public TextView appCount;
			private ImageView imgUrl;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views looked up once; a recycled row skips this and
			// takes the holder from its tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(getContext());
				convertView = inflater.inflate(CR.getLayoutId(mContext, "category_list_item"), null);
				holder = new ViewHolder();
				holder.categoryTextView = (TextView) convertView.findViewById(CR.getIdId(mContext, "category_names"));
				holder.appCount = (TextView) convertView.findViewById(CR.getIdId(mContext, "category_app_count"));
				holder.appCount.setText(holder.appCount.toString().trim());
				holder.imgUrl = (ImageView)convertView.findViewById(CR.getIdId(mContext, "category_img"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The count text is the item's appNum followed by a localized suffix; for example,
			// appNum "12" gives "12" plus that suffix.
			holder.appCount.setText(getListItems().get(position).appNum + getString(CR.getStringsId(mContext, "app_store_app_str")));
			holder.categoryTextView.setText(getListItems().get(position).categoryName);
			// Called on every bind, so a recycled ImageView is pointed at the current row's URL.
			imageLoader.displayImage((String)getListItems().get(position).imgUrl, holder.imgUrl, options);
			return convertView;
		}

	}	
    /**
     * Same category endpoint that RecommendFragment uses; the host part comes from RLUtility's
     * proxy setting.
     */
    private String getRequestUrl(){
		return RLUtility.getProxy(getActivity()) + "/m/Service/rest/applicationInfo/category/order?";
    }
	@Override
	public void onDestroy() {
		// Cancels any running category request before the fragment is torn down.
		Commons.cancelAsyncTask(categoryTask);
		super.onDestroy();
	}

}
