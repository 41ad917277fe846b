/*
 * Searches the messages of one chat, given by the chatId intent extra. With no keyword, a
 * CursorLoader fills MsgAdapter with up to 1000 sent, non-deleted messages in oldest-first order,
 * under a mask that blocks touches. Typing a keyword swaps in ChatMsgSearchResultAdapter, filled
 * by runQuery through MsgsDataHelper. Tapping a result opens SearchMsgResultActivity with the chat
 * and message ids. onResume reruns a non-empty query.
 */
package huawei.w3.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.chat.ui.adapter.ChatMsgSearchResultAdapter;
import huawei.w3.chat.ui.adapter.MsgAdapter;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;

import java.util.ArrayList;

public class SearchMsgsActivity extends W3SBaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener,
		MPSearchView.OnQueryTextListener {
	private MPSearchView searchView;
	// 消息db操作类
	private MsgsDataHelper mMsgsHelper;
	/**
	 * Holds the keyword results; list positions in onItemClick index into this list.
	 */
	private ArrayList<Msg> resultMsgs = new ArrayList<Msg>();
	private long mChatId;
	private ChatMsgSearchResultAdapter mMsgSearchResultAdapter;
	private MsgAdapter mMsgAdapter;
	private ListView listSearchResult;
	private Drawable listDiv;
	private TextView tvMask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setupViews();
	}

	private void init() {
		// Reads the chat id before initLoader, because onCreateLoader uses mChatId in its
		// selection.
		handleIntent(getIntent());
		mMsgsHelper = new MsgsDataHelper(this);
		// 初始显示所有记录
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onNewIntent(Intent i) {
		// setIntent must come first, because handleIntent reads getIntent() rather than its
		// argument.
		setIntent(i);
		handleIntent(i);
	}

	@Override
	public void onPause() {
		// Hides the soft keyboard whenever the screen loses the foreground.
		super.onPause();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setupViews has run in onCreate, so searchView exists; a non-empty query is rerun on
		// every return to the screen.
		if (!TextUtils.isEmpty(searchView.getQueryText())) {
			runQuery(searchView.getQueryText());
		}

	}

	private void handleIntent(Intent intent) {
		mChatId = getIntent().getLongExtra("chatId", -1);
		if (mChatId < 0) {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		// 取消
		finish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses resultMsgs, the same list given to the search result adapter.
		Msg msg = resultMsgs.get(position);
		Intent i = new Intent(this, SearchMsgResultActivity.class);
		i.putExtra("chatId", mChatId);
		i.putExtra("msgId", msg.getId());
		startActivity(i);

	}

	/**
	 * 通过搜索条件，查询数据
	 */
	public void runQuery(CharSequence query) {
		// Clears earlier results first. Rows with an empty sender are skipped, so 5 rows with one
		// blank sender give 4 results. The cursor is closed once read.
		resultMsgs.clear();
		Cursor cursor = mMsgsHelper.queryMsgByConstraint(mChatId, query);
		while (cursor != null && cursor.moveToNext()) {
			Msg msg = Msg.fromCursor(cursor);
			// 如果消息的发送者为空,不显示
			if (!TextUtils.isEmpty(msg.getSender())) {
				resultMsgs.add(msg);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		mMsgSearchResultAdapter.setData(resultMsgs);
	}

	@Override
	public void onQueryTextSubmit(CharSequence query) {
	}

	@Override
	public void onQueryTextChange(CharSequence newText) {
		// Trimmed, so text of only spaces counts as empty and brings back the default list.
		String keyword = newText.toString().trim();
		// The adapter is detached before the divider settings change, then a new one is set in
		// either branch.
		listSearchResult.setAdapter(null);
		if (TextUtils.isEmpty(keyword)) {
			// Reloads the default list, which has no divider line and a 5 px gap; the keyword view
			// uses listDiv at 1 px.
			getSupportLoaderManager().restartLoader(0, null, this);
			tvMask.setVisibility(View.VISIBLE);
			listSearchResult.setDivider(null);
			listSearchResult.setDividerHeight(5);
			listSearchResult.setAdapter(mMsgAdapter);
		} else {
			tvMask.setVisibility(View.GONE);
			listSearchResult.setDivider(listDiv);
			listSearchResult.setDividerHeight(1);
			listSearchResult.setAdapter(mMsgSearchResultAdapter);
			runQuery(keyword);
		}
	}

	private void setupViews() {
		setNavigationBarVisiable(false);
		setContentView(R.layout.chat_list_search_msgs_activity);
		listDiv = getResources().getDrawable(R.drawable.listview_divider_default);
		searchView = (MPSearchView) findViewById(R.id.sv_searchView);
		searchView.setQueryHint(getString(R.string.chat_list_search_hint));
		searchView.setOnQueryTextListener(this);

		findViewById(R.id.tv_cancel).setOnClickListener(this);

		mMsgAdapter = new MsgAdapter(this);
		mMsgSearchResultAdapter = new ChatMsgSearchResultAdapter(this);
		listSearchResult = (ListView) findViewById(R.id.lv_searchresult);
		listSearchResult.setEmptyView(findViewById(R.id.w3_emptyview));
		tvMask = (TextView) findViewById(R.id.tv_mask);
		tvMask.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch, so views under the visible mask receive none.
				return true;
			}
		});

		listSearchResult.setAdapter(mMsgAdapter);
		listSearchResult.setOnItemClickListener(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
		// Selects this chat's messages with state SUCCEED and softDelete below 1. The sort clause
		// also carries the limit: newest first, at most 1000 rows.
		return new CursorLoader(this, W3sProvider.MSGS_CONTENT_URI, null,
				"chatId = ? and state = ? and softDelete  < 1 ", new String[] {
						String.valueOf(mChatId),
						Msg.SendState.SUCCEED.name() }, "_id DESC LIMIT 1000");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// An empty or null cursor leaves the adapter's previous data in place.
		if (cursor != null && cursor.getCount() != 0) {
			ArrayList<Msg> msgs = new ArrayList<Msg>(cursor.getCount());
			// 由于在端上对消息进行逆序排列（界面由下至上显示消息），所以游标跳到结尾处
			cursor.moveToLast();
			// Walking from the last row back to the first turns newest-first rows into
			// oldest-first order; ids 9, 8, 7 become 7, 8, 9.
			while (!cursor.isBeforeFirst()) {
				Msg msg = Msg.fromCursor(cursor);
				msgs.add(msg);
				cursor.moveToPrevious();
			}
			mMsgAdapter.setData(msgs);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mMsgAdapter.clear();
	}
}
