/*
 * Shows one store app's details and its paged user comments, and drives the install, update, open
 * and uninstall actions for it. onCreate reads the app id from the launching intent, opens a
 * progress dialog and starts the detail request and the first comment-page request. Each task
 * posts to the shared handler, which fills the views or the comment list on the main thread.
 * Button state is rebuilt from the local app store and any matching download task on resume and on
 * each install or uninstall broadcast, and the buttons are registered as observers of that task. A
 * ViewSwitcher flips between the detail and comment panels, and a pinned copy of the tabs and
 * buttons appears once the page scrolls past 140dp.
 */
package huawei.w3.meapstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.imageview.MPWebImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.model.CommentModel;
import huawei.w3.meapstore.model.LinearLayoutForListView;
import huawei.w3.meapstore.request.AppDetailTask;
import huawei.w3.meapstore.request.CommentListTask;
import huawei.w3.meapstore.request.SubmitCommentTask;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.StoreUtility;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.meapstore.view.DownloadButton;
import huawei.w3.meapstore.view.ObservableScrollView;
import huawei.w3.meapstore.view.ScrollViewListener;
import huawei.w3.meapstore.view.StoreProgressBar;
import huawei.w3.meapstore.view.UninstallButton;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 应用详情页
 */
@SuppressLint("NewApi")
public class AppDetailActivity extends MPFragmentActivity implements OnClickListener, ScrollViewListener {
    /**
     * Message code the handler treats as voice-input text: the String in msg.obj is appended to
     * the comment box.
     */
    private static final int MSG_VOICE_HANDLER = 100;
    private final String TAG = "AppDetailActivity";
    
    /**
     * Comments per page, sent as the "num" request parameter and used by setLoadMoreData to count
     * the pages.
     */
    private final int     PAGENUM = 20;
    /**
     * 1-based comment page. The load-more button increments it, and posting a comment resets it to
     * 1 so the refresh after a successful submit fetches the first page.
     */
    private int           commentCurPage=1;  //评论页码
    /**
     * Stays 0 until a tab is first switched, then is 2 while comments show and 1 after returning
     * to details. onClick and setCommentUIDisplay branch on it.
     */
    private int switchNum =  0;  //区分切换的是详情or评论
    private String        appId;            // 应用id
    private String        name; //应用名称
    private AppInfo       appInfo;          // 应用详情
    private MPWebImageView     appIcon;          // 应用显示图标
    private TextView      appName;          // 应用名称
    private TextView      appVersion;       // 应用版本
    private TextView      packageSize;      // 下载量
    private TextView      publishTime;      // 发布时间
    private TextView titleTv;  
    private ImageView titleImagBtn;
    
    private LinearLayout galleryView;
    private TextView      appRating;        // 应用评分
    private DownloadButton     installBtn;       // 安装按钮
    private UninstallButton unInstallBtn;     // 卸载按钮
    private StoreProgressBar  installProgressBar;    //进度条
    
    private TextView      appDescription;   // 详细信息
    
    private ViewSwitcher appViewSwitcher; // 应用切换器
    
    private LinearLayout  detailView;       // 应用详情
    private LinearLayout detailViewtop;     //点击详情-滑动后顶部显示的详情按钮  
    private LinearLayout  commentView;      // 应用评论
    private LinearLayout commentViewtop;
    private TextView      detailSwitchBtn;  //切换详情
    private TextView      commentSwitchBtn; //切换评论
    private TextView      detailSwitchBtnTop;  //切换详情--顶部
    private TextView      commentSwitchBtnTop; //切换评论--顶部
    
    private TextView      commentSize;      //评论数量
    private TextView      commentSizeTop;    //评论数量-top
    
    private RelativeLayout  pinglunView;              // 评论控件
    private Button          pinglunBtn;             //评论按钮
    private LinearLayout    pinglunInputView;       //弹出输入框
    
    private TextView     quxiaoTv;  //取消按钮
    private TextView     fabuTv;  //发布按钮
    private EditText     commentEditText;  //输入框
    private LinearLayout     llPopBg;  //评论输入框的背景层
    
    private RatingBar    commentRatingBar;  //自定义输入view中的RatingBar
    private RatingBar    appDetailRatingBar;//
    
    private LinearLayout btnGroupView;      //按钮组（安装、卸载）
    private LinearLayout btn_group_top; //按钮组(安装、卸载)，滑动后按钮，顶部显示的
    private LinearLayoutForListView commentLoaderView;  //评论列表
    
    private HorizontalScrollView scrollViewGallery ;  
    private CommentsAdapter     commentsAdapter;

    private SnapShotAdapter  snapShotAdapter;       //截图展示
    
    private List<CommentModel> commentsList;            //评论数据
    private CommentListTask     commentListTask;
    private ObservableScrollView myScrollView;//自定义的滑动view
    
    
    private RelativeLayout         noCommentsLayout;   //无评论时显示的布局

    private AppDetailTask         appDetailTask;
    private LinearLayout   loadingLayout;
    private Button          loadMoreBtn;
    private View             loadMoreView;
    
    
    private W3AsyncTask<String>          submitCommentTask = null;
    
    private IDialog               dialogInterface;
    private AppInfoStore          appInfoStore;
    private Animation               animation;  //comment input popup Animation
    
    private PopupWindow pop ;
    
