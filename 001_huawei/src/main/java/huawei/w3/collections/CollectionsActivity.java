/*
 * Shows the user's saved items in a pull-to-refresh list, loads them page by page from the server
 * in a background task, and falls back to the local database when the request reports an error.
 * onCreate builds the views, title bar, shared state and listeners, then starts the first load.
 * Loaded pages accumulate in collectionInfos, and every display path (task completion, handler
 * message, save) renders that whole list through changeShownLayoutAfterLoad. The edit button
 * switches to a selection mode in which taps fill itemListToDelete; save either re-renders or runs
 * a delete request, while the left button cancels the selection. Pull-to-load is governed by
 * isPullLoadEnable, which is recomputed from list sizes against a threshold of 5 and restored when
 * edit mode ends.
 */
package huawei.w3.collections;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.collections.adapter.CollectionAdapter;
import huawei.w3.collections.widget.dialog.IW3ProgressDialog;
import huawei.w3.collections.widget.dialog.W3DialogFactory;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.widget.xlistview.XListView.IXListViewListener;
import huawei.w3.localapp.collections.CollectionDBManager;
import huawei.w3.localapp.collections.CollectionInfo;
import huawei.w3.localapp.collections.CollectionUtils;
import huawei.w3.localapp.collections.task.DeleteCollectRequest;
import huawei.w3.localapp.collections.task.QueryCollectRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏的列表
 */
public class CollectionsActivity extends MPBaseActivity implements OnItemClickListener {
    
    /**
     * 标识点击字符串里的人物，工具，组织列表时，跳转（各自的相关可收藏数据）时，携带的intent对象，用来接收数据的key
     */
    public static final String COLLECTIONITEM_TO_DETAIL = "collectionToDetail";
    public static final String APPINFO_TO_DETAIL ="appinfoToDetail";//用于跳转时，存储appinfo的Bundle对象
    
    public static final int WHAT_ITEM_CLICKED_TO_DELETE = 0x69;//进入编辑状态后，点击某项时，处理选择/取消事件
    public static final int WHAT_ITEM_CLICKED_TO_DETAIL = 0x6a;//点击某项时，跳转至相关页面
    
    /**
     * Used both as the handler message that re-renders from collectionInfos and as the argument of
     * LoadCollectionsTask, where any value other than FIND_COLLECTION_BY_TYPE triggers a server
     * page query.
     */
    private static final int WHAT_LOAD_ALL_DATA = 0x66;//加载全部的数据
    private XListView collectionsList;
    /**
     * When passed to LoadCollectionsTask this value returns an empty list with no request;
     * startLoadCollections always passes WHAT_LOAD_ALL_DATA instead.
     */
    public static final int FIND_COLLECTION_BY_TYPE = 201;
    private CollectionsHandler collectionsHandler;
    private CollectionAdapter collectionsAdapter;
    
    private boolean isEditStatus = false;//标识是否处于编辑状态

    private LoadCollectionsTask loadCollectionsTask;
   

    private EditCollectionTask editCollectionTask;

    /**
     * Shared with the adapter through setDeleteData so it can mark selected rows; cleared on
     * cancel or after a successful delete, and removed from collectionInfos as a whole on success.
     */
    private ArrayList<CollectionInfo> itemListToDelete =new ArrayList<CollectionInfo>();
    
    /**
     * Pages are appended as they arrive and entries are only removed by a successful delete, so it
     * holds everything loaded so far.
     */
    private List<CollectionInfo> collectionInfos;//存放收藏数据
    private LinearLayout noDataLayout;
    /** 编辑状态下的“保存“按钮 */
    private TextView save;
    /** 非编辑状态下的“编辑“按钮,现放在自定义的布局-*_edit中 */
    private TextView edit;

    
    private LinearLayout rightNavLayout;
    /**
     * Remembered separately from the list because edit mode switches pull-to-load off; leaving
     * edit mode reapplies this value.
     */
    private boolean isPullLoadEnable = false;
    
    private Context context;
    private RelativeLayout mTitleBar;
    private MPImageButton mLeftButton;
    private MPImageButton mRightButton;
    private TextView mTitleText;
    
    private View rightEditview;//自定义的视图，用来放置编辑按钮
    
    private CollectionReCallBroadCastReceiver mRecllBroadCastReceiver;
    
