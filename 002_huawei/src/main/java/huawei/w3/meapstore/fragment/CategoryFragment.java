/*
 * Fragment without a navigation bar that lists app categories. When its view is created, it first
 * parses a cached category JSON. If that yields no items, it requests the list over the network
 * and fills the list when the response arrives. Tapping a row opens AppListActivity with that
 * category's ID, name and code. The nested CategoryItem is a plain holder whose public string
 * fields default to empty strings.
 */
package huawei.w3.meapstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.meapstore.AppListActivity;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.adapter.CategoryAdapter;
import huawei.w3.meapstore.common.BaseFragment;
import huawei.w3.meapstore.model.CategoryItemModel;
import huawei.w3.meapstore.request.CategoryTask;
import huawei.w3.meapstore.request.MeapStoreRequestManager;
import huawei.w3.meapstore.utils.FileService;
import huawei.w3.meapstore.utils.ParserAppListsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment{

	private ListView categoryListView = null;

	private CategoryAdapter categoryAdapter;
	
	private CategoryTask categoryTask = null;
	
	private ArrayList<CategoryItemModel> categoryItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must happen before onCreateView, so that BaseFragment returns the content without
		// the bar layout.
		setNavigationBarVisiable(false);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// With a null parent the inflated root gets no layout params, so full-size params are set
		// explicitly.
		View mainView = inflater.inflate(R.layout.meapstore_category, null);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
	                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    mainView.setLayoutParams(layoutParams);

		// setupViews must run before the cache check, because it assigns categoryListView, which
		// both branches below use.
		setupViews(mainView);
		setListeners();
		
		// On a parse error the exception is only logged and categoryItems keeps its earlier value,
		// which is null on first creation, so the network request follows.
		try {
			categoryItems = ParserAppListsUtils.parserCategoryDatas(new JSONObject(FileService.getCategoryCache(getActivity())));
		} catch (JSONException e) {
			LogTools.e(e);
		}
	
		// A null or empty list goes to the network. A cached list is shown as-is and is not
		// refreshed from the network in this method.
		if(categoryItems == null || categoryItems.size() == 0) {
			requestCategory();
		} else {
			categoryAdapter = new CategoryAdapter(getActivity(), categoryItems);
			categoryListView.setAdapter(categoryAdapter);
		}
		
		return mainView;
	}

	private void setupViews(View mainView) {
		// The bar is hidden for this fragment, so no bar exists, setBarTitleText returns false and
		// no title is shown.
		setBarTitleText(getString(R.string.app_store));
		
		categoryListView = (ListView) mainView.findViewById(R.id.category_list);
		categoryListView.setDivider(null);
		// A cache color hint of 0 (transparent) keeps the list from drawing a solid background
		// while it scrolls.
		categoryListView.setCacheColorHint(0);
		categoryListView.setFooterDividersEnabled(true);
	}
	
	private void setListeners() {
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View convertView,
					int position, long id) {
				Intent intent = new Intent(getActivity(), AppListActivity.class);
				// The row's model is read from the list's adapter by position, so it matches
				// whichever adapter is currently set.
				CategoryItemModel categoryItem = (CategoryItemModel) listView.getAdapter().getItem(position);
				intent.putExtra("categoryID", categoryItem.getCategoryID());
				intent.putExtra("categoryName", categoryItem.getCategoryName());
				intent.putExtra("categoryCode", categoryItem.getCategoryCode());
				startActivity(intent);
			}
		});
	}
	
	private void requestCategory() {
		// All request values are fixed except the language and the developer mode, which come from
		// AppUtility.
		HashMap<String, String> retcategoryParameter = new HashMap<String, String>();
		retcategoryParameter.put("num", "10");
		retcategoryParameter.put("curPage", "1");
		retcategoryParameter.put("lang", AppUtility.getRequestLang());
		retcategoryParameter.put("mode", AppUtility.getDeveloperModeInt() + "");
		retcategoryParameter.put("isByod", "1");
		retcategoryParameter.put("deviceType", "3");
		retcategoryParameter.put("hasBundle", "1");
		categoryTask = new CategoryTask(retcategoryParameter, 1, getActivity());
		MeapStoreRequestManager.getManager(getActivity()).asyncRequest(categoryTask,
				new Callback() {

					@Override
					public void onFailure(Request<?> request, MPHttpException e) {
					}

					@Override
					public void onResponse(MPHttpResult result) {
						// The entity is cast to a category list without a check. A new adapter
						// replaces the old one, and the result is not written back to the cache
						// here.
						categoryItems = (ArrayList<CategoryItemModel>) result.getEntity();
						categoryAdapter = new CategoryAdapter(getActivity(), categoryItems);
						categoryListView.setAdapter(categoryAdapter);
					}
				}, false);
	}


	/**
	 * Public mutable fields initialised to empty strings, so unset values read as "" rather than
	 * null.
	 */
	public static class CategoryItem {
		public String categoryName = "";
		public String appNum = "";

		public String categoryID = "";
		public String imgUrl="";
		public String categoryCode="";
		public String recommendTitleImg="";
	}
}
