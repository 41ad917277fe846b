/*
 * Builds the scrolling list of magnet blocks: init adds a header obtained through the message bus
 * and an add-more footer, then loads the blocks. Loading reads the stored records on a pool thread
 * and may move the news magnet first. It then creates a block for each record on the UI thread,
 * registers it with MagnetManager, inserts it above the footer, and finally asks the server for a
 * default list. While the view is attached, a broadcast receiver applies add, move, remove and
 * delete events to both the view and the manager, saving positions after each. refreshMagnets
 * scrolls to the top and redraws every registered block.
 */
package huawei.w3.container.magnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.MessageBus;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.request.RequestUpdateListTask;
import huawei.w3.container.magnet.ui.AddMoreMagnetActivity;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.utils.MagnetFactory;
import huawei.w3.container.magnet.widget.IBlockView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Magnet View.
 */
public class MagnetView extends MagnetScrollView {

    /**
     * Held so that a new update request can cancel the one started before it.
     */
    private RequestUpdateListTask requestUpdateListTask;

    public MagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagnetView(Context context) {
        super(context);
        init();
    }

    /**
     * The receiver is active only while the view is attached. From API 33 on it is registered as
     * not exported; below, it takes only senders that hold the app's signature permission. So
     * broadcasts from other apps are not delivered to it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter refreshFilter = new IntentFilter("magent_listview_refresh");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(refreshMagnetReceiver, refreshFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            getContext().registerReceiver(refreshMagnetReceiver, refreshFilter,
                    "huawei.w3.permission.MAGNET_REFRESH", null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the registration made in onAttachedToWindow, so a detached view stops receiving
        // refresh broadcasts.
        getContext().unregisterReceiver(refreshMagnetReceiver);
    }

    private void init() {
            // Header and footer go in first, because addMagnetView inserts each block before the
            // last child and relies on the footer being that child.
            loadNineView();
            loadMagnet();
    }

    /**
     * 加载九宫格
     */
    private void loadNineView() {
        URI uri;
        try {
            uri = new URI("view://huawei.w3.meapstore/showWidget");
            // The resource comes back as an Object and is cast to View. A null result or any
            // exception only logs, and the footer is still added.
            View nineViewHPanel = (View)MessageBus.openResource(getContext(), uri);
            if(null != nineViewHPanel){
            	addHeaderView(nineViewHPanel);
            } else {
            	 LogTools.e("MagnetView", "[loadMagnetInMainThread] view://huawei.w3.meapstore/showWidget"
                         + ", create view is null");
            }
           
        }
        catch (Exception e) {
            LogTools.e("MagnetView", "[loadMagnetInMainThread] view://huawei.w3.meapstore/showWidget"
                    + "\n" + e.toString());
        }
        LayoutInflater factory = LayoutInflater.from(getContext());
        // Inflated with magnetMainView as parent only to build its layout params; attachToRoot is
        // false, and those params are replaced below.
        final View footView = factory.inflate(R.layout.magnet_add_more_button, magnetMainView, false);
        // Height is 44dip converted to pixels; the top margin of 20 and bottom margin of 30 are
        // raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 44));
        layoutParams.setMargins(0, 20, 0, 30);
        footView.setLayoutParams(layoutParams);
        footView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddMoreMagnetActivity.class);
                getContext().startActivity(intent);
            }
        });
        addFooterView(footView);
    }

    protected void loadMagnet() {
        // Runs on AsyncTask.THREAD_POOL_EXECUTOR, so it can overlap with other AsyncTasks instead
        // of waiting on the serial executor.
        new AsyncTask<Void, Void, List<MagnetInfo>>() {

            // Set in doInBackground and read in onPostExecute, which AsyncTask runs after
            // doInBackground returns.
            private boolean isNeedSavePosition = false;
            
            @Override
            protected List<MagnetInfo> doInBackground(Void... params) {
                List<MagnetInfo> showMagnetInfoList = MagnetManager.getManager()
                        .findAllShowMagnetInfos(Commons.getApplicationContext());
                // 是否需要将newsMagnet排序到前面
                if (MagnetCommonUtils.isNeedToTopNewsMagnet()) {
                    return handleNewsMagnetInfo(showMagnetInfoList);
                }
                return showMagnetInfoList;
            }
            
            // Moves the news magnet to index 0 and keeps the rest in their stored order, so [a,
            // news, b] becomes [news, a, b]. The top flag is cleared and a position save is
            // requested only when the news id is found; otherwise the list is copied unchanged.
            private List<MagnetInfo> handleNewsMagnetInfo(List<MagnetInfo> showMagnetInfoList){
                List<MagnetInfo> magnetInfoListOrder = new ArrayList<MagnetInfo>();
                for(MagnetInfo magnetInfo : showMagnetInfoList){
                    if(MagnetCommonUtils.getNewsMagnetId().equals(magnetInfo.getId())){
                        magnetInfoListOrder.add(0, magnetInfo);
                        MagnetCommonUtils.setNeedToTopNewsMagnet(false);
                        isNeedSavePosition = true;
                    }
                    else {
                        magnetInfoListOrder.add(magnetInfo);
                    }
                }
                return magnetInfoListOrder;
            }

            @Override
            protected void onPostExecute(List<MagnetInfo> showMagnetInfoList) {
                // Runs on the UI thread; the in-memory registry is emptied before it is rebuilt
                // from the loaded list.
                MagnetManager.getManager().clearMagnet();
                if (null != showMagnetInfoList) {
                    for (MagnetInfo magnetInfo : showMagnetInfoList) {
                        // Records for which the factory returns null get no block and are not
                        // registered.
                        IBlockView magnet = MagnetFactory.createMagnet(getContext(), magnetInfo);
                        if (null != magnet) {
                            MagnetManager.getManager().addMagnet(magnetInfo.getId(), magnet);
                            addMagnetView(magnet.getMagnetBlockView());
                        }
                    }
                }
                // Persists the new order only when the news magnet was moved, so the database
                // matches what is shown.
                if(isNeedSavePosition){
                    MagnetManager.getManager().savePositions(getContext());
                }
                refreshMagnets();
                // The server request starts only after the local blocks are on screen.
                getDataFromRemote();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Handles refresh broadcasts by the "type" extra. "2" creates and appends a block, "5" moves
     * it to the top, "3" removes it and keeps its record marked with isAdd "0", and "4" removes it
     * and deletes the record. Any other type changes nothing but still saves positions and
     * refreshes.
     */
    private BroadcastReceiver refreshMagnetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                boolean isAnim = true;
                String type = intent.getStringExtra("type");
                String magnetId = intent.getStringExtra("id");
                MagnetInfo magnetInfo = MagnetManager.getManager().findRegisterMagnetInfo(
                        getContext(), magnetId);
                // An id without a stored record ends handling here, with no position save or
                // refresh.
                if (null == magnetInfo) {
                    return;
                }
                if (type.equals("2")) {
                    IBlockView magnet = MagnetFactory.createMagnet(getContext(), magnetInfo);
                    if (null != magnet) {
                        // Schedules a redraw of the new block one second later.
                        magnet.getMagnetBlockView().postInvalidateDelayed(1000);
                        MagnetManager.getManager().addMagnet(magnetInfo.getId(), magnet);
                        addMagnetView(magnet.getMagnetBlockView());
                    }
                }
                else if (type.equals("5")) {
                    IBlockView magnet = MagnetManager.getManager()
                            .findMagnetById(magnetInfo.getId());
                    if (null != magnet) {
                        // The view goes just below the header and the id goes to the front of the
                        // order list, so the on-screen order and the saved positions agree.
                        // moveMagnet gets 0 as oldPos, which passes its range check whenever the
                        // list is non-empty.
                        moveToTop(magnet.getMagnetBlockView());
                        MagnetManager.getManager().moveMagnet(0, magnetInfo.getId(), magnet);
                    }
                }
                else if (type.equals("3")) {
                    IBlockView magnet = MagnetManager.getManager()
                            .findMagnetById(magnetInfo.getId());
                    if (null != magnet) {
                        // The block with id "magnetTipView" is removed without the animation.
                        isAnim = !"magnetTipView".equals(magnetInfo.getId());
                        removeMagnetView(magnet.getMagnetBlockView(), isAnim);
                        MagnetManager.getManager().removeMagnet(getContext(), magnetInfo);
                    }
                }
                else if (type.equals("4")) {
                    IBlockView magnet = MagnetManager.getManager()
                            .findMagnetById(magnetInfo.getId());
                    if (null != magnet) {
                        isAnim = !"magnetTipView".equals(magnetInfo.getId());
                        removeMagnetView(magnet.getMagnetBlockView(), isAnim);
                        MagnetManager.getManager().clearMagnet(getContext(), magnetInfo);
                    }
                    else {
                        // With no live block, the record is still deleted from the database.
                        MagnetManager.getManager().unRegisterMagnetInfo(getContext(), magnetInfo);
                    }
                }
                // Numbers the remaining blocks by the order list on the UI thread, after every
                // handled event.
                MagnetManager.getManager().savePositions(getContext());
                refreshMagnets();
            }

        }
    };

    /**
     * Uses the same reordering as handleNewsMagnetInfo but ignores the top flag. The blocks are
     * appended after those already registered, and the registry is not cleared first.
     */
    protected void loadDefaultMagnet(List<MagnetInfo> magnetInfoList) {
        List<MagnetInfo> magnetInfoListOrder = new ArrayList<MagnetInfo>();
        for(MagnetInfo magnetInfo : magnetInfoList){
            if(MagnetCommonUtils.getNewsMagnetId().equals(magnetInfo.getId())){
                magnetInfoListOrder.add(0, magnetInfo);
                MagnetCommonUtils.setNeedToTopNewsMagnet(false);
            }
            else {
                magnetInfoListOrder.add(magnetInfo);
            }
        }
        showDefaultMagnetView(magnetInfoListOrder);
        // Database writes run on a new thread: positions are saved for ids that already have a
        // record, then the fetched list is registered.
        new Thread(new Runnable() {

            @Override
            public void run() {
                MagnetManager.getManager().savePositions(getContext());
                MagnetManager.getManager().registerMagnetInfos(getContext(), magnetInfoListOrder);
            }
        }).start();
    }

    private void requestUpdateMagnetInfoList() {
        // Cancels the earlier request before the field is replaced.
        MPHttpManager.cancel(requestUpdateListTask);
        requestUpdateListTask = new RequestUpdateListTask(getContext());
        MPHttpManager.asyncRequest(requestUpdateListTask, new Callback() {

            @Override
            public void onResponse(MPHttpResult response) {
                // The entity is cast unchecked to a list of MagnetInfo. A null or empty list
                // leaves the view as it is, and failures are ignored.
                List<MagnetInfo> defaultMagnetInfos = (List<MagnetInfo>)response.getEntity();
                if (null != defaultMagnetInfos && defaultMagnetInfos.size() != 0) {
                    loadDefaultMagnet(defaultMagnetInfos);
                }
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
            }
        });
    }

    private void getDataFromRemote() {
        requestUpdateMagnetInfoList();
    }

    private void showDefaultMagnetView(List<MagnetInfo> magnetInfos) {
        // With nothing to show, this only scrolls up and redraws the existing blocks.
        if (null == magnetInfos || magnetInfos.size() == 0) {
            refreshMagnets();
            return;
        }
        for (MagnetInfo magnetInfo : magnetInfos) {
            IBlockView magnet = MagnetFactory.createMagnet(getContext(), magnetInfo);
            if (null != magnet) {
                MagnetManager.getManager().addMagnet(magnetInfo.getId(), magnet);
                addMagnetView(magnet.getMagnetBlockView());
            }
        }
        refreshMagnets();
    }

    private void refreshMagnets() {
        // Scrolls back to the top before redrawing.
        fullScroll(ScrollView.FOCUS_UP);
        Collection<IBlockView> magnets = MagnetManager.getManager().getMagnets();
        for (IBlockView block : magnets) {
            // postInvalidate queues the redraw through the view's message loop, so this also works
            // off the UI thread.
            block.getMagnetBlockView().postInvalidate();
        }
    }

}