    public static final String RECALL_COLLTION_REFRESH_ACTION = "com.huawei.recall.colltion_refresh_action";

    
    private final String TAG = "CollectionsActivity"; 
    /**
     * Incremented in onLoadMore before each further load and read by LoadCollectionsTask when
     * building the query.
     */
    private int page = 1;//当前加载的页码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for LoadCollectionsTask, which builds its progress dialog from it, and for the
        // LinearLayout created in the title bar.
        context=this;
        setContentView(R.layout.collections);
        
        // initTitleBar must run before registerListener, which attaches listeners to the save and
        // edit views it creates; initData must run before any edit tap, since that tap posts to
        // collectionsHandler.
        initView();
        initTitleBar();
        initData();
        registerListener();
        // The load starts once collectionInfos exists: doInBackground adds to it.
        startLoadCollections();
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mTitleBar.setBackgroundColor(0xf8f8f8);
        mLeftButton = (MPImageButton)mTitleBar.findViewById(R.id.w3_left_button);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setTextSize(18); 
        
        mLeftButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                doOnclickNavLeftButton();
                
            }
        });
        mRightButton = (MPImageButton)mTitleBar.findViewById(R.id.w3_right_button);
        mRightButton.setVisibility(View.VISIBLE);
        // The right button is swapped for a LinearLayout that reuses its layout params, so the
        // slot can hold either the edit view or the save text, exchanged by
        // addViewForNavRightLayout.
        mTitleBar.removeView(mRightButton);
        rightNavLayout = new LinearLayout(context);
        rightNavLayout.setLayoutParams(mRightButton.getLayoutParams());
        rightNavLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleBar.addView(rightNavLayout);
        rightEditview = LayoutInflater.from(this).inflate(
                R.layout.collection_right_edit, null);
        edit = (TextView) rightEditview.findViewById(R.id.editer);
        save = new TextView(this);
        save.setTextColor(this.getResources().getColor(R.color.collection_detail_blue));
        save.setText(R.string.collection_edit_save);
        save.setTextSize(16);
        LinearLayout.LayoutParams saveLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right margin of 28 pixels keeps the save text off the bar's edge.
        saveLayoutParams.setMargins(0, 0, 28, 0);
        save.setLayoutParams(saveLayoutParams);
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
        // Replaces the title's layout params so it is centred within the relative title bar.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleText.setLayoutParams(layoutParams);
        
        mTitleText.setText(R.string.collection_str);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化视图，主要包括XLisView，Adapter，和设置监听器
     */
    private void initView() {
        
        noDataLayout = (LinearLayout) findViewById(R.id.collection_nohave_prompte); 
        
        collectionsList = (XListView) findViewById(R.id.collections_listview);
        collectionsList.setPullRefreshEnable(true);
        // Stays off until the first load returns at least 5 items.
        collectionsList.setPullLoadEnable(false);
        collectionsList.setOnItemClickListener(this);

        collectionsAdapter = new CollectionAdapter(this);
        collectionsList.setAdapter(collectionsAdapter);
        collectionsList.setXListViewListener(new IXListViewListener(){
            @Override
            public void onRefresh() {
                // Pulling down only ends both indicators; no data is fetched.
                collectionsList.stopLoadMore();
                collectionsList.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The network check comes first so page is not advanced when the device is
                // offline.
                if(!CollectionUtils.isMobileNetworkAvailable(CollectionsActivity.this)){
                    Toast.makeText(CollectionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    collectionsList.stopLoadMore();
                    collectionsList.stopRefresh();
                }else {
                    page ++;
                    startLoadCollections();
                }
            }
        });
        
    }


    /**
     * 初始化数据
     */
    public void initData() {
        // Registered here and unregistered in onDestroy.
        registerBoradCastReceiver();
        collectionInfos = new ArrayList<CollectionInfo>();
        collectionsHandler = new CollectionsHandler();
    }

    /**
     * 注册广播
     */
    private void registerBoradCastReceiver() {
        IntentFilter filterRecall = new IntentFilter(); 
        filterRecall.addAction(RECALL_COLLTION_REFRESH_ACTION);  
        mRecllBroadCastReceiver = new CollectionReCallBroadCastReceiver();
        registerReceiver(mRecllBroadCastReceiver,filterRecall);
    }

    /**
     * 广播监听
     */
    class CollectionReCallBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (RECALL_COLLTION_REFRESH_ACTION.equals(intent.getAction())) {
            }
        }
    }
    
    
    private void registerListener() {
        
        save.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Leaves edit mode and restores the back button before deciding between
                // re-rendering and deleting.
                reviseEditStatus(false);
                showNavigationLeftBtn(false);
                startEditCollectionTask();
                // With nothing selected, startEditCollectionTask has already recomputed the flag
                // from the current list size; with a delete pending, the value from before the
                // delete is applied.
                collectionsList.setPullLoadEnable(isPullLoadEnable);
            }
        });

        edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both pulls are disabled while selecting; the posted message swaps the edit view
                // for save and redraws the current list.
                collectionsList.setPullLoadEnable(false);
                collectionsList.setPullRefreshEnable(false);
                reviseEditStatus(true);
                showNavigationLeftBtn(true);
                collectionsHandler.sendEmptyMessage(WHAT_LOAD_ALL_DATA);
            }
        });
    }
    
    /**
     * 点击左上角按钮时，相应的操作
     */
    private void doOnclickNavLeftButton(){
        // In edit mode the left button shows cancel text and discards the selection instead of
        // closing the screen.
        if(isEditStatus){
            changeToNotEditStatus(WHAT_LOAD_ALL_DATA);
        }else{
            finish();
        }
    }
    
    /**
     * Clears the selection in both the activity and the adapter, restores both pull modes, then
     * posts what so the handler redraws.
     */
    private void changeToNotEditStatus(int what){
        collectionsList.setPullLoadEnable(isPullLoadEnable);
        collectionsList.setPullRefreshEnable(true);
        reviseEditStatus(false);
        showNavigationLeftBtn(false);
        itemListToDelete.clear();
        collectionsAdapter.clearDeleteData();
        collectionsHandler.sendEmptyMessage(what);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 编辑状态处理
     * @param isEdit 是/非 编辑状态
     */
    private void reviseEditStatus(boolean isEdit) {
        this.isEditStatus = isEdit;
        collectionsAdapter.setIsEditStatus(isEditStatus);
    }
    
    /**
     * 处理左上角按钮的显示/隐藏
     * @param isShowLeftButtonText 为true时隐藏”返回“按钮，显示取消文字
     */
    private void showNavigationLeftBtn(boolean isShowLeftButtonText){
        // True gives no background with black 15sp cancel text; false restores the back drawable
        // and clears the text, leaving colour and size as last set.
        int resid = R.drawable.w3s_nav_back_button_selector;
        String text = null;
        if(isShowLeftButtonText){
            resid = 0;
            text = getString(R.string.collection_cancel);
            mLeftButton.setTextColor(Color.BLACK);
            mLeftButton.setTextSize(15);
            
        }
        mLeftButton.setBackgroundResource(resid);
        mLeftButton.setText(text);
    }
    
    
    private void addViewForNavRightLayout(){
        // Emptied first so only one of save and rightEditview is shown, and so neither is added
        // while it still has this layout as parent, which the framework rejects.
        rightNavLayout.removeAllViews();
        if(isEditStatus){
            rightNavLayout.addView(save);
        }else{
            rightNavLayout.addView(rightEditview);
        }
    }
    /**
     * 数据加载完成后，相应布局的显示、隐藏处理
     * @param infos
     */
    private void changeShownLayoutAfterLoad(List<CollectionInfo> infos) {

        // Non-empty list: the list is shown and the empty prompt hidden; null or empty: the prompt
        // is shown and the list hidden. The adapter only receives data when the list is non-empty,
        // so after the last items are deleted it keeps its previous rows while hidden.
        int isDataLayoutShown = View.VISIBLE;
        int nodataLayoutShown = View.GONE;
        
        if (infos != null && infos.size() > 0) {
            isDataLayoutShown= View.GONE;
            nodataLayoutShown = View.VISIBLE;
            collectionsList.stopLoadMore();
            collectionsList.stopRefresh();
            collectionsAdapter.setData(infos);
            collectionsList.postInvalidate();
        }
        
        rightNavLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(isDataLayoutShown);
        collectionsList.setVisibility(nodataLayoutShown);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//只在非编辑状态，根据BusinessCode，启动相关bundle，
        // Guards getItem when the adapter holds no rows.
        if( !collectionsAdapter.isEmpty()){
            CollectionInfo collectionInfo = collectionsAdapter.getItem(position);
            if (isEditStatus) {
                // The row's button drawable level flips between 0 and 1 as the selection mark, in
                // step with membership in itemListToDelete.
                ImageView collectionBtn = (ImageView) view.findViewById(R.id.collection_btn);
                int level = collectionBtn.getDrawable().getLevel();
                collectionBtn.getDrawable().setLevel(level == 0 ? 1 : 0);
                // contains and remove rely on CollectionInfo equality, so tapping the same row
                // twice deselects it.
                if (itemListToDelete.contains(collectionInfo)) {
                    itemListToDelete.remove(collectionInfo);
                }else {
                    itemListToDelete.add(collectionInfo);
                }
                collectionsAdapter.setDeleteData(itemListToDelete);
            } else {
               // Outside edit mode only rows with a businessCode open anything; the code is
               // resolved to an address, and an empty address shows a not-found toast.
               if(!TextUtils.isEmpty(collectionInfo.businessCode)){// 由businessCode找具体资源
                   try {
                       String address = AppManager2.getCollectionURIByCode(collectionInfo.businessCode);
                       if (TextUtils.isEmpty(address)) {
                           Toast.makeText(this, getString(R.string.not_found_bundle), Toast.LENGTH_SHORT).show();
                       }else {
                           // mobileContent is Base64-encoded without line breaks and appended as
                           // the mobile_content query parameter of the resolved address.
                           URI uri = new URI(address + "?mobile_content=" + Base64.encodeToString(collectionInfo.mobileContent.getBytes(), Base64.NO_WRAP));// 本地采用base64编码
                           AppManager2.openResource(this, uri);
                       }
                   } catch (URISyntaxException e) {
                       e.printStackTrace();
                   }
               }
            }
        }
    }
    
    
    /** 加载收藏数据*/
    private void startLoadCollections(Integer ...params){
        // Any load still running is cancelled before a new one starts, so only one load task is
        // active at a time.
        Commons.cancelAsyncTask(loadCollectionsTask);
        loadCollectionsTask = new LoadCollectionsTask(context);
        loadCollectionsTask.execute(WHAT_LOAD_ALL_DATA);
    }

    /** 根据收藏列表是否为空，做出相应操作 */
    private void startEditCollectionTask(){
        Commons.cancelAsyncTask(editCollectionTask);
        // With nothing selected no request is made; the list is redrawn and the flag recomputed,
        // e.g. 4 items turn pull-to-load off and 5 turn it on.
        if(itemListToDelete.isEmpty()){
            addViewForNavRightLayout();
            changeShownLayoutAfterLoad(collectionInfos);
            if (collectionInfos.size() < 5) {
                isPullLoadEnable = false;
            } else {
                isPullLoadEnable = true;
            }
        }else {
            editCollectionTask = new EditCollectionTask();
            editCollectionTask.execute(itemListToDelete);
        }
    }

    /**
     * 加载数据异步任务
     */
    private class LoadCollectionsTask extends AsyncTask<Integer, Void, List<CollectionInfo>> {
        private IW3ProgressDialog pdialog;
        private Context mAct;
        public LoadCollectionsTask(Context act) {
            mAct = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog's cancel handler cancels whatever task is stored in loadCollectionsTask,
            // which is this one while it runs.
            pdialog = W3DialogFactory.getInstance().createProgressDialog(mAct, 12);
            pdialog.setOnCancelListener(new OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    Commons.cancelAsyncTask(loadCollectionsTask);
                }
            });
            pdialog.show();
        }

        @Override
        protected List<CollectionInfo> doInBackground(Integer... params) {
            List<CollectionInfo> resultList = new ArrayList<CollectionInfo>();// 返回的结果
            switch (params[0]) {
                case FIND_COLLECTION_BY_TYPE:
                    break;
                default:             // 从服务器分页加载收藏数据
                {   //1.加载数据 
                    // Runs synchronously on the background thread for the current page.
                    QueryCollectRequest queryCollectRequest = new QueryCollectRequest(page);
                    MPHttpResult httpResult = MPHttpManager.syncRequest(queryCollectRequest);
                    if (httpResult != null) {
                        // A null result means the request failed; the database fallback is used
                        // only when an error object is present, and if httpResult itself is null
                        // the result stays empty.
                        if (httpResult.getResult() == null) {
                            String errorMsg = "";
                            if ( httpResult.getError() != null) {
                                errorMsg = httpResult.getError().getMessage();
                                // 说明加载不成功 ，直接从数据库出获取数据
                                List<CollectionInfo> collectionList = CollectionDBManager.getInstance()
                                        .findCollection();
                                if (collectionList != null) {
                                    resultList.addAll(collectionList);
                                }
                                
                                // Cached rows are added to the shared list only when it is still
                                // empty, so they are not appended after pages already loaded.
                                if( resultList != null && collectionInfos.isEmpty())
                                    collectionInfos.addAll(resultList);
                            }
                            LogTools.e(TAG, "QueryCollectRequest:" + errorMsg);
                        }else {
                            if(httpResult.getEntity() != null){
                                // On success this page is appended and the whole accumulated list,
                                // not only this page, is saved to the local database.
                                resultList =(ArrayList<CollectionInfo>) httpResult.getEntity();
                                collectionInfos.addAll(resultList);
                                CollectionDBManager.getInstance().saveCollectionToLocal(collectionInfos);
                            }
                        }
                    }
                }
                    break;
            }
            
            
            // Returns only this page's items (or the cached rows); onPostExecute uses its size to
            // decide whether more pages exist.
            return resultList;
        }

        @Override
        protected void onPostExecute(List<CollectionInfo> infos) {
            super.onPostExecute(infos);
            
            if (infos != null) {
                // Fewer than 5 items is taken as the last page, e.g. 3 items turn pull-to-load
                // off; a null result leaves the previous flag.
                if (infos.size() < 5) {
                    isPullLoadEnable = false;
                } else {
                    isPullLoadEnable = true;
                }
            }
            collectionsList.setPullLoadEnable(isPullLoadEnable);
            collectionsList.setPullRefreshEnable(true);
            if( pdialog != null && pdialog.isShowing()){
                pdialog.dismiss();
            }
            
            addViewForNavRightLayout();
            // Renders the full accumulated list rather than the page just returned.
            changeShownLayoutAfterLoad(collectionInfos);
        }
    }
    
    /**
     * 删除收藏的异步任务
     */
    private class EditCollectionTask extends AsyncTask<ArrayList<CollectionInfo>, Void, Boolean>{

        @Override//删除收藏项，true说明成功
        protected Boolean doInBackground(ArrayList<CollectionInfo>... params) {
            // The selection list itself is sent, so the same object is later removed from
            // collectionInfos.
            DeleteCollectRequest deleteCollectRequest =new DeleteCollectRequest(params[0]);
            MPHttpResult httpResult = MPHttpManager.syncRequest(deleteCollectRequest);
            if (httpResult != null) {
                if (httpResult.getResult() == null) {
                    String errorMsg = "";
                    if ( httpResult.getError() != null) {
                        errorMsg = httpResult.getError().getMessage();
                    }
                    LogTools.e(TAG, "DeleteCollectRequest:" + errorMsg);
                }else {
                    String result;
                    try {
                        // Success requires a JSON body whose result field equals "1"; a parse
                        // failure, an error or any other value returns false.
                        result = new JSONObject(httpResult.getResult()).optString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    if(!TextUtils.isEmpty(result) && "1".equals(result) ){
                        return true;
                    }
                }
            }
            
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the selection and the adapter's marks stay, so the same items remain
            // chosen.
            if((boolean) result){//删除成功
                collectionInfos.removeAll(itemListToDelete);
                itemListToDelete.clear();
                collectionsAdapter.clearDeleteData();
            }
            addViewForNavRightLayout();
            changeShownLayoutAfterLoad(collectionInfos);
            // Only the remembered flag is updated here; the list's pull-load setting changes the
            // next time this flag is applied.
            if (collectionInfos.size() < 5) {
                isPullLoadEnable = false;
            } else {
                isPullLoadEnable = true;
            }
        }
    }
    
    @SuppressLint("HandlerLeak")
    private class CollectionsHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_LOAD_ALL_DATA:
                addViewForNavRightLayout();
                changeShownLayoutAfterLoad(collectionInfos);
                break;
            default:
                break;
            }
        }
    }

    /** 页面销毁时，关闭异步任务，解注册广播 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so neither updates views after the activity is gone.
        Commons.cancelAsyncTask(loadCollectionsTask);
        Commons.cancelAsyncTask(editCollectionTask);
        if(mRecllBroadCastReceiver !=null){
            unregisterReceiver(mRecllBroadCastReceiver);
            // Nulled after unregistering so a repeated call does not unregister the receiver
            // twice.
            mRecllBroadCastReceiver = null;
        }
    }
    
}
