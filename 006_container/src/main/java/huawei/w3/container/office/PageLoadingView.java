/*
 * Shows a placeholder page that tracks how a bundle-provided view for one URI is installed,
 * updated or opened, and replaces itself with that view once it is obtained. create checks the
 * bundle status and inflates the layout; init wires the widgets and shows only the first-show
 * title; startLoadBundleView rechecks the status and picks a path: open the bundle directly, ask
 * the store for package details over HTTP, or let BundleManager fetch and install it while
 * observer callbacks report progress. The load button's tag string is a small state machine: the
 * set*View methods rewrite texts, colors, visibility and the tag, and the click handler dispatches
 * on that tag. mBundleStatu, mAppInfo and the button tag are shared between the click handler, the
 * HTTP callback and the bundle observer.
 */
package huawei.w3.container.office;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.request.GetAppDetailInfosTask;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.utils.AutoGetBundle;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.DownloadManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.utils.TaskManager;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.customview.NumberProgressBar;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.net.URI;

/**
 * Office页面载入进度|删除View
 */
public class PageLoadingView extends LinearLayout {

    /** 标示 */
    public static final String MAGNET_SHOWVIEW_URI = "view://huawei.w3.container.magnet/showView";
    /**Bundle的XML的界面参数错误*/
    public static final int ERROR_CODE_get_bundle_view_paras_is_invaild = 102;
    /**OSGI调用provider接口获取View失败*/
    public static final int ERROR_CODE_osgi_get_bundle_view_failed = 101;
    /**Bundle未注册到商城*/
    public static final int ERROR_CODE_bundle_is_not_register_in_meapstore = 103;
    /**获取Bundle信息的时候失败*/
    public static final int ERROR_CODE_get_bundle_info_failed = 104;
    /**安装Bundle失败*/
    public static final int ERROR_CODE_install_bundle_failed = 105;
    /** Bundle与当前W3版本不匹配，需要升级W3版本*/
    public static final int ERROR_CODE_not_match = 106;

    /**
     * Button tag values. The click handler compares v.getTag().toString() against these, so any
     * set*View method that changes what a click should do must also set the matching tag. TAG_NULL
     * matches no branch, so a click does nothing while it is set.
     */
    private final String TAG_NULL = "0";// 空TAG
    private final String TAG_NOTINSTALL = "1";// 未安装TAG
    private final String TAG_LOADLING = "2";// 加载中TAG
    private final String TAG_PAUSE = "3";// 暂停TAG
    private final String TAG_FAILED = "4";// 下载失败TAG
    private final String TAG_DELETE = "5";// 删除TAG
    private final String TAG_WATING = "6";// 等待TAG
    /**
     * The authority is the bundle key for status checks and cache lookups. The full string is used
     * as this view's tag and as the loaded-page key in MagnetCommonUtils.
     */
    private URI mUri;
    private Button loadButton;
    private TextView loadingTitleTv;// 顶部文字提示
    private TextView totalSizeTv;// 角色大小
    private TextView midTitleTv;// 主要TitleTv
    private TextView midContentTv;// 主要文字提示
    private TextView versionDescTittleTv;
    private TextView versionDescTv;// 角色信息
    private LinearLayout versionDescLayout;
    private ImageView midManImage;// 中间加载动画
    private TextView midManImageTipTv;// 中间加载动画底部字样
    private ImageView loadStatusImage;// 动画加载icon
    private NumberProgressBar numberProgressBar;// 进度条
    private ViewChangeListener mViewChangeListener;

    /**
     * Starts as BUNDLE_ALL_NORMAL. init calls setupView before startLoadBundleView has set the
     * real status, so on a first init the button gets TAG_NULL, not TAG_NOTINSTALL.
     */
    private int mBundleStatu = BundleManager.BUNDLE_ALL_NORMAL;

    public PageLoadingView(Context context) {
        super(context);
    }

    public PageLoadingView(Context context, AttributeSet attrset) {
        super(context, attrset);
    }

