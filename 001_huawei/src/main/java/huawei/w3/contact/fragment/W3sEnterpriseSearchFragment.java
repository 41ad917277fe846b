/*
 * Runs a live search whose list is fed by a cursor loader, with the data source picked by the
 * "type" argument: 1 uses W3sDepartmentManager, 2 uses W3sMTeamManager, and any other value
 * searches all contacts. onCreate must read type before onCreateContentView calls initLoader,
 * because onCreateLoader switches on it. Each text change restarts loader 0 with the current
 * query, and onLoadFinished copies the rows into the adapter. Submitting or tapping the footer
 * sets isSearch, which clears the list and stops later loader results from being shown until the
 * text changes again.
 */
package huawei.w3.contact.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.mjet.utility.StringUtils;

import huawei.w3.R;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.manager.W3sDepartmentManager;
import huawei.w3.contact.manager.W3sMTeamManager;
import huawei.w3.contact.vo.ContactVO;

import java.util.ArrayList;
import java.util.List;

public class W3sEnterpriseSearchFragment extends
		W3sYellowPageSearchFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * True after a submit or a footer tap; while true, cursor results are not shown and the filter
	 * button may appear.
	 */
	public boolean isSearch = false;
	/**
	 * Stays 0 when no arguments are given, which picks the all-contacts branch.
	 */
	private int type;
	private View footerView;
	/**
	 * When set, this thread is interrupted and cleared in onDestroy.
	 */
	public Thread parserThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null)
			this.type = bundle.getInt("type");
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View contentView = super.onCreateContentView(inflater);
		this.setupListFooterView();
		getActivity().getSupportLoaderManager().initLoader(0, null, this);
		return contentView;
	}

	private void setupListFooterView() {
		this.footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.w3s_contact_list_footer, null);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Loader<Cursor> result = null;
		switch (type) {
		// Every branch passes the query through cleanSpecialChar with "'" first, so a single quote
		// never reaches the manager's loader.
		case 1:
			result = W3sDepartmentManager.getInstance(getActivity())
					.getCursorLoader(
							cleanSpecialChar(this.searchView.getQueryText(),
									"'"));
			break;

		case 2:
			result = W3sMTeamManager.getInstance(getActivity()).getCursorLoader(
					cleanSpecialChar(this.searchView.getQueryText(), "'"));
			break;

		default: // 默认查询全部
			result = W3SContactManager.getInstance(getActivity())
					.getCursorLoader(
							cleanSpecialChar(this.searchView.getQueryText(),
									"'"));
			break;
		}

		return result;
	}

	/**
	 * 将传入的特殊字符串删除掉
	 */
	public String cleanSpecialChar(String src, String... cleanedString) {
		if (StringUtils.isEmptyOrNull(src))
			return "";

		if (null != cleanedString) {
			for (int i = 0; i < cleanedString.length; i++) {
				src = src.replace(cleanedString[i], "");
			}
		}
		return src;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor dat) {
		parserData(dat);
	}

	private void parserData(Cursor dat) {
		List<ContactVO> list = new ArrayList<ContactVO>();
		// Reads every row from the start of the cursor. Rows that fail to convert are
		// skipped.
		dat.moveToPosition(-1);
		while (dat.moveToNext()) {
			ContactVO contactVO = ContactVO.fromCursor(dat);
			if (null != contactVO) {
				list.add(contactVO);
			}
		}

		// Results are applied only outside submit mode, and the footer is added only when the
		// trimmed query is non-empty.
		if (this.listAdapter != null && !isSearch) {
			this.listAdapter.updateListData(list);
			if (!TextUtils.isEmpty(this.searchView.getQueryText().trim())) {
				if (!isSearch) {
					this.listAdapter.addFooterView(footerView);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	protected void onQueryTextChange(CharSequence arg0) {
		this.pullToRefreshListView.setPullToRefreshEnabled(false);
		// The department key and the department-search flag are reset, so a new query starts with
		// no department filter.
		deptKey = ""; // 重置部门DPID
		isDeptSearch = false;
		// Restarting loader 0 makes onCreateLoader read the new query text.
		getActivity().getSupportLoaderManager().restartLoader(0, null, this);
		this.searchView.getInputTextView().requestFocus();
		this.filterBtn.setVisibility(View.GONE);
		isSearch = false;
	}

	@Override
	protected void onQueryTextSubmit(CharSequence arg0) {
		onFooterViewClickListener();
	}

	@Override
	protected void onListViewDataChanged() {
		super.onListViewDataChanged();
		// In submit mode, the filter button shows for more than 10 items (11 shows it, 10 does
		// not) or whenever a department search is active.
		if (!isSearch) {
			this.filterBtn.setVisibility(View.GONE);
		} else {
			if (listAdapter != null && listAdapter.getListItems().size() > 10)
				this.filterBtn.setVisibility(View.VISIBLE);
			else {
				if (isDeptSearch)
					this.filterBtn.setVisibility(View.VISIBLE);
				else
					this.filterBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onFooterViewClickListener() {
		super.onFooterViewClickListener();
		// Setting isSearch before clearing the list keeps cursor results from refilling it.
		isSearch = true;
		if (this.listAdapter != null) {
			listAdapter.updateListData(new ArrayList<ContactVO>());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (parserThread != null) {
			parserThread.interrupt();
			parserThread = null;
		}
	}
}