    private int position = -1; //点击详情起始界面时，保存点击的位置，再从详情界面返回到起始界面，都可以还原到之前界面的位置
    /**
     * Lets the over-length toast in afterTextChanged fire once per overflow. It is re-armed when
     * the text drops below 200 characters or the comment panel is opened.
     */
    private boolean isToasts = true;  
    /**
     * Comes from the intent extra "update". For an app the local store lists with install status
     * "1" or "-2", it selects the update label and updateApp instead of the open label and
     * FireApp.
     */
    private  boolean          isUpdate      = false;  //区分更新信息与应用信息
    private int             m_nPageNum=1;  //类型1为程序信息，2评论
    /**
     * Content height measured at each comment-tab click. Only onScrollChanged reads it, and only
     * to print it.
     */
    private int             m_nHeight=0;
    /**
     * Set when an uninstall is seen on this screen and cleared when initBtnState finds the app
     * listed with status "1" or "-2" again. goBack returns the list position to the caller only
     * while it is true.
     */
    private boolean         isUninstalled = false;
    private ImageView voiceInputImg;
    private boolean clickInstall = false;
    /**
     * Registered in onCreate for "app_installed_action" and unregistered in onDestroy. It rebuilds
     * the button state from the local store.
     */
    private BroadcastReceiver installedReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            initBtnState();
        }
        
    };
    
    private BroadcastReceiver uninstallReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (null != intent)
            {
                // 详情页按钮回复到安装状态
                initBtnState();
                
                //卸载后，需要更新appModel状态（需要重新请求）
                requestAppDetail();
                // The flag is set so that goBack reports the removal to the calling screen.
                isUninstalled = true;
            }
            
        }
        
    };

    /**
     * All three request tasks are built with this handler. Each case reads its result from the
     * current task field, so a newer request replaces the field only after the older task has been
     * passed to Commons.cancelAsyncTask.
     */
    @SuppressLint("HandlerLeak")
    private Handler                handler       = new Handler()
                                                 {

                                                     @Override
                                                     public void handleMessage(Message msg)
                                                     {
                                                         switch (msg.what)
                                                         {
                                                             case 0 :
                                                            	 appInfo = appDetailTask.getRequestResult();
                                                            	 if(appInfo.getAppId().equals("")){  //返回的数据为空时关闭详情页
                                                            		 finish();
                                                            		 dialogInterface.dismiss();
                                                            		 return ;
                                                            	 }
                                                            	 
                                                            	   setDataToViews();
                                                                   break;
                                                    case 1://评论列表  
                                                        
                                                        setCommentData();
                                                        setCommentUIDisplay();
                                                        setLoadMoreData();
                                                        
                                                        break;
                                                    case 10:
                                                    	// On success the rating resets to 5, the detail and
                                                    	// first comment page are re-requested, and the page
                                                    	// scrolls to 140dp, where the pinned button bar
                                                    	// appears. The progress dialog stays open here and
                                                    	// setDataToViews closes it when the new detail
                                                    	// arrives.
                                                    	if ("success".equals(submitCommentTask.getRequestResult())) {  //如果评论成功
                                                    	    ToastFactory.showToast(AppDetailActivity.this, getString(CR.getStringsId(AppDetailActivity.this, "comment_success")), Toast.LENGTH_SHORT);
                                                    	    
                                                    	    commentRatingBar.setRating(5);
                                                    		requestAppDetail();
                                                    		requestCommentList();
                                                        	myScrollView.scrollTo(0, DisplayUtils.dip2px(AppDetailActivity.this, 140));
                                                        	break;
                                                    	}
                                                    	// Any other result only closes the progress dialog
                                                    	// opened by the publish button.
                                                    	dialogInterface.dismiss();
                                                        break;
                                                     case MSG_VOICE_HANDLER :
                                                     	// The voice text is appended to what is already
                                                     	// typed, and the cursor is moved to the end so
                                                     	// typing continues after it.
                                                     	String result = (String) msg.obj;
                                                     	commentEditText.setText(commentEditText.getText().toString() +result);
                                                     	commentEditText.setSelection(commentEditText.getText().length());
                                                     	
                                                    	 break;
                                                     default :
                                                         break;
                                                     }
                                                 }

                                             };

    private Handler installHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };

    /**
     * The progress dialog is created before any request because the offline paths and the handler
     * dismiss dialogInterface. The extras are read before initNavigation, which shows the app
     * name. setupViews must find the views before setListeners attaches to them, and both run
     * before the requests whose results fill those views. The two receivers registered here are
     * unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(CR.getLayoutId(this, "store_app_details"));
        showProgressDialog();
        
        //评论弹出框的动画
        animation = AnimationUtils.loadAnimation(this, CR.getAnimId(this,  "app_detail_layout_out"));

        Bundle bundle = getIntent().getExtras();
        appId = bundle.getString("appID");
        position = bundle.getInt("position");
        name = bundle.getString("appName");

        isUpdate = bundle.getBoolean("update");

        initNavigation();

        appInfoStore = AppInfoStore.getSingleRLAppInfoStore();

    	LogTools.d(TAG, "appdetavity----appId----------"+appId);
        setupViews();
        setListeners();

        requestAppDetail();
        requestCommentList();

        registerReceiver(installedReceiver, new IntentFilter("app_installed_action"));
        registerReceiver(uninstallReceiver, new IntentFilter("app_uninstalled_action"));

    }

    /**
     * Rebuilds the screenshot strip from scratch: one LoadImg per URL, each given its index and
     * the full list for the full-screen viewer. A null list leaves the strip visible but empty.
     */
    public void loadImg(ArrayList<String> list){
    	galleryView.setVisibility(View.VISIBLE);
    	galleryView.removeAllViews();
        if(null != list){
        	for(int i = 0; i < list.size(); i++){
        		String url = list.get(i);
        		galleryView.addView(new LoadImg(this, url,i,list));
        	}
        }
    }
    
    
    /**
     * Hides the base navigation bar in favour of the layout's own title row. Its back image goes
     * through goBack, so it sets the same result as the hardware back key.
     */
    private void initNavigation() {
    	
    	getNavigationBar().setVisibility(View.GONE);
    	
    	titleImagBtn = (ImageView)findViewById(CR.getIdId(this, "img"));
    	titleTv = (TextView)findViewById(CR.getIdId(this, "tv"));
    	titleTv.setText(name);
    	titleImagBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                goBack();
				
			}
		});
	}
    /**
     * 初始化控件
     */
    private void setupViews()
    {
        // Every view is looked up by name through CR at run time, so each name must exist in the
        // "store_app_details" layout.
        appIcon          = (MPWebImageView)findViewById(CR.getIdId(this, "app_icon"));
        appRating        = (TextView)findViewById(CR.getIdId(this, "app_rating"));
        // Placeholder grade shown until setDataToViews writes the real one.
        appRating.setText("0.0");
        myScrollView= (ObservableScrollView)findViewById(CR.getIdId(this, "myScrollView"));
        btn_group_top = (LinearLayout)findViewById(CR.getIdId(this, "btn_group_top"));
        
        myScrollView.setScrollViewListener(this);
        
        btnGroupView     = (LinearLayout)findViewById(CR.getIdId(this, "btn_group"));
        
        appName    = (TextView)findViewById(CR.getIdId(this, "app_name"));
        appVersion = (TextView)findViewById(CR.getIdId(this, "app_version"));
        packageSize  = (TextView)findViewById(CR.getIdId(this, "app_size"));
        publishTime  = (TextView)findViewById(CR.getIdId(this, "app_date"));
        galleryView = (LinearLayout)findViewById(CR.getIdId(this, "app_details_gallery_view"));
        installBtn    = (DownloadButton)findViewById(CR.getIdId(this, "app_install"));
        unInstallBtn  = (UninstallButton)findViewById(CR.getIdId(this, "app_uninstall"));
        installProgressBar = (StoreProgressBar)findViewById(CR.getIdId(this, "details_download_process"));
        appViewSwitcher  = (ViewSwitcher)findViewById(CR.getIdId(this, "app_details_switchs"));
        
        appDescription   = (TextView)findViewById(CR.getIdId(this, "app_description"));
        detailSwitchBtn         = (TextView)findViewById(CR.getIdId(this, "app_details_btn"));
        commentSwitchBtn        = (TextView)findViewById(CR.getIdId(this, "app_comments_btn"));
        
        detailSwitchBtnTop         = (TextView)findViewById(CR.getIdId(this, "app_details_btn_top"));
        commentSwitchBtnTop        = (TextView)findViewById(CR.getIdId(this, "app_comments_btn_top"));
        
        commentSize             = (TextView)findViewById(CR.getIdId(this, "app_comments_size"));
        commentSizeTop = (TextView)findViewById(CR.getIdId(this, "app_comments_size_top"));  //top评论数量
        pinglunView       = (RelativeLayout)findViewById(CR.getIdId(this, "app_detail_pinglun_view")); //评论
        pinglunBtn        = (Button)findViewById(CR.getIdId(this, "app_detail_pinglun_btn"));  //评论按钮
        
        pinglunInputView  = (LinearLayout)findViewById(CR.getIdId(this, "pinglun_input_bg"));
        llPopBg           = (LinearLayout)findViewById(CR.getIdId(this, "ll_pop_bg"));
        appDetailRatingBar= (RatingBar)findViewById(CR.getIdId(this, "appDetailRatingBarOut"));
        
        detailView       = (LinearLayout)findViewById(CR.getIdId(this, "detail_switcher"));
        detailView.setOnClickListener(this);
        commentView      = (LinearLayout)findViewById(CR.getIdId(this, "comments_switcher"));
        commentView.setOnClickListener(this);  //切换按钮-评论
        
        detailViewtop       = (LinearLayout)findViewById(CR.getIdId(this, "detail_switcher_top"));
        detailViewtop.setOnClickListener(this);
        commentViewtop      = (LinearLayout)findViewById(CR.getIdId(this, "comments_switcher_top"));
        commentViewtop.setOnClickListener(this);  //切换按钮-评论

        
        
        
        scrollViewGallery = (HorizontalScrollView)findViewById(CR.getIdId(this, "app_details_snapshot_gallery"));
        scrollViewGallery.setVisibility(View.VISIBLE);
        
        snapShotAdapter  = new SnapShotAdapter(this, null);
        
        commentLoaderView = (LinearLayoutForListView)findViewById(CR.getIdId(this, "app_comment_loader"));
        commentsAdapter   = new CommentsAdapter(this, null);
        commentLoaderView.setAdapter(commentsAdapter);

        // The load-more footer is inflated separately and starts hidden. setLoadMoreData shows it
        // while more pages remain, and the click handler swaps its button for the loading row.
        loadMoreView    = LayoutInflater.from(this).inflate(CR.getLayoutId(this, "app_detail_load_more_comment"), null);
        loadMoreBtn     = (Button)loadMoreView.findViewById(CR.getIdId(this, "app_detail_loadmore_btn"));
        loadingLayout   = (LinearLayout)loadMoreView.findViewById(CR.getIdId(this, "app_detail_loading_layout"));
        loadMoreView.setVisibility(View.GONE);
        commentLoaderView.addFooterView(loadMoreView);
        
        noCommentsLayout  = (RelativeLayout)findViewById(CR.getIdId(this, "no_comment_layout"));
        // onClick treats every id other than the two detail tabs as the comment tab, so tapping
        // the empty-comments area switches to comments.
        noCommentsLayout.setOnClickListener(this);

        //取消
        quxiaoTv = (TextView)findViewById(CR.getIdId(this, "quxiao"));
        //发布
        fabuTv = (TextView)findViewById(CR.getIdId(this, "submit"));
        //输入框
        commentEditText = (EditText)findViewById(CR.getIdId(this, "app_details_comment_input_edittext"));
        //输入框底部的Ratingbar
        commentRatingBar = (RatingBar)findViewById(CR.getIdId(this, "app_comment_rating"));
    }



    
  
    /**
     * Styles the in-page detail tab and its pinned top copy together, so both show the same
     * selected (true) or unselected (false) state.
     */
    private void showHideDetail(boolean isOk) {
    	
    	if (isOk) {
    		detailView.setBackgroundResource(CR.getDrawableId(this, "details_left_blue_bg"));
			detailSwitchBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "voice_assistant_help_text_color")));
			

			detailViewtop.setBackgroundResource(CR.getDrawableId(this, "details_left_blue_bg"));
			detailSwitchBtnTop.setTextColor(getResources().getColorStateList(CR.getColorId(this, "voice_assistant_help_text_color")));
			
		}else {
			
			detailView.setBackgroundResource(CR.getDrawableId(this, "details_left_white_bg"));
			detailSwitchBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "black")));
			
			
			detailViewtop.setBackgroundResource(CR.getDrawableId(this, "details_left_white_bg"));
			detailSwitchBtnTop.setTextColor(getResources().getColorStateList(CR.getColorId(this, "black")));

		}
    	
	}
    
    
    /**
     * Same as showHideDetail for the comment tab, its pinned copy and both comment-count labels.
     */
    private void showHideComment(boolean isOk) {
    	
    	if (isOk) {
    		commentView.setBackgroundResource(CR.getDrawableId(this, "comments_right_blue_bg"));
			commentSwitchBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "voice_assistant_help_text_color")));
			commentSize.setTextColor(getResources().getColorStateList(CR.getColorId(this, "voice_assistant_help_text_color")));
			
			
			commentViewtop.setBackgroundResource(CR.getDrawableId(this, "comments_right_blue_bg"));
			commentSwitchBtnTop.setTextColor(getResources().getColorStateList(CR.getColorId(this, "voice_assistant_help_text_color")));
			commentSizeTop.setTextColor(getResources().getColorStateList(CR.getColorId(this, "voice_assistant_help_text_color")));

			
		}else {
			commentView.setBackgroundResource(CR.getDrawableId(this, "comments_right_white_bg"));
			commentSwitchBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "black")));
			commentSize.setTextColor(getResources().getColorStateList(CR.getColorId(this, "black")));
			
			
			commentViewtop.setBackgroundResource(CR.getDrawableId(this, "comments_right_white_bg"));
			commentSwitchBtnTop.setTextColor(getResources().getColorStateList(CR.getColorId(this, "black")));
			commentSizeTop.setTextColor(getResources().getColorStateList(CR.getColorId(this, "black")));
		}
   	
	}

	/**
     * 设置UI组件的监听事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners()
    {

        // 安装应用
        installBtn.setOnClickListener(new OnClickListener()
        {
            // Does nothing until appInfo is set by the local store lookup or a detail response. It
            // first copies the update flag and the current button label into appInfo before
            // choosing an action.
            public void onClick(View v)
            {
                if (null != appInfo)
                {
                    //标记为更新应用
                    appInfo.setUpdates(isUpdate);
                    // 更新按钮显示文字
                    appInfo.setBtnName(installBtn.getText().toString());
                    
                    // Status "-1" installs, unless the match status is also "-1", which shows the
                    // device-mismatch alert instead. Status "1" or "-2" updates or fires the app.
                    // Any other status does nothing on click.
                    if (appInfo.getInstallStatus().equals("-1"))
                    {
                        if ("-1".equals(appInfo.getMatchStatus()))
                        {
                            // 应用与设备不匹配时弹出提示
                            AppManager.openAppMatchAlertDialog(AppDetailActivity.this);
                        }
                        else
                        {
                            installBtn.setAppInfo(appInfo);
                            installProgressBar.setAppInfo(appInfo);
                            unInstallBtn.setAppInfo(appInfo);

                            // The three views observe the install task so they redraw as it
                            // reports progress. initBtnState registers the same three again on
                            // resume for a task that is still running.
                            List<Observer> observerList = new ArrayList<Observer>();
                            observerList.add(installBtn);
                            observerList.add(installProgressBar);
                            observerList.add(unInstallBtn);

                            // 安装应用
                            AppManager.installApp(AppDetailActivity.this, appInfo, observerList);
                        }
                    }
                    else if (appInfo.getInstallStatus().equals("1")
                            || appInfo.getInstallStatus().equals("-2"))
                    {
                        // The update and FireApp paths pass only the button and the progress bar
                        // as observers.
                        if (isUpdate)
                        {
                            installBtn.setAppInfo(appInfo);
                            installProgressBar.setAppInfo(appInfo);
                            unInstallBtn.setAppInfo(appInfo);

                            List<Observer> observerList = new ArrayList<Observer>();
                            observerList.add(installBtn);
                            observerList.add(installProgressBar);
                            clickInstall = true;
                            AppManager.updateApp(AppDetailActivity.this, appInfo, observerList);
                        }
                        else
                        {
                            installBtn.setAppInfo(appInfo);
                            installProgressBar.setAppInfo(appInfo);
                            unInstallBtn.setAppInfo(appInfo);

                            List<Observer> observerList = new ArrayList<Observer>();
                            observerList.add(installBtn);
                            observerList.add(installProgressBar);

                            AppManager.FireApp(AppDetailActivity.this, appInfo, observerList);
                        }

                    }              
                }
            }
        });

        // 卸载应用
        unInstallBtn.setOnClickListener(new OnClickListener()
        {
            // Two listeners go to the dialog: the one holding appInfo uninstalls, the one built
            // with null only dismisses.
            public void onClick(View v)
            {
                // 弹出卸载对话框
                AppManager
                        .openUnInstallDialog(AppDetailActivity.this, appInfo, new RemoveApppDialogListener(appInfo), new RemoveApppDialogListener(null));

            }
        });


        loadMoreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View  v) {
				// isLoaderMore makes setCommentData append the next page instead of replacing the
				// list. The button hides and the loading row shows until setLoadMoreData resets
				// both when the page arrives.
				commentCurPage ++;
				isLoaderMore = true;
				requestCommentList();
				
				v.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
        
        // 弹出评论输入框
        pinglunBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-arms the length toast, shows the input panel over its dimmed background and
				// forces focus and the cursor into the box before raising the keyboard.
				isToasts = true;
				pinglunInputView.setVisibility(View.VISIBLE);
				llPopBg.setVisibility(View.VISIBLE);
				
				commentEditText.setCursorVisible(true);
				commentEditText.requestFocus();
				
				//将光标移至文字最后
				commentEditText.setSelection(commentEditText.getText().length());
				showSoftInput();
			}
		});
        
        quxiaoTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//hidden soft Input view
				hideSoftInput(); 
				// The slide-out animation runs on the panel while it is set to GONE, and the
				// background fades out over 500 ms.
				pinglunInputView.startAnimation(animation);
				pinglunInputView.setVisibility(View.GONE);
				
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);  
				fadeOut.setDuration(500);
				llPopBg.startAnimation(fadeOut);
				llPopBg.setVisibility(View.GONE);
			}
		});
        
        
        fabuTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v  ) {
				// submitComment reads the text and rating before the box is cleared on the next
				// lines, so this order must hold. The dialog shown here is closed by the handler's
				// submit case or by the offline path.
				dialogInterface.show();
				
				hideSoftInput();
				
				submitComment();
				commentEditText.setText(null);
				
				
				hideSoftInput();
				pinglunInputView.startAnimation(animation);
				llPopBg.setVisibility(View.GONE);
				pinglunInputView.setVisibility(View.GONE);
				
				AlphaAnimation fadeOut = new AlphaAnimation(1, 0);  
				fadeOut.setDuration(500);
				llPopBg.startAnimation(fadeOut);
				
				// The page is reset so the list refresh after a successful submit starts at page 1
				// and replaces the list.
				commentCurPage=1;
				
			}
		});
        
        llPopBg.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event ) {
				// Tapping the dimmed background closes the comment panel and consumes the touch.
				// Once the background is GONE, touches return false and pass on.
				if (llPopBg.getVisibility()==View.VISIBLE) {
					
					hideSoftInput();
					llPopBg.setVisibility(View.GONE);
					pinglunInputView.startAnimation(animation);
					llPopBg.setVisibility(View.GONE);
					pinglunInputView.setVisibility(View.GONE);
					
					AlphaAnimation fadeOut = new AlphaAnimation(1, 0);  
					fadeOut.setDuration(500);
					llPopBg.startAnimation(fadeOut);
					
					return true;
					
				}else {
					return false;
				}
			}
		});
        
        commentEditText.addTextChangedListener(new TextWatcher() {
        	
        	
        	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Caps the comment at 200 characters. setText re-enters this method, but at
				// exactly 200 neither branch runs, so isToasts stays false and the toast is not
				// repeated. For example, pasting 230 characters keeps the first 200 and toasts
				// once.
				if(commentEditText.getText().length()<200){
					isToasts=true;
				}
				if(commentEditText.getText().length()>200 ){
					commentEditText.setText(commentEditText.getText().toString().substring(0, 200));
					commentEditText.setSelection(commentEditText.getText().length());
					if(isToasts){
						isToasts =false;
						Toast.makeText(getApplicationContext(), CR.getStringsId(AppDetailActivity.this, "app_alert_title"), 3*1000).show();
					}
					
					
				}
				
				
			}
		});
        
        commentRatingBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Returning false lets the rating bar still take the touch, while focus moves to
				 // the text box.
				 commentEditText.requestFocus();
				return false;
			}
		});
        
        appDetailRatingBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps this bar display-only: it shows the server grade and
				// users cannot change it.
				return true;
			}
		});
        
        
    }

    protected void onResume()
    {
        super.onResume();
        // The button state is rebuilt on every resume, since an install or uninstall may have
        // finished while this screen was in the background.
        initBtnState();

    }
    
    /**
     * Rebuilds the install and uninstall buttons from the locally stored record for appId. The
     * field appInfo is replaced by that record when one exists, and kept otherwise. A later detail
     * response replaces it again.
     */
    private void initBtnState()
    {
        clickInstall = false;
        // 根据应用id查找应用
        AppInfo info = appInfoStore.selectAppInfoIncludeUnShow(this, appId);
        if (null != info)
        {
            appInfo = info;
        }
        // With no local record the button offers download-install and no task lookup is done.
        if (null == info)
        {
            installBtn.setText(getString(CR.getStringsId(this, "store_download_install")));
            installBtn.setBackgroundResource(CR.getDrawableId(this, "blue_btn_bg"));
            installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x007aff")));
            unInstallBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            if (info.getInstallStatus().equals("1")
                    || info.getInstallStatus().equals("-2"))
            {
                if (isUpdate)
                {
                    installBtn.setText(getString(CR.getStringsId(this, "store_update")));
                    installBtn.setBackgroundResource(CR.getDrawableId(this, "blue_btn_bg"));
                    installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x007aff")));
                    unInstallBtn.setVisibility(View.INVISIBLE);
                }
                else
                {

                    installBtn.setText(getString(CR.getStringsId(this, "store_open_app")));
                    installBtn.setBackgroundResource(CR.getDrawableId(this, "green_btn_bg"));
                    installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x61b93a")));
                    unInstallBtn.setVisibility(View.VISIBLE);
                    isUninstalled = false;
                }

            }
            else if (info.getInstallStatus().equals("0"))
            {
                installBtn.setClickable(false);
                installBtn.setText(getString(CR.getStringsId(this, "store_install")));
                unInstallBtn.setVisibility(View.INVISIBLE);
            }
            else if (info.getInstallStatus().equals("-1"))
            {
                installBtn.setText(getString(CR.getStringsId(this, "store_download_install")));
                unInstallBtn.setVisibility(View.INVISIBLE);
            }



            // 定义任务对象
            Task task = null;
            AppInfo onlineAppInfo = null;
            // 在下载队列中，按钮进度展示为下载
            task = TaskManager.getInstance().searchTaskByIdAndMode(appId, "1");
            
            if (null == task)
            {
                task = TaskManager.getInstance().searchTaskByIdAndMode(appId, "3");
                if (null != task)
                onlineAppInfo = (AppInfo) App.getListItemObj(info.getAppName());
            }

            // For a mode "3" task, the list item's update flag decides between the update label
            // and the open label, overriding the status-based label above.
            if(null != onlineAppInfo)
            {
            	//正在线包安装的app，如果是更新应用，则更新按钮显示为更新按钮，否则显示为打开
            	if(onlineAppInfo.isUpdates())
            	{
        			installBtn.setText(getString(CR.getStringsId(this, "store_update")));
        			installBtn.setBackgroundResource(CR.getDrawableId(this, "blue_btn_bg"));
        			installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x007aff")));
                    unInstallBtn.setVisibility(View.INVISIBLE);
            	}
            	else
            	{
            		installBtn.setText(getString(CR.getStringsId(this, "store_open_app")));
            		installBtn.setBackgroundResource(CR.getDrawableId(this, "green_btn_bg"));
            		installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x61b93a")));
                    unInstallBtn.setVisibility(View.VISIBLE);
                    isUninstalled = false;
            	}
            }
            // 不为空说明任务正在执行，那么按钮状态进行更改
            if (task != null)
            {
                // This local appInfo is the task's record and shadows the field. The button,
                // progress bar and uninstall button are bound to it.
                AppInfo appInfo = task.getAppInfo();
                installBtn.setAppInfo(appInfo);
                installProgressBar.setAppInfo(appInfo);

                if (appInfo.getDownloadStatus().equals("0"))
                {  // 等待下载
                    
                    
                    // Download status "0" shows the wait label at 0 progress and the install label
                    // once progress has started, and in both cases shows the progress bar at the
                    // current value.
                    if(appInfo.getDownloadProgress() == 0)
                    {
                        installBtn.setText(getText(CR.getStringsId(this, "store_install_wait")));
                        installBtn.setBackgroundResource(CR.getDrawableId(this, "blue_btn_bg"));
                        installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x007aff")));
                    }
                    else
                    {
                        installBtn.setText(getText(CR.getStringsId(this, "store_install")));
                        installBtn.setBackgroundResource(CR.getDrawableId(this, "blue_btn_bg"));
                        installBtn.setTextColor(getResources().getColorStateList(CR.getColorId(this, "x007aff")));
                    }
                    
                    installProgressBar.setVisibility(View.VISIBLE);
                    installProgressBar.setProgress(appInfo.getDownloadProgress());
                    
           
                    
                }

                // 将三个界面注册为观察者
                task.addObserver(installBtn);
                // Registering the views as observers lets the running task update them after this
                // method returns.
                task.addObserver(installProgressBar);

                unInstallBtn.setAppInfo(appInfo);
                task.addObserver(unInstallBtn);
            }
        }

    }
    
    private boolean isLoaderMore = false;
    
    /**
     * Restores the footer to its idle look, then shows it only while the current page is below the
     * page count. For example, 45 comments at 20 per page give 3 pages, so the footer shows on
     * pages 1 and 2 and hides on page 3.
     */
    private void setLoadMoreData() {
    	
    	loadMoreBtn.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		
		int totalNum = commentListTask.getTotalNum();
		
		// Ceiling division: 40 gives 40/20 = 2 pages, 41 gives 41/20 + 1 = 3. A total of 0 gives 0
		// pages, so the footer hides.
		int  totalPage = totalNum%PAGENUM>0?totalNum/PAGENUM+1:totalNum/PAGENUM;
		if (commentCurPage<totalPage) {
			loadMoreView.setVisibility(View.VISIBLE);
		}else {
			loadMoreView.setVisibility(View.GONE);
		}
	}
    
    private void setCommentUIDisplay() {
    	
    	// The empty placeholder is shown when there are no comments. Otherwise the list shows only
    	// after a tab has been switched once.
    	if (commentsList==null||commentsList.size()==0) { //评论为0，显示暂无评论
    		noCommentsLayout.setVisibility(View.VISIBLE);
    		commentLoaderView.setVisibility(View.GONE);
		}else {
			noCommentsLayout.setVisibility(View.GONE);
			
			if (switchNum == 0) {  //尚未切换过标签时不显示评论列表
				commentLoaderView.setVisibility(View.GONE);
				
			}else {
				commentLoaderView.setVisibility(View.VISIBLE);
			}
			
		}
    }
    
    private void setCommentData() {
    	// An empty or null page leaves the existing list untouched. A first-page load
    	// (isLoaderMore false) clears and refills it, and a load-more page is appended. Both count
    	// labels show the server total, not the list size.
    	if (commentsList==null) {
    		commentsList = new ArrayList<CommentModel>();
    	}
    	
    	List<CommentModel> list = commentListTask.getRequestResult();
    	
    	if (list!=null&&list.size()>0) {
			
    		if(isLoaderMore){  //加载更多
    			isLoaderMore = false;
    			
    			commentsList.addAll(list);
    		}else {
    			commentsList.clear();
    			
    			commentsList.addAll(list);
    		}
		}
    	
    	commentsAdapter.updateListData(commentsList);
    	commentSize.setText("("+commentListTask.getTotalNum()+")");
    	commentSizeTop.setText("("+commentListTask.getTotalNum()+")");
	}
    
    
    /**
     * toggleSoftInput switches the keyboard's current state rather than always showing it.
     */
    private void showSoftInput() { 
    	//得到InputMethodManager的实例 
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
    	//显示或者隐藏输入法 
    	imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_FORCED); 
    	
    	}
    
    /**
     * Uses the comment box's window token, so it acts on the keyboard attached to this window.
     */
    private void hideSoftInput() { 
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(commentEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);  //隐藏软键盘
    	
    	
    	}
    
  
     // 详情界面(appDetailActivity)直接加载
    @SuppressLint("SimpleDateFormat")
    protected void setDataToViews()
    {
        // Fills every detail view from appInfo and always closes the progress dialog at the end,
        // even when appInfo is null.
        if (appInfo != null)
        {
        	
            String bitmapUrl = appInfo.getAppBigIconUrl();
            if (null != bitmapUrl && !"".equals(bitmapUrl))
            {
                // 应用详情页应用图标
                appIcon.setImageSrcUrl(bitmapUrl);
                ImageLoader.getInstance().displayImage(bitmapUrl, appIcon, App.getDefaultDisplayImageOptionsInstance(this));
            }

            
            //应用名称
            String language = RLUtility.getLanguage(this);
            // Languages "zh" and "cn" pick the Chinese name and description, and any other
            // language picks the English ones. An empty or null description shows the placeholder
            // string.
            if ("zh".equalsIgnoreCase(language)|| "cn".equalsIgnoreCase(language))
            {
                appName.setText(appInfo.getAppCnName());
                //应用详细信息
                if(appInfo.getAppDescZH() != null && !"".equals(appInfo.getAppDescZH()))
                {
                	appDescription.setText(""+appInfo.getAppDescZH());
                }
                else
                {
                	appDescription.setText(getString(CR.getStringsId(this, "app_detail_no_description")));
                }
            }
            else
            {
                appName.setText(appInfo.getAppEnName());
                //应用详细信息
                if(appInfo.getAppDescEN() != null && !"".equals(appInfo.getAppDescEN()))
                {
                	appDescription.setText(""+appInfo.getAppDescEN());
                }
                else
                {
                	appDescription.setText(getString(CR.getStringsId(this, "app_detail_no_description")));
                }
            }
            
            //应用评分
            appRating.setText(String.valueOf(appInfo.getAppGrade()));
            appDetailRatingBar.setRating(appInfo.getAppGrade());
            
            //判断发布时间是否是空的
            if(appInfo.getPublishDate() != null && !"".equals(appInfo.getPublishDate()))
            {
            	
            	// new Date(String) parses the server text, and "y-M-d" prints year, month and day
            	// without zero padding.
            	Date date = new Date(appInfo.getPublishDate());
            	//设置时间显示格式
                SimpleDateFormat format = new SimpleDateFormat("y-M-d");
                
                //刷新UI
                String rateStr1 = getResources().getString(CR.getStringsId(this, "app_detail_pulish_time"));
                publishTime.setText(rateStr1+" "+format.format(date));
            }
            else{
            	publishTime.setText("");
            }
            
            	String size =StoreUtility.w3sConvertFileSize(appInfo.getPackageSize());
            
            String version = "";
            // A size that converts to "0.00MB" is shown as "0.01KB", so the version line never
            // reports a zero size.
            if("0.00MB".equals(size)){
            	
            	version = getString(CR.getStringsId(this, "app_detail_version")) + appInfo.getAppVersion()+"/"+"0.01KB";
            }else{
            	
            	version = getString(CR.getStringsId(this, "app_detail_version")) + appInfo.getAppVersion()+"/"+size;
            }
            
            //刷新UI
            
            appVersion.setText(version);

            // The rounded count is computed here, while the label below is built from the raw
            // download number through StoreUtility.
            returanDownloadNum(Integer.parseInt(String.valueOf(appInfo.getAppDownloadNum())));
            
            String downloadCount = StoreUtility.w3sConvertDownloadCount(this, appInfo.getAppDownloadNum())+getString(CR.getStringsId(this, "store_item_downloadCount_unit"))+" "+getString(CR.getStringsId(this, "store_item_downloadCount"));
            //刷新UI
            packageSize.setText(downloadCount);
            //截图
            @SuppressWarnings("unchecked")
			ArrayList<String> list = (ArrayList<String>) appInfo.getSnapShotList();
            loadImg(list);  //显示图片
            
        }
        dialogInterface.dismiss();
    }
    
     // 将下载量转化
    public int returanDownloadNum(int num){
         // Rounds a download count for display. For 10000 or more it rounds down to a multiple of
         // 5000, then integer-divides by 10000: 27000 → 25000 → 2, and 23456 → 20000 → 2. For 1000
         // to 9999 it rounds down to 500s (3456 → 3000), for 100 to 999 to 100s (345 → 300), and
         // for 10 to 99 to 10s (45 → 40).
         int downloadNum = 0;
         if(num/10000 > 0)
         {
             downloadNum = num/5000*5000;
             if(downloadNum%10000 == 0)
             {
                 downloadNum = downloadNum/10000;
             }
             else
             {
                 downloadNum = downloadNum/10000 ;
             }
         }else{
             if(num/1000 > 0){
                 downloadNum = num/500*500;
             }else if(num/100 > 0){
                 downloadNum = num/100*100;
             }else if(num/10 > 0){
                 downloadNum = num/10*10;
             }
             // Counts below 10, including 0 and negatives, all become 10.
             if(num < 10){
                 downloadNum = 10;
             }
         }
         return downloadNum;
     }

    /**
     * 请求应用详情数据
     */
    private void requestAppDetail()
    {
    	
    	// When the network check fails, no request is made and the progress dialog is closed so
    	// the screen is not left blocked.
    	if (!RLUtility.getAlertOfNetWork(this)) {
    		
    		
			dialogInterface.dismiss();
			
		}else {

			// The previous detail task is passed to Commons.cancelAsyncTask before the field is
			// replaced, because the handler reads its result from whatever appDetailTask currently
			// holds.
			Commons.cancelAsyncTask(appDetailTask);  // 取消任务
			
			appDetailTask = new AppDetailTask(this, getAppDetailUrl(), getHttpErrorHandler(), handler);
            
            HashMap<String, String> paramters = new HashMap<String, String>();
            
            paramters.put("lang", RLUtility.getRequestLang(this));
            paramters.put("mode", ""+RLUtility.getDeveloperModeInt(this));
            paramters.put("deviceType", "3");
            
            appDetailTask.execute(paramters);
        	
		}
        
    }
    
    private void requestCommentList()
    {
    	
    	if (!RLUtility.getAlertOfNetWork(this)) {
			dialogInterface.dismiss();
		}else {
			// Same cancel-then-replace order as requestAppDetail, because the handler reads
			// commentListTask when the list message arrives.
			Commons.cancelAsyncTask(commentListTask);  // 取消任务

		       if (commentsList == null)
		        {
		            commentsList = new ArrayList<CommentModel>();
		        }

		        commentListTask = new CommentListTask(this, getCommentListUrl(), new MPHttpErrorHandler(this) {

					// Error 1008 from the comment request is overridden with an empty body, so
					// nothing runs here for it.
					@Override
					protected void handleError_1008(String errMsg) {
						
					}
				}, handler);
		        HashMap<String, String> paramters = new HashMap<String, String>();
		        // The page number and page size are sent as strings, for example curPage "2" and
		        // num "20" after one load-more click.
		        paramters.put("curPage", ""+commentCurPage);
		        paramters.put("num", ""+PAGENUM);
		        
		        commentListTask.execute(paramters);
		}
    	
       
    }
    

    
    
    /**
     * Sends the typed text and the current star rating, for example "4.0", as strings. The
     * handler's submit case then refreshes or closes the dialog.
     */
    private void submitComment() {
    	if (!RLUtility.getAlertOfNetWork(this)) {
    		dialogInterface.dismiss();
		}else {  //评论提交
			
			Commons.cancelAsyncTask(submitCommentTask);
			
			
			
			 submitCommentTask = new SubmitCommentTask(this, getSubmitCommentUrl(), getHttpErrorHandler(), handler);
			
			HashMap<String, String> paramters = new HashMap<String, String>();
			
			
			paramters.put("comments", commentEditText.getText().toString());
			paramters.put("grade", ""+commentRatingBar.getRating());
            paramters.put("deviceType", "3");
			
			submitCommentTask.execute(paramters);
		}

	}
    
    
    /**
     * Re-requests the detail once login succeeds.
     */
    @Override
    public void loginSucceed() {  //登录成功以后的回调
    	super.loginSucceed();
    	
    	requestAppDetail();
    }
    
    /**
     * 请求应用详情URL
     */
    private String getAppDetailUrl()
    {
    	
    	// The request URLs are the proxy base from RLUtility plus a service path with appId
    	// embedded. The detail and comment-list URLs end in "?" and the submit URL does not.
    	return RLUtility.getProxy(this) + "/m/Service/rest/applicationInfo/id/" + appId + "/?";
    }
    
    /**
     * 请求评论列表URL
     */
    private String getCommentListUrl(){
    	
    	return RLUtility.getProxy(this) + "/m/Service/rest/comment/"+appId+"?";
    }
    
    private String getSubmitCommentUrl(){
    	return RLUtility.getProxy(this) + "/m/Service/rest/comment/addComment/"+appId;
    }
    

    

    
    
    /**
     * The three tasks are passed to Commons.cancelAsyncTask, and both receivers registered in
     * onCreate are unregistered, which Android requires to match each registration.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // 取消任务
        Commons.cancelAsyncTask(appDetailTask);
        Commons.cancelAsyncTask(commentListTask);
        Commons.cancelAsyncTask(submitCommentTask);
        unregisterReceiver(installedReceiver);
        unregisterReceiver(uninstallReceiver);
    }



	@Override
	public void onClick(View v) {
		
		// Handles the tab containers and the empty-comments area. Every click ends by scrolling
		// back to the top.
		if (CR.getIdId(this, "detail_switcher") == v.getId()||CR.getIdId(this,"detail_switcher_top") == v.getId()) {  //点击详情
			m_nPageNum =1;
			// The detail tab acts only while comments are shown (switchNum 2). At start, switchNum
			// is 0 and the detail panel is already the one displayed.
			if (1!=switchNum&&switchNum!=0) { //0 说明尚未切换过
				showHideDetail(true);
				showHideComment(false);
				
				commentLoaderView.setVisibility(View.GONE);
				pinglunView.setVisibility(View.GONE);
				scrollViewGallery.setVisibility(View.VISIBLE);
				
				
				appViewSwitcher.showNext();
				switchNum = 1;  
			}
			
			
			
		}else { //点击评论
			
			
			m_nPageNum =2;
			// The content height is taken before switching, so it reflects the panel being left.
			m_nHeight = myScrollView.getChildAt(0).getMeasuredHeight();
		// The ViewSwitcher holds two panels, so showNext alternates between them. Guarding on
		// switchNum keeps repeated taps on a tab from flipping the view away from it.
		if (switchNum!=2) {  //当前显示的不是评论
			
			showHideDetail(false);
			
			showHideComment(true);
			
			pinglunView.setVisibility(View.VISIBLE);  //显示评论输入框
			commentLoaderView.setVisibility(View.VISIBLE);  //显示评论
			scrollViewGallery.setVisibility(View.GONE);  //点击评论，不显示截图介绍
			
			
			appViewSwitcher.showNext();
			switchNum = 2;
			
		}
			
			
		}
		myScrollView.scrollTo(0, 0);
		
	}

	
	 @Override
	 public boolean onKeyDown(final int keyCode, final KeyEvent event)
	 {
		 // goBack finishes the activity, and the event is still passed to super.
		 if (keyCode == KeyEvent.KEYCODE_BACK)
	     {
			 goBack();
	     }
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * Only after an uninstall does the caller get result code 0 with the list position, letting
	  * it locate the affected row. Otherwise no result is set before finishing.
	  */
	 private void goBack() {
         if (isUninstalled) {
        	 Intent intent = new Intent();
        	 intent.putExtra("position", position);
        	 setResult(0, intent);
         }
		 finish();
	}
	
	
	/**
	 * Sets the left margin to x and the right margin to x plus the view's width, keeping top and
	 * bottom. For example, width 100 and x 20 give left 20 and right 120. The new params are
	 * LinearLayout params, so they suit a LinearLayout parent.
	 */
	public void setLaoutX(View view,int x){
		MarginLayoutParams margin=new MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(x, margin.topMargin, x+margin.width,margin.bottomMargin);
		LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
		}
	
	
	/**
	 * Replaces only the top margin with y and keeps the other three, again as LinearLayout params.
	 */
	public void setLaoutY(View view,int y){
		MarginLayoutParams margin=new MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(margin.leftMargin, y, margin.rightMargin, margin.bottomMargin);
		LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
		}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		
		
	    // 140dp is converted to pixels for the current screen density. The submit success path
	    // scrolls to the same point.
	    if (y > DisplayUtils.dip2px(AppDetailActivity.this, 140)) {     //滑动超过140dp时在顶部显示按钮组
	    	
	    	btn_group_top.setVisibility(View.VISIBLE);
	    	
	    	
		}else {
		    
			btn_group_top.setVisibility(View.GONE);
			
			
		}
	    
        // On the comment panel it prints the height recorded at the tab switch next to the current
        // scroll offset.
        if (m_nPageNum==2){
        System.out.println("-"+m_nHeight+"-"+y+"-");
    }

	
	}
	
	
