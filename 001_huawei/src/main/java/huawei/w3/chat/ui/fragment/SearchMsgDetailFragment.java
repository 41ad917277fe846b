/*
 * Shows the successfully sent messages of one chat in time order and scrolls to a chosen message.
 * The chat and message ids come from the fragment arguments, and the chat's type decides where the
 * title comes from. An observer registered for the chat removes deleted messages from the adapter.
 * The cursor loader filters by chat id, success state and soft-delete flag, and each delivery
 * rebuilds the list and selects the target position.
 */
package huawei.w3.chat.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.observe.MsgObserver;
import huawei.w3.chat.ui.adapter.MsgAdapter;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;

public class SearchMsgDetailFragment extends W3SBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private ChatsDataHelper mChatHelper;
	private long mChatId;
	/**
	 * -1 means there is no target message, so the list opens at currMsgPosition's default of 0.
	 */
	private long msgId = -1;
	private MyMsgObserver observer;
	private ListView listView;
	private MsgAdapter msgAdapter;
	private ArrayList<Msg> msgList = new ArrayList<Msg>();
	private int currMsgPosition = 0;
	/**
	 * Holds the account for a single chat or the room jid for a multi chat; stays null if the chat
	 * is not found.
	 */
	private String id;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.search_msg_detail_fm, null);
		initView(view);
		initData();
		// This uses the activity's loader manager with id 0. initData must run first, because
		// onCreateLoader reads mChatId.
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
		return view;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (observer != null) {
            MsgObserveControll.getInstance().unregisterObserver(observer);
        }

        ImageLoader.getInstance().clearMemoryCache();
    }

	private void initData() {
		// The arguments must be set before the view is created; values given through setBundle are
		// overwritten here.
		mChatId = getArguments().getLong("chatId", -1);
		msgId = getArguments().getLong("msgId", -1);
		mChatHelper = ChatsDataHelper.getInstance();
		Chat mChat = mChatHelper.query(mChatId);
		if (mChat != null) {
			Chat.ChatType type = mChat.getChatType();
			if (type == Chat.ChatType.SINGLE) {
				id = XmppUtil.format2Account(mChat.getJid());
				setSingleChatTitleName();
			} else if (type == Chat.ChatType.MULTI) {
				id = mChat.getJid();
				setMultiChatTitleName();
			}
		}
		observer = new MyMsgObserver();
		MsgObserveControll.getInstance().registerObserver(mChatId, observer);
		msgAdapter = new MsgAdapter(getActivity());
		listView.setAdapter(msgAdapter);
	}
	
	private void setMultiChatTitleName() {
		W3SChatGroupManager manager = W3SChatGroupManager
				.getInstance(getActivity());
		W3SChatGroupVO chatGroupVO = manager.query(id);
		if (chatGroupVO != null) {
			String name = chatGroupVO.getName();
			// A default room name is replaced by the localized default title.
			if (XmppUtil.isDefaultRoomName(chatGroupVO.getJid(), name)) {
				setBarTitleText(getResources().getString(
						R.string.chat_multi_default_name));
			} else {
				setBarTitleText(name);
			}
		} else {
			// If the group record is not found, the hosting activity is closed.
			getActivity().finish();
		}
	}

	private void setSingleChatTitleName() {
		W3SContactManager contactManager = W3SContactManager
				.getInstance(getActivity());
		ContactVO contactVO = contactManager.query(id);
		// Falls back to the account id when no contact is stored.
		String title = id;
		if (contactVO != null) {
			title = contactVO.getNickName();
		}
		setBarTitleText(title);
	}

	private void initView(View view) {
		showLeftBarButton(true);
		showRightBarButton(false);
		listView = (ListView) view.findViewById(R.id.lv_msg);
		listView.setEmptyView(view.findViewById(R.id.w3_emptyview));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mChatHelper = null;
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		return new CursorLoader(getActivity(), W3sProvider.MSGS_CONTENT_URI,
				null, "chatId"
						+ " = ? and "
						+ "state" + " = ? "
						+ "  and softDelete  < 1 ",
				new String[] { String.valueOf(mChatId),
						Msg.SendState.SUCCEED.name() }, "sendDate"
						+ " ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		if(cursor != null){
			msgList.clear();
			// Rewinds the cursor so that a cursor delivered again is read from its first row.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				Msg msg = Msg.fromCursor(cursor);
				if(msg != null){
					msgList.add(msg);
					if(msgId != -1){
						if(msg.getId() == msgId){
							// Records the cursor row index of the target; for example, a target in
							// the third row gives 2. If the target is absent, the previous value
							// is kept.
							currMsgPosition = cursor.getPosition();
						}
					}
				}
			}
			if (msgAdapter != null) {
				msgAdapter.setData(msgList);
				listView.setSelection(currMsgPosition);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// On reset the adapter is emptied and the shared cache is cleared.
		msgAdapter.clear();
		Utils.clearCache();
	}
	
	/**
	 * Removes a deleted message from the adapter directly, without reloading the cursor.
	 */
	private class MyMsgObserver extends MsgObserver {
		@Override
		public void onDeletMsg(Msg msg) {
			super.onDeletMsg(msg);
			msgAdapter.remove(msg);
		}
	}

	public void setBundle(Bundle bundle) {
		// A null bundle leaves the current ids unchanged.
		if(bundle != null){
			mChatId = bundle.getLong("chatId", -1);
			msgId = bundle.getLong("msgId", -1);
		}
	}
}
