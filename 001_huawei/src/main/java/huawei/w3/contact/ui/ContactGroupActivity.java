/*
 * Lists chat groups from a cursor loader and, depending on the launching intent, either opens the
 * chosen group's chat or forwards a message to it. The intent extras "msgId" (default -1) and
 * "fromSelectRoom" set the mode: a msgId other than -1 means forwarding, which also shows a right
 * bar button that opens StartChatActivity. onCreate reads those extras before building views,
 * attaches the click listener, and starts a room-list sync. It then starts loader 0, whose result
 * is swapped into the RoomListAdapter.
 */
package huawei.w3.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.RoomListAdapter;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.login.initialize.RoomListSyncManager;

public class ContactGroupActivity extends W3SBaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{
	private Context mContext;
	private ListView groupListView;
	private W3SChatGroupManager chatGroupManager;
	private RoomListAdapter roomListAdapter;
    private ChatsDataHelper chatsDataHelper;
	/**
	 * -1 when the intent carries no "msgId"; any other value turns item clicks into forwarding to
	 * W3SSendToActivity.
	 */
	private long msgId;
	private boolean fromSelectRoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group_activity);
		// This must come before setupViews, because the title and the visibility of the right
		// button depend on fromSelectRoom and msgId.
		initData();
		setupViews();
        setListeners();
		// The sync runs independently of the loader; the list refreshes through the loader only if
		// the sync changes the data the loader reads.
		new RoomListSyncManager(getHttpErrorHandler(),null).execute();
        getSupportLoaderManager().initLoader(0,null,this);
	}

    private void setListeners() {
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views take list positions, so their count is subtracted to get the
                // adapter index; with one header, a tap at position 3 reads item 2.
                W3SChatGroupVO w3SChatGroupVO = roomListAdapter.getItem(position - groupListView.getHeaderViewsCount());
                if (msgId == -1) {
                    goChatGroupActivity(w3SChatGroupVO);
                } else {
                    goSendToActivity(w3SChatGroupVO);
                }
            }
        });
    }

    private void goChatGroupActivity(W3SChatGroupVO w3SChatGroupVO) {
        // The chat id is resolved from the group's jid as a multi-user chat and passed to
        // ChatMsgActivity along with fromSelectRoom.
        long chatId = chatsDataHelper.getChatId(w3SChatGroupVO.getJid(), Chat.ChatType.MULTI);

        Intent intent = new Intent(mContext, ChatMsgActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("fromSelectRoom", fromSelectRoom);
        startActivity(intent);
    }

    private void goSendToActivity(W3SChatGroupVO w3SChatGroupVO) {
		ChatsDataHelper chatsDataHelper = ChatsDataHelper.getInstance();
		long chatId = chatsDataHelper.getChatId(w3SChatGroupVO.getJid(), Chat.ChatType.MULTI);
		String nickName = w3SChatGroupVO.getName();
		// W3SSendToActivity receives the message id to forward, the group name as nickName, and
		// the resolved chat id.
		Intent intent = new Intent(this,W3SSendToActivity.class);
		intent.putExtra("msgId", msgId);
		intent.putExtra("nickName", nickName);
		intent.putExtra("chatId",chatId);
		startActivity(intent);
	}

	private void initData() {
		mContext = this;
		chatGroupManager = W3SChatGroupManager.getInstance(this);
        chatsDataHelper = ChatsDataHelper.getInstance();
		handleIntent();
	}

	private void handleIntent() {
		msgId = getIntent().getLongExtra("msgId", -1);
		fromSelectRoom = getIntent().getBooleanExtra("fromSelectRoom", false);
	}

	private void setupViews() {
		if (fromSelectRoom) {
			setBarTitleText(getString(R.string.select_room_chat));
		} else {
			setBarTitleText(getString(R.string.contact_group));
		}

        // The button is hidden by default and shown only in forwarding mode.
        getRightBarButton().setVisibility(View.GONE);
		if(msgId != -1){
			getRightBarButton().setVisibility(View.VISIBLE);
			getRightBarButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ContactGroupActivity.this,StartChatActivity.class));
				}
			});
		}
		groupListView = (ListView) findViewById(R.id.w3s_group_listView);
		roomListAdapter = new RoomListAdapter(mContext);
		groupListView.setAdapter(roomListAdapter);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return chatGroupManager.getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		roomListAdapter.swapCursor(cursor);
		// The empty view is attached only after the first load, so it appears once a result has
		// been delivered.
		groupListView.setEmptyView(findViewById(R.id.w3_emptyview));
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null releases the old cursor from the adapter when the loader is reset.
		roomListAdapter.swapCursor(null);
	}
}