/**
 * One screenshot cell in the horizontal strip. It knows its index and the full URL list, so a tap
 * opens ClickShowMixActivity at that image.
 */
public class LoadImg extends LinearLayout{
 	private DisplayImageOptions options;
 	public void initImageLoder()
 	{
     // Images are cached in memory and on disk, scaled to the exact target size, decoded as
     // RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and rotated by their EXIF data.
     options = new DisplayImageOptions.Builder()
     .cacheInMemory(true).cacheOnDisc(true)
     .imageScaleType(ImageScaleType.EXACTLY)
     .bitmapConfig(Bitmap.Config.RGB_565)
     .considerExifParams(true)
     .build();
 	}
    private View view;
    private ImageView imgView;
    private ArrayList<String> imgUrlList;
    private int tag;
    @SuppressLint("ClickableViewAccessibility")
	public LoadImg(Context context,String url,final int id,ArrayList<String> listImg) {
    	super(context);
    	initImageLoder();
    	this.tag=id;
    	this.imgUrlList=listImg;
    	
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this as root and attachToRoot true adds the layout as a child and returns
        // this cell itself, so view and this are the same object.
        view = mInflater.inflate(CR.getLayoutId(context, "image_item"), this, true);
        imgView = (ImageView) view.findViewById(CR.getIdId(context, "img"));
        ImageLoader.getInstance().displayImage(url, imgView, options);

		
		// The index is sent as "tag" and the URL list as "imgList", both inside the bundle stored
		// under "imgInfo".
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();	
				Bundle bundle = new Bundle();
				bundle.putInt("tag", tag);
				bundle.putStringArrayList("imgList", imgUrlList);
				intent.setClass(AppDetailActivity.this, ClickShowMixActivity.class);					
				intent.putExtra("imgInfo", bundle);
				startActivity(intent);	
			}
		});
 

	}

}


	
	
