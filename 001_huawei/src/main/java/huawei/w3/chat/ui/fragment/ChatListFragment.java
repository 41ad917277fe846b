/*
 * Shows the user's recent chats as a cursor-backed list and opens the chat or public-account
 * screen for a tapped row. Two loaders feed the list, one for all chats and one filtered by the
 * search key; the search header appears after a pull-down at the top of the list. XMPP status
 * callbacks reach the title bar through the main handler, and failure states are first held back
 * on a one-thread scheduler. The right bar button opens a popup menu that starts chats, adds
 * contacts or public accounts, or scans a code that may lead to a public account fetched online.
 */
package huawei.w3.chat.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.edm.prepare.Prepare;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.MPSearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.barcode.CaptureActivity;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.LastMsgsViewHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.LastMsgAdapter;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.task.UpdatePubSubByVersion;
import huawei.w3.contact.task.UpdatePubSubOnLine;
import huawei.w3.contact.ui.ContactAddFriendActivity;
import huawei.w3.contact.ui.W3SContactSearchPubsubActivity;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.ui.PublicNoChatListActivity;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.utility.Utils;
import huawei.w3.widget.W3NetStateTipsBar;
import huawei.w3.xmpp.action.XmppAuthenticationAction;
import huawei.w3.xmpp.entity.XmppStatus;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.listener.XmppStatusListener;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * ChatListFragment主体显示现有的聊天记录
 */
