/*
 * Lists bus lines for a keyword passed in the starting Intent, with paging and a popup that
 * filters by bus type. PathLineManager sends the requests, and replies come back through onEvent
 * as a map whose key selects bus-type counts, a page of lines or paging data. curPage and
 * totalPage drive pull-to-load-more, and curBusType is the active filter shown in the selector
 * text. Choosing a type in BusPopWindow resets paging and reloads from page 1. Loading starts in
 * onStart, or when the network comes back, only while curPage is 0, followed by a 20-second check.
 */
package huawei.w3.localapp.hwbus.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.manager.PathLineManager;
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
 * 线路页
 */
public class PathLineActivity extends BaseActivity {
    /**
     * Arrow states for changeImgDirection: up while the popup is open, down after it is dismissed.
     */
    private final int IMG_UP = 1;
    private final int IMG_DOWN = 2;
    private static final String TAG = PathLineActivity.class.getSimpleName();
    private XListView lvpathLine;
    private PathLineManager manager;
    private int totalPage;
    private int curPage;
    private BusPopWindow popWindow;
    private TextView tvBusSelect;
    private TextView tvshowNoBus;
    /**
     * Starts true so the first timeout check can report a slow load; any onEvent result clears it.
     */
    private boolean isLoading = true; // 数据是否加载中
    // 当前选择的线路类型
    private int curBusType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hwbus_path_line_activity);
        initData(getIntent());
        initView();
        initListener();
    }

    /**
     * 初始化基础数据
     * 
     * @param intent 上一个界面传递的Intent
     */
    private void initData(Intent intent) {
        String keyword = intent.getStringExtra("keyword_extra");
        String type = intent.getStringExtra("keyword_type_extra");
        // -1 marks a missing extra; it is replaced by type 0 so BusType.getTextId and requests
        // always get a type. Both branches set the same title.
        curBusType = intent.getIntExtra("bustype_extra", -1);

        if (curBusType < 0) {
            setBarTitleText(keyword);
            curBusType = 0;
        } else {
            setBarTitleText(keyword);
        }
        popWindow = new BusPopWindow(this);
        // The manager is built with the keyword and its type, so every later request uses them.
        manager = new PathLineManager(this, keyword, type);
    }

    /**
     * 初始化view
     */
    private void initView() {
        lvpathLine = (XListView)findViewById(R.id.lv_path_line);
        tvBusSelect = (TextView)findViewById(R.id.tv_all_bus);
        tvshowNoBus = (TextView)findViewById(R.id.tv_show_no_bus);
        // Empty count until the first PageVO supplies the row total.
        setCurBusTypeText("");
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        lvpathLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusLine busLine = (BusLine)parent.getAdapter().getItem(position);
                if (busLine != null) {
                    // Stops the footer before opening the detail page.
                    lvpathLine.stopLoadMore();
                    manager.enterLineDetail(busLine);
                }
            }
        });

        lvpathLine.setPullLoadEnable(true);
        lvpathLine.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Example: curPage 1 with totalPage 2 requests page 2 for the current type; at
                // curPage 2 the footer just stops.
                if (curPage < totalPage) {
                    manager.getPathLine(curPage + 1, curBusType);
                } else {
                    lvpathLine.stopLoadMore();
                }
            }
        });

        tvBusSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<BusTypeCountVO> busCounts = manager.getBusCounts();
                // 分类数量为空且已有线路数据时，重新获取分类数量
                if (busCounts.isEmpty() && manager.getDataSize() != 0) {
                    manager.getBusTypeCount(true);
                } else {
                    // The arrow points up before the popup opens; the popup's dismiss callback
                    // turns it back down.
                    changeImgDirection(IMG_UP);
                    RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_popWindow);
                    popWindow.openOrClosePopWindow(rl,
                        manager.getBusCounts(),
                        curBusType,
                        true);
                }
            }
        });

        popWindow.setOnPopOnCLick(new BusPopWindow.OnPopItemClickListener() {
            @Override
            public void onClickItem(int busType) {
                // Changing type discards loaded lines and paging, so the new list starts at page 1
                // for the chosen type.
                curPage = 0;
                totalPage = 0;
                curBusType = busType;
                manager.clearData();
                manager.getPathLine(curPage + 1, curBusType);
            }

            @Override
            public void dismiss() {
                changeImgDirection(IMG_DOWN);
            }
        });
    }

    /**
     * 事件订阅方法
     * 
     * @param result 结果数据
     */
    public void onEvent(HashMap<Integer, Object> result) {
        isLoading = false;
        // Each result ends loading and the footer; only the first matching key is handled per
        // event.
        lvpathLine.stopLoadMore();
        if (result.containsKey(4101)) {
            List<BusTypeCountVO> busCounts = (List<BusTypeCountVO>)result.get(4101);
            busTypeCountData(busCounts);
        } else if (result.containsKey(4108)) {
            List<BusLine> busLines = (List<BusLine>)result.get(4108);
            busLineData(busLines);
        } else if (result.containsKey(4109)) {
            PageVO pageVO = (PageVO)result.get(4109);
            pageVoData(pageVO);
        }
    }

    /**
     * 线路的分页及汇总数据的方法
     * 
     * @param pageVO 分页及线路汇总数据实体类
     */
    private void pageVoData(PageVO pageVO) {
        if (pageVO != null) {
            curPage = pageVO.getCurPage();
            totalPage = pageVO.getTotalPages();
            // The row total fills the count in the selector text.
            setCurBusTypeText(pageVO.getTotalRows());
        } else {
            LogTools.i(TAG, "page is null");
        }
    }

    /**
     * 线路数据的方法
     * 
     * @param busLines 线路集合
     */
    private void busLineData(List<BusLine> busLines) {
        if (!Utils.isEmptyOrNull(busLines)) {
            lvpathLine.setVisibility(View.VISIBLE);
            tvshowNoBus.setVisibility(View.GONE);
            manager.initData(lvpathLine, busLines);
        } else {
            // An empty list before any paging data shows the no-bus text; an empty later page is
            // only logged.
            if (totalPage == 0) {
                lvpathLine.setVisibility(View.GONE);
                tvshowNoBus.setVisibility(View.VISIBLE);
            } else {
                LogTools.i(TAG, "To load more, busLines is null");
            }
        }
    }

    /**
     * 线路分类数量数据的方法
     * 
     * @param busCounts 线路分类
     */
    private void busTypeCountData(List<BusTypeCountVO> busCounts) {
        if (!Utils.isEmptyOrNull(busCounts)) {
            // Only non-empty counts are stored, so earlier counts survive an empty reply.
            manager.setBusCounts(busCounts);
        } else {
            LogTools.i(TAG, "busCounts is null");
        }
    }

    /**
     * 改变选择公交类型图片方向
     * 
     * @param state 图片方向状态
     */
    public void changeImgDirection(int state) {
        Drawable drawable;
        if (state == IMG_DOWN) {
            drawable = getBusDrawable(R.drawable.hwbus_ic_down_arrowhead);
        } else {
            drawable = getBusDrawable(R.drawable.hwbus_ic_up_arrowhead);
        }
        tvBusSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * 设置当前线路类型的显示信息
     * 
     * @param count 条目数
     */
    public void setCurBusTypeText(Object count) {
        // The format gets the type label first, then the count; count is an Object so both the
        // initial empty string and the row total fit.
        String text = String.format(getString(R.string.hwbus_bustype_num), getString(BusType.getTextId(curBusType)), count);
        tvBusSelect.setText(text);
    }

    @Override
    public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
        super.onEvent(event);
        if (isNetworkConnected(this)) {
            // 网络恢复后，未加载过数据时重新加载
            if (manager != null && curPage == 0) {
                manager.dismissDialog();
                overTimeTask();
            }
        } else {
            if (lvpathLine != null) {
                lvpathLine.stopLoadMore();
                manager.dismissDialog();
            }
            isLoading = false;
        }
    }

    // 线路超时判断
    public void overTimeTask() {
        // Requests type counts and the next page together, then after 20 s closes any dialog and
        // shows a timeout toast if no result has cleared isLoading.
        manager.getBusTypeCount(false);
        manager.getPathLine(curPage + 1, curBusType);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (manager != null) {
                    // The dialog is closed at the 20-second mark whether or not data arrived.
                    manager.dismissDialog();
                }
                if (isLoading) {
                    Toast.makeText(PathLineActivity.this, R.string.hwbus_network_overTime, Toast.LENGTH_SHORT).show();
                }
            }
        }, 20 * 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 未加载过数据时开始加载
        if (curPage == 0) {
            overTimeTask();
        }
    }

    @Override
    protected void onPause() {
        // Closes the popup, dialog and footer so none stay open while the activity is paused.
        isLoading = false;
        if (popWindow != null) {
            popWindow.dismiss();
        }
        manager.dismissDialog();
        lvpathLine.stopLoadMore();
        super.onPause();
    }

    @Override
    protected void clearAllTask() {
        // Clearing tasks is handed to the manager, which owns the requests.
        manager.clearAllTask();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the reference is dropped so the window does not outlive the activity.
        if (popWindow != null) {
            popWindow.dismiss();
        }
        popWindow = null;
        manager.clear();
        super.onDestroy();
    }
}
