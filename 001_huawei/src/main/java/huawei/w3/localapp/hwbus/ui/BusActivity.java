/*
 * Shows the bus lines of one bus type in a paged load-more list, with a popup in the navigation
 * bar for switching type. Requests go through BusManager, and answers arrive as integer-keyed
 * HashMaps in onEvent, which routes them to the type-count, line-list and paging handlers. curPage
 * and totalPage are set from paging events and decide whether load-more asks for another page. A
 * curPage of 0 means nothing has loaded yet; onStart and the network-change handler use it to
 * start the first load. A 20-second timer started with each first load shows a timeout toast if no
 * data event has cleared isLoading.
 */
package huawei.w3.localapp.hwbus.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.manager.BusManager;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.BusType;
import huawei.w3.localapp.hwbus.vo.BusTypeCountVO;
import huawei.w3.localapp.hwbus.vo.PageVO;
import huawei.w3.localapp.hwbus.widget.BusPopWindow;
import huawei.w3.localapp.hwbus.widget.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 班车列表页面
 */
public class BusActivity extends BaseActivity {
    private static final String TAG = BusActivity.class.getSimpleName();

    /** 当前页数 */
    public int curPage = 0;

    /** 总页数 */
    public int totalPage = 0;

    /** XListView */
    private XListView lvBus;

    /** 提示无班车 */
    private TextView tvNoBus;

    /** 当前班车类型 */
    public int curBusType = 0;

    /** ManageBusActivityContext */
    private BusManager manager;

    /** 班车筛选弹窗 */
    private BusPopWindow popWindow;

