package huawei.w3.localapp.apply.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.adpater.TodoApplyStatusListAdapter;
import huawei.w3.localapp.apply.draty.SaveDratyDB;
import huawei.w3.localapp.apply.model.TodoApplyStatusListModel;
import huawei.w3.localapp.apply.model.TodoApplyStatusListPageVO;
import huawei.w3.localapp.apply.model.TodoApplyStatusModel;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyMainActivity;
import huawei.w3.localapp.apply.ui.activity.TodoApplyStatusDetailsActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.utility.ToastFactory;
import huawei.w3.widget.xlistview.XListView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**申请状态*/
public class TodoApplyStatusFragment extends MPFragment {
	private XListView mApplyStatusListView;
	private RelativeLayout mRlContain;
	private TextView mTvNoData;

	private TodoApplyStatusListTask mApplyStatusListTask;
	private TodoApplyStatusModel mApplyStatusModel;
	private TodoApplyStatusListPageVO pageVO;
	private List<TodoApplyStatusListModel> mResultListModel;
	private TodoApplyStatusListAdapter mApplyStatusListAdapter;

	/**
	 * One-based index of the page last requested; every request sends this value, and the rollback
	 * paths keep it pointing at the last page that loaded.
	 */
	public int curPage = 1;
	private final static int PAGE_SIZE = 10;

	/**
	 * Both flags are set before onChangeView runs and decide which of its three view states is
	 * shown.
	 */
	private boolean isHasData;
	private boolean isSuccess;

