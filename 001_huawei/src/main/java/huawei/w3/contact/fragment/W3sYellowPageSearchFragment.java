/*
 * Runs a contact search screen: a search box submits a query, a pull-to-refresh list shows
 * matching contacts, and tapping a contact opens its detail screen. After a search, a filter
 * button opens a side menu of departments that a separate background task fetches and hands over
 * through a Handler. Choosing a department reruns page 1 of the search with that department as
 * deptKey. The fields searchKey, deptKey and isDeptSearch are shared by all the listeners and are
 * reset when the query text changes or the cancel action runs. A data-set observer on the list
 * adapter decides whether the filter button is visible after each data change.
 */
package huawei.w3.contact.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPPullToRefreshDataController;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.W3sYellowPageListAdapter;
import huawei.w3.contact.adapter.W3sYellowpageDeptListAdapter;
import huawei.w3.contact.task.W3sYellowPageDeptTask;
import huawei.w3.contact.task.W3sYellowPageSearchTask;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;
import huawei.w3.widget.sidemenu.SideMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base fragment calls onCreateContentView to build the view, and setListeners runs from there
 * once every view has been found.
 */
public class W3sYellowPageSearchFragment extends W3SBaseFragment{
    
    /**
     * The host activity may implement this callback; the cancel action calls onChanged with 0 on
     * it.
     */
    public interface W3sYellowPageInterface {
        void onChanged(Object object);
    }
    
	/**
	 * Result count above which the filter button shows even outside filter mode; at exactly 10
	 * items it stays hidden unless isDeptSearch is set.
	 */
	public static final int FILTER_MIN_SIZE = 10;
    
    /**
     * Fraction of the first display value used as the side menu width; for example, 1080 becomes
     * 918.
     */
    private static final float FLITER_WSCALE = 0.85f;
    
    /**
     * Fraction of the second display value used as the side menu height; for example, 1920 becomes
     * 1344.
     */
    private static final float FLITER_HSCALE = 0.7f;
    
    private TextView cancelText;
    
    protected Button filterBtn;
    
    private String searchKey = "";
    
    /**
     * Department filter sent with list and paging requests; an empty string means no department
     * restriction.
     */
    protected String deptKey = "";
    
    /**
     * Once set, it keeps the filter button visible even when a filtered search returns few
     * results.
     */
    protected boolean isDeptSearch = false;//是否为过滤查询

    
    protected W3sYellowPageListAdapter listAdapter;

    private W3sYellowpageDeptListAdapter deptListAdapter;
    
    protected MPPullToRefreshListView<ContactVO> pullToRefreshListView;
    
    private InputMethodManager inputMethodManager;
    
    protected MPSearchView searchView;
    
    private SideMenuView fliterSideMenuView;
    