    /**
     * 创建Tab的View
     * @param uri，channerId的URI
     * @param listener，操作监听
     */
    public static PageLoadingView create(Context ctx, URI uri, ViewChangeListener listener) {
        // Only the authority decides the status. For an invalid or unregistered bundle nothing is
        // inflated and the method returns null, so callers must check the result.
        int bundleStatus = BundleManager.checkBundleStatues(uri.getAuthority());
        PageLoadingView pageLoadingView = null;
        if ((bundleStatus != BundleManager.BUNDLE_INVALID) && (bundleStatus != BundleManager.BUNDLE_NOT_REGISTER)) {
            // Inflated with a null parent. The cast succeeds only if the layout's root element is
            // a PageLoadingView, otherwise it throws ClassCastException.
            pageLoadingView = (PageLoadingView) LayoutInflater.from(ctx).inflate(R.layout.office_child_loading_view,
                    null);
            pageLoadingView.init(uri, listener);
            // This tag is on the page itself and is separate from the button tag that drives the
            // click state.
            pageLoadingView.setTag(uri.toString());
        } else {
            LogTools.e("PageLoadingView" , "[create] uri =" + uri.toString() +",status = " + bundleStatus);
        }
        return pageLoadingView;
    }

    /**
     * Must run after inflation, because setupView looks up the children by id. It leaves only the
     * first-show title visible until startLoadBundleView or a failure reveals the other widgets.
     */
    public void init(URI uri, ViewChangeListener listener) {
        mUri = uri;
        mViewChangeListener = listener;
        setupView();
        hideAllDefaultViews();
    }

    /**
     * 显示所有的View，除了首次加载的初始View
     */
    private void showAllDefaultView(){
        // Makes every current child visible, then hides the first-show title and drops centering.
        // After addContentView, the only child is the bundle's content view.
        for(int i = 0; i<getChildCount(); i++){
            View view = getChildAt(i);
            view.setVisibility(View.VISIBLE);
        }
        showFirstInitView(false);
    }

    /**
     * 只显示首次打开的正在加载的新Tab的View
     */
    private void hideAllDefaultViews(){
        for(int i = 0; i<getChildCount(); i++){
            View view = getChildAt(i);
            view.setVisibility(View.GONE);
        }
        showFirstInitView(true);
    }

    /**
     * 是否要显示首次打开正在加载的View
     * @param isShow
     */
    private void showFirstInitView(boolean isShow){
        // Centering is used only while the first-show title is the sole visible child. NO_GRAVITY
        // restores normal top-left stacking for the full status layout.
        if(isShow){
            findViewById(R.id.first_show_init_title).setVisibility(View.VISIBLE);
            setGravity(Gravity.CENTER);
        }else{
            findViewById(R.id.first_show_init_title).setVisibility(View.GONE);
            setGravity(Gravity.NO_GRAVITY);
        }
    }

    /**
     * 设置View内容，并区别不同加载方式
     */
    private void setupView() {
        // Each lookup expects this id in the inflated layout. A missing id leaves the field null,
        // and the later setText or setVisibility calls then throw.
        loadingTitleTv = (TextView) findViewById(R.id.loading_title);
        totalSizeTv = (TextView) findViewById(R.id.totalsize);
        loadStatusImage = (ImageView) findViewById(R.id.status_image);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.download_progress);
        midTitleTv = (TextView) findViewById(R.id.mid_text_title);
        midContentTv = (TextView) findViewById(R.id.mid_text_content);
        midManImage = (ImageView) findViewById(R.id.mid_image);
        midManImageTipTv = (TextView) findViewById(R.id.mid_imgae_tip);
        versionDescTv = (TextView) findViewById(R.id.version_description);
        versionDescTittleTv = (TextView) findViewById(R.id.version_title);
        versionDescLayout = (LinearLayout) findViewById(R.id.description_layout);
        loadButton = (Button) findViewById(R.id.load_button);

