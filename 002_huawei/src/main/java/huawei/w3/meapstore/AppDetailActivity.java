/*
 * Shows one store app's details and its comments, and lets the user post a rated comment. onCreate
 * reads the app id from the launch intent, then starts two async requests: one for the app detail
 * and one for the first page of comments. The detail response fills the views and builds the
 * presenter that drives the install, shortcut, progress and bottom-button widgets. The page
 * counter and the isLoaderMore flag are shared by the load-more button, the comment callbacks and
 * setCommentData, so a load-more appends while every other load replaces. Two tabs switch between
 * the detail scroll view and the comment panel. Back returns to the host main activity when the
 * screen was opened from an image link.
 */
package huawei.w3.meapstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.meapstore.Presenter.AppItemPresenter;
import huawei.w3.meapstore.adapter.CommentsAdapter;
import huawei.w3.meapstore.model.CommentModel;
import huawei.w3.meapstore.request.AppDetailTask;
import huawei.w3.meapstore.request.CommentListTask;
import huawei.w3.meapstore.request.MeapStoreRequestManager;
import huawei.w3.meapstore.request.SubmitCommentTask;
import huawei.w3.meapstore.utils.MeapStoreConstant;
import huawei.w3.meapstore.utils.StoreCommons;
import huawei.w3.meapstore.view.CreateShortCutView;
import huawei.w3.meapstore.view.DownloadButton;
import huawei.w3.meapstore.view.MeapNumberProgressBar;
import huawei.w3.meapstore.view.MultipleButton;
import huawei.w3.meapstore.view.ObservableScrollView;
import huawei.w3.meapstore.model.LinearLayoutForListView;
import huawei.w3.meapstore.widget.W3WebImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the two tab switchers wired in setupViews.
 */
public class AppDetailActivity extends FragmentActivity implements View.OnClickListener{
    private final String TAG = "AppDetailActivity";

    private String                  appId;
    private AppInfo                 mAppInfo;
    private W3WebImageView          appIcon;
    private TextView                appName;
    private TextView                appVersion;
    private TextView                packageSize;
    private TextView                publishTime;
    private LinearLayout            galleryView;
    private TextView                appDescription;
    private TextView                downLoadCount;
    
    private DownloadButton            installBtn;
    private CreateShortCutView        createShortCut;
    private MeapNumberProgressBar     installProgressbar;

    private View                    loadMoreView;
    private LinearLayout            loadingLayout;
    private TextView                detailSwitchBtn;
    private TextView                commentSwitchBtn;
    private TextView                commentSize;
    private RatingBar               appDetailRatingBar;
    private LinearLayout            appCommentsDetail;
    private LinearLayout            detailView;
    private LinearLayout            commentView;
    private Button                  loadMoreBtn;
    private TextView                fabuTv;
    private EditText                commentEditText;
    private RatingBar               commentRatingBar;
    private HorizontalScrollView    scrollViewGallery;
    /**
     * Page size sent as "num" with each comment request; setLoadMoreData also passes it to the
     * last-page check.
     */
    private final int               pageNum = 20;
    /**
     * One-based comment page. The load-more button increments it, a failed load-more decrements
     * it, and a submitted comment resets it to 1.
     */
    private int                     commentCurPage = 1;
    /**
     * Set only by the load-more button, and cleared in setCommentData or onFailure. While it is
     * true, the next non-empty page is appended instead of replacing the list.
     */
    private boolean                 isLoaderMore   = false;
    private RelativeLayout          noCommentsLayout;
    private CommentsAdapter         commentsAdapter;
    private LinearLayoutForListView commentLoaderView;
    private List<CommentModel>      commentsList;
    private SubmitCommentTask       submitCommentTask = null;

    private int position = -1;
    private TextView             titleTv;
    private ImageView            titleImagBtn;
    private String               name;
    private ObservableScrollView myScrollView;
    private MultipleButton       multipleButton;

    private AppDetailTask        appDetailTask;
    private CommentListTask      commentListTask;

