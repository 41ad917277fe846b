/*
 * Shows a searchable, letter-indexed contact list inside StartChatActivity for picking chat
 * members, or a room's new owner when the activity is in OWER_DISMISS_ROOM mode. Rows come from a
 * cursor loader: room members in that mode, contacts otherwise, filtered by searchKey. Each search
 * change restarts the loader, and each finished load recounts the letter sections before the
 * cursor goes to FriendAdapter. The selection maps belong to the activity and are shared with the
 * adapter. Taps check limits, toggle the row's checkbox and report each add or remove back to the
 * activity.
 */
package huawei.w3.chat.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.chat.ui.StartChatActivity;
import huawei.w3.chat.ui.adapter.FriendAdapter;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.ui.ContactGroupActivity;
import huawei.w3.widget.PinnedHeaderListView;
import huawei.w3.widget.W3SLetterBar;
import huawei.w3.widget.W3SSectionIndexer;

import java.util.HashMap;

public class FriendListFragment extends W3SBaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**好友列表*/
	private PinnedHeaderListView listView;
	/**搜索View*/
	private MPSearchView searchView;
	/** 好友排序*/
	private W3SLetterBar letterBar;
	/**搜索关键字*/
	private String searchKey = "";
	/**筛选分组*/
	private LinearLayout groupLl;
	/**选中的成员之间的映射关系*/
	private HashMap<String, String> isChecked;
	/** 联系人信息与选中状态的映射集合 */
	private HashMap<String, String> unChanged;
	/** 好友列表适配器 */
	private FriendAdapter friendAdapter;
	/**indexer数量*/
	private int[] indexerCounts;
	/**显示的联系人界面*/
	private FrameLayout listLayout;
	/**indexer工具类*/
	private W3SSectionIndexer listIndexer;
	/**
	 * Set by the cast in onAttach, so hosting this fragment in any other activity throws
	 * ClassCastException; every later method reads modes and selection state through it.
	 */
	private StartChatActivity activity;
	/**
	 * The same id is used by initLoader and restartLoader, so a new search replaces the running
	 * query instead of adding a second loader.
	 */
	private static final int LOADER_ID = 3;

	/**返回新生成的FriendListFragment层*/
	public static FriendListFragment newInstance(){
		FriendListFragment fragment = new FriendListFragment();
		return  fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (StartChatActivity)activity;
	}
	@Override
	public void onDestroy() {
		if (letterBar != null) {
			letterBar.removeOverLay();
		}
		super.onDestroy();
	}
	/** 对于fragment的隐藏，可以使用onHiddenChanged()(使用hide or show方法切换的fragment，生命周期方法不会再被调用) */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, the current search text is handed to the activity; when shown again, both
		// the search box and searchKey are reset.
		if (hidden) {
			activity.setQueryText(searchKey);
		} else {
			searchView.setQuery("");
			searchKey = "";
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflater) {
		View rootView = layoutInflater.inflate(R.layout.start_chat_friend_list_fm, null);

		// 模式3：选择群主
		if (activity.getCurrentMode() != StartChatActivity.OWER_DISMISS_ROOM) {
			setBarTitleText(getString(R.string.w3s_select_contact));
		} else {
			setBarTitleText(getString(R.string.selelct_ower));
		}
		this.showLeftBarButton(true);
		showRightBarButton(false);

		searchView = (MPSearchView) rootView.findViewById(R.id.start_chat_searchView);
		searchView.setQueryHint(getString(R.string.chat_list_search_hint));
		searchView.setQueryTextSize(16.0F);
		searchView.setSearchIconVisible(View.GONE);

		groupLl = (LinearLayout) rootView.findViewById(R.id.start_chat_group_rl);
		// The group entry is hidden when the activity disallows group selection, and
		// onQueryTextChange repeats this check before showing it again.
		if (!activity.getEnableSelectGroup()) {
			groupLl.setVisibility(View.GONE);
		}
		letterBar = (W3SLetterBar) rootView.findViewById(R.id.start_chat_friend_list_letter);
		listView = (PinnedHeaderListView) rootView.findViewById(R.id.start_chat_friend_list);
		listView.setEmptyView(rootView.findViewById(R.id.start_chat_friend_list_empty));
		listLayout = (FrameLayout) rootView.findViewById(R.id.start_chat_friend_list_fl);
		
		// initData must run before initListView, because the adapter is built on the isChecked and
		// unChanged maps that initData fetches.
		initData();
		initListView();
		setListener();
		return rootView;
	}
	
	/** 初始化数据*/
	private void initData() {
		isChecked = activity.getIsChecked();
		unChanged = activity.getUnChanged();
		//init loader
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	private void initListView() {
		// The indexer is built over the letter bar's own letters, so a section number from
		// W3SLetterBar.getIndex addresses the same section here.
		listIndexer = new W3SSectionIndexer(W3SLetterBar.letters);

		friendAdapter = new FriendAdapter(activity, listIndexer, isChecked, unChanged);
		listView.setAdapter(friendAdapter);
		listView.setOnScrollListener(friendAdapter);
		listView.setPinnedHeaderView();
	}


	private void setListener() {
		searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

			@Override
			public void onQueryTextSubmit(CharSequence query) {
				// Submitting only warns on blank input; the filtering itself happens on every text
				// change.
				if (searchView.getQueryText().trim().equals("")) {
					Toast.makeText(activity, R.string.chat_list_search_hint_empty, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onQueryTextChange(CharSequence newText) {
				// onCreateLoader reads searchKey, so it is updated before the restart. A non-empty
				// key hides the group entry, section headers, pinned header and letter bar; an
				// empty key brings them back.
				searchKey = newText.toString().trim();
				FriendListFragment.this.getLoaderManager().restartLoader(LOADER_ID, null, FriendListFragment.this);
				if (!StringUtils.isEmptyOrNull(searchKey)) {
					groupLl.setVisibility(View.GONE);
					listIndexer.setSectionVisible(false);
					friendAdapter.setPinnedHeaderVisible(false);
					letterBar.setHide(true);
				} else {
					if (activity.getEnableSelectGroup()) {
						groupLl.setVisibility(View.VISIBLE);
					}
					listIndexer.setSectionVisible(true);
					friendAdapter.setPinnedHeaderVisible(true);
					letterBar.setHide(false);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
				FriendAdapter.ViewHolder holder = (FriendAdapter.ViewHolder) convertView.getTag();
				// 单人模式
				if (activity.isSingleChoice()) {
					if (isChecked.size() != 0) {
						String[] temps = isChecked.values().toArray(new String[0]);
						if (!temps[0].equalsIgnoreCase(holder.jid)) {
							isChecked.clear();
							notifySelectedChange(temps[0]);
							activity.onDeleteSelected(temps[0]);
						}
					}
				}
				// Default cap is 199 selections; adding to an existing multi chat not converted
				// from a single chat allows 200. With 199 selected in the default case, an
				// unselected row is refused, but a selected one can still be tapped to deselect
				// it.
				int alertMsg = R.string.new_chat_multi_member_full;	
				int maxSize = 199;
				// 多人加人
				if (activity.getCurrentMode() == StartChatActivity.ADD_MEMBER
						&& !activity.isSingleToMulti()) {
					//multi chat add member limit 200
					alertMsg = R.string.chat_multi_member_full;
					maxSize = 200;
				}
				
				if (isCannotSelect(holder.w3account, maxSize)) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(alertMsg), Toast.LENGTH_SHORT).show();
				} else {
					// 改变选中状态
					changleCheckBox(holder);
				}

			}
		});
		groupLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ContactGroupActivity.class);
				// msgId is forwarded only when the activity holds one other than -1.
				if (activity.getMsgId() != -1L) {
					intent.putExtra("msgId", activity.getMsgId());
				}
				if (activity.getCurrentMode() == StartChatActivity.SINGLE_AND_MULTI) {
					intent.putExtra("fromSelectRoom", true);
				}
				startActivity(intent);
			}
		});
		letterBar.setOnLetterListener(new MPLetterView.LetterListener() {

			@Override
			public void onTouchPosition(String string) {
				if (listIndexer != null) {
					int index = W3SLetterBar.getIndex(string);
					// A section with no position is skipped, so touching such a letter leaves the
					// list where it is.
					if (listIndexer.getPositionForSection(index) > -1) {
						listView.setSelection(listIndexer.getPositionForSection(index));
					}
				}
			}
			
		});
		letterBar.setOnHeightListener(new W3SLetterBar.OnHeightListener() {
			
			@Override
			public void onChange() {
				// Any letter bar height change resizes the list to fit its container.
				setListViewHeight();
			}
		});
		
	}

	/**是否多选列表成员过多*/
	private boolean isCannotSelect(Object w3account, int maxSize) {
		// Blocks only in multi-choice mode, at or over the cap, and for an account not already
		// selected; isChecked is keyed by w3account.
		return !activity.isSingleChoice()
				&& (isChecked.size() >= maxSize)
				&& !isChecked.containsKey(w3account);
	}
	
	private void changleCheckBox(FriendAdapter.ViewHolder holder) {
		CheckBox checkBox = holder.checkBox;
		// Rows with a disabled checkbox ignore taps. Removal updates isChecked here before telling
		// the activity; an addition only passes the jid, name and icon background to the activity.
		if (checkBox.isEnabled()) {
			checkBox.toggle();
			if (isChecked.containsKey(holder.w3account)) {
				isChecked.remove(holder.w3account);
				activity.onDeleteSelected(holder.jid);
			} else {
				activity.onAddSelected(holder.jid, holder.name, holder.icon.getBackground());
			}
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		// The room-member loader is used only when choosing a new owner; every other mode loads
		// contacts.
		Loader<Cursor> loader = activity.getCurrentMode() == StartChatActivity.OWER_DISMISS_ROOM
				? W3SChatGroupManager
						.getInstance(activity)
						.getRoomMemberCursorLoader(
								activity.getRoomJid(),
								searchKey, true)
				: W3SContactManager.getInstance(activity).getCursorLoader(searchKey);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		setListViewHeight();
		indexerCounts = getIndexerCounts(data);
		// Counts reach the indexer before the cursor is swapped, so the adapter's sections match
		// the new rows.
		listIndexer.setCounts(indexerCounts);
		friendAdapter.changeCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A null cursor drops the adapter's reference to the old data when the loader resets.
		friendAdapter.changeCursor(null);
	}

	/**
	 * 获取countIndexer
	 */
	private int[] getIndexerCounts(Cursor cursor) {
		// One slot per letter bar letter; a null or empty result hides the letter bar, and rows
		// with a negative letterIndex are not counted.
		int[] data = new int[W3SLetterBar.getLength()];
		if (cursor == null || cursor.getCount() == 0) {
			letterBar.setHide(true);
		} else {
			int sectionItemIndexColumn = cursor.getColumnIndex("letterIndex");

			// The cursor is rewound first, so all rows are counted even if it was advanced
			// already. For letterIndex values 0, 0, 2 the result is data[0]=2 and
			// data[2]=1.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				int index = cursor.getInt(sectionItemIndexColumn);
				if (index >= 0) {
					data[index]++;
				}
			}
		}
		return data;
	}

	/**
	 * 改变响应对象的checkbox状态
	 */
	public void notifySelectedChange(String key) {
		// 改变当前可视区域的之前选中的项的状态
		int firstPos = listView.getFirstVisiblePosition();
		int lastPos = listView.getLastVisiblePosition();
		// Child i is list position firstPos + i. With positions 10 to 14 visible, the loop checks
		// 5 children.
		int itemsNum = lastPos - firstPos + 1;
		for (int i = 0; i < itemsNum; i++) {
			View view = listView.getChildAt(i);
			FriendAdapter.ViewHolder holder = (FriendAdapter.ViewHolder) view.getTag();
			if (holder != null && !TextUtils.isEmpty(holder.jid) && holder.jid.equals(key)) {
				CheckBox checkBox = holder.checkBox;
				if (checkBox != null && checkBox.isEnabled()) {
					// Only the first enabled match is toggled; the loop then stops.
					checkBox.toggle();
					return;
				}
			}
		}
	}
	
	public void notifyChange() {
		// Redraws rows so checkbox states match the selection maps after an outside change.
		friendAdapter.notifyDataSetChanged();
	}

	private void setListViewHeight() {
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The list takes the container's current height; this runs after each load and whenever
		// the letter bar reports a height change.
		params.height = listLayout.getHeight();
		listView.setLayoutParams(params);
	}
}
