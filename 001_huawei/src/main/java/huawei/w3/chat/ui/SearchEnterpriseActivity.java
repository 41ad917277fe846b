/*
 * Shows a paged list of contacts that match a search key from the launching intent, and lets the
 * user pick one to return to the caller. onCreate sets up the views, listeners, data and a hidden
 * overlay popup, then requests the first page. Later pages come from pull-refresh callbacks that
 * give the adapter new request params. When the user adds a contact through the adapter callback,
 * email shares return it at once. Otherwise a RequestUserJidTask first looks up the contact's W3S
 * jid, and its reply reaches the shared handler, which either finishes with the contact or briefly
 * shows the popup. selectEnterpriseVo carries the picked contact between onAdd, the handler and
 * showAlert.
 */
package huawei.w3.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPCacheDataController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPPullToRefreshDataController;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.ui.adapter.SearchEnterpriseAdapter;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.task.RequestUserJidTask;
import huawei.w3.contact.task.UpdateUserJidManager;
import huawei.w3.contact.task.W3sYellowPageSearchTask;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择企业通讯录
 */
public class SearchEnterpriseActivity extends W3SBaseFragmentActivity implements SearchEnterpriseAdapter.AddListener {
    /**
     * Intent extra holding the search text; initData reads it and shows it in searchView.
     */
    public static final String SEARCH_KEY = "Key_for_search_enterprise";
    
    /**
     * Result extra under which the chosen ContactVO goes back to the caller with RESULT_OK.
     */
    public static final String SELECT_ENTPR_CONT = "select_enterprise_contact_key";

    /**
     * Handler codes: IS_W3S_CONTACT finishes with a result, GET_JID_OVER carries the jid lookup's
     * JSON string, and NOT_W3S_CONTACT reaches the default branch, which shows the popup.
     */
    private final int IS_W3S_CONTACT = 99;
    private final int NOT_W3S_CONTACT = 100;
    private final int GET_JID_OVER = 289;

