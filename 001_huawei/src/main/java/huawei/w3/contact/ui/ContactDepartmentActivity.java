/*
 * Shows either the department list or the management team list, chosen by the integer extra
 * "type", with a letter index and a search box that opens LocalSearchActivity. A cursor loader
 * reads contacts from the matching manager, and onLoadFinished turns the rows into ContactVO items
 * for the adapter. After the first load, the activity decides once whether to start a background
 * sync. It starts one when the list is empty or the stored last-update time is at least a day old.
 * The first-load flag, the row count and the day interval are shared between the load callback and
 * that sync decision.
 */
package huawei.w3.contact.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.ContactAdapter;
import huawei.w3.contact.manager.W3sDepartmentManager;
import huawei.w3.contact.manager.W3sMTeamManager;
import huawei.w3.contact.task.DepartmentSyncManager;
import huawei.w3.contact.task.ManagerTeamSyncManager;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.utils.Sort;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: ContactDepartmentActivity
 * @Description:部门，管理团队 联系人列表
 */

public class ContactDepartmentActivity extends W3SBaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>{
	public static final String COME_PARAMETER = "type";
	public static final int TYPE_DEPARTMENT = 1;
	public static final int TYPE_MANAGER_TEAM = 2;
	private ListView contactListView;
	private MPLetterView mpLetterView;
	private MPSearchView search;
	private LoaderManager supportLoaderManager;
	private ContactAdapter contactAdapter;
	private XmppUser xmppUser;
	/**
	 * Read from COME_PARAMETER in initViews; 1 selects department data, and any other value
	 * selects management-team data in onCreateLoader.
	 */
	private int type;
	/**
	 * Whole days between the stored last-update time and now, computed once in initViews; a
	 * missing timestamp becomes 0, so the epoch is used.
	 */
	private int days = 0;
	private SharedPreferencesUtils sp;
	/**
	 * Number of rows that converted successfully in the latest load; it drives both isNeedUpdate
	 * and the flag passed to the sync task.
	 */
	public int Count = 0;
	/**
	 * Ensures that the missing-department prompt or the network sync runs only for the first load
	 * result, even if the loader delivers again.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_department_activity);
		initViews();
		setListeners();
	}

	private void setListeners() {
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContactVO contactVO = contactAdapter.getItem(position);
				Intent intent = new Intent(ContactDepartmentActivity.this,W3SVcardDetailsActivity.class);
				intent.putExtra("w3account", contactVO.getAccount());
				startActivity(intent);
			}
		});

		mpLetterView.setOnLetterListener(new MPLetterView.LetterListener() {
			@Override
			public void onTouchPosition(String letter) {
				if (contactAdapter == null) {
					return;
				}
				int position = contactAdapter.getPositionForSection(letter);
				// getPositionForSection returns -1 when no contact falls under the touched letter,
				// and then the list does not move; otherwise the header count is added, because
				// list positions include headers.
				if (position > -1) {
					contactListView.setSelection(
							contactListView.getHeaderViewsCount() + position);
				}
			}
		});


		search.getInputTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDepartmentActivity.this, LocalSearchActivity.class);
				// The current type is passed on so that the search screen queries the same data
				// set.
				intent.putExtra(LocalSearchActivity.TYPE, type);
				startActivity(intent);
			}
		});
	}

	private void initViews() {
		// getExtras() must be non-null here, so this activity has to be started with an extras
		// bundle.
		type = getIntent().getExtras().getInt(COME_PARAMETER);
		xmppUser = App.getInstance().getXmppUser();
		sp = SharedPreferencesUtils.getInstance(this);
		// sp has to be assigned first, because getLastUpdateTime reads it.
		days = Utils.intervalDayWithNow(new Date(getLastUpdateTime(type)));
		if (type == TYPE_DEPARTMENT) {
			setBarTitleText(getString(R.string.contact_department));
		} else if (type == TYPE_MANAGER_TEAM) {
			setBarTitleText(getString(R.string.contact_manager));
		}
		mpLetterView = (MPLetterView) findViewById(R.id.w3s_letterView);
		mpLetterView.setTextContent(Sort.getInstance().getLetters());
		mpLetterView.setTextSize(DisplayUtils.sp2px(this, 13));
		mpLetterView.setTextColor(Color.parseColor("#808790"));
		mpLetterView.setLetterViewBackgroundColor(Color.parseColor("#40000000"));

		contactListView = (ListView) findViewById(R.id.w3s_contactListView);
		contactAdapter = new ContactAdapter(this, new ArrayList<ContactVO>());
		contactListView.setAdapter(contactAdapter);

		search = (MPSearchView) findViewById(R.id.search);
        search.setSearchIconVisible(View.GONE);
		search.setQueryTextSize(16);
		search.setQueryHint(getResources().getString(R.string.w3s_search));

		supportLoaderManager = getSupportLoaderManager();
		// Called last, after type and contactAdapter exist, because the loader callbacks read
		// both.
		supportLoaderManager.initLoader(0, null, this);
	}

	/**
	 * Returns 0 for any type other than the two constants; downstream this becomes the epoch date
	 * and therefore a large day interval.
	 */
	private Long getLastUpdateTime(int type) {
		long lastTime = 0;
		switch (type) {
			case TYPE_DEPARTMENT:
				lastTime = sp.getDepartmentLastUpdateTime();
				break;
			case TYPE_MANAGER_TEAM:
				lastTime = sp.getManageTeamLastUpdateTime();
				break;
		}
		return lastTime;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return type == TYPE_DEPARTMENT ? W3sDepartmentManager.getInstance(this).getCursorLoader()
				: W3sMTeamManager.getInstance(this).getCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		List<ContactVO> contactVOs = new ArrayList<ContactVO>();
		// The cursor may already have been iterated, so it is rewound before the loop; rows that
		// fromCursor cannot convert (null) are dropped and do not count.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			ContactVO contactVO  = ContactVO.fromCursor(cursor);
			if(contactVO != null) {
				contactVOs.add(contactVO);
			}
		}
		Count = contactVOs.size();
		contactAdapter.setDatas(contactVOs);

