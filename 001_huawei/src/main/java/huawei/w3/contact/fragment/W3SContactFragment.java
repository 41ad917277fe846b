/*
 * Shows the contact screen: a header with a search box, a network-state bar and rows for new
 * friends, groups, departments, a manager view, hotlines and subscriptions, above an alphabetical
 * contact list with a letter index. Contacts come from a cursor loader supplied by
 * W3SContactManager, and each load is turned into ContactVO objects and handed to ContactAdapter.
 * Two broadcast receivers, registered on attach, refresh the new-friend badge and the
 * supervisor-only manager row. doFinish tears down the receivers, the lists and the loader.
 */
package huawei.w3.contact.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPLetterView.LetterListener;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.adapter.ContactAdapter;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.ui.ContactDepartmentActivity;
import huawei.w3.contact.ui.ContactGroupActivity;
import huawei.w3.contact.ui.W3SContactSearchResultActivity;
import huawei.w3.contact.ui.W3SNewFriendsActivity;
import huawei.w3.contact.ui.W3SPubsubActivity;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.ui.W3sHotlineActivity;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.utils.Sort;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.W3NetStateTipsBar;

import java.util.ArrayList;
import java.util.List;

public class W3SContactFragment extends W3SBaseFragment implements LoaderCallbacks<Cursor>,OnClickListener {

	private ListView contactListView;
	private List<ContactVO> contactData;
	private List<ContactVO> searchList;
	private List<ContactVO> searchResultList;
	private SharedPreferencesUtils spUtils;
	private TextView searchView;
	private RelativeLayout newFriendLayout;
	private RelativeLayout groupLayout;
	private RelativeLayout managerLayout;
	private RelativeLayout hotlineLayout;
	private RelativeLayout pubsubLayout;
	private RelativeLayout deparmentLayout;
	private ContactAdapter contactAdapter;
	private TextView newFriCount;
	private MPLetterView letterView;
	private W3NetStateTipsBar w3NetStateTipsBar;
	private View headerView;
	private LoaderManager loaderManager;
	/**
	 * Created with the fragment, so the same instances are registered in onAttach and unregistered
	 * in doDestroy.
	 */
	private UserMsgChangedReciver userMsgChangedReciver = new UserMsgChangedReciver();
	private NewFriendChangedReciver newFriendChangedReciver = new NewFriendChangedReciver();
	private Intent mIntent;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// spUtils and contactData have to exist before the header and the adapter are built,
		// because the badge check and ContactAdapter use them.
		initListData();
		View mainView = inflater.inflate(R.layout.contact_activity, null);
		// The header is built before setupViews, which adds it to the list before calling
		// setAdapter.
		setupListHeaderView();
		setupViews(mainView);
		setListeners();