/**
 * A null appInfo makes this the dismiss-only listener. With an appInfo it uninstalls, and only
 * when AppManager.unInstallApp reports success does it reset the buttons, re-request the detail
 * and set isUninstalled.
 */
class RemoveApppDialogListener implements DialogInterface.OnClickListener
{
    AppInfo appInfo;
    public RemoveApppDialogListener(AppInfo appInfo)
    {
        this.appInfo = appInfo;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (null == appInfo)
        {
            dialog.dismiss();
        }
        else
        {
        	
            // The dialog is dismissed whether or not the uninstall succeeds.
            if (AppManager.unInstallApp(AppDetailActivity.this, appInfo, null))
            {
                // 不是私有应用则更新安装按钮状态
                if (!appInfo.getAppMobileType().equals("5"))
                {
                    installBtn.setText(getString(CR.getStringsId(AppDetailActivity.this, "store_download_install")));
                    unInstallBtn.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // For mobile type "5", the record is put into App.d under the app name instead
                    // of resetting the button directly. initBtnState then rebuilds the state in
                    // both cases.
                    App.d.put(appInfo.getAppName(), appInfo);
                    
                }
                initBtnState();
                
                //卸载后，需要更新AppModel状态（需要重新请求）
                requestAppDetail();
                isUninstalled = true;
                
            }
            dialog.dismiss();
        }
    }
  }