        //设置按钮
        if( mBundleStatu == BundleManager.BUNDLE_NOT_INSTALLED
                || mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE
                 || mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE){
            // Network state 1 is the Wi-Fi case, as in startLoadBundleView. On Wi-Fi the
            // mobile-data warning texts are hidden.
            loadButton.setTag(TAG_NOTINSTALL);
            if( NetworkUtils.getNetworkState() == 1){
                midContentTv.setVisibility(View.GONE);
                midTitleTv.setVisibility(View.GONE);
            }
        }else{
            loadButton.setTag(TAG_NULL);
        }
        // One listener serves every button state. The current tag picks the action: start or
        // restart, pause, resume, retry after a failure, or delete.
        loadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString on a null tag would throw. setupView always sets a tag before the
                // listener is attached.
                String tag = v.getTag().toString();
                if (TAG_NOTINSTALL.equals(tag)) {// 未安装(啥都没干之前)
                    // Without an AppInfo no download task can be looked up, so a full auto-get
                    // starts. Once getBundleStart has stored one, loadRestart resumes the existing
                    // task instead.
                    if(mAppInfo == null){
                        autoGetBundleView();
                    }else{
                        loadRestart();
                    }
                } else if (TAG_LOADLING.equals(tag)) {// 加载(正在加载中)
                    loadPause();
                } else if (TAG_PAUSE.equals(tag)) {// 下载暂停(暂停状态)
                    loadRestart();
                } else if (TAG_FAILED.equals(tag)) {// 加载失败(失败状态)
                    // Only a failure tag set for error 104 reaches here. When online, the button
                    // shows a reloading label and loadRestart runs. When offline, only a toast
                    // appears and the tag stays TAG_FAILED, so the user can retry.
                    if (NetworkUtils.isConnectivityAvailable()) {
                        setFailedReloadingView();
                        loadRestart();
                    } else if (!NetworkUtils.isConnectivityAvailable()) {
                        Toast.makeText(getContext(), R.string.titlebar_net_state_textview,
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (TAG_DELETE.equals(tag)) {// 删除(不啥都没干之前)
                    deletePage();
                }
            }
        });