    /**
     * Starts true and is cleared by a data event, a pause or a network loss; the overTimeTask
     * runnable shows its toast only while this is still true.
     */
    private boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwbus_bus_activity);
        initData();
        initView();
        initListener();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Defaults to type 0 when the starting intent has no bustype_extra.
        curBusType = getIntent().getIntExtra("bustype_extra", 0);
        manager = new BusManager(this);

        popWindow = new BusPopWindow(this);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        lvBus = (XListView) findViewById(R.id.lv_allbus);
        tvNoBus = (TextView) findViewById(R.id.tv_show_no_bus);
        AutoCompleteTextView etContent = (AutoCompleteTextView) findViewById(R.id.actv_content);
        etContent.setHint(R.string.hwbus_hint_search_hint);
        // The search box hides its cursor and acts as an entry point: a click opens the search
        // screen with the current bus type.
        etContent.setCursorVisible(false);
        etContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	//into search act
                manager.enterSearch(curBusType);
            }
        });
        // The total is shown empty until the first paging event supplies the row count.
        setMiddleTextViewText("");
    }

    @Override
    protected void initNavigationResource(MPNavigationBar barNav) {
        super.initNavigationResource(barNav);
        // Starts with the down arrow, matching the closed popup.
        changeImgDirection(true);
        getMiddleTextView().setCompoundDrawablePadding(10);
    }

    /**
     * Any delivered map ends the loading state and the load-more footer, even when its key is not
     * handled here. Only the first matching key is handled, checked in the order 4101, 4106, 4107.
     */
    public void onEvent(HashMap<Integer, Object> map) {
        isLoading = false;
        lvBus.stopLoadMore();
        if (map.containsKey(4101)) {
            List<BusTypeCountVO> types = (List<BusTypeCountVO>) map.get(4101);
            busTypeCountData(types);
        } else if (map.containsKey(4106)) {
            List<BusLine> busLines = (List<BusLine>) map.get(4106);
            busLineData(busLines);
        } else if (map.containsKey(4107)) {
            PageVO pageVO = (PageVO) map.get(4107);
            pageVoData(pageVO);
        }

    }

    /**
     * busLine data callback method
     * 
     * @param busLines
     *            data
     */
    public void busLineData(List<BusLine> busLines) {
        lvBus.stopLoadMore();
        if (!Utils.isEmptyOrNull(busLines)) {
            tvNoBus.setVisibility(View.GONE);
            lvBus.setVisibility(View.VISIBLE);
            manager.initData(lvBus, busLines);
        } else if (totalPage == 0) {
            lvBus.setVisibility(View.GONE);
            tvNoBus.setVisibility(View.VISIBLE);
        } else {
            LogTools.i(TAG, "To load more, busLines is null");
        }
    }

    /**
     * page data callback method
     * 
     * @param page
     *            page data
     */
    public void pageVoData(PageVO page) {
        if (page != null) {
            // These are the only places where paging state is taken from server data, so load-more
            // advances only after a paging event arrives.
            curPage = page.getCurPage();
            totalPage = page.getTotalPages();
            setMiddleTextViewText(page.getTotalRows());
        } else {
            LogTools.i(TAG, "page is null");
        }
    }

    /**
     * busTypes data callback method
     * 
     * @param busCounts
     *            busTypes data
     */
    public void busTypeCountData(List<BusTypeCountVO> busCounts) {
        if (!Utils.isEmptyOrNull(busCounts)) {
            manager.setBusCounts(busCounts);
        } else {
            LogTools.i(TAG, "busCounts is null");
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
    	
    	//listview add listener
        lvBus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusLine busLine = (BusLine) parent.getAdapter().getItem(position);
                if (busLine != null) {
                    lvBus.stopLoadMore();
                    //enter detail activity
                    manager.enterLineDetail(busLine);
                }
            }
        });
        lvBus.setPullLoadEnable(true);
        lvBus.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page only while pages remain: with curPage 2 and totalPage 3
                // it asks for page 3; at 3 of 3 it just closes the footer.
                if (curPage < totalPage) {
                	//add task
                    manager.getAllBus(curPage + 1, curBusType, false);
                } else {
                    lvBus.stopLoadMore();
                }
            }
        });

        getMiddleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BusTypeCountVO> it = manager.getBusCounts();
                // If type counts never arrived but lines are shown, the counts are requested again
                // instead of opening an empty popup; with no lines loaded, the popup opens even
                // when the counts are empty.
                if (it.isEmpty() && manager.getDataSize() > 0) {
                	//reload data
                    manager.getBusTypeCount(true);
                } else {
                	//change imageview
                    changeImgDirection(false);
                    // The arrow flips up before the popup toggles, and the popup's dismiss
                    // callback flips it back down.
                    popWindow.openOrClosePopWindow(getNavigationBar(), it, curBusType, false);
                }
            }
        });

        popWindow.setOnPopOnCLick(new BusPopWindow.OnPopItemClickListener() {

            @Override
            public void onClickItem(int busType) {
            	//load data
                curPage = 0;
                totalPage = 0;
                curBusType = busType;
                manager.clearData();
                manager.getAllBus(curPage + 1, curBusType, true);
            }

            @Override
            public void dismiss() {
            	//change imageview
                changeImgDirection(true);
            }

        });

    }

    public void setMiddleTextViewText(Object totalRows) {
        // The label is taken from curBusType at call time, so after a type switch the title
        // updates with the next paging event.
        String result = String.format(getString(R.string.hwbus_bustype_num), getString(BusType.getTextId(curBusType)), totalRows);
        getMiddleTextView().setText(result);
    }

    /**
     * Change Drawable direction
     * 
     * @param flag
     *            true: down ; false: up
     */
    public void changeImgDirection(boolean flag) {
        Drawable drawable ;

        if (flag) {
            drawable = getResources().getDrawable(R.drawable.hwbus_ic_more);
        } else {
            drawable = getResources().getDrawable(R.drawable.hwbus_ic_pack_up);
        }
        getMiddleTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
        super.onEvent(event);
        if (isNetworkConnected(this)) {
            // Reconnecting restarts loading only if no page has been received yet; a list that
            // already has data is left as it is.
            if (manager != null && curPage == 0) {
            	//dismiss dialog
            	manager.dismissDialog();
            	//overtime task
                overTimeTask();
            }
        } else {
            // Losing the network stops the footer and the dialog and clears isLoading, so a
            // pending timeout does not also show its toast.
            if (lvBus != null) {
                lvBus.stopLoadMore();
                manager.dismissDialog();
            }
            isLoading = false;
        }
    }

    /**
     * overTime task
     */
    private void overTimeTask() {
        // Both callers reach this only with curPage 0, so the list request is always for page 1.
        manager.getBusTypeCount(false);
        //get all bus
        manager.getAllBus(curPage + 1, curBusType, true);
        // After 20000 ms the dialog is closed in any case; the toast appears only if no data
        // event, pause or network loss cleared isLoading in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	//dismiss dialog
                if (manager != null) {
                    manager.dismissDialog();
                }
                if (isLoading) {
                    Toast.makeText(BusActivity.this, R.string.hwbus_network_overTime, Toast.LENGTH_SHORT).show();
                }
            }
        }, 20000);
    }

    @Override
    protected void clearAllTask() {
        manager.clearAllTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start with an empty list and a connection triggers a first load and its timeout
        // timer.
        if (curPage == 0 && isNetworkConnected(this)) {
            //overtime task
        	overTimeTask();
        }
    }

    @Override
    protected void onPause() {
        // Cleared so that a timeout firing after the activity leaves the screen shows no toast.
        isLoading = false;
        if (popWindow != null) {
            popWindow.dismiss();
        }
        manager.dismissDialog();
        lvBus.stopLoadMore();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
        popWindow = null;
        manager.clear();
        super.onDestroy();
    }
}
