/*
 * Shows a picker of people to mention in a weibo post. It fetches a grouped JSON list from the
 * weibo atlist endpoint through AtListTask, flattens it into AtUserObject rows in
 * successDataAnalysis and sorts them, and then weiboAtHandler binds them to the ListView. Typing
 * filters the loaded rows locally through findResult, while Enter or a query submit requests the
 * list again with a keywords parameter. A floating letter overlay added to the window follows
 * scrolling and hides 1500 ms after the list goes idle. Tapping a row returns the chosen w3Id to
 * the caller through the activity result.
 */
package huawei.w3.widget.sendweibo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 Weibo上传界面选择@列表人员 基本功能：通过请求接口获取@人员列表json数据，并按照拼音首字母排好序<br>
 *       在客户端通过和View交互形成列表导航效果
 * 
 */
public class AtListActivity<At> extends BaseFragmentActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Message code that AtListTask is set to send; weiboAtHandler rebuilds the list from userInfos
	 * when it sees it.
	 */
	private final int PRASEOVER = 100;
	private final int VOICE_RESULT = 101;// 根据消息类型返回语音获取的string
	public final static int VOICE_DIALOGSHOW = 103;
	/**
	 * Message code for a tapped row; its obj holds the row's w3Id plus a trailing space.
	 */
	private final int W3ID_RESULT = 102;
	/**
	 * 被@人员模型数组
	 */
	private ArrayList<AtUserObject> userInfos;
	/**
	 * Stays null until a search is entered, so the first request from initData carries no
	 * keywords; each search replaces the whole map.
	 */
	private Map<String, String> parameters;

	private MPSearchView atlist_searchView;
	/** 界面头部布局左按钮 */
	private MPImageButton btn_left;
	/** at列表 */
	private ListView at_list;
	/**
	 * A new adapter is built on every filter or reload instead of updating this one in place.
	 */
	private atBaseApadter atlistAdapter;
	/**
	 * Inflated without a parent and added straight to the WindowManager in initData, so it floats
	 * above the list and has to be removed in onDestroy.
	 */
	private TextView txtOverlay;
	/**
	 * Last state seen by onScrollStateChanged; DisapearThread reads it so it does not hide the
	 * overlay after scrolling has resumed.
	 */
	private int scrollState;
	private WindowManager windowManager;
	private DisapearThread disapearThread;
	private AtListTask atListTask;
	private Button btn_search;
	private EditText et_atsearch;
	/**
	 * 该Activity上下文
	 */
	private AtListActivity mAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CR.getLayoutId(this, "sendweibo_at_list"));
		mAct = this;
		// findView must run before initData, which uses every view it looks up.
		findView();
		initData();
	}

	@Override
	protected IHttpErrorHandler initHttpErrorHandler(){
		return new MPHttpErrorHandler(mAct){
			@Override
			public boolean handleErrorInfo(MPHttpResult httpResult){
				// A 302 response is reported as handled, so the default handler does nothing more
				// with it; every other result goes to the parent handler.
				if(httpResult != null && httpResult.getResponseCode() == 302){
					return true;
				}
				return super.handleErrorInfo(httpResult);
			}
		};
	}
	
	private void findView() {
		at_list = (ListView) findViewById(CR.getIdId(this,
				"weibo_at_list_allinfo"));
		txtOverlay = (TextView) LayoutInflater.from(this).inflate(
				CR.getLayoutId(this, "sendweibo_at_popup_char_hint"), null);
		atlist_searchView = (MPSearchView) findViewById(CR.getIdId(this,
				"atlist_searchview"));
		btn_left = getLeftBarButton();
		et_atsearch = atlist_searchView.getInputTextView();
	}

	/**
	 * 请求@列表
	 */
	private void requestAtList() {
		String url = RLUtility.getWeiboBaseUrl() + "/restwap/weibo/atlist";
		atListTask = new AtListTask(mAct, url, getHttpErrorHandler(), weiboAtHandler);
		atListTask.execute(parameters);
	}

	private void initData() {
		txtOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay gets its own window that is neither focusable nor touchable, so it never
		// takes touches or key input from the list beneath it.
		windowManager.addView(txtOverlay, lp);
		at_list.setOnScrollListener(this);
		disapearThread = new DisapearThread();
		btn_left.setOnClickListener(actionBack);
		setBarTitleText(getString(CR.getStringsId(this, "weibo_at_title")));
		et_atsearch.addTextChangedListener(searchActiontextWatcher);
		et_atsearch.setOnKeyListener(et_searchListener);
		atlist_searchView.setOnQueryTextListener(et_queryListener);
		// Called last so that all listeners are attached before any response can arrive.
		requestAtList();
	}

	/**
	 * Keeps a row when the typed text occurs anywhere in its Chinese name, English name, w3Id or
	 * userId. Does nothing until the first response has set userInfos.
	 */
	private void findResult(String fliter) {
		if (userInfos != null) {
			int listLenght = userInfos.size();
			// 输入按普通文本匹配，避免特殊字符导致正则解析异常
			Pattern pt = Pattern.compile(Pattern.quote(fliter));
			ArrayList<AtUserObject> atUserObjects = new ArrayList<AtUserObject>();
			for (int m = 0; m < listLenght; m++) {
				Matcher mcnCn = pt.matcher(userInfos.get(m).getNameCn());
				Matcher menEn = pt.matcher(userInfos.get(m).getNameEn());
				Matcher mw3id = pt.matcher(userInfos.get(m).getW3Id());
				Matcher mw3uid = pt.matcher(userInfos.get(m).getUserId());
				// An empty filter matches every string at position 0, so clearing the box shows
				// the whole list again.
				if (mcnCn.find() || menEn.find() || mw3id.find()
						|| mw3uid.find()) {
					atUserObjects.add(userInfos.get(m));
				}
			}
			// The filtered rows keep their sorted order, and the adapter works out section headers
			// from the filtered neighbours.
			atlistAdapter = new atBaseApadter(mAct, atUserObjects);
			at_list.setAdapter(atlistAdapter);
			changeFastScrollerDrawable(at_list);
		}
	}

	/**
	 * BaseAdapter实现内部类
	 * 
	 * 
	 */
	private class atBaseApadter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private ArrayList<AtUserObject> stringArrs;
		private Context context = null;

		public atBaseApadter(Context context, ArrayList<AtUserObject> arr) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			stringArrs = arr;
		}

		@Override
		public int getCount() {
			return stringArrs == null ? 0 : stringArrs.size();
		}

		@Override
		public Object getItem(int position) {
			return stringArrs != null ? stringArrs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holderMSS;
			if (convertView == null) {
				holderMSS = new ViewHolder();
				convertView = layoutInflater.inflate(
						CR.getLayoutId(context, "sendweibo_at_list_item"), null);
				holderMSS.tv_left_name = (TextView) convertView.findViewById(CR
						.getIdId(context, "sendweibo_at_list_item_tv_left"));
				holderMSS.tv_center_content = (TextView) convertView
						.findViewById(CR.getIdId(context,
								"sendweibo_at_list_item_tv_right"));
				holderMSS.tv_firstCharHint = (TextView) convertView
						.findViewById(CR.getIdId(context,
								"sendweibo_at_list_item_first_char_hint"));
				holderMSS.linyout = (LinearLayout) convertView
						.findViewById(CR.getIdId(context,
								"sendweibo_at_list_item_layout"));
				convertView.setTag(holderMSS);
			} else {
				holderMSS = (ViewHolder) convertView.getTag();
			}
			if (RLUtility.getLanguage(mAct).equals("zh")) {
				holderMSS.tv_left_name.setText(stringArrs.get(position)
						.getNameCn()
						+ " " + stringArrs.get(position).getUserId());
				holderMSS.tv_center_content
						.setText(stringArrs.get(position).getDepartment());
			} else {
				holderMSS.tv_left_name.setText(stringArrs.get(position)
						.getNameEn()
						+ " " + stringArrs.get(position).getUserId());
				holderMSS.tv_center_content.setText(stringArrs.get(position)
						.getDepartmentEn());
			}

			String index = " ";
			int section;
			if ((section = position - 1) >= 0) {

				index = stringArrs.get(section).getIndex();

			}
			// A header shows only when this row's index differs from the row above it; row 0 is
			// compared with " ". With indices A, A, B, headers appear on rows 0 and 2.
			String currentIndex = stringArrs.get(position).getIndex();
			if (!currentIndex.equals(index)) {
				holderMSS.tv_firstCharHint.setVisibility(View.VISIBLE);
				holderMSS.tv_firstCharHint.setText(currentIndex);
			} else {
				holderMSS.tv_firstCharHint.setVisibility(View.GONE);
			}
			// The listener is set on every bind because a recycled view still holds the listener
			// for its old row; the final position ties it to this row.
			holderMSS.linyout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message message = new Message();
					message.obj=stringArrs.get(position).getW3Id()+" ";
					message.what = W3ID_RESULT;
					weiboAtHandler.sendMessage(message);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_left_name;
			private TextView tv_center_content;
			private TextView tv_firstCharHint;
			private LinearLayout linyout;
		}

	}

	private Handler weiboAtHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			switch (code) {
			case PRASEOVER:

				// A parsed but empty list still replaces the adapter and then shows the no-results
				// toast.
				if (userInfos != null) {
					atlistAdapter = new atBaseApadter(mAct, userInfos);
					at_list.setAdapter(atlistAdapter);
					changeFastScrollerDrawable(at_list);
					if (userInfos.isEmpty()) {
						ToastFactory
								.makeText(
										mAct,
										CR.getStringsId(mAct,
												"bluepage_search_result_toast"))
								.show();
					}
				}

				break;

			case VOICE_RESULT:

				et_atsearch.append((String) msg.obj);
				break;
			case W3ID_RESULT:
				// The w3Id goes into the intent that started this activity and is returned with
				// RESULT_OK; return leaves the method right after finish.
				mAct.getIntent().putExtra("w3id", (String) msg.obj);
				mAct.setResult(RESULT_OK, mAct.getIntent());
				mAct.finish();
				return;
			default:
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The overlay letter comes from the middle visible row: with firstVisibleItem 10 and
		// visibleItemCount 7 it reads row 10 + 3 = 13. An empty index or the recent-contacts label
		// leaves the previous letter showing.
		if (userInfos != null && userInfos.size() != 0
				&& !"".equals(userInfos.get(firstVisibleItem + visibleItemCount/2).getIndex())
				&&!"最近联系人".equals(userInfos.get(firstVisibleItem + visibleItemCount/2).getIndex())) {
			txtOverlay.setText(userInfos.get(firstVisibleItem + visibleItemCount/2).getIndex());
		}
	}

	/**
	 * 根据ScrollState显示或延时隐藏字母提示控件
	 * 
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Removing any pending hide first keeps only one scheduled at a time, so the 1500 ms
			// delay restarts from the latest stop.
			weiboAtHandler.removeCallbacks(disapearThread);
			weiboAtHandler.postDelayed(disapearThread, 1500);
		} else {
			txtOverlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 用于隐藏过渡效果的字母提示控件
	 * 
	 * 
	 */
	private class DisapearThread implements Runnable {

		@Override
		public void run() {
			// Checked again because a new scroll may start during the delay, and in that case the
			// overlay stays visible.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				txtOverlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 改变listview scroller样式
	 * 
	 * @param listView
	 */
	private void changeFastScrollerDrawable(ListView listView) {
		// 通过反射改变ListView滚动轮样式
		try {
			// Reaches private framework fields of AbsListView and its fast scroller by reflection
			// to replace the thumb drawable and set its width to 50. If a field is missing on the
			// running platform, the exception is logged and the default thumb stays.
			Field f = AbsListView.class.getDeclaredField("mFastScroller");
			f.setAccessible(true);
			Object obj = f.get(listView);
			f = f.getType().getDeclaredField("mThumbDrawable");
			f.setAccessible(true);
			Drawable drawable = (Drawable) f.get(obj);
			drawable = getResources().getDrawable(
					CR.getDrawableId(this, "fastscrollericon"));
			f.set(obj, drawable);
			f = AbsListView.class.getDeclaredField("mFastScroller");
			f.setAccessible(true);
			obj = f.get(listView);
			f = f.getType().getDeclaredField("mThumbW");
			f.setAccessible(true);
			f.setInt(obj, 50);
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		txtOverlay.setVisibility(View.INVISIBLE);
		// Pairs with addView in initData, since the window manager keeps the overlay until it is
		// removed.
		windowManager.removeView(txtOverlay);
	}

	/** 用户输入@搜索 */
	private EditText.OnKeyListener et_searchListener = new EditText.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on key-up, so one press sends one request; returning false leaves the key
			// event unconsumed.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (KeyEvent.ACTION_UP == event.getAction()) {
					if ("".equals(et_atsearch.getText().toString())) {
						ToastFactory.makeText(
								mAct,
								CR.getStringsId(mAct,
										"bluepage_search_toast")).show();
					} else {
						parameters = new HashMap<String, String>();
						parameters.put("keywords", et_atsearch.getText()
								.toString());
						requestAtList();
					}
				}
			}

			return false;
		}
	};

	private TextWatcher searchActiontextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			findResult(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Flattens each "list" entry, which has an "index" and a "section" array of people, into one
	 * new userInfos list, then sorts it. Always returns null; the parsed rows reach the handler
	 * through userInfos, not through the returned map.
	 */
	private Map<String, Object> successDataAnalysis(JSONObject jsonObject) {
		try {
			JSONArray atJsonArrays = jsonObject.getJSONArray("list");
			userInfos =new ArrayList<AtUserObject>();
			userInfos.clear();
			for (int a = 0; a < atJsonArrays.length(); a++) {
				JSONObject atJsonObject = atJsonArrays.getJSONObject(a);
				String atIndex = atJsonObject.getString("index");
				JSONArray atJsonArray = atJsonObject.getJSONArray("section");
				for (int b = 0; b < atJsonArray.length(); b++) {
					AtUserObject atUserObject = new AtUserObject();
					JSONObject jsonObjectAt = atJsonArray.getJSONObject(b);
					atUserObject.setNameCn(RLUtility.checkStr(jsonObjectAt
							.getString("nameCn")));
					atUserObject.setNameEn(RLUtility.checkStr(jsonObjectAt
							.getString("nameEn")));
					// People in the "*" section get the localized weibo_at_bartext label as their
					// header and an empty sort index; because "" compares below any other string,
					// they sort to the top.
					if ("*".equals(atIndex)) {
						atUserObject.setIndex(mAct
								.getString(CR.getStringsId(this, "weibo_at_bartext")));
						atUserObject.setSortindex("");
					} else {
						atUserObject.setIndex(atIndex);
						atUserObject.setSortindex(atIndex);
					}
					atUserObject.setUserId(RLUtility.checkStr(jsonObjectAt
							.getString("userId")));
					atUserObject.setDepartment(RLUtility.checkStr(jsonObjectAt
							.getString("department")));
					atUserObject.setDepartmentEn(RLUtility.checkStr(jsonObjectAt
							.getString("departmentEn")));
					atUserObject.setW3Id(RLUtility.checkStr(jsonObjectAt
							.getString("w3Id")));
					userInfos.add(atUserObject);
				}
			}
			// Collections.sort is stable, so people who share an index keep the order the server
			// sent.
			Collections.sort(userInfos, AtuserComparator);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private MPSearchView.OnQueryTextListener et_queryListener = new MPSearchView.OnQueryTextListener() {

		@Override
		public void onQueryTextSubmit(CharSequence arg0) {
			// Null or empty submissions are ignored here, while Enter on an empty box shows a
			// toast instead.
			if (arg0 != null && arg0.length() >= 1) {
				parameters = new HashMap<String, String>();
				parameters.put("keywords", arg0.toString());
				requestAtList();
			}
		}

		@Override
		public void onQueryTextChange(CharSequence arg0) {

		}
	};
	private View.OnClickListener actionBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAct.finish();
		}
	};

	class AtListTask extends W3AsyncTask<Map<String, Object>> {
		public AtListTask(Context pContext, String pUrl,
				IHttpErrorHandler pInterFace, Handler pHan) {
			super(pContext, pUrl, pInterFace, pHan, 1);
			// Sets PRASEOVER as this task's message code, which weiboAtHandler handles by
			// rebinding the list.
			setMessageWhat(PRASEOVER);
			setProgressStyle(12);
		}

		@Override
		protected Map<String, Object> parseRequestResult(MPHttpResult arg0,
				JSONObject arg1) {
			// A null JSON body skips parsing and leaves userInfos as it was.
			if (arg1 == null) {
				return null;
			} else {
				return successDataAnalysis(arg1);
			}
		}
	}

	/**
	 * 人员排序对象
	 */
	private Comparator<AtUserObject> AtuserComparator = new Comparator<AtUserObject>() {
		@Override
		public int compare(AtUserObject object1, AtUserObject object2) {
			// Orders by sortindex, not index; successDataAnalysis sets both on every row it
			// builds.
			return object1.getSortindex().compareTo(object2.getSortindex());
		}
	};
}