        // On Wi-Fi the mid texts are hidden. On any other network the picture, title and content
        // switch to the mobile-network warning, and the picture caption is hidden.
        if (NetworkUtils.getNetworkState() == 1) {
            midContentTv.setVisibility(View.GONE);
            midTitleTv.setVisibility(View.GONE);
        } else {
            midManImage.setBackgroundResource(R.drawable.office_main_3gnet_tip);
            midManImageTipTv.setVisibility(View.GONE);
            midTitleTv.setText(R.string.use_mobile_newwork);
            midContentTv.setText(R.string.channel_role_need_to_download);
        }
    }

    /**
     * Removes every child, including all the status widgets, before adding the bundle view so that
     * it fills the page. The widget fields still refer to the detached views, so later set*View
     * calls change views that are no longer shown.
     */
    public void addContentView(View contentView) {
        removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    /**
     * 删除界面
     */
    private void deletePage() {
        mViewChangeListener.onDelete(this);
    }

    /**BundleView是否加载成功*/
    private boolean isShow = false;
    /**
     * Returns true once startLoadBundleView has been called, whatever the outcome of the load.
     */
    public boolean isLoadedBundleView(){
        return isShow;
    }
    /**
     * 打开角色界面，进入首次初始化加载界面
     */
    public void startLoadBundleView() {
        isShow = true;
        // The status is read again on each call and overrides the value setupView saw, so the
        // branches below act on the current install state.
        mBundleStatu = BundleManager.checkBundleStatues(mUri.getAuthority());
        LogTools.p("PageLoadingView", "[startLoadBundleView] uri = " + mUri.toString() + " status = " + mBundleStatu);
        // For any abnormal status the full status layout becomes visible. For a normal status the
        // first-show title stays until setBundleView either adds content or shows a failure.
        if( mBundleStatu != BundleManager.BUNDLE_ALL_NORMAL)
            showAllDefaultView();
        // A missing bundle is fetched and installed straight away on Wi-Fi. On other networks only
        // the store details are requested, so the user sees the size and can choose to install.
        if (mBundleStatu == BundleManager.BUNDLE_NOT_INSTALLED ) {// 未安装直接在界面上进行获取并安装
            if (NetworkUtils.getNetworkState() == 1) {// WIFI网络下进行安装
                autoGetBundleView();
            } else {// 其他网络请求安装包信息并提示用户是否安装
                requestBundleInfo();
            }
        }  else if (BundleManager.BUNDLE_NOT_MATCH == mBundleStatu) {
            setNeedUpradeW3View();
        }else if ( BundleManager.BUNDLE_UPGRADE_FORCE_NOT_MATCH == mBundleStatu){
            setNeedUpradeW3View();
        }else if (BundleManager.BUNDLE_INVALID == mBundleStatu) {
            setInvalidView();
        }else if (BundleManager.BUNDLE_NOT_REGISTER == mBundleStatu) {
            setInvalidView();
        }else if (BundleManager.BUNDLE_UPGRADE_IGNORE == mBundleStatu) {//更新暂停：如果强制要升级或Wifi下，则直接显示Bundle界面
            AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
            if( NetworkUtils.getNetworkState() == 1 || (appInfo != null && "1".equals(appInfo.getUpdateType()))){
                setBundleView();
            }else{
                requestBundleInfo();
            }
        }else if(BundleManager.BUNDLE_UPGRADE_FORCE == mBundleStatu){//更新失败，如果强制更新或WIFI下，则直接进行更新
            // Unlike the ignorable case, a forced update on Wi-Fi or with update type "1"
            // downloads at once through autoGetBundleView instead of opening the current bundle.
            AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
            if( NetworkUtils.getNetworkState() == 1 || (appInfo != null && "1".equals(appInfo.getUpdateType()))){
                autoGetBundleView();
            }else{
                requestBundleInfo();
            }
        }else if ( BundleManager.BUNDLE_ALL_NORMAL == mBundleStatu ){
            setBundleView();
        }
    }

    /**
     * 设置Bundle的View
     */
    private void setBundleView(){
        // Opens the bundle synchronously with the two-argument openResource and casts the result
        // to a View. A guard failure gives error 102, and a null view gives error 101. Neither of
        // these shows a retry button.
        if( BundleManager.canGetBundleView(getContext(), mUri)){
            View contentView = (View)BundleManager.openResource(getContext(), mUri);
            if( contentView != null){
                addContentView(contentView);
            }else{
                setFailedView(ERROR_CODE_osgi_get_bundle_view_failed);
                LogTools.e("PageLoadingView", "[setBundleView] osgi openResource failed");
            }
        }else{
            setFailedView(ERROR_CODE_get_bundle_view_paras_is_invaild);
            LogTools.e("PageLoadingView" ,"[setBundleView] get bundle view's paras is invaild");
        }

    }

    /**
     * 请求Bundle的信息，非WIFI下的角色安装、更新使用
     */
    private void requestBundleInfo(){
        // The package info comes only from the store cache, keyed by authority. With no entry,
        // error 103 is shown and no request is sent.
        AppPackageInfo pakageInfo = AppStoreInfosCacheManager.getAppPackageInfo(mUri.getAuthority());
        if( pakageInfo == null){
            setFailedView(ERROR_CODE_bundle_is_not_register_in_meapstore);
            LogTools.e("PageLoadingView", "[requestBundleInfo] bundle is not register in meapstore");
        }else{
        GetAppDetailInfosTask appTask = new GetAppDetailInfosTask(pakageInfo.getAppId());
        MPHttpManager.asyncRequest(appTask, new Callback() {

            @Override
            public void onResponse(MPHttpResult response) {
                // A null entity leaves the page unchanged, so the button keeps its previous tag.
                AppInfo appInfo = (AppInfo) response.getEntity();
                if( appInfo != null){
                    // Setting TAG_NOTINSTALL makes the next click start the download. mAppInfo is
                    // still null at that point, so the click goes through autoGetBundleView.
                    loadButton.setTag(TAG_NOTINSTALL);
                    // Any status other than the two update states is treated as a first install
                    // here.
                    if( mBundleStatu != BundleManager.BUNDLE_UPGRADE_IGNORE && mBundleStatu != BundleManager.BUNDLE_UPGRADE_FORCE){//第一次安装
                        // A match status of "-1" marks a bundle that this app version cannot run.
                        // Its prompt hides the button, so no install can start.
                        if("-1".equals(appInfo.getMatchStatus())){//该Bundle是否和当前的W3 APP版本匹配
                            setNeedUpradeW3View();
                        }else {
                            // A page that was loaded before is presented as an update even though
                            // the bundle is reported as not installed.
                            if(MagnetCommonUtils.isLoadedRolePage(getContext(),mUri.toString()))
                                setUpdateView(appInfo);
                            else
                                setNotInstalledView(appInfo);
                        }
                    }else{//更新
                        //尝试从缓存中获取需要升级的Bundle更新日志
                        AppInfo cacheAppInfo = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
                        // The fresh response carries no update notes for this case, so they are
                        // copied from the cached entry, when present, so that the update view can
                        // show them.
                        if( cacheAppInfo != null){
                            appInfo.setAppVersionInfoEN(cacheAppInfo.getAppVersionUpdateInfoEN());
                            appInfo.setAppVersionInfoZH(cacheAppInfo.getAppVersionUpdateInfoZH());
                        }
                        setUpdateView(appInfo);
                    }
                }
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
                // Error 104 is the only code that setFailedView makes retryable.
                setFailedView(ERROR_CODE_get_bundle_info_failed);
                LogTools.e("PageLoadingView" , "[requestBundleInfo] onFailure");
            }

        });
        }
    }

    /**
     * 自动从网络环境获取Bundle并安装
     */
    private void autoGetBundleView(){
        // The three-argument openResource fetches and installs asynchronously. The observer below
        // turns its events into view states: waiting, then loading with progress, then content,
        // paused or failed.
        BundleManager.openResource(getContext(), mUri, new AutoGetBundle.BundleObsever() {

            @Override
            public void getBundleStart(AppInfo appInfo) {
                // The stored AppInfo is needed later to find the download task when pausing or
                // restarting, and to fill the loading view.
                if( appInfo != null ){
                    mAppInfo = appInfo;
                    if( mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE || mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE){
                        //尝试从缓存中获取需要升级的Bundle更新日志
                        AppInfo cacheAppInfo = AppStoreInfosCacheManager.getAppInfo(mUri.getAuthority());
                        if( cacheAppInfo != null){
                            mAppInfo.setAppVersionInfoEN(cacheAppInfo.getAppVersionUpdateInfoEN());
                            mAppInfo.setAppVersionInfoZH(cacheAppInfo.getAppVersionUpdateInfoZH());
                        }
                    }
                    // Both branches only show the waiting state. When appInfo is null, mAppInfo
                    // keeps any earlier value, and if it is still null, progress updates never
                    // switch to the loading view.
                    setWatingView();
                }else{
                    setWatingView();
                }
            }

            @Override
            public void getBundleSucecess(Object object) {
                View view = (View)object;
                if( view != null){
                    addContentView(view);
                }else{
                    // A null view after an update is shown as a finished update that needs a
                    // restart of the app. After a fresh install it is error 101.
                    if ( mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE || mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE){//重载界面并提示更新完成
                        setUpdateFinishView();
                    }else{
                        setFailedView(ERROR_CODE_osgi_get_bundle_view_failed);
                        LogTools.e("PageLoadingView" ,"[autoGetBundleView.getBundleSucecess] osgi get bundle view failed");
                    }
                }
                // The page is marked as loaded even when the view was null. Later install flows
                // for this URI then use the update labels. The MAGNET_SHOWVIEW_URI page is never
                // marked.
                if( !mUri.toString().equals(MAGNET_SHOWVIEW_URI)){
                    MagnetCommonUtils.setLoadedRolePage(getContext(),true, mUri.toString());
                }
            }

            @Override
            public void getBundleProgress(int progress) {
                // The view switches from waiting to loading only on the first progress event after
                // getBundleStart. setLoadingView sets TAG_LOADLING, so later events only move the
                // progress bar.
                if( TAG_WATING.equals(loadButton.getTag()) && mAppInfo != null){//第一次获取到Bundle更新的更新日志后，进行等待状的显示状态更改
                    setLoadingView(mAppInfo);
                }
                setProgressView(progress);
            }

            @Override
            public void getBundleFailed(int errorCode) {
                // Observer codes map as follows: 1 pauses, 4 becomes retryable error 104, 3
                // becomes error 105, and 5 shows the upgrade prompt. Any other code leaves the
                // view unchanged.
                if( errorCode == 1 ){
                    setLoadPauseView();
                }else if( errorCode == 4){
                    setFailedView(ERROR_CODE_get_bundle_info_failed);
                    LogTools.e("PageLoadingView" , "[autoGetBundleView.getBundleFailed] get bundle info failed");
                }else if( errorCode == 3 ){
                    setFailedView(ERROR_CODE_install_bundle_failed);
                    LogTools.e("PageLoadingView", "[autoGetBundleView.getBundleFailed] install bundle failed");
                }else if( errorCode == 5){
                    //Bundle与当前W3版本不匹配，提示需要升级W3版本
                    setNeedUpradeW3View();
                }
            }

            @Override
            public void getBundlePause() {
                setLoadPauseView();
            }
        });
    }

    /**当前T需要加载或更新的bundle的信息*/
    private AppInfo mAppInfo;
    /**
     * 暂停加载
     */
    private void loadPause() {
        // Task mode "1" is an install and "3" is an update. The task is looked up by app id and
        // this mode, so the mode must match the one used when the download started.
        String taskType = "1";
        if (mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE
                || mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE) {
            taskType = "3";
        }
        if( mAppInfo != null){
            Task task = TaskManager.getInstance().searchTaskByIdAndMode(mAppInfo.getAppId(), taskType);
            if (task != null) {
                DownloadManager downloadManager = DownloadManager.getInstance(task.getContext());
                // The button is greyed and disabled while the pause is pending. The getBundlePause
                // or getBundleFailed(1) callback calls setLoadPauseView, which enables it again.
                if (downloadManager.pauseDownload(task)) {//更新状态为等待暂停中
                    loadButton.setEnabled(false);
                    loadButton.setTextColor(Color.GRAY);
                }
            }
        }
    }

    /**
     * 重启加载，需要重新获取Bundle的信息
     */
    private void loadRestart() {
        // When offline, only a toast appears and the button tag and view stay unchanged.
        if (!NetworkUtils.isConnectivityAvailable()) {// 网络不可用提示
            Toast.makeText(getContext(), R.string.titlebar_net_state_textview, Toast.LENGTH_SHORT)
                    .show();
        } else {//重新进行安装、更新流程
            String taskType = "1";//安装
            if (mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE
                    || mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE) {//更新
                taskType = "3";
            }
            // With an AppInfo, the existing task is restarted, or a new fetch starts if no task is
            // found, and the waiting state is shown at once. Without one, autoGetBundleView
            // starts, and getBundleStart later shows the waiting state.
            if( mAppInfo != null){//直接重启该公共任务
            Task task = TaskManager.getInstance().searchTaskByIdAndMode(mAppInfo.getAppId(), taskType);
            if (task != null) {
                DownloadManager downloadManager = DownloadManager.getInstance(task.getContext());
                downloadManager.restartDownload(task);
            }else{
                autoGetBundleView();
            }
            setWatingView();
            }else{
                autoGetBundleView();
            }
        }

    }

    /**
     * Does not set the tag. requestBundleInfo sets TAG_NOTINSTALL before calling this.
     */
    private void setNotInstalledView(AppInfo model) {// 未安装状态
        loadingTitleTv.setText(R.string.role_channel_installation);
        totalSizeTv.setText(StoreUtility.w3sConvertFileSize(model.getPackageSize()));
        versionDescTv.setText(model.getAppVersionInfo());
        versionDescTittleTv.setText(R.string.channel_profile);
        loadButton.setText(R.string.load_now);
        loadButton.setTextColor(Color.parseColor("#83b7e9"));
    }

    private void setInstallingView(AppInfo model) {// 安装中状态
        totalSizeTv.setText(StoreUtility.w3sConvertFileSize(model.getPackageSize()));
        versionDescTv.setText(model.getAppVersionInfo());
        versionDescTittleTv.setText(R.string.channel_profile);
        loadingTitleTv.setText(R.string.are_loading_for_you);
        loadButton.setText(R.string.load_pause);
        loadButton.setTextColor(Color.parseColor("#fc7851"));
        // TAG_LOADLING makes the next click pause the download.
        loadButton.setTag(TAG_LOADLING);
        midContentTv.setVisibility(View.GONE);
        midTitleTv.setVisibility(View.GONE);
        midManImageTipTv.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the button, so the page takes no further action for this bundle.
     */
    private void setInvalidView() {// 角色失效
        versionDescLayout.setVisibility(View.GONE);
        midContentTv.setVisibility(View.VISIBLE);
        midTitleTv.setVisibility(View.VISIBLE);
        midTitleTv.setText(R.string.this_channel_has_been_suspended);
        midContentTv.setText(R.string.looking_forward_new);
        midManImage.setBackgroundResource(R.drawable.office_man_invaild);
        midManImageTipTv.setVisibility(View.GONE);
        loadButton.setVisibility(View.GONE);
    }

    private void setUpdateView(AppInfo model) {// 待更新状态
        totalSizeTv.setText(StoreUtility.w3sConvertFileSize(model.getPackageSize()));
        loadingTitleTv.setText(R.string.role_channel_update);
        versionDescTittleTv.setText(R.string.update_information);
        versionDescTv.setText(model.getAppVersionInfo());
        loadButton.setText(R.string.update_now);
        loadButton.setTextColor(Color.parseColor("#fc7851"));
    }

    private void setUpdatingView(AppInfo model) {// 更新中状态
        totalSizeTv.setText(StoreUtility.w3sConvertFileSize(model.getPackageSize()));
        loadButton.setText(R.string.update_pause);
        loadButton.setTextColor(Color.parseColor("#fc7851"));
        loadingTitleTv.setText(R.string.are_updating_for_you);
        versionDescTittleTv.setText(R.string.update_information);
        versionDescTv.setText(model.getAppVersionInfo());
        loadButton.setTag(TAG_LOADLING);
        midContentTv.setVisibility(View.GONE);
        midTitleTv.setVisibility(View.GONE);
        midManImageTipTv.setVisibility(View.VISIBLE);
    }

    /**
     * The button is hidden, so nothing can be retried from this page. The caption asks the user to
     * restart the app.
     */
    private void setUpdateFinishView() {// 更新完成，提示重启W3后使用
        midManImageTipTv.setVisibility(View.VISIBLE);
        midManImage.setBackgroundResource(R.drawable.office_man_load_ok);
        midManImageTipTv.setText(R.string.role_channel_update_is_complete_restart_w3_to_use);
        loadButton.setVisibility(View.GONE);
    }

    private void setProgressView(int progress) {// 设定进度值
        numberProgressBar.setProgress(progress);
    }

    /**
     * Shows the full layout, resets the progress bar to 0 and appends the code in brackets. For
     * example, 104 gives the load-failed text followed by "[104]" and a reload button tagged
     * TAG_FAILED. Any other code hides the button and the picture caption.
     */
    private void setFailedView(int errorCode) {// 加载失败状态
        showAllDefaultView();
        midTitleTv.setVisibility(View.VISIBLE);
        midContentTv.setVisibility(View.INVISIBLE);
        midTitleTv.setText(getResources().getString(R.string.load_failed) + "[" + errorCode + "]");
        midManImage.setBackgroundResource(R.drawable.office_man_invaild);
        numberProgressBar.setProgress(0);
        if( errorCode == ERROR_CODE_get_bundle_info_failed){//如果是请求Bundle信息失败，可以进行重试
            loadButton.setTag(TAG_FAILED);
            loadButton.setText(R.string.failed_reload);
            loadButton.setTextColor(Color.parseColor("#83b7e9"));
        }else{//加载Bundle失败，按钮不显示了。也就不支持重试了
            loadButton.setVisibility(View.GONE);
            midManImageTipTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the full layout but hides the button, the description block and the caption, so no
     * install or retry can start from this state.
     */
    private void setNeedUpradeW3View(){//设置View改变，提示需要提高当前W3版本

        showAllDefaultView();

        midTitleTv.setVisibility(View.GONE);
        midContentTv.setVisibility(View.VISIBLE);
        midContentTv.setText(getResources().getString(R.string.channel_bundle_match_not_tips));
        midManImage.setBackgroundResource(R.drawable.office_man_invaild);
        numberProgressBar.setProgress(0);
        loadButton.setVisibility(View.GONE);
        midManImageTipTv.setVisibility( View.GONE);
        versionDescLayout.setVisibility( View.GONE);
    }

    /**
     * Changes only the label and color. loadRestart, which runs right after this in the click
     * handler, sets the next state.
     */
    private void setFailedReloadingView() {// 重新加载界面
        loadButton.setText(R.string.failed_reloading);
        loadButton.setTextColor(Color.parseColor("#fc7851"));
    }

    /**
     * The text is grey but the button stays enabled. TAG_WATING matches no click branch, so clicks
     * are ignored until progress or a failure changes the tag.
     */
    private void setWatingView(){//显示正要开始加载Bundle
        loadButton.setTextColor(Color.GRAY);
        loadButton.setTag(TAG_WATING);
        loadButton.setText(R.string.load_wating);
    }

    /**
     * An update status, or a page that was loaded before, gets the updating texts. Anything else
     * gets the installing texts. Both paths end with TAG_LOADLING, so the next click pauses.
     */
    private void setLoadingView(AppInfo model) {// 加载中界面
        if( mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE  || mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE){
            setUpdatingView(model);
            loadButton.setText(R.string.update_pause);
        }else{
            if(MagnetCommonUtils.isLoadedRolePage(getContext(),mUri.toString())){
                setUpdatingView(model);
                loadButton.setText(R.string.update_pause);
            }else{
                setInstallingView(model);
                loadButton.setText(R.string.load_pause);
            }
       }
        loadButton.setTag(TAG_LOADLING);
        loadButton.setTextColor(Color.parseColor("#fc7851"));
        midManImage.setBackgroundResource(R.drawable.office_man_loading);
        loadStatusImage.setBackgroundResource(R.drawable.office_loading);
        midManImageTipTv.setText(R.string.welcom_to_use_role_channel_loading_please_later);
        midManImageTipTv.setVisibility(View.VISIBLE);
    }

    /**
     * Enables the button again after loadPause disabled it. TAG_PAUSE makes the next click call
     * loadRestart, which resumes the same task when mAppInfo is known.
     */
    private void setLoadPauseView() {// 状态暂停，点击下载
        if( mBundleStatu == BundleManager.BUNDLE_UPGRADE_IGNORE || mBundleStatu == BundleManager.BUNDLE_UPGRADE_FORCE){
            loadButton.setText(R.string.update_continue);
        }else{
            if(MagnetCommonUtils.isLoadedRolePage(getContext(),mUri.toString())){
                loadButton.setText(R.string.update_continue);
            }else
                loadButton.setText(R.string.load_continue);
        }
        loadButton.setTag(TAG_PAUSE);
        loadButton.setTextColor(Color.parseColor("#83b7e9"));
        loadButton.setEnabled(true);
        loadStatusImage.setBackgroundResource(R.drawable.office_load_pause);
    }

    /**
     * The only callback is onDelete, which deletePage calls with this page when the button carries
     * TAG_DELETE.
     */
    public interface ViewChangeListener {
        void onDelete(View v);
    }


}