		downDataFromNet();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		contactAdapter.setDatas(new ArrayList<ContactVO>());
	}

	/**
	 * With no department code on the user and the department type chosen, a toast is shown and no
	 * sync starts. The toast text depends only on whether the account contains "wx" or "WX".
	 * Otherwise a sync task for the current type is started when isNeedUpdate holds, and it
	 * receives true exactly when no rows were loaded.
	 */
	private void downDataFromNet() {
		if (isFirst) {
			isFirst = false;
			if (TextUtils.isEmpty(xmppUser.getDepartmentCode()) && type == TYPE_DEPARTMENT) {
				String account = xmppUser.getAccount();
				String prompt;
				if(TextUtils.isEmpty(account) || !(account.contains("wx") || account.contains("WX"))) {
					prompt = getResources().getString(R.string.w3s_no_department_huawei);
				} else{
					prompt = getResources().getString(R.string.w3s_no_department);
				}
				Toast.makeText(this, prompt, Toast.LENGTH_SHORT).show();
			} else if (isNeedUpdate()) {
				if (type == TYPE_DEPARTMENT) {
					DepartmentSyncManager departmentSyncManager = new DepartmentSyncManager(this);
					departmentSyncManager.execute(Count != 0 ? false : true);
				} else {
					ManagerTeamSyncManager managerTeamSyncManager = new ManagerTeamSyncManager(this);
					managerTeamSyncManager.execute(Count != 0 ? false : true);
				}
			}
		}
	}

	/**
	 * True when the list is empty or at least one day has passed; for example, Count 12 with days
	 * 0 gives false, while Count 0 gives true whatever the days value.
	 */
	private boolean isNeedUpdate() {
		return Count == 0 || days > 0 ? true : false;} @Override
	protected void onDestroy() {
		if(mpLetterView != null) mpLetterView.removeOverLay();
		contactListView = null;
		mpLetterView = null;
		supportLoaderManager = null;
		super.onDestroy();
	}
}
