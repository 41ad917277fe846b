/*
 * Shows a paged history of messages for one publish/subscribe node, taken from the intent, and
 * fetches a page of 10 from a history URL each time the list footer is pulled. Each request is
 * paired with a delayed timeout message on `handler`. When the response arrives,
 * `parseRequestResult` clears that timeout, unwraps each item's payload with `getMsgResultInfo`
 * and rebuilds the items as a "history" JSON object. `JsonParse` then appends them to
 * `chatMsgEntityList`, which the adapter shares. Errors reported by the server and timeouts both
 * surface as toasts through `handler`.
 */
package huawei.w3.pubsub.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.adapter.PublicNoMsgAdapter;
import huawei.w3.pubsub.common.JsonParse;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W3PubSubHistoryActivity extends MPFragmentActivity{
	
	private final String TAG = W3PubSubHistoryActivity.class.getSimpleName();
	/**
	 * Message codes that `handler` switches on; the timeout code is also what a successful
	 * response removes from the queue.
	 */
	private final int TOAST_TIP_SHOW = 3;
	private final int SERVER_REQUEST_TIMEOUT = 4;
	/**
	 * Markers that `getMsgResultInfo` uses to cut the JSON text out of an item's payload.
	 */
	private String FIND_STR = "<content xmlns=\"http://jabber.org/protocol/pubsub\">";
	private String END_STR = "</content>";
	private String FILTER_STR = "<![CDATA[";
	
	private XmppUser mSelfInfo;
	private W3SPubsubVO mSearchPubsubVO;
	private String mNodeId;
	private XListView mListView;
	private List<PublicNoMsg> chatMsgEntityList = null;
	private PublicNoMsgAdapter mAdapter = null;
	private W3SHistoryMessageAsyncTask mW3SHistoryMessageAsyncTask;
	/**
	 * One-based page number sent as `currPage`; it advances only after a page with at least one
	 * item has been parsed.
	 */
	private int mCurrentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubsub_history_page);
		initParams();
		initView();
	}
	
	private void initParams(){
		mSelfInfo = App.getInstance().getXmppUser();
		// The intent must carry a `W3SPubsubVO` under this key, otherwise `getId` below is called
		// on null.
		mSearchPubsubVO = (W3SPubsubVO) getIntent().getSerializableExtra("PUBSUB_OBJECT_VALUE");
		mNodeId = mSearchPubsubVO.getId();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView(){
		mListView = (XListView) findViewById(R.id.history_chat_list);
		chatMsgEntityList = new ArrayList<PublicNoMsg>();
		mAdapter = new PublicNoMsgAdapter(this, chatMsgEntityList);
		mAdapter.setOtherData(mSearchPubsubVO, App.getInstance().getXmppUser(), mListView);
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh is switched off below, so only load-more does work, and it asks for the
		// page `mCurrentPage` currently holds.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				mListView.stopRefresh();
			}
			
			public void onLoadMore() {
				mListView.stopLoadMore();
				loadHistoryMsg();
			}
		});
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		loadHistoryMsg();
	}
	
	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		navigationBar.setBackgroundResource(CR.getDrawableId(this,
				"w3s_header_background"));
		navigationBar.getLeftNaviButton().setBackgroundResource(
				CR.getDrawableId(this, "w3s_nav_back_button_selector"));
		showLeftBarButton(true);
		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);	
		
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
		navigationBar.getMiddleTextView().setText(R.string.pubsub_history_page_title);
	}

	private void loadHistoryMsg(){
		// For page 2 this yields `...nodeId=<id>&currPage=2&pageSize=10&jid=<full jid>`, appended
		// to whatever prefix `PubSubUtil` returns.
		String requestURL = PubSubUtil.getHistoryMessageUrl(this) + "nodeId=" + mNodeId + "&currPage=" + String.valueOf(mCurrentPage) + "&pageSize=10" + "&jid=" + mSelfInfo.getFullJid();
		LogTools.p(TAG, "loadHistoryMsg : " + requestURL);
		mW3SHistoryMessageAsyncTask = new W3SHistoryMessageAsyncTask(this, requestURL, getHttpErrorHandler(), null, 1);
		mW3SHistoryMessageAsyncTask.showDefaultProgress(12);
		mW3SHistoryMessageAsyncTask.execute();
		long delayMillis = 30000L;
		// The task travels as `msg.obj` so the handler can cancel that exact request if no
		// response arrives within 30 s.
		Message msg = Message.obtain();
		msg.what = SERVER_REQUEST_TIMEOUT;
		msg.obj = mW3SHistoryMessageAsyncTask;
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	class W3SHistoryMessageAsyncTask extends W3AsyncTask<Object>{

		public W3SHistoryMessageAsyncTask(Context context,
				String requestUrl, IHttpErrorHandler httpErrorHandler,
				Handler handler, int requestType) {
			super(context, requestUrl, httpErrorHandler, handler, requestType);
		}

		@Override
		protected Object parseRequestResult(MPHttpResult result, JSONObject jsonObj) {
			LogTools.d(TAG, "[Method:parseRequestResult] --->");
			// `removeMessages` by code alone drops every queued timeout, whichever task it
			// carries.
			handler.removeMessages(SERVER_REQUEST_TIMEOUT);
			if (jsonObj != null && jsonObj.has("items")) {
				JSONObject resultJSONObject = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				JSONArray itemsArray = null;
				try {
					itemsArray = jsonObj.getJSONArray("items");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (itemsArray != null && itemsArray.length() > 0) {
					
					for ( int i = 0; i < itemsArray.length(); i ++){
						try {
							// Each item is parsed inside its own try, so a malformed item is
							// skipped and the remaining items are still kept.
							JSONObject itemObject = (JSONObject) itemsArray.get(i);
							String content = getMsgResultInfo(itemObject.getString("payload"));
							Log.i(TAG, "#############msgJson:" + content.toString());
							JSONObject historyMsg = new JSONObject(content);
							// Every history entry is tagged as received text and stamped with the
							// item's creation date before parsing.
							historyMsg.put("contentType", Msg.ContentType.TEXT_FROM);
							historyMsg.put("CreateTime",itemObject.getString("creationDate"));
							jsonArray.put(historyMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					try {
						resultJSONObject.put("messagesType","history");
						resultJSONObject.put("messages",jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "resultJSONObject" + resultJSONObject.toString());
					// The parser returns the list it fills, so the field is reassigned before it
					// is handed back to the adapter.
					chatMsgEntityList = JsonParse.jsonParseForChatList("insertToListViewFooter",chatMsgEntityList, resultJSONObject.toString());
					mAdapter.setData(chatMsgEntityList);
					mListView.setSmoothScrollbarEnabled(true);
					mListView.setSelection(mListView.getFirstVisiblePosition() + 1);
					// The page advances only on this path, so an empty page makes the next
					// load-more ask for the same page again.
					mCurrentPage++;
				} else {
					Toast.makeText(W3PubSubHistoryActivity.this, getResources().getString(R.string.w3s_no_msg),Toast.LENGTH_SHORT).show();
				}
			}else if (jsonObj != null && jsonObj.has("errorInfo")) {
				// A server error is sent to `handler` rather than shown here, and becomes a long
				// toast.
				Message msg = Message.obtain();
				msg.what = TOAST_TIP_SHOW;
				try {
					msg.obj = "errorInfo : " + jsonObj.getString("errorInfo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
			return null;
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOAST_TIP_SHOW:
				if (msg.obj != null) {
					Toast.makeText(W3PubSubHistoryActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case SERVER_REQUEST_TIMEOUT:
				if (msg.obj != null) {
				    // The task is cancelled only if it is a `W3SBaseAsyncTask` and not already
				    // cancelled, but the timeout toast appears whenever `msg.obj` is set.
				    if (msg.obj instanceof W3SBaseAsyncTask) {
				        W3AsyncTask<?> asyncTask = (W3AsyncTask<?>) msg.obj;
				        if (asyncTask != null) {
				            if (!asyncTask.isCancelled()) {
				                asyncTask.cancel(true);
				            }
				        }
				    }
					Toast.makeText(W3PubSubHistoryActivity.this,R.string.pubsub_request_time_out, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private String getMsgResultInfo(String preHandleInfo){
		int findStr_index = preHandleInfo.indexOf(FIND_STR);
		int beginIndex = findStr_index + FIND_STR.length();
		int endIndex = preHandleInfo.indexOf(END_STR);
		String result = preHandleInfo.substring(beginIndex, endIndex);
		if (result.indexOf(FILTER_STR) != -1){
			result = result.substring(result.indexOf(FILTER_STR) + FILTER_STR.length(), result.indexOf("}") + 1);
		}
		return result;
	}
}