/**
 * Binds comment rows with the view-holder pattern: a new row stores its holder in its tag, and a
 * recycled row reads the holder back.
 */
class CommentsAdapter extends MPListAdapter<CommentModel> {

	public CommentsAdapter(Context context, List<CommentModel> items) {
		super(context, items);
	    
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(CR.getLayoutId(AppDetailActivity.this, "app_details_comment_item"),null);
			
			commentViewHolder = new CommentViewHolder();
		
			commentViewHolder.commentCreator = (TextView)convertView.findViewById(CR.getIdId(AppDetailActivity.this, "app_detail_comment_creator"));
			commentViewHolder.commentTime  = (TextView)convertView.findViewById(CR.getIdId(AppDetailActivity.this, "app_detail_comment_time"));
			commentViewHolder.commentContent  = (TextView)convertView.findViewById(CR.getIdId(AppDetailActivity.this, "app_detail_comment_content"));
			convertView.setTag(commentViewHolder);
		}else {
			commentViewHolder = (CommentViewHolder)convertView.getTag();
		}
		// The position check keeps a position at or past getCount from reading an item, and such a
		// row is returned as it was.
		if (position < getCount()) {
			CommentModel commentModel = getItem(position);
			commentViewHolder.commentContent.setText("" + commentModel.getComment());
			commentViewHolder.commentCreator.setText(""+commentModel.getCreator() );
			Date date = new Date(commentModel.getCreatedDate());
			
			
			//设置时间显示格式
            SimpleDateFormat format = new SimpleDateFormat("y-M-d");
            commentViewHolder.commentTime.setText(""+format.format(date) );
		}
		