    /**
     * Makes the over-length toast show once per overrun. It is re-armed only after the text drops
     * below 200 characters.
     */
    private boolean isToasts = true;
    private TextView desAppVersion;
    private TextView desAppSize;
    private TextView desAppDownloadCount;
    private TextView desAppLanguage;
    private TextView desAppUpateTime;
    
    /**
     * True only when the id came from Base64 image-link parameters; goBack reads it.
     */
    private boolean isFromAd = false;
    
    /**
     * Created lazily in initBtnState once the detail has loaded, and released in onDestroy.
     */
    private AppItemPresenter presenter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Must follow requestWindowFeature, because Android only accepts window features before
        // content is set.
        setContentView(R.layout.store_app_details);
        
        // Init navigation
        initNavigation();
        
        // Runs before both requests, because they build their URLs from appId.
        handleIntent(getIntent());
        
        // Must precede setListeners, which attaches listeners to the views found here.
        setupViews();
        
        setListeners();
        
        // Request the app detail data.
        requestAppDetail(); 
        
        // Request app's comment list.
        requestCommentList();
        
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// On the first resume mAppInfo is still null, so this does nothing. Later resumes call
    	// presenter.init again on the existing presenter.
    	initBtnState(mAppInfo);		
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The presenter only exists once the app detail has been loaded.
    	if (presenter != null) {
    	    presenter.onDestroy();
    	}
    }
    
    /**
     * The launch intent must carry extras, because getExtras is dereferenced without a check. The
     * id comes from a plain "appID" extra, or from the "w3_bundle_args" map either directly or
     * inside Base64-encoded JSON.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle.containsKey("w3_bundle_args")) {
            isFromAd = false;
            HashMap<String, String> paramsMap = (HashMap<String, String>)bundle.get("w3_bundle_args");
            if (paramsMap != null) {
                // A direct "appID" in the map wins over "image_link_params" when both are present.
                if (paramsMap.containsKey("appID")) {
                    appId = paramsMap.get("appID");
                } else if (paramsMap.containsKey("image_link_params")) {
                    isFromAd = true;
                    String imageParams = paramsMap.get("image_link_params");
                    // Decoded with the platform default charset before the bytes are parsed as
                    // JSON.
                    String string = new String(Base64.decode(imageParams, Base64.NO_WRAP));
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.has("appID")) {
                            appId = jsonObject.getString("appID");
                        }
                    } catch (JSONException e) {
                        // If the JSON is malformed, the error is logged and appId stays unset.
                        LogTools.e(e);
                    }
                }
                
            }
        } else {
            isFromAd = false;
            appId = bundle.getString("appID");
        }
    }
    
    public void loadImg(ArrayList<String> list) {
        // Clearing first means a second call replaces the thumbnails instead of adding to them. A
        // null list leaves the gallery visible but empty.
        galleryView.removeAllViews();
        galleryView.setVisibility(View.VISIBLE);
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i);
                // Each item gets its index and the full URL list, so a tap can open the viewer at
                // that screenshot.
                galleryView.addView(new LoadImg(this, url, i, list));
            }
        }
    }

    /**
     * One screenshot tile in the horizontal gallery. A tap opens ClickShowMixActivity with this
     * tile's index and all the URLs.
     */
    public class LoadImg extends LinearLayout {
        private ImageView imgView;
        private View view;
        private ArrayList<String> imgUrlList;
        private int tag;

        public LoadImg(Context context, String url, final int no, ArrayList<String> list) {
            super(context);
            tag = no;
            imgUrlList = list;
            // With attachToRoot true, inflate returns this layout itself, so view is the tile and
            // the inner ImageView is looked up through it.
            view = LayoutInflater.from(context).inflate(R.layout.image_item, this, true);

            imgView = (ImageView) view.findViewById(R.id.img);

            // Loading with the activity ties the request to the activity's lifecycle. The null
            // placeholder and error drawables leave the tile blank while loading or on failure.
            Glide.with(AppDetailActivity.this)
            .load(url)
            .placeholder(null)
            .error(null)
            .into(imgView);

            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent j = new Intent();
                    Bundle b = new Bundle();
                    // The viewer receives the index under "tag" and the list under "imgList",
                    // wrapped in one bundle under "imgInfo".
                    b.putInt("tag", tag);
                    b.putStringArrayList("imgList", imgUrlList);
                    j.setClass(AppDetailActivity.this, ClickShowMixActivity.class);
                    j.putExtra("imgInfo", b);
                    AppDetailActivity.this.startActivity(j);
                }
            });
        }

    }
    
    private void initNavigation() {
        titleImagBtn = (ImageView) this.findViewById(R.id.img);
        titleTv      = (TextView) this.findViewById(R.id.tv);
        titleTv.setText(name);
        // The title back arrow takes the same goBack path as the hardware back key.
        titleImagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    private void setupViews() {
        /*
         * Get the corresponding views.
         */
        appIcon          = (W3WebImageView) findViewById(R.id.app_icon);
        myScrollView     = (ObservableScrollView) findViewById(R.id.myScrollView);
        appName          = (TextView) findViewById(R.id.app_name);
        appVersion       = (TextView) findViewById(R.id.app_version);
        packageSize      = (TextView) findViewById(R.id.app_size);
        publishTime      = (TextView) findViewById(R.id.app_date);
        galleryView      = (LinearLayout) findViewById(R.id.app_details_gallery_view);
        installBtn       = (DownloadButton) findViewById(R.id.app_install);
        createShortCut   = (CreateShortCutView) findViewById(R.id.createShortCut);
        appDescription   = (TextView) findViewById(R.id.app_description);
        downLoadCount    = (TextView) findViewById(R.id.app_download_count);
        installProgressbar  = (MeapNumberProgressBar)findViewById(R.id.details_download_process);
        detailSwitchBtn  = (TextView) findViewById(R.id.app_details_btn);
        commentSwitchBtn = (TextView) findViewById(R.id.app_comments_btn);
        commentSize      = (TextView) findViewById(R.id.app_comments_size);
        appDetailRatingBar = (RatingBar) findViewById(R.id.appDetailRatingBarOut);
        appCommentsDetail = (LinearLayout) findViewById(R.id.store_app_detail_comments);
        detailView = (LinearLayout) findViewById(R.id.detail_switcher);
        detailView.setOnClickListener(this);
        commentView = (LinearLayout) findViewById(R.id.comments_switcher);
        commentView.setOnClickListener(this);
        scrollViewGallery = (HorizontalScrollView) findViewById(R.id.app_details_snapshot_gallery);
        scrollViewGallery.setVisibility(View.VISIBLE);
        commentLoaderView = (LinearLayoutForListView) findViewById(R.id.app_comment_loader);
        // The adapter starts empty; setCommentData later swaps the collected comments in through
        // resetData.
        commentsAdapter = new CommentsAdapter(this, new ArrayList<CommentModel>());
        commentLoaderView.setAdapter(commentsAdapter);
        noCommentsLayout = (RelativeLayout) findViewById(R.id.no_comment_layout);
        loadMoreView     = LayoutInflater.from(this).inflate(R.layout.app_detail_load_more_comment, null);
        // The footer is attached but hidden until setLoadMoreData knows whether more pages exist.
        commentLoaderView.addFooterView(loadMoreView);
        loadMoreBtn      = (Button) loadMoreView.findViewById(R.id.app_detail_loadmore_btn);
        loadingLayout    = (LinearLayout) loadMoreView.findViewById(R.id.app_detail_loading_layout);
        loadMoreView.setVisibility(View.GONE);
        fabuTv = (TextView) this.findViewById(R.id.submit);
        commentEditText  = (EditText) findViewById(R.id.app_details_comment_input_edittext);
        commentRatingBar = (RatingBar) this.findViewById(R.id.app_comment_rating);
        // Comment ratings default to five stars, and submitComment resets them to five after a
        // successful post.
        commentRatingBar.setRating(5);
        
        desAppVersion       = (TextView) findViewById(R.id.appversion);
        desAppSize          = (TextView) findViewById(R.id.appSize);
        desAppDownloadCount = (TextView) findViewById(R.id.appdownloadcount);
        desAppLanguage      = (TextView) findViewById(R.id.applanguage);
        desAppUpateTime     = (TextView) findViewById(R.id.appupdatetime);
        
        multipleButton = (MultipleButton) this.findViewById(R.id.multiple_btn_bottom);
        
    }
    
    private void setListeners() {

        loadMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is advanced before the request reads it. The button stays hidden and
                // the spinner stays shown until setLoadMoreData or onFailure restores them.
                commentCurPage++;
                isLoaderMore = true;
                requestCommentList();
                view.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
        
        fabuTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftInput();
                String comm = commentEditText.getText().toString().trim();
                // Whitespace-only input counts as empty and only shows the notice.
                if (!"".equals(comm) && comm != null) {
                    submitComment();
                    commentEditText.setText("");
                    // 初始化动画
                    AlphaAnimation aa = new AlphaAnimation(1.0f,0.0f);
                    // 设置动画的时间
                    aa.setDuration(500);
                    // submitComment is async, so this reset runs before its callback. On success,
                    // the reload fetches page 1 with isLoaderMore false and replaces the list.
                    commentCurPage = 1;
                } else {
                    Toast.makeText(AppDetailActivity.this,
                            R.string.store_detail_inputcom_notice,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        commentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// Caps input at 200 characters. For example, pasting 250 characters keeps the
				// first 200, moves the cursor to the end and shows the toast once. The setText
				// call re-enters this method with length 200, which matches neither branch.
				if (commentEditText.getText().length() < 200) {
					isToasts = true;
				}
				if (commentEditText.getText().length() > 200) {
					commentEditText.setText(commentEditText.getText().toString().substring(0, 200));
					commentEditText.setSelection(commentEditText.getText().length());
					
					if (isToasts) {
						isToasts = false;
						Toast.makeText(getApplicationContext(), R.string.app_alert_title, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
        
        // Returning false lets the rating bar still handle the touch, while focus moves to the
        // comment box.
        commentRatingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                commentEditText.requestFocus();
                return false;
            }
        });
        // Consuming every touch makes the summary rating bar display-only.
        appDetailRatingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Called from onResume and from the detail response. The presenter is built, its widgets are
     * registered and bound only once, and init runs on every call. A null appInfo makes it a
     * no-op.
     */
    private void initBtnState(AppInfo appInfo) {
        if (appInfo != null) {        
            if (presenter == null) {
                presenter = new AppItemPresenter(appInfo.getStartPackageName());
                presenter.addIStoreView(createShortCut);
                presenter.addIStoreView(installBtn);
                presenter.addIStoreView(installProgressbar);
                presenter.addIStoreView(multipleButton);

                installBtn.setAppPresenter(appInfo, presenter);
                createShortCut.setAppPresenter(appInfo, presenter);
                multipleButton.setAppPresenter(appInfo, presenter);
            }
            presenter.init();
        }
    }
    
    /**
     * Restores the load-more button from its loading state. It then shows or drops the footer
     * based on the total reported by the latest comment task, the current page and the page size.
     */
    private void setLoadMoreData(){
        loadMoreBtn.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        int totaNum = commentListTask.getTotalNum();
        if (StoreCommons.isLastPage(commentCurPage, totaNum, pageNum)) {
            commentLoaderView.removeView(loadMoreView);
            loadMoreView.setVisibility(View.GONE);
        } else {
            commentLoaderView.addFooterView(loadMoreView);
            loadMoreView.setVisibility(View.VISIBLE);
        }
        
        commentLoaderView.notifyDataSetChanged();
    }


    private void setCommentUIDisplay() {
        // Both a missing list and an empty list show the no-comments layout instead of the list.
        if (commentsList == null || commentsList.size() == 0) {
            noCommentsLayout.setVisibility(View.VISIBLE);
            commentLoaderView.setVisibility(View.GONE);
        } else {
            noCommentsLayout.setVisibility(View.GONE);
            commentLoaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the page during a load-more and replaces the collection otherwise. A null or empty
     * page leaves the collection as it was, but the adapter is still reset and the count is
     * refreshed.
     */
    private void setCommentData(List<CommentModel> list) {
        if (commentsList == null) {
            commentsList = new ArrayList<CommentModel>();
        }
        if (list != null) {
            if (list.size() > 0) {
                if (isLoaderMore) {
                    isLoaderMore = false;
                    commentsList.addAll(list);
                } else {
                    commentsList.clear();
                    commentsList.addAll(list);
    
                }
            }
        }

        commentsAdapter.resetData(commentsList);
        // Shows the server's total count, not the number of comments loaded so far.
        commentSize.setText("" + commentListTask.getTotalNum());
    }

    /**
     * Reads the mAppInfo field rather than its argument. The isFinishing guard skips updates when
     * the response arrives after the activity began closing.
     */
    protected void setDataToViews(AppInfo appInfo) {
        if (!isFinishing() && mAppInfo != null) {

            String imageUrl = mAppInfo.getAppBigIconUrl();
            if (imageUrl != null && !"".equals(imageUrl)) {
                appIcon.setImageSrcUrl(imageUrl);
                Drawable drawableTmp = getResources().getDrawable(R.drawable.store_office_default);
                // Loaded with the application context, so the request is not tied to this
                // activity. The office drawable stands in while loading and on error.
                Glide.with(Commons.getApplicationContext())
                .load(imageUrl)
                .placeholder(drawableTmp)
                .error(drawableTmp)
                .into(appIcon);
            }

            String language = Commons.getLanguage();
            // A "zh" or "cn" language shows the Chinese name and description; any other language
            // shows the English ones. An empty description falls back to a placeholder string.
            if ("zh".equalsIgnoreCase(language) || "cn".equalsIgnoreCase(language)) {
                appName.setText(mAppInfo.getAppCnName());
                titleTv.setText(mAppInfo.getAppCnName());
                if (mAppInfo.getAppDescZH() == null || "".equals(mAppInfo.getAppDescZH())) {
                    appDescription.setText(getString(R.string.app_detail_no_description));
                } else {
                    appDescription.setText("" + mAppInfo.getAppDescZH());
                }
            } else {
                if (mAppInfo.getAppDescEN() == null || "".equals(mAppInfo.getAppDescEN())) {
                    appDescription.setText(getString(R.string.app_detail_no_description));
                } else {
                    appDescription.setText("" + mAppInfo.getAppDescEN());
                }
                appName.setText(mAppInfo.getAppEnName());
                titleTv.setText(mAppInfo.getAppEnName());
            }

            appDetailRatingBar.setNumStars(5);
            // Takes the first character of the grade's string form. For example, a grade of 4.5
            // gives "4", which becomes a four-star rating.
            int appGrade3 = Integer.parseInt(String.valueOf(mAppInfo.getAppGrade()).substring(0, 1));
            appDetailRatingBar.setRating(appGrade3);

            if (mAppInfo.getPublishDate() != null && !"".equals(mAppInfo.getPublishDate())) {
                // Parsed with the Date(String) constructor and shown as year, month and day
                // without zero padding.
                Date date = new Date(mAppInfo.getPublishDate());
                SimpleDateFormat sf = new SimpleDateFormat("y-M-d");
                publishTime.setText(getString(R.string.app_detail_pulish_time) + " " + sf.format(date));
                desAppUpateTime.setText(sf.format(date));
            } else {
                publishTime.setText("");
                desAppUpateTime.setText("");
            }
            
            String packageSizeStr = StoreCommons.w3sConvertFileSize(mAppInfo.getPackageSize());
            // A converted size of "0.00MB" is shown as "0.01KB", so a very small package does not
            // read as zero.
            if ("0.00MB".equals(packageSizeStr)) {
                packageSizeStr = "0.01KB";
            }
            this.packageSize.setText(packageSizeStr);
            
            desAppSize.setText(packageSizeStr);
            appVersion.setText(getString(R.string.meapstore_detail_app_version) + " " + mAppInfo.getAppVersion());
            desAppVersion.setText(mAppInfo.getAppVersion());
            returanDownloadNum(Integer.parseInt(StoreCommons.w3sConvertFileSize(mAppInfo.getAppDownloadNum())));
            // The same converted count appears in the header after a bullet and in the description
            // block.
            String downloadCount = getString(R.string.store_item_downloadCount) + " " + StoreCommons.w3sConvertDownloadCountNew(this, mAppInfo.getAppDownloadNum());
            downLoadCount.setText("•" + downloadCount);
            desAppDownloadCount.setText(StoreCommons.w3sConvertDownloadCountNew(this, mAppInfo.getAppDownloadNum()));
            // Language code "0" shows the all-languages label, "2" English and "1" Chinese. Any
            // other code leaves the field unchanged.
            if(mAppInfo.getAppLang().equals("0")){
            	desAppLanguage.setText(getResources().getString(R.string.meapstore_detail_app_language_all));
            }else if(mAppInfo.getAppLang().equals("2")){
            	desAppLanguage.setText(getResources().getString(R.string.meapstore_detail_app_language_en));
            }else if(mAppInfo.getAppLang().equals("1")){
            	desAppLanguage.setText("中文");
            }
            

            ArrayList<String> list = (ArrayList<String>) mAppInfo.getSnapShotList();
            loadImg(list);
        }
    }
    
    /**
     * Rounds a count down to a coarse step. For 23456, it takes 5000*4=20000 and then divides by
     * 10000, returning 2. For 3700 it returns 3500, for 250 it returns 200, and for 57 it returns
     * 50. Anything below 10 returns 10.
     */
    public int returanDownloadNum(int num) {
    	int i;
    	if (num / 10000 > 0) {
			i = 5000 * (num / 5000);
			if (i % 10000 == 0) {
				i = i / 10000;
			}else {
				i = i / 10000;
			}
		}else if (num / 1000 > 0) {
			i = 500 * (num / 500);
		}else if (num / 100 > 0) {
			i = 100 * (num / 100);
		}else if (num / 10 > 0) {
			i = 10 * (num / 10);
		}else {
			i = 0;
		}
    	
    	if (num < 10) {
			i = 10;
		}
    	return i;
    }
    

    private void requestAppDetail() {
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("lang"       , AppUtility.getRequestLang());
        parameters.put("mode"       , AppUtility.getDeveloperModeInt()+"");
        // Every detail request sends these fixed deviceType and searchType values with the user's
        // language and developer mode.
        parameters.put("deviceType" , "3");
        parameters.put("searchType" , "all");
        
        String appDetailUrl = MeapStoreConstant.getAppDetailUrl(appId);
        appDetailTask = new AppDetailTask(parameters, appDetailUrl);
        
        MeapStoreRequestManager.getManager(this).asyncRequest(appDetailTask, new Callback() {

            @Override
            public void onFailure(Request<?> request, MPHttpException arg1) {

            }

            @Override
            public void onResponse(MPHttpResult result) {
                mAppInfo = (AppInfo) result.getEntity();               
            	if (mAppInfo == null) {
                    // A response without an AppInfo closes the screen.
                    finish();
                } else {
                    // The buttons are bound before the views are filled, both from the same loaded
                    // AppInfo.
                    initBtnState(mAppInfo);
                    setDataToViews(mAppInfo);
                }

            }

        }, true);

    }

    /**
     * Each call replaces commentListTask, so setLoadMoreData and setCommentData read totals from
     * the latest request. A failed load-more takes its page back and shows the button again; any
     * other failure or a null entity leaves the comment UI unchanged.
     */
    private void requestCommentList() {
        if (commentsList == null) {
            commentsList = new ArrayList<CommentModel>();
        }
        
        HashMap<String, String> parameters = new HashMap<String, String>();
        // Page and size travel as string parameters, for example curPage "2" and num "20".
        parameters.put("curPage", commentCurPage + ""); 
        parameters.put("num", pageNum + ""); 
        
        String commentListUrl = MeapStoreConstant.getCommentListUrl(appId);
        commentListTask = new CommentListTask(parameters, commentListUrl);
        
        MeapStoreRequestManager.getManager(this).asyncRequest(commentListTask, new Callback() {
            @Override
            public void onFailure(Request<?> request, MPHttpException e) {
                if (isLoaderMore) {
                    isLoaderMore = false;
                    commentCurPage--;
                    loadMoreBtn.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(MPHttpResult result) {
                List<CommentModel> list = (List<CommentModel>) result.getEntity();
                // A null entity on success leaves the list, the empty-state layout and the footer
                // untouched.
                if (list != null) {
                    setCommentData(list);
                    setCommentUIDisplay();
                    setLoadMoreData();
                }

            }

        }, false);
    }
    
    /**
     * Posts the trimmed text and star rating for appId. Only an exact "success" entity leads to
     * feedback, a rating reset and a reload of the comments.
     */
    private void submitComment() {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("comments", commentEditText.getText().toString().trim());
        // The rating is sent as its float text, for example "4.0" or "3.5".
        parameters.put("grade", commentRatingBar.getRating() + "");
        parameters.put("deviceType", "3");
       
        String submitCommentUrl = MeapStoreConstant.getSubmitCommentUrl(appId);
        submitCommentTask = new SubmitCommentTask(parameters, submitCommentUrl);
        
        MeapStoreRequestManager.getManager(this).asyncRequest(submitCommentTask, new Callback() {
            
            @Override
             public void onFailure(Request<?> request, MPHttpException arg1) {
                // Dismisses the manager's loading dialog before showing the failure toast.
                MeapStoreRequestManager.getManager(AppDetailActivity.this).dismissLoadDialog();
                Toast.makeText(AppDetailActivity.this, getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
             }
            
            @Override
            public void onResponse(MPHttpResult result) {
                String commentResult = (String) result.getEntity();
                // Any other entity, including null, ends silently with no toast and no reload.
                if ("success" .equals(commentResult)) {
                    Toast.makeText(AppDetailActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                    commentRatingBar.setRating(5f);
                    // This reload reads commentCurPage, which the submit click already set to 1.
                    requestCommentList();
                }
            }
            
            
        }, false);
        
    }

    @Override
    public void onClick(View view) {
        // The tabs are checked separately. The selected one gets the highlighted background, and
        // the matching panel is shown while the other is hidden.
        if (R.id.detail_switcher == view.getId()) {
            showHideDetail(true);
            appCommentsDetail.setVisibility(View.GONE);
            myScrollView.setVisibility(View.VISIBLE);
        }

        if (R.id.comments_switcher == view.getId()) {
            showHideDetail(false);
            myScrollView.setVisibility(View.GONE);
            appCommentsDetail.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passing true highlights the left detail tab; passing false highlights the right comment tab.
     */
    private void showHideDetail(boolean isOk) {
        if (isOk) {
            detailView.setBackgroundResource(R.drawable.segleftselect);
            detailSwitchBtn.setTextColor(getResources().getColor(R.color.white));
            commentView.setBackgroundResource(R.drawable.segright);
            commentSwitchBtn.setTextColor(getResources().getColor(R.color.mpstoretxgray));
        } else {
            detailView.setBackgroundResource(R.drawable.segleft);
            detailSwitchBtn.setTextColor(getResources().getColor(R.color.mpstoretxgray));
            commentView.setBackgroundResource(R.drawable.segrightselect);
            commentSwitchBtn.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onBackPressed() {
        goBack();
    }
    private void goBack(){
        // When opened from an image link, this starts the host's main activity, using the host
        // application context, before finishing.
        if (isFromAd) {
            Intent intent = new Intent();
            intent.setClassName(HostAppUtils.getHostApplicationContext(this), "huawei.w3.MainActivity");
            startActivity(intent);
        }
        finish();
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard is hidden unless the user
        // forced it open.
        inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 2);
    }
    
    /**
     * Sets the left margin to x and the right margin to x plus the current width. For example, x
     * 10 and width 100 give a right margin of 110. The view must sit in a LinearLayout, because
     * the new params are always LinearLayout params.
     */
    public void setLaoutX(View v, int x) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
		margin.setMargins(x, margin.topMargin, (x+margin.width), margin.bottomMargin);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		v.setLayoutParams(layoutParams);
	}
	
	/**
	 * Replaces only the top margin with y and keeps the other margins. This also assumes a
	 * LinearLayout parent.
	 */
	public void setLaoutY(View v, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
		margin.setMargins(margin.leftMargin, y, margin.rightMargin, margin.bottomMargin);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		v.setLayoutParams(layoutParams);
	}
    
}