    private TextView searchView;
    /**
     * May be null when the "jid" extra is absent; it is passed unchanged to the adapter's
     * setAlreadyAdd.
     */
    private ArrayList<String> jidList; //已经选择好了要分享的联系人
    private MPPullToRefreshListView<ContactVO> pullToRefreshListView;
    private IPullToRefreshController pullToRefreshController;
    private SearchEnterpriseAdapter listAdapter;
    private MPCacheDataController<ContactVO> dataController;
    private Context mContext;
    private String searchKey;
    private WindowManager wm;
    private View popupView;
    private View emptyView;
    /**
     * Most recently picked contact. It must be set before any handler message is sent, because
     * every handler branch reads it.
     */
    private ContactVO selectEnterpriseVo = null;
    private boolean isEmailShare = false; //是否是email过来的分享
    /**
     * Created for each non-email add; the handler dismisses it on the first message it receives.
     */
    private IProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setView();
        setListener();
        initData();
        // The popup is created after the first search starts; only code run after a user add ever
        // touches it.
        initPopup();
    }

    private void setView() {
        setContentView(R.layout.w3s_search_enterprise_contacts_layout);

        emptyView = LayoutInflater.from(this).inflate(R.layout.w3s_emptyview_layout, null);
        TextView textView = (TextView)emptyView.findViewById(R.id.w3s_empty_content);
        textView.setText(R.string.bluepage_search_result_toast);
        pullToRefreshListView = (MPPullToRefreshListView<ContactVO>)findViewById(R.id.start_chat_ypage_list);
        dataController = new MPCacheDataController<ContactVO>(this, pullToRefreshListView);
        pullToRefreshListView.setPullToRefreshDataController(dataController);
        pullToRefreshController = pullToRefreshListView.getPullToRefreshController();
        pullToRefreshListView.setPullToRefreshEnabled(false);
        setBarTitleText(getString(R.string.w3s_select_contact));
        showLeftBarButton(true);
        showRightBarButton(false);
        searchView = (TextView)findViewById(R.id.searchView);
    }

    private void setListener() {

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the contact's detail card marked as coming from a share.
                ContactVO contactVO = (ContactVO)listAdapter.getItem(position);
                Intent intent = new Intent(mContext, W3SVcardDetailsActivity.class);
                String employeeId = contactVO.getEmployeeId();
                // Sends the employee id when present, otherwise the account, so the details screen
                // gets only one of the two keys.
                if (!TextUtils.isEmpty(employeeId)) {
                    intent.putExtra("employeeId", contactVO.getEmployeeId());
                } else {
                    intent.putExtra("w3account", contactVO.getAccount());
                }
                intent.putExtra("From Share", true);
                startActivity(intent);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

            @Override
            public void onPullUpToRefresh(int currentIndex) {
                // Both pull directions rebuild the params for the index the list reports, passing
                // "" as the last argument where the first request passes null.
                listAdapter.setRequestParams(W3sYellowPageSearchTask.getSearchParams(mContext, searchKey, currentIndex, ""));

            }

            @Override
            public void onPullDownToRefresh(int currentIndex) {
                listAdapter.setRequestParams(W3sYellowPageSearchTask.getSearchParams(mContext, searchKey, currentIndex, ""));

            }

        });

        // Replaces the data controller set in setView with one that runs showToast after every
        // append or reset, so both first and later pages report empty results.
        pullToRefreshListView.setPullToRefreshDataController(
            new MPPullToRefreshDataController<ContactVO>(this, pullToRefreshListView) {
                @Override
                public void refreshListViewAppend(List<ContactVO> data) {
                    super.refreshListViewAppend(data);
                    showToast(data);

                }

                @Override
                public void refreshListViewReset(List<ContactVO> data) {
                    super.refreshListViewReset(data);
                    showToast(data);
                }
            });
    }

    /**
     * A null or empty page attaches the empty view and shows a no-result toast; a page with rows
     * changes nothing.
     */
    public void showToast(List<ContactVO> data) {
        if (data == null) {
            pullToRefreshListView.setEmptyView(emptyView);
            ToastFactory.makeText(SearchEnterpriseActivity.this, R.string.w3s_no_result).show();
        } else if (data.size() == 0) {
            pullToRefreshListView.setEmptyView(emptyView);
            ToastFactory.makeText(SearchEnterpriseActivity.this, R.string.w3s_no_result).show();
        }
        
    }
    
    private void initData() {
        jidList = getIntent().getStringArrayListExtra("jid");
        isEmailShare = getIntent().getBooleanExtra("is share by email", false);
        // This activity is the adapter's add listener, so add buttons call onAdd.
        listAdapter = new SearchEnterpriseAdapter(this, null, getHttpErrorHandler(), this);
        listAdapter.setAlreadyAdd(jidList);
        pullToRefreshListView.setAdapter(listAdapter);
        listAdapter.setBindRequestTask(true);
        searchKey = getIntent().getStringExtra(SEARCH_KEY);
        searchView.setText(searchKey);
        // Runs last, after the adapter is bound and searchKey is read, because the request uses
        // both.
        startUserSearchTask();
    }

    private void initPopup() {
        // Popup size is 200 by 150 dp, converted to pixels for the window params.
        int w = Utils.dip2px(mContext, 200.0F);
        int h = Utils.dip2px(mContext, 150.0F);
        wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        popupView = mLayoutInflater.inflate(R.layout.popup_layout, null);
        // Not focusable and not touchable, so the overlay never takes focus or touches from the
        // screen under it.
        WindowManager.LayoutParams pam =
            new WindowManager.LayoutParams(w, h, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSPARENT);
        wm.addView(popupView, pam);
        // Starts hidden; showAlert shows it and the runnable hides it again.
        popupView.setVisibility(View.GONE);
    }

    private void startUserSearchTask() {

        // Without connectivity no request is made and no toast is shown, so the list stays empty.
        if (NetworkUtils.isConnectivityAvailable(this)) {
            HashMap<String, String> params = W3sYellowPageSearchTask.getSearchParams(this, searchKey, 1, null);
            listAdapter.excuteRequestTask(params, 2);
        }

    }

    // add 按钮的回调，获取数据
    @Override
    public void onAdd(ContactVO vo) {
        // Email shares return the contact straight away, with no self check and no jid lookup.
        if (isEmailShare) {
            selectEnterpriseVo = vo;
            handler.sendMessage(handler.obtainMessage(IS_W3S_CONTACT, vo));
        } else {
            // Picking the logged-in XMPP user's own account only shows a toast.
            if (vo.getAccount().equals(App.getInstance().getXmppUser().getAccount())) {
                Toast.makeText(this, R.string.share_not_selectself, Toast.LENGTH_SHORT).show();
            } else {
                // The lookup starts before the dialog is created; its reply arrives through the
                // handler, which dismisses the dialog. Any popup still showing from an earlier
                // alert is hidden.
                checkIsW3sContacts(vo);
                pdialog =
                    ((IDialogContext)mContext).getDialogFactory().createMJetProgressDialog(mContext, 12);
                pdialog.show();
                popupView.setVisibility(View.GONE);
            }
        }

    }

    // 非w3s 通讯录的的 友好提示
    private void showAlert(String str) {
        TextView tv = (TextView)popupView.findViewById(R.id.tvname);
        // The text is the given name followed by the share_not_w3s string.
        tv.setText(str.concat(getString(R.string.share_not_w3s)));
        popupView.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the timer, so each alert stays visible a full
        // 1500 ms.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1500);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message dismisses the dialog first, including the follow-up messages the
            // handler sends to itself.
            if (pdialog != null && pdialog.isShowing()) {
                pdialog.dismiss();
            }
            switch (msg.what) {
                case IS_W3S_CONTACT:
                    // The result intent also becomes the activity's intent; finish then returns it
                    // to the caller.
                    Intent intent0 = new Intent();
                    intent0.putExtra(SELECT_ENTPR_CONT, selectEnterpriseVo);
                    setIntent(intent0);
                    setResult(RESULT_OK, intent0);
                    finish();
                    break;
                case GET_JID_OVER:
                    try {
                        // msg.obj is the jid task's JSON reply. An empty lastLoginDate means not a
                        // W3S contact. Otherwise the jid is built from lastLoginSite and the
                        // account: a jid containing "@" is stored on the contact and returned, and
                        // any other jid leads to the popup.
                        JSONObject object = new JSONObject((String)msg.obj);
                        String lastLoginSite = object.optString("lastLoginSite");
                        String lastLoginDate = object.optString("lastLoginDate");
                        if (!TextUtils.isEmpty(lastLoginDate)) {
                            String jid = UpdateUserJidManager.getJid(lastLoginSite, selectEnterpriseVo.getAccount());
                            if (!TextUtils.isEmpty(jid) && jid.contains("@")) {
                                selectEnterpriseVo.setJid(jid);
                                handler.sendMessage(handler.obtainMessage(IS_W3S_CONTACT, selectEnterpriseVo));
                            } else {
                                handler.sendMessage(handler.obtainMessage(NOT_W3S_CONTACT, selectEnterpriseVo));
                            }
                        } else {
                            handler.sendMessage(handler.obtainMessage(NOT_W3S_CONTACT, selectEnterpriseVo));
                        }
                    } catch (Exception e) {
                        // A parse failure only logs. No follow-up message is sent, so the dialog
                        // is already gone and no popup appears.
                        e.printStackTrace();
                    }

                    break;

                // Reached by NOT_W3S_CONTACT and any code not matched above.
                default://非w3s 友好提示
                    showAlert(selectEnterpriseVo.getNickName());
                    break;
            }
        }
    };

    /**
     * Hides the popup; showAlert posts it with a 1500 ms delay.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            popupView.setVisibility(View.GONE);
        }
    };

    private void checkIsW3sContacts(ContactVO vo) {
        // Stored before the task starts, so the GET_JID_OVER branch reads this contact.
        selectEnterpriseVo = vo;
        // 判断是否为w3s 联系人
        RequestUserJidTask requestUserJidTask = new RequestUserJidTask(RequestUserJidTask.getIsIMUrl(vo.getAccount()),getHttpErrorHandler(), handler);
        // The task reports back to handler with this code.
        requestUserJidTask.setMessageWhat(GET_JID_OVER);
        requestUserJidTask.execute();
    }
}