		loaderManager = getActivity().getSupportLoaderManager();
		// Loader id 0 is the same id that doDestroy destroys; initLoader reuses an existing loader
		// with that id on the activity's loader manager instead of creating a new one.
		loaderManager.initLoader(0, null, this);
		return mainView;
	}

	@Override
	public void onAttach(Activity activity) {
		// Listens for current-user changes and for new-friend count changes; both receivers are
		// unregistered only in doDestroy, which is reached through doFinish.
		Utils.registBroatBroadcastReciver(getActivity(), userMsgChangedReciver, "huawei.w3.current.user.msg.changed");
		Utils.registBroatBroadcastReciver(getActivity(), newFriendChangedReciver, "huawei.w3.newfriends.count.changed");
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		// Reads the stored count again on every resume, so the badge matches it after the user
		// returns from other screens.
		checkUnHandleNewFriCount();
		super.onResume();
	}

	private void checkUnHandleNewFriCount() {
		// A positive count shows the badge with empty text, so it marks only that requests are
		// pending and not how many; zero or less hides it.
		int newHandleFricount = spUtils.getNewFriendsCount();
		if (newHandleFricount > 0) {
			newFriCount.setVisibility(View.VISIBLE);
			newFriCount.setText("");
		} else {
			newFriCount.setVisibility(View.GONE);
		}
	}

	private void initListData() {
		spUtils = SharedPreferencesUtils.getInstance(getActivity());
		contactData = new ArrayList<ContactVO>();
		searchList = new ArrayList<ContactVO>();
	}

	private void setupListHeaderView() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_list_header, null);
		searchView = (TextView) headerView.findViewById(R.id.searchView);
		LayoutParams layoutParams = (LayoutParams) searchView.getLayoutParams();
		// The 25dp right margin is converted to pixels for the screen density.
		layoutParams.rightMargin = DisplayUtils.dip2px(getActivity(), 25);
		searchView.setLayoutParams(layoutParams);
		w3NetStateTipsBar = new W3NetStateTipsBar(getActivity(), headerView);
		w3NetStateTipsBar.getCloseView().setPadding(0, 0, DisplayUtils.dip2px(getActivity(), 20), 0);
		newFriendLayout = (RelativeLayout) headerView.findViewById(R.id.newFriendLayout);
		newFriCount = (TextView) headerView.findViewById(R.id.newFriCount);
		groupLayout = (RelativeLayout) headerView.findViewById(R.id.groupLayout);
		deparmentLayout = (RelativeLayout) headerView.findViewById(R.id.departmentLayout);
		pubsubLayout = (RelativeLayout) headerView.findViewById(R.id.pubsubLayout);
		managerLayout = (RelativeLayout) headerView.findViewById(R.id.managerLayout);
		hotlineLayout = (RelativeLayout) headerView.findViewById(R.id.hotlineLayout);
		// Sets the first visibility of the manager row; UserMsgChangedReciver runs this again when
		// the user's data changes.
		notifyUIChange();
	}

	private void notifyUIChange() {
		// The manager row is shown only when the logged-in XMPP user is a supervisor.
		if (App.getInstance().getXmppUser().getIsSupervisor()) {
			managerLayout.setVisibility(View.VISIBLE);
		} else {
			managerLayout.setVisibility(View.GONE);
		}
	}

	private void setupViews(View mainView) {

		getRightBarButton().setVisibility(View.INVISIBLE);
		setBarTitleText(getString(R.string.w3s_contact));
		contactListView = (ListView) mainView.findViewById(R.id.contactListView);
		// Header dividers are turned off so the header rows join the list without a separator.
		contactListView.addHeaderView(headerView);
		contactListView.setHeaderDividersEnabled(false);
		contactListView.setFooterDividersEnabled(false);

		contactAdapter = new ContactAdapter(getActivity(), contactData);
		contactListView.setAdapter(contactAdapter);
		letterView = (MPLetterView) mainView.findViewById(R.id.letterView);
		letterView.setTextContent(Sort.getInstance().getLetters());
		letterView.setTextSize(DisplayUtils.sp2px(getActivity(), 13));// 设置文字大小
		letterView.setTextColor(Color.parseColor("#808790"));
		// The colour 0x40000000 is black with alpha 0x40, about 25% opacity.
		letterView.setLetterViewBackgroundColor(Color.parseColor("#40000000"));
	}

	private void setListeners() {
		contactListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mIntent = new Intent(getActivity(),W3SVcardDetailsActivity.class);
				// The position includes the header, and the list's own adapter wraps the headers,
				// so getItem returns the contact for list rows and null for the header row, which
				// this check skips.
				if(contactListView.getAdapter() != null && contactListView.getAdapter().getItem(position) != null){
					mIntent.putExtra("w3account", ((ContactVO) contactListView.getAdapter().getItem(position)).getAccount());
					startActivity(mIntent);
				}
			}
		});

		letterView.setOnLetterListener(new LetterListener() {

			@Override
			public void onTouchPosition(String section) {
				// Adapter positions leave out the header, so the header count is added; for
				// example, with one header and section "B" at adapter position 12, row 13 is
				// selected. A result of -1 means no contact starts with that letter, and the list
				// stays where it is.
				int position = contactAdapter.getPositionForSection(section);
				if (position > -1)
					contactListView.setSelection(contactListView.getHeaderViewsCount() + position);

			}
		});

		searchView.setOnClickListener(this);
		newFriendLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		deparmentLayout.setOnClickListener(this);
		managerLayout.setOnClickListener(this);
		hotlineLayout.setOnClickListener(this);
		pubsubLayout.setOnClickListener(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return W3SContactManager.getInstance(getActivity()).getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		List<ContactVO> contactVOs = new ArrayList<ContactVO>();
		// Rewinding to -1 makes the loop start at the first row even if this cursor was read
		// before; rows for which fromCursor returns null are skipped.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			ContactVO contactVO = ContactVO.fromCursor(cursor);
			if (contactVO != null) {
				contactVOs.add(contactVO);
			}
		}
		contactAdapter.setDatas(contactVOs);
	}

	/**
	 * Nothing is released here because each load copies its rows into ContactVO objects before
	 * they reach the adapter.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	/**
	 * Clears a list that may be null; used during teardown.
	 */
	private void clearList(List<ContactVO> list) {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown or hidden, the network bar follows the current
		// connectivity: hidden when online and shown when offline.
		if (NetworkUtils.isConnectivityAvailable(getActivity())) {
			w3NetStateTipsBar.setVisibility(View.GONE);
		} else {
			w3NetStateTipsBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles taps on header rows; the department and manager rows open the same activity,
		// told apart by the extra "type" set to 1 or 2.
		switch (v.getId()) {
		case R.id.searchView:
			Intent intent = new Intent(getActivity(), W3SContactSearchResultActivity.class);
			startActivity(intent);
			break;
		case R.id.pubsubLayout:
			mIntent = new Intent(getActivity(), W3SPubsubActivity.class);
			startActivity(mIntent);
			break;
		case R.id.newFriendLayout:
			mIntent = new Intent(getActivity(), W3SNewFriendsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.groupLayout:
			mIntent = new Intent(getActivity(), ContactGroupActivity.class);
			startActivity(mIntent);
			break;
		case R.id.departmentLayout:// 组织架构
			mIntent = new Intent(getActivity(), ContactDepartmentActivity.class);
			mIntent.putExtra("type",1);
			startActivity(mIntent);
			break;
		case R.id.managerLayout:
			mIntent = new Intent(getActivity(), ContactDepartmentActivity.class);
			mIntent.putExtra("type",2);
			startActivity(mIntent);
			break;
		case R.id.hotlineLayout://业务热线
			mIntent = new Intent(getActivity(), W3sHotlineActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	private class NewFriendChangedReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receivers are registered in onAttach, before onCreateContentView builds the
			// header views, so a broadcast can arrive while those views are still null.
			if (newFriCount != null)
				checkUnHandleNewFriCount();
		}

	}

	private class UserMsgChangedReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same guard as above, for the manager row.
			if (managerLayout != null)
				notifyUIChange();
		}
	}

    @Override
    public void doFinish() {
        // Teardown is done here, since onDestroy only calls super.
        doDestroy();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void doDestroy() {
		// Unregisters both receivers from onAttach, removes the letter overlay and the tips-bar
		// receiver, empties the lists, and destroys loader 0; the manager is then set to null, so
		// a second call skips that step.
		Utils.unRegistBroatBroadcastReciver(getActivity(), userMsgChangedReciver);
		Utils.unRegistBroatBroadcastReciver(getActivity(), newFriendChangedReciver);
		if (letterView != null) {
			letterView.removeOverLay();
		}
		if (w3NetStateTipsBar != null) {
			w3NetStateTipsBar.unregisterReceiver();
		}
		clearList(searchList);
		clearList(contactData);
		clearList(searchResultList);
		if (loaderManager != null) {
			loaderManager.destroyLoader(0);
			loaderManager = null;
		}
	}

}