public class ChatListFragment extends W3SBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private ListView listView;
	private LastMsgAdapter listAdapter;
	/**
	 * Row pressed for the context menu, set in onCreateContextMenu and read when its item is
	 * chosen.
	 */
	private LastMsgVO currLongClickMsg;
	private LastMsgsViewHelper lastMsgHelper;
	/**
	 * Loader ids, compared in onLoadFinished against the one that searchKey selects so only that
	 * loader's cursor reaches the adapter.
	 */
	private static final int ALL_LOADER_ID = 11;
	private static final int SEARCH_LOADER_ID = 12;
	private MPSearchView searchView;
	/**
	 * Trimmed search text, read by onCreateLoader for the search loader; empty means the full
	 * list.
	 */
	private String searchKey = "";
	private Context mContext;
	private LinearLayout searchLl;
	private TextView cancelTv;
	private PopupWindow popupWin;
	private Button startChatBtn;
	private Button addContactBtn;
	private Button addPubsubBtn;
	private Button startScanBtn;
	/**
	 * True while the search header is visible; it gates query restarts and stops the pull-down
	 * gesture from firing again.
	 */
	private boolean isHeader;
	/**
	 * Raw screen Y of the touch-down and of the latest move, used for the 30-pixel pull-down
	 * threshold.
	 */
	private int downY = 0;
	private int moveY = 0;
	/**
	 * Set just before the LOADING phase ends, so the CONNECTION_SUCCESS it triggers does not
	 * schedule another LOADING and the two states stop alternating.
	 */
	private boolean statusFromLoading = false;

	// 用于协调“间断性断网”时，先显示“连接失败”状态，然后显示“正在加载”状态的情况
	private boolean shouldDelayXmppStatusRefresh = false;
	/**
	 * Single thread for the delayed status re-check; its task posts back through the handler
	 * instead of touching views.
	 */
	private final ScheduledExecutorService xmppStatusRefreshScheduler = new ScheduledThreadPoolExecutor(
			1);

	private W3NetStateTipsBar w3NetStateTipsBar;
	/**
	 * Message code for the online public-account lookup, used only by voHandler, so sharing the
	 * value 11 with ALL_LOADER_ID does not clash.
	 */
	private static final int GET_VO_DATA_FROM_NODEID = 11;
	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the fragment; it
	 * turns status messages into title updates and also runs the delayed steps of showTitleStatus.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null) {
				return false;
			}
			// A null status is passed through; showTitleStatus ignores it.
			XmppStatus result = (XmppStatus) msg.obj;
			showTitleStatus(result);
			return false;
		}
	});
	/**
	 * This handler receives the UpdatePubSubOnLine result under GET_VO_DATA_FROM_NODEID. A null
	 * object, or a result that comes once the fragment has left its activity, opens nothing.
	 */
	private Handler voHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VO_DATA_FROM_NODEID:
				W3SPubsubVO vo = (W3SPubsubVO) msg.obj;
				if (vo == null || !isAdded()) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						W3PubSubDetailsActivity.class);
				intent.putExtra("PUBSUB_OBJECT_VALUE", vo);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * initListView must run before setListener and initData, because both use the views and
	 * adapter it creates; the token request runs on its own thread, off the main thread.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		mContext = getActivity();
		View view = initListView(inflater);
		setListener();
		initData();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				startRequestToken();
			}
		});
		thread.start();
		return view;
	}

	/**
	 * Builds the token service address from the configured proxy and runs the request with no
	 * further arguments.
	 */
	private void startRequestToken() {
		Prepare prepare = new Prepare(mContext, MPUtils.getProxy(mContext)
				+ "/m/Service/MEAPRESTServlet?service=mchatToken&soainfo", null, null);

		prepare.execute();
	};

	/**
	 * Each start clears the search text and hides the header, so the list comes back unfiltered
	 * after the user returns.
	 */
	@Override
	public void onStart() {
		super.onStart();
		searchKey = "";
		searchView.setQuery(searchKey);
		searchLl.setVisibility(LinearLayout.GONE);
		isHeader = false;
	}

	/**
	 * Last status shown by initXmppStatusTitleBar, so an unchanged status is not shown again.
	 */
	private XmppStatus xmppStatus;

	@Override
	protected void initNavigationResource(MPNavigationBar title) {
		title.setBackgroundResource(CR.getDrawableId(getActivity(),
				"w3s_header_background"));
		getMiddleTextView().setTextColor(Color.BLACK);
		setBarTitleText(getString(R.string.chat_list));
		showRightBarButton(true);
		getRightBarButton().setImageResource(
				R.drawable.chat_list_nav_add_btn_selector);
		title.setPadding(0, 0, Utils.dip2px(getActivity(), 10), 0);
	}

	/**
	 * 控制StatusString 和加载动画的显示与隐藏
	 * */
	public void showTitleStatus(XmppStatus state) {
		if (state != null) {
			switch (state) {
			case CONNECTING:
				setDrawableTitle(R.string.w3s_connecting,
						R.anim.connecting, true);
				break;
			case CONNECTION_FAILURE:
			case NETWORK_UNAVAILABLE:
			case CONNECTION_CONFLICT:
				// While still authenticated, a failure, conflict or no-network state is drawn as
				// success, which also starts the loading cycle.
				if (XmppAuthenticationAction.getInstance().isAuthenticated()) {
					showTitleStatus(XmppStatus.CONNECTION_SUCCESS);
				} else {
					setDrawableTitle(R.string.w3s_connect_fail, 0, false);
				}
				break;
			case CONNECTION_SUCCESS:
				setDrawableTitle(R.string.chat_list, 0, false);
				if (!statusFromLoading) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showTitleStatus(XmppStatus.LOADING);
						}
					}, 100);
				}
				statusFromLoading = false;
				break;
			case LOADING:
				setDrawableTitle(R.string.w3s_loading,
						R.anim.connecting, true);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						statusFromLoading = true;
						showTitleStatus(XmppStatus.CONNECTION_SUCCESS);
					}
				}, 2000);
				break;
			default:
				setDrawableTitle(R.string.chat_list, 0, false);
			}
		}
	}
	
	/**
	 * A drawableId of 0 removes the left icon. The early return covers delayed runnables that
	 * arrive after the activity is finishing. The cast needs the drawable resource to be an
	 * AnimationDrawable.
	 */
	private void setDrawableTitle(int stringId, int drawableId, boolean isAnim) {
		TextView tv = getMiddleTextView();
		if (tv != null) {
			FragmentActivity activity = getActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			tv.setText(stringId);
			tv.setCompoundDrawablesWithIntrinsicBounds(drawableId,
					0, 0, 0);
			tv.setCompoundDrawablePadding(DisplayUtils.dip2px(activity, 10));
			if (drawableId != 0 && isAnim) {
				AnimationDrawable animationDrawable = (AnimationDrawable) tv.getCompoundDrawables()[0];
				animationDrawable.start();
			}
		}
	}

	/**
	 * 初始化列表视图及相关控件
	 */
	private View initListView(LayoutInflater inflater) {
		// The listener is registered before the current status is read, so a change between the
		// two is still delivered.
		XmppListenerManager.getInstance().addXmppStatusListener(statusListener);
		initXmppStatusTitleBar();
		View view = inflater.inflate(R.layout.chat_list_fm, null);
		w3NetStateTipsBar = new W3NetStateTipsBar(getActivity(), view);
		listView = (ListView) view.findViewById(R.id.chat_list_lv);
		// Image loading pauses while the list scrolls or flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		// The empty-list view replaces the list whenever the adapter has no rows.
		listView.setEmptyView(view.findViewById(R.id.chat_list_empty));
		searchLl = (LinearLayout) view.findViewById(R.id.chat_list_search_ll);
		searchView = (MPSearchView) view
				.findViewById(R.id.chat_list_searchView);
		searchView.setSearchIconVisible(View.GONE);
		searchView.setQueryHint(getString(R.string.chat_list_search_hint));
		searchView.setQueryTextSize(16);
		cancelTv = (TextView) view.findViewById(R.id.chat_list_search_cancel);
		listAdapter = new LastMsgAdapter(mContext);
		listView.setAdapter(listAdapter);
		return view;
	}

	/**
	 * 给各控件添加监听器
	 */
	private void setListener() {

		// The button toggles the popup and stays selected while it is shown; closePopupWin clears
		// the selection.
		getRightBarButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWin != null && popupWin.isShowing()) {
					closePopupWin();
				} else {
					getRightBarButton().setSelected(true);
					initPopupWin();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's chat type picks the screen: public-account chats open the public chat
				// list with an entry tag, and all other types open the message screen.
				LastMsgVO item = listAdapter.getItem(position);
				if (item.getChatType() == Chat.ChatType.PUBSUB) {
					Intent intent = new Intent(mContext,
							PublicNoChatListActivity.class);
					intent.putExtra("chatId", item.getChatId());
					intent.putExtra("into_pub_chat_param_tag",
							"message_pubsub_chat");
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ChatMsgActivity.class);
					intent.putExtra("chatId", item.getChatId());
					startActivity(intent);
				}
			}
		});

		searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

			@Override
			public void onQueryTextSubmit(CharSequence query) {
			}

			@Override
			public void onQueryTextChange(CharSequence newText) {
				searchKey = newText.toString().trim();
				// Queries re-run only while the search header is shown. An empty key goes back to
				// the full list. Both loaders, the first load's too, run on the fragment's
				// LoaderManager.
				if (isHeader) {
					if (!TextUtils.isEmpty(searchKey)) {
						getLoaderManager().restartLoader(SEARCH_LOADER_ID,
								null, ChatListFragment.this);
					} else {
						getLoaderManager().restartLoader(ALL_LOADER_ID, null,
								ChatListFragment.this);
					}
				}
			}
		});

		// Example: down at Y 400, move to 431 gives 31 ≥ 30, and if row 0 is the first visible row
		// the header appears. Returning true consumes only that move; once the header shows, moves
		// fall through to normal scrolling.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (isHeader) {
						return false;
					}

					moveY = (int) event.getRawY();
					if (moveY - downY >= 30) {
						int position = listView.getFirstVisiblePosition();
						if (position == 0) {
							searchLl.setVisibility(LinearLayout.VISIBLE);
							isHeader = true;
							searchView.requestFocus();
							return true;
						}
					}
					break;
				}
				return false;
			}
		});

		// Does the same reset as onStart, so the next pull-down can open the header again.
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKey = "";
				searchView.setQuery(searchKey);
				searchLl.setVisibility(LinearLayout.GONE);
				isHeader = false;
			}
		});

		registerForContextMenu(listView);
	}

	/**
	 * Multi-user chats whose name is still the default room name get a fixed label, and blank
	 * names show "No Name". The item reuses the list's view id so onContextItemSelected can
	 * recognise it.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		currLongClickMsg = listAdapter.getItem(info.position);
		String nameString = currLongClickMsg.getNickName();
		Chat.ChatType chatType = currLongClickMsg.getChatType();
		if(chatType == Chat.ChatType.MULTI && XmppUtil.isDefaultRoomName(currLongClickMsg.getW3account(), nameString)){
			nameString = App.getAppContext().getResources().getString(R.string.chat_multi_unrename);
		}
		if(!StringUtils.isEmptyOrNull(nameString)){
			menu.setHeaderTitle(nameString);
		}else{
			menu.setHeaderTitle("No Name");
		}
		menu.add(0, R.id.chat_list_lv, 0, R.string.chat_list_delete_lastmsg_menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// 删除最新消息, on this list's own item only: the items of other fragments' context menus
		// come here too
		if (item.getItemId() == R.id.chat_list_lv && currLongClickMsg != null) {
			ChatManager.getInstance().updateDeleteAllMsg(currLongClickMsg.getChatId());
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The helper must exist before initLoader, since onCreateLoader calls it and the loader
		// may be created at once.
		lastMsgHelper = new LastMsgsViewHelper(mContext);
		getLoaderManager().initLoader(ALL_LOADER_ID, null,
				this);
	}

	/**
	 * The popup and its buttons are built once and reused; the listeners are set again on every
	 * show, which is harmless.
	 */
	private void initPopupWin() {
		if (popupWin == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.chat_popup_menu, null, false);
			popupWin = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			startChatBtn = (Button) view.findViewById(R.id.start_chat);
			addContactBtn = (Button) view.findViewById(R.id.add_contact);
			addPubsubBtn = (Button) view.findViewById(R.id.add_pubsub);
			startScanBtn = (Button) view.findViewById(R.id.start_scan);
		}
		popupWin.showAsDropDown(getRightBarButton(), 0, 0);
		setPopupWinListener();
	}

	public void closePopupWin() {
		if (popupWin != null && popupWin.isShowing()) {
			popupWin.dismiss();
			getRightBarButton().setSelected(false);
		}
	}

	private void setPopupWinListener() {
		startChatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartChatActivity.launchSingleAndMulti(mContext);
				closePopupWin();
			}
		});
		addContactBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ContactAddFriendActivity.class);
				startActivity(intent);
				closePopupWin();
			}
		});
		addPubsubBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						W3SContactSearchPubsubActivity.class);
				startActivity(intent);
				closePopupWin();
			}
		});
		startScanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivityForResult(intent, 1);
				closePopupWin();
			}
		});
		// The popup fills the screen, so a touch anywhere on its content closes it and is
		// consumed.
		popupWin.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWin();
				return true;
			}
		});
	}

	/**
	 * Request code 1 is the scan started from the popup. A missing result string ends handling;
	 * text starting with "HX" is treated as a public-account id, and other text is shown in a
	 * toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String content = null;
				if (data != null) {
					content = data.getStringExtra("result");
				}
				if (content == null) {
					break;
				}
				if (content.startsWith("HX")) {
					gotoPubView(content);
				} else {
					Toast.makeText(getActivity(), "扫描结果：" + content,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A subscribed account opens its existing public chat by chat id. Otherwise the account is
	 * fetched from the server, and voHandler opens its details.
	 */
	private void gotoPubView(String content) {
		W3SPubsubManager pubManager = W3SPubsubManager.getInstance(getActivity());
		boolean isSubscribed = pubManager.isSubscribed(content);
		if (isSubscribed) {
			ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
			long chatId = chatsHelper.getChatId(content, Chat.ChatType.PUBSUB);
			Intent intentScan = new Intent(getActivity(),
					PublicNoChatListActivity.class);
			intentScan.putExtra("chatId", chatId);
			intentScan.putExtra(
					"into_pub_chat_param_tag",
					"message_scan_pubsub");
			startActivity(intentScan);
			return;
		} else {
			getOnlinePubVo(content);
		}
	}

	/**
	 * 根据账号获得未订阅的公众号
	 */
	private void getOnlinePubVo(String content) {

		// The result comes back to voHandler as a message with code GET_VO_DATA_FROM_NODEID,
		// because data mode is on and that code is set.
		UpdatePubSubOnLine updatePubSubOnLine = new UpdatePubSubOnLine(null,
				voHandler);
		updatePubSubOnLine.setGetDataMode(true);
		updatePubSubOnLine.setMessageWhat(GET_VO_DATA_FROM_NODEID);
		updatePubSubOnLine.execute(UpdatePubSubByVersion
				.getSingleRequestParams(content));// 查询服务器

	}

	/**
	 * Only SEARCH_LOADER_ID gets the filtered loader, built with searchKey at creation time; every
	 * other id gets the full list.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if (id == SEARCH_LOADER_ID) {
			return lastMsgHelper.getSearchCursorLoader(searchKey);
		}
		return lastMsgHelper.getAllCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null cursor leaves the current list in place, and so does a list of the loader that
		// the key does not pick (both keep loading on changes). Only a loader reset empties it.
		if (cursor != null && loader.getId() == (TextUtils.isEmpty(searchKey)
				? ALL_LOADER_ID : SEARCH_LOADER_ID)) {
			listAdapter.changeCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		listAdapter.changeCursor(null);
	}

	/**
	 * On both hiding and showing, the title is synced with the current status and the offline tips
	 * bar follows current connectivity.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		initXmppStatusTitleBar();
		if (NetworkUtils.isConnectivityAvailable(getActivity())) {
			w3NetStateTipsBar.setVisibility(View.GONE);
		} else {
			w3NetStateTipsBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only this method updates the cached status, so a status that arrived through the handler may
	 * be drawn again here.
	 */
	private void initXmppStatusTitleBar() {
		XmppStatus mActive = XmppAuthenticationAction.getInstance().getXmppStatus();
		if(mActive != xmppStatus){
			showTitleStatus(mActive);
			xmppStatus = mActive;
		}
	}

	/**
	 * Stops the scheduler, so a pending delayed status re-check never runs.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		xmppStatusRefreshScheduler.shutdownNow();
	}

	/**
	 * Reached through doFinish. It detaches the tips bar receiver and the status listener so
	 * neither calls back into a finished fragment.
	 */
	private void doDestroy() {
		if (w3NetStateTipsBar != null) {
			w3NetStateTipsBar.unregisterReceiver();
		}
		if (statusListener != null) {
			XmppListenerManager.getInstance().removeXmppStatusListener(
					statusListener);
		}
		xmppStatusRefreshScheduler.shutdownNow();
	}

	/**
	 * Not a framework override: the hosting code must forward key events. Back closes an open
	 * popup and reports it handled; every other case returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWin != null && popupWin.isShowing()) {
				closePopupWin();
				return true;
			}
		}
		return false;
	}

	/**
	 * On CONNECTION_FAILURE (2 s) or NETWORK_UNAVAILABLE (4 s), the flag is set before the call
	 * below, so that status and any others meanwhile are dropped. After the delay, the current
	 * status from the authentication action is shown. Each failure schedules its own task, and the
	 * first to finish clears the flag.
	 */
	private XmppStatusListener statusListener = new XmppStatusListener() {
		public void onStatus(XmppStatus status) {
			if (XmppStatus.NETWORK_UNAVAILABLE.equals(status)
					|| XmppStatus.CONNECTION_FAILURE.equals(status)) {
				shouldDelayXmppStatusRefresh = true;
				xmppStatusRefreshScheduler.schedule(new Runnable() {
					@Override
					public void run() {
						shouldDelayXmppStatusRefresh = false;
						handleXmppStatusRefresh(XmppAuthenticationAction
								.getInstance().getXmppStatus());
					}
				}, XmppStatus.CONNECTION_FAILURE.equals(status) ? 2 : 4,
						TimeUnit.SECONDS);
			}
			handleXmppStatusRefresh(status);
		}
	};

	/**
	 * Posts to the handler so the title changes on the handler's thread, even when the call comes
	 * from the scheduler.
	 */
	private void handleXmppStatusRefresh(XmppStatus status) {
		if (!shouldDelayXmppStatusRefresh) {
			Message msg = handler.obtainMessage();
			msg.obj = status;
			msg.sendToTarget();
		}
	}
	
	@Override
	public void doFinish() {
		doDestroy();
	}
}