		return convertView;
		
	}
	
	/**
	 * A single holder reference reassigned on every getView call, so it always refers to the row
	 * currently being bound.
	 */
	private CommentViewHolder commentViewHolder;
	
	class CommentViewHolder {
		TextView commentGrade;
		TextView commentCreator;
		TextView commentTime;
		TextView commentContent;
			
	   }
	
	
}

    
	/**
	 * Keeps one view per position in convertViews and ignores the recycled view Android passes in.
	 * Each position keeps its own view for the adapter's lifetime, and the image is reloaded on
	 * every getView.
	 */
	public class SnapShotAdapter extends MPListAdapter<String> {
	    private DisplayImageOptions options;
	    public void initImageLoder()
        {
	        options = new DisplayImageOptions.Builder()
	                .cacheInMemory(true).cacheOnDisc(true)
	                .imageScaleType(ImageScaleType.EXACTLY)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .considerExifParams(true)
	                .build();
        }
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, View> convertViews = new HashMap<Integer, View>();
		public SnapShotAdapter(Context context, List<String> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view is looked up by position, so a view built for one position is never reused
			// for another.
			convertView = convertViews.get(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(CR.getLayoutId(AppDetailActivity.this, "app_details_snapshot_item"), null);
				
				viewHolder = getViewHolder(convertView);
				
				convertView.setTag(viewHolder);
				
				convertViews.put(position, convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ImageLoader.getInstance().displayImage(getItem(position), viewHolder.snapShotImg, App.getDefaultDisplayImageOptionsInstance(getContext()));
			
			return convertView;
		}    
		
	  private ViewHolder getViewHolder(View convertView) {
	   ViewHolder viewHolder = new ViewHolder();
	  
	   viewHolder.snapShotImg   = (MPWebImageView)convertView.findViewById(CR.getIdId(AppDetailActivity.this, "app_detail_snapshot_img"));
	   return viewHolder;
	  }
	  
	  class ViewHolder {
	   MPWebImageView snapShotImg;
	  }
	  
	}
	
	
    /**
     * The progress dialog from the activity's dialog factory is shown at once. It is closed by
     * setDataToViews, by the empty-detail path, by a failed comment submit, or by any request made
     * while offline.
     */
    private void showProgressDialog() {

    	dialogInterface = getDialogFactory().createProgressDialog(AppDetailActivity.this, 1, 12);
		dialogInterface.show();
				
	}

	/**
     * 加载图片
     */
    class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
				
    	 /**
    	  * Downloads one image on a background thread and sets it on the given view on the main
    	  * thread. Cookie, uuid, client and lang headers are added so the request carries the
    	  * user's session.
    	  */
    	 String   urlString;
    	 private MPWebImageView storeImageView;
		public LoadImageTask(String url, MPWebImageView imageView){
    		
    		this.urlString = url;
    		this.storeImageView = imageView;
    	}
    	@Override
    	protected Bitmap doInBackground(Void... params) {
		    URL myFileUrl = null;
		    Bitmap bitmap = null;
			InputStream is = null;
		    try {
		        myFileUrl = new URL(urlString);
		        HttpURLConnection conn = (HttpURLConnection) myFileUrl
		                .openConnection();
		        conn.setDoInput(true);
				// Connect and read each time out after 60 seconds, raising an IOException that
				// leaves the bitmap null.
				conn.setConnectTimeout(60000);
				conn.setReadTimeout(60000);
				//拼接cookie
				conn.setRequestProperty("Cookie", RLUtility.getCookie(AppDetailActivity.this));
				//拼接uuid，用于会话
				conn.setRequestProperty("uuid", RLUtility.getPhoneUid(AppDetailActivity.this));
				//拼接设备型号，用于会话
				conn.setRequestProperty("client", "W3.Android.V3R1i01");
				conn.setRequestProperty("lang", RLUtility.getRequestLang(getBaseContext()));
		        is = conn.getInputStream();
		        bitmap = BitmapFactory.decodeStream(is);
		     
		    } catch (IOException e) {
		        // An IOException, including a timeout, is printed and null is returned. The stream
		        // is closed in the finally block whether or not decoding succeeded.
		        e.printStackTrace();
		    } finally{
		    	if (is != null) {
		    		try {
						is.close();
					} catch (IOException e) {
						LogTools.e(e);
					}
		    	}
		    }
		 
		    return bitmap;
		}
    	@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
			// A null bitmap from a failed download or decode leaves the view's current image in
			// place.
			if (result!=null) {
				
				storeImageView.setImageBitmap(result);
				
			} 
		}

    }



}