    private W3sYellowPageDeptTask yellowPageDeptTask;
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        int[] screen = DisplayUtils.getDisplay(getActivity());
        fliterSideMenuView = new SideMenuView(getActivity(), (int) (screen[0] * FLITER_WSCALE),
                (int) (screen[1] * FLITER_HSCALE));
        fliterSideMenuView.setHeaderShow(true);
        View convertView = inflater.inflate(R.layout.w3s_ypage_search_fragment, null);
        searchView = (MPSearchView) convertView.findViewById(R.id.ypage_searchView);
        searchView.setQueryHint(getString(R.string.w3s_search));
        searchView.setQueryTextSize(16);
        cancelText = (TextView) convertView.findViewById(R.id.ypage_cancel);
        cancelText.setVisibility(View.GONE);
        filterBtn = (Button) convertView.findViewById(R.id.w3s_filter_btn);
        pullToRefreshListView = (MPPullToRefreshListView) convertView.findViewById(R.id.pull_listview);
        pullToRefreshListView.setPullToRefreshEnabled(true);
        // Used to show the keyboard in onResume and to hide it in the cancel handler.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This must run after all the views above are bound, because the listeners dereference
        // them.
        setListeners();
        return convertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setNavigationBarVisiable(false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // searchView is still null before the content view exists, so the keyboard request is
        // skipped in that case.
        if (searchView != null) {
            searchView.getInputTextView().requestFocus();
            inputMethodManager.showSoftInput(searchView.getInputTextView(),
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }
    
    private void setListeners() {
        pullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Click positions include list header views, so subtracting their count
                        // gives the adapter index; with one header, the first contact arrives as 1
                        // and becomes 0.
                        position = position
                                - pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                        ContactVO contactVO = listAdapter.getListItems().get(position);
                        if (contactVO != null) {
                            // A footer item in the adapter reloads the search without a department
                            // filter instead of opening a detail screen.
                            if (listAdapter.isFooterView(contactVO)) { 
                                onFooterViewClickListener();
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        W3SVcardDetailsActivity.class);
                                String employeeId = contactVO.getEmployeeId(); 
                                // The detail screen gets the employee id when one is present and
                                // otherwise the account.
                                if (!TextUtils.isEmpty(employeeId))
                                    intent.putExtra("employeeId",
                                            contactVO.getEmployeeId());
                                else
                                    intent.putExtra("w3account",
                                            contactVO.getAccount());
                                startActivity(intent);
                            }
                        }
                    }
                });
        
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

            @Override
            public void onQueryTextSubmit(CharSequence query) {
                searchKey = query.toString();
                isDeptSearch = false;
                pullToRefreshListView.setPullToRefreshEnabled(true);
                // Empty or all-space queries show a hint toast and send nothing; "   " becomes ""
                // after the spaces are removed.
                if (TextUtils.isEmpty(searchKey) || searchKey.replace(" ", "").length() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.bluepage_search),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This calls the fragment's overridable method, not the listener's own, so
                    // subclasses can change what a submit does.
                    W3sYellowPageSearchFragment.this.onQueryTextSubmit(searchKey);
                }
            }

            @Override
            public void onQueryTextChange(CharSequence text) {
                W3sYellowPageSearchFragment.this.onQueryTextChange(text);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(
                        searchView.getInputTextView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Resets the query and filter state, then tells the host activity, if it
                // implements the callback.
                clearData();
                if (getActivity() instanceof W3sYellowPageInterface) {
                    ((W3sYellowPageInterface)getActivity()).onChanged(0);
                }
            }

            
            private void clearData() {
                searchView.setQuery("");
                searchKey = "";
                deptKey = "";
                isDeptSearch = false;
                // Dropping the adapter forgets the department list that was fetched for the
                // previous query.
                deptListAdapter = null;
            }
        });

        pullToRefreshListView
                .setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

                    @Override
                    public void onPullUpToRefresh(int currentPage) {
                        // Both pull directions rebuild the request for the given page with the
                        // current query text and deptKey, so paging keeps the active department
                        // filter.
                        listAdapter.setRequestParams(W3sYellowPageSearchTask.getSearchParams(getActivity(), searchView.getQueryText(),
                                currentPage, deptKey));
                    }

                    @Override
                    public void onPullDownToRefresh(int currentPage) {
                        listAdapter.setRequestParams(W3sYellowPageSearchTask.getSearchParams(getActivity(), searchView.getQueryText(),
                                currentPage, deptKey));
                    }
                });
        
        pullToRefreshListView.setPullToRefreshDataController(new MPPullToRefreshDataController<ContactVO>(getActivity(), pullToRefreshListView) {
            
            @Override
            public void refreshListViewAppend(List<ContactVO> items) {
                super.refreshListViewAppend(items);
                showToast(items);
            }
            @Override
            public void refreshListViewReset(List<ContactVO> items) {
                super.refreshListViewReset(items);
                showToast(items);
            }
            public void showToast(List<ContactVO> items){
                if (items == null)
                {
                    ToastFactory.makeText(getActivity(), R.string.w3s_no_result).show();
                }
                else
                {
                    if (items.size() == 0) {
                        ToastFactory.makeText(getActivity(), R.string.w3s_no_result).show();
                    } 
                }
            }
        });
        
        filterBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The button hides while the menu is open; onListViewDataChanged or the touch
                // handler makes it visible again.
                v.setVisibility(View.GONE);
                fliterSideMenuView.showAsSide(filterBtn, 0, 0);
                // Departments are fetched only for a non-blank query and only outside filter mode,
                // so reopening the menu during a department filter keeps the list loaded earlier.
                if (!TextUtils.isEmpty(searchView.getQueryText().trim()) && !isDeptSearch) {
                    startYpageDeptTask();
                }
            }
        });
        
        fliterSideMenuView.getBtnheader().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The header button clears the department filter and reloads page 1 of the same
                // query, but still counts as filter mode, so the button stays available.
                fliterSideMenuView.dismiss();
                deptKey = "";
                isDeptSearch = true;
                HashMap<String, String> params = W3sYellowPageSearchTask.getSearchParams(getActivity(), searchView.getQueryText(), 1, deptKey);
                listAdapter.excuteRequestTask(params, 2);
            }
        });
        
        fliterSideMenuView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down while the menu is showing closes it and re-evaluates the filter
                // button, which was hidden when the menu opened.
                if (event.getAction() == MotionEvent.ACTION_DOWN && fliterSideMenuView != null
                        && fliterSideMenuView.isShowing()) {
                    fliterSideMenuView.dismiss();
                    isDeptSearch = true;
                    onListViewDataChanged();
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
        
        fliterSideMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fliterSideMenuView.dismiss();
                String deptItem = (String) parent.getAdapter().getItem(position);
                deptListAdapter.setSelected(deptItem);
                deptListAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(deptItem)) {
                    // Only the first comma-separated field becomes the key, so "D1,Sales" yields
                    // "D1"; an empty item keeps the previous deptKey.
                    String[] t = deptItem.split(",");
                    deptKey = t[0];
                }
                HashMap<String, String> params = W3sYellowPageSearchTask.getSearchParams(getActivity(), searchView.getQueryText(), 1, deptKey);
                listAdapter.excuteRequestTask(params, 2);
                isDeptSearch = true;
            }
        });
        
        // The cast requires the host to be a W3SBaseFragmentActivity; any other host throws
        // ClassCastException here.
        listAdapter = new W3sYellowPageListAdapter(getActivity(), null,
                ((W3SBaseFragmentActivity)getActivity()).getHttpErrorHandler());
        listAdapter.setBindRequestTask(true);
        // Every change to the adapter's data re-evaluates the filter button.
        listAdapter.registerDataSetObserver(new DataSetObserver() {
            
            @Override
            public void onChanged() {
                super.onChanged();
                onListViewDataChanged();
            }
        });
        pullToRefreshListView.setAdapter(listAdapter);
        
    }               

    
    /**
     * Removes the footer, empties the department list and reloads the current query without a
     * department filter.
     */
    protected void onFooterViewClickListener(){
        listAdapter.removeFooterView();
        if (deptListAdapter != null) {
            deptListAdapter.updateListData(new ArrayList<String>());
        }
        requestYellowPageData();
        deptKey = "";
    }
    
    
    protected void onListViewDataChanged(){
        if (listAdapter != null) {
            // With 11 results the button shows; with 10 or fewer it shows only in filter mode, so
            // a narrow filtered search can still switch department.
            if (listAdapter.getCount() > FILTER_MIN_SIZE) {
                filterBtn.setVisibility(View.VISIBLE);
            } else {
                if (isDeptSearch) {
                    filterBtn.setVisibility(View.VISIBLE);
                } else {
                    filterBtn.setVisibility(View.GONE);
                }
            }
        } else {
            filterBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Receives the department task's result; message code 10 carries a List<String> in obj, which
     * becomes the side menu's adapter, and other codes are ignored.
     */
    private Handler yPageHanlder = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    List<String> depts = (List<String>) msg.obj;
                    deptListAdapter = new W3sYellowpageDeptListAdapter(getActivity(), depts);
                    fliterSideMenuView.setAdapter(deptListAdapter);
                    break;

                default:
                    break;
            }
            return false;
        }
    });
    
    
    private void startYpageDeptTask() {
        // Cancels any earlier department fetch so that only the newest query's departments reach
        // the handler.
        Commons.cancelAsyncTask(yellowPageDeptTask);
        yellowPageDeptTask = new W3sYellowPageDeptTask(getActivity(),
                ((W3SBaseFragmentActivity)getActivity()).getHttpErrorHandler(), yPageHanlder);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("method", "DEPT");
        parameters.put("lang", RLUtility.getRequestLang(getActivity()));
        // The raw query text is sent as the value for the department lookup.
        parameters.put("value", searchView.getQueryText());
        yellowPageDeptTask.execute(parameters);
    }
    
    
    /**
     * Any edit to the text clears the results, the filter and the department list, and re-enables
     * pulling, so old results never sit under a changed query.
     */
    protected void onQueryTextChange(CharSequence text){
        deptKey = "";
        isDeptSearch = false;
        filterBtn.setVisibility(View.GONE);
        pullToRefreshListView.setPullToRefreshEnabled(true);
        pullToRefreshListView.setPullDownEnable(true);
        pullToRefreshListView.setPullUpEnable(true);
        if (listAdapter != null)
            listAdapter.updateListData(new ArrayList<ContactVO>());
        if (deptListAdapter != null) {
            deptListAdapter.updateListData(new ArrayList<String>());
        }
    }
    
    /**
     * Submits page 1 with a null department, while the other request paths pass the deptKey
     * string.
     */
    protected void onQueryTextSubmit(CharSequence text){
        HashMap<String, String> parameters = W3sYellowPageSearchTask.getSearchParams(getActivity(),
                text.toString(), 1, null);
        listAdapter.excuteRequestTask(parameters, 2);
    }
       
    /**
     * Reloads page 1 for the current query text after clearing the department filter.
     */
    protected void requestYellowPageData(){
        deptKey = "";
        HashMap<String, String> parameters = W3sYellowPageSearchTask.getSearchParams(getActivity(),
                searchView.getQueryText(), 1, deptKey);
        listAdapter.excuteRequestTask(parameters, 2);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment cancels only the adapter's running search request; the department
        // task keeps running.
        if (hidden && listAdapter != null)
            Commons.cancelAsyncTask(listAdapter.getRequestTask());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties both lists, then cancels the department task with interruption and drops the
        // reference.
        if (listAdapter != null) {
            listAdapter.updateListData(new ArrayList<ContactVO>());
        }
        if (deptListAdapter != null) {
            deptListAdapter.updateListData(new ArrayList<String>());
        }
        if (yellowPageDeptTask != null) {
            yellowPageDeptTask.cancel(true);
            yellowPageDeptTask = null;
        }
    }
}