	/**
	 * Time of the last accepted pull gesture, read and updated only by isEnableRefresh.
	 */
	private long lastRefreshTime;
	private SaveDratyDB saveDratyDB ;
	private	MPDialog deleteDialog;
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mApplyStatusModel = (TodoApplyStatusModel) msg.obj;
			if ((mApplyStatusModel != null) && (mApplyStatusModel.getResult() != null)){
				isSuccess = true;
				if (mResultListModel == null) {
					 mResultListModel = new ArrayList<TodoApplyStatusListModel>();
				}
				// Page one replaces the whole list and adds drafts first, so server rows always
				// follow the drafts.
				if(1 == curPage){
					mResultListModel.clear();
					getDraftList(mResultListModel);
				}
				pageVO = mApplyStatusModel.getPageVO();
				if(mApplyStatusModel.getResult().size()>0){
					mResultListModel.addAll(mApplyStatusModel.getResult());
				}
				// Load-more stays on only while pages remain, e.g. totalPages 3 with curPage 2
				// keeps it on, while curPage 3 turns it off.
				if (pageVO.getTotalPages() > 1 && pageVO.getTotalPages() > curPage) {
					mApplyStatusListView.setPullLoadEnable(true);
				} else {
					mApplyStatusListView.setPullLoadEnable(false);
				}
				setListAdapter();
			} else {
				// Undoes the increment from onLoadMore so the next pull asks for the same page
				// again, e.g. a failed page 3 sets curPage back to 2.
				isSuccess = false;
				if (curPage > 1) {
					curPage -= 1;
				}
			}
		}
	};

	/**
	 * Builds a new adapter over the whole list on each load instead of appending to the old one.
	 */
	private void setListAdapter() {
		if(mResultListModel.size() > 0){
			isHasData = true;
			mApplyStatusListAdapter = new TodoApplyStatusListAdapter(getActivity(), mResultListModel);
			mApplyStatusListView.setAdapter(mApplyStatusListAdapter);
			// Page one scrolls to the top; later pages scroll back PAGE_SIZE rows from the end,
			// e.g. 25 rows after page 3 selects position 15.
			int selectionPosition = (1 == curPage) ? 0 : mResultListModel.size()>=PAGE_SIZE?mResultListModel.size()-PAGE_SIZE:0 ;
			mApplyStatusListView.setSelection(selectionPosition);
		}else{
			isHasData = false;
		}
		onChangeView();
	}
	/**
	 * Adds one row per locally saved draft of the current user, marked with status code "4", which
	 * the click and long-click handlers use to spot drafts.
	 */
	protected void getDraftList(List<TodoApplyStatusListModel> items) {
		saveDratyDB = new SaveDratyDB(getActivity());
		String userName = MPUtils.getCurrentUser(getActivity());
		List<TodoEFlowModel> draftList=saveDratyDB.findDraftAll(userName);
		TodoApplyStatusListModel  todoApply ;
		for (TodoEFlowModel todoEFlowModel : draftList) {
			todoApply=new TodoApplyStatusListModel();
			todoApply.setStatusCode("4");
			todoApply.setAppName(todoEFlowModel.getKey());//显示应用名称
			todoApply.setAppID(todoEFlowModel.getAppId());
			todoApply.setDraftId(todoEFlowModel.getDraftId());
			// If the saved time fails to parse, the row is still added with no create time.
			try {
			todoApply.setCreateTime(StringUtils.getLongToDate(Long.parseLong(todoEFlowModel.getSaveDratyTime())));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			items.add(todoApply);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The navigation bar is hidden before the base class's onCreate runs.
		setNavigationBarVisiable(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		View view = getPullView();
		mRlContain = (RelativeLayout)view.findViewById(CR.getIdId(getActivity(), "rl_todo_apply_no_data_contain"));
		mTvNoData = (TextView)view.findViewById(CR.getIdId(getActivity(), "tv_todo_apply_no_data_refresh"));

		if (((TodoApplyMainActivity)getActivity()).getCurrentFragment() == 0) {
			getApplyStatusList();
		}

		setListener();

		return view;
	}

	private View getPullView() {
		View view = LayoutInflater.from(getActivity()).
				inflate(CR.getLayoutId(getActivity(), "todo_apply_status_fragment"), null);
		mApplyStatusListView = (XListView) view.findViewById(CR.getIdId(getActivity(), "lv_todo_apply_status_fragment_list"));
		/* 设置上拉加载是否可用 */
		mApplyStatusListView.setPullLoadEnable(true);
		/* 设置下拉刷新是否可用 */
		mApplyStatusListView.setPullRefreshEnable(true);
		/* 设置拖动时列表背景缓存的颜色 */
		mApplyStatusListView.setCacheColorHint(0);
		/* 设置背景颜色 */
		mApplyStatusListView.setBackgroundColor(Color.TRANSPARENT);
		/* 设置头部分割线是否可用 */
		mApplyStatusListView.setHeaderDividersEnabled(false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one used when opening a draft, so returning from the editor
		// reloads page one whatever the result code.
		if(requestCode == 2){
			curPage=1;
			getApplyStatusList();
		}
	}

	private void setListener() {


		/* 设置当滚动列表item时调用,主要是控制下拉刷新,上拉加载 */
		mApplyStatusListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The pull indicator is stopped at once, before the debounce check, so it never
				// stays open.
				mApplyStatusListView.stopRefresh();
				if (isEnableRefresh()) {
					curPage = 1;
					getApplyStatusList();
				}

			}

			@Override
			public void onLoadMore() {
				mApplyStatusListView.stopLoadMore();
				// A throttled pull leaves curPage unchanged, so no page is skipped.
				if (isEnableRefresh()) {
					curPage += 1;
					getApplyStatusList();
				}

			}
		});
		mApplyStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id, not the position, indexes mResultListModel, so this relies on the
				// adapter returning the row index as its id.
				if(mResultListModel.get(	(int) id).getStatusCode().equals("4")){//草稿状态
					Intent intent = new Intent(getActivity(),TodoDetailsActivity.class);
					intent.putExtra("appId", mResultListModel.get((int) id).getAppID());
					intent.putExtra("draftId", mResultListModel.get((int) id).getDraftId());
					startActivityForResult(intent, 2);
				}else{
				Intent intent = new Intent(getActivity(),TodoApplyStatusDetailsActivity.class);
				intent.putExtra("TodoApplyStatusListModel",(Serializable)mResultListModel.get((int)id));
				startActivity(intent);
				}
			}
		});

		// Tapping the empty or error panel retries from page one.
		mRlContain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curPage = 1;
				getApplyStatusList();
			}
		});
		 mApplyStatusListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			                final int arg2, final long arg3) {
					// Only drafts can be deleted; returning true consumes the long press for every
					// row, so no click follows it.
					if(mResultListModel.get((int) arg3)!=null&&mResultListModel.get((int) arg3).getStatusCode().equals("4")){
						//弹出删除对话窗
						View mconvertview = LayoutInflater.from(getActivity()).inflate(CR.getLayoutId(getActivity(),"todo_apply_status_delete_dialog"), null);
						LinearLayout.LayoutParams mBodyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						showDeleteDialog(mconvertview, mBodyLayoutParams,arg3);
					}

					return true;
				}
			});
	}
	/**
	 * The id is captured by the confirm listener and used as the index into mResultListModel.
	 */
	public void showDeleteDialog(View contentView, LinearLayout.LayoutParams layoutParams,final long id) {
		deleteDialog = new MPDialog(getActivity(),
				CR.getStyleId(getActivity(), "baseDialog"));
		deleteDialog.setTitleVisibility(View.GONE);
		deleteDialog.setBottomVisibility(View.GONE);
		deleteDialog.setLeftButton(getString(CR.getStringsId(getActivity(), "todo_apply_status_delete_no")), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteDialog.dismiss();
					}
				});
		deleteDialog.setRightButton(getString(CR.getStringsId(getActivity(), "todo_apply_status_delete_yes")),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 删除操作
				if(saveDratyDB == null ){
					saveDratyDB = new SaveDratyDB(getActivity());
				}
				// Removes the local draft by its draft id, then reloads page one so the draft rows
				// are rebuilt from the database.
				saveDratyDB.removeByDratyId(mResultListModel.get((int) id).getDraftId());
				ToastFactory.showToast(getActivity(), getActivity().getString(CR.getStringsId(getActivity(), "todo_apply_status_delete_complete")), Toast.LENGTH_SHORT); //删除成功
				curPage = 1;
				getApplyStatusList();
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setBodyContentView(contentView, layoutParams);
		deleteDialog.show();
		}
	public void getApplyStatusList () {
		// Returns quietly once the fragment is detached and has no activity.
		if (null == (TodoApplyMainActivity) getActivity()) {
			return;
		}
		if (NetworkUtils.getAlertOfNetWork((TodoApplyMainActivity) getActivity())) {

			// The previous task is cancelled and its progress dialog dismissed before a new one
			// starts, so quick repeated pulls do not stack dialogs.
			if (mApplyStatusListTask != null) {
				if (mApplyStatusListTask.isShowProgressDilaog()) {
					mApplyStatusListTask.getProgressDilaog().dismiss();
				}
				Commons.cancelAsyncTask(mApplyStatusListTask);
			}
			mApplyStatusListTask = new TodoApplyStatusListTask(getActivity(), getUrl(),
					((TodoApplyMainActivity)getActivity()).getHttpErrorHandler(), resultHandler, 1);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lang", Commons.getLanguage(getActivity()));
			params.put("pageSize", PAGE_SIZE+"");
			params.put("curPage", curPage+"");
			mApplyStatusListTask.setHttpRequestEncryptStatus(2);
			LogTools.w("Todo_log", "[TodoApplyStatusFragment] [getApplyStatusList] params = " + params);
			mApplyStatusListTask.execute(params);
		} else if (curPage > 1) {
			curPage -= 1;
		}
	}
	private String getUrl() {
		return TodoUtility.getTodoProxy(getActivity())+"services/meflowapplyService/meFlowApplyList/findMyAppStatusList?";
	}

	/**
	 * Three states: a successful load with rows shows the list, a successful empty load shows the
	 * panel with the no-data text, and a failed load shows the panel with the other text.
	 */
	private void onChangeView() {
		if (isSuccess) {
			if (isHasData) {
				if (mApplyStatusListView.getVisibility() == View.GONE) {
					mApplyStatusListView.setVisibility(View.VISIBLE);
				}

				if (mRlContain.getVisibility() == View.VISIBLE) {
					mRlContain.setVisibility(View.GONE);
				}
			} else {
				if (mRlContain.getVisibility() == View.GONE) {
					mRlContain.setVisibility(View.VISIBLE);
				}

				if (mApplyStatusListView.getVisibility() == View.VISIBLE) {
					mApplyStatusListView.setVisibility(View.GONE);
				}

				mTvNoData.setText(getString(CR.getStringsId(getActivity(), "todo_apply_status_no_data_tv")));
			}
		} else {
			if (mRlContain.getVisibility() == View.GONE) {
				mRlContain.setVisibility(View.VISIBLE);
			}

			if (mApplyStatusListView.getVisibility() == View.VISIBLE) {
				mApplyStatusListView.setVisibility(View.GONE);
			}

			mTvNoData.setText(getString(CR.getStringsId(getActivity(), "todo_apply_no_data_tv")));
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Runs the request off the main thread and hands the parsed model to the Handler given in the
	 * constructor.
	 */
	public class TodoApplyStatusListTask extends MPAsyncTask<TodoApplyStatusModel> {

		public TodoApplyStatusListTask(Context context, String requestUrl, IHttpErrorHandler errorInterFace,
									   Handler handler, int requestType) {
			// The base class always receives 1 here, whatever requestType the caller passes.
			super(context, requestUrl, errorInterFace, handler, 1);
			setProgressStyle(12);
		}

		@Override
		protected TodoApplyStatusModel parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
			LogTools.w("Todo_log", "[TodoApplyStatusFragment] TodoApplyStatusListTask parseRequestResult jsonResult = " + jsonResult);
			// Empty JSON, or JSON with a "null" key, skips parsing and leaves the fragment's
			// current model in place.
			if (jsonResult != null && jsonResult.length() != 0 && !jsonResult.has("null")) {

				mApplyStatusModel = JsonUtils.parseJson2Object(jsonResult.toString(), TodoApplyStatusModel.class);
			}

			// Never returns null: an empty model stands in when nothing was parsed.
			return mApplyStatusModel == null ? new TodoApplyStatusModel() : mApplyStatusModel;
		}

		/**
		 * These public wrappers let getApplyStatusList check and dismiss the base task's progress
		 * dialog.
		 */
		public IProgressDialog getProgressDilaog () {
			return getProgressDialog();
		}

		public boolean isShowProgressDilaog () {
			return isShowProgressDialog();
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling on detach keeps a late response from reaching a fragment that has no
		// activity.
		Commons.cancelAsyncTask(mApplyStatusListTask);
	}

	/**
	 * Rejects a pull less than 800 ms after the last accepted one, e.g. last 10000 and now 10500
	 * gives 500 and false with the timestamp kept, while now 10900 gives 900, true, and records
	 * 10900. A zero or negative gap, such as after a clock change, is accepted.
	 */
	public boolean isEnableRefresh () {
		long currentRefreshTime = System.currentTimeMillis();
		if (0 < currentRefreshTime - lastRefreshTime &&
				currentRefreshTime - lastRefreshTime < 800) {
			return false;
		}

		lastRefreshTime = currentRefreshTime;
		return true;
	}

}
