/*
 * A list fragment that fetches news catalogs from a proxy-based service URL, using the ids the
 * caller supplies through setData before the fragment is shown. Successful results are cached in
 * mData, so a recreated view reuses them instead of fetching again. A row click opens
 * OldNewsActivity with that catalog's name and id plus the app id. A login success refetches the
 * list, and the pending request is cancelled when the view is destroyed or a new request starts.
 */
package huawei.w3.localapp.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

import huawei.w3.core.request.Requester;
import huawei.w3.localapp.news.adapter.CatalogAdapter;
import huawei.w3.localapp.news.bean.CatalogList;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.List;

public class CatalogFragment extends LoginCallbackFragment implements
		AdapterView.OnItemClickListener, Requester.RequestListener<CatalogList> {
	private BaseActivity mAct;
	private CatalogAdapter mAdapter;
	private List<CatalogList.Catalog> mData;
	private Requester<CatalogList> mRequester;
	/**
	 * mNewsId becomes the catalogId URL parameter. mAppId is only forwarded to the detail
	 * activity.
	 */
	public String mAppId, mNewsId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		mAct = (BaseActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView lv = (ListView) inflater.inflate(
				CR.getLayoutId(mAct, "news_catelog_list"), container, false);

		mAdapter = new CatalogAdapter(mAct);
		lv.setOnItemClickListener(this);
		lv.setAdapter(mAdapter);

		return lv;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mData is still null until a non-null result has arrived.
		if (mData == null) {
			requestCatalog();
		} else {
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loginSuccess() {
		requestCatalog();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Commons.cancelAsyncTask(mRequester);
	}

	private void requestCatalog() {
		// Cancels any earlier request, so mRequester holds at most one in-flight fetch.
		Commons.cancelAsyncTask(mRequester);
		mRequester = new Requester<CatalogList>(mAct, getRequestUrl(), this,
				CatalogList.class, 1);
		// An empty parameter map is sent because every parameter is already in the URL.
		mRequester.execute(new HashMap<String, String>());
	}

	private String getRequestUrl() {
		String url = RLUtility.getProxy(mAct)
				+ "/m/Service/InfoServlet?method=catalogs&flag=1&catalogId="
				+ mNewsId;
		return url;
	}

	/**
	 * Returns this to allow chaining, e.g. new CatalogFragment().setData(newsId, appId).
	 */
	public CatalogFragment setData(String newsId, String appId) {
		mNewsId = newsId;
		mAppId = appId;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mData, the same list handed to the adapter.
		CatalogList.Catalog cl = mData.get(position);
		Intent intent = new Intent(mAct, OldNewsActivity.class);
		intent.putExtra("newsTitle", cl.name);
		intent.putExtra("newsId", cl.id);
		intent.putExtra("appId", mAppId);
		startActivity(intent);
	}

	@Override
	public void onRequestResult(CatalogList object, int requestId) {
		// A null result is ignored, and any previously shown list stays.
		if (object != null) {
			mData = object.Catalog;
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();
		}
	}
}
