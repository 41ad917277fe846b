/*
 * Shows one news article in a web view and lets the user page to neighbouring articles, bookmark,
 * share, comment on it and have it read aloud. onCreate wires the views, controllers and listeners
 * and then calls requestNewsDetail. That method serves the article from MPCache when it is there
 * and otherwise fetches it over the network. Both paths end in onRequestResult, which renders the
 * HTML, updates mSkipInfo, the comment count and the bookmark icon, and records the id in mRead.
 * Fling gestures move mSkipInfo.id to the next or previous id and request again. The voice and
 * settings panels uncheck each other, and onBackPressed closes open panels before returning the
 * read ids to the caller.
 */
package huawei.w3.localapp.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.core.request.Requester;
import huawei.w3.localapp.collections.AppType;
import huawei.w3.localapp.collections.Collection;
import huawei.w3.localapp.collections.CollectionType;
import huawei.w3.localapp.collections.CollectionsManager;
import huawei.w3.localapp.news.bean.DetailSkipInfo;
import huawei.w3.localapp.news.bean.NewsDetail;
import huawei.w3.localapp.news.utility.AttachUtil;
import huawei.w3.localapp.news.utility.SpUtil;
import huawei.w3.localapp.news.widget.CheckImageView;
import huawei.w3.localapp.news.widget.CommnetWidget;
import huawei.w3.localapp.news.widget.FullScreenController;
import huawei.w3.localapp.news.widget.NewsWebView;
import huawei.w3.localapp.news.widget.SettingController;
import huawei.w3.localapp.news.widget.VoiceController;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;
import huawei.w3.widget.ShareEntranceActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener,
      NewsWebView.OnGestureActionListener, Requester.RequestListener<NewsDetail>,
      VoiceController.OnVoiceControlListener, CheckImageView.OnCheckedChangeListener,
      SettingController.OnSettingListener, CommnetWidget.OnCommentListener, NewsWebView.OnAttachmentClickListener {

   /**
    * Page background colours, indexed by the NewsWebView.Skin ordinal in initView and
    * onSkinChange; a skin ordinal above 3 would throw ArrayIndexOutOfBoundsException here.
    */
   static private final int[] BackgroundColor = {0xFFF6F6F6, 0xFFE2ECF6, 0xFFCFEDB3, 0xFF394042};
   /**
    * Id given to the navigation bar's right button so onClick can recognise it; its negation also
    * marks results served from cache, so onRequestResult can tell them from network results.
    */
   public static final int NAV_RIGHT_BTN_ID = 10086;
   /**
    * Navigation state taken from the launching intent; its id field is rewritten as the user moves
    * between articles and tracks the article being requested or shown.
    */
   private DetailSkipInfo mSkipInfo;
   private View mToolBarLayout;
   private View mParent;
   private SettingController mSettingController;
   private VoiceController mVoiceController;
   private FullScreenController mFullScreenController;
   private CheckImageView mPlayBtn;
   private CheckImageView mSetting;
   private NewsWebView mWebView;
   /**
    * Last article delivered to onRequestResult; null until the first result arrives, so the edit
    * and comment-list buttons do nothing before then.
    */
   private NewsDetail mNewsDetail;
   private CommnetWidget mCommnetWidget;
   /**
    * Ids of the articles displayed during this visit, in first-display order and without
    * duplicates; handed back to the caller as the "read" extra on finish.
    */
   private List<String> mRead = new ArrayList<String>();
   private String catalogId;

   /** 请求新闻详情 **/
   public Requester<NewsDetail> mDetailRequester;

   /**
    * initView must run first because initObject and initWebView use the fields it assigns; the
    * request is issued last, so even a cache hit that renders at once finds everything wired.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mAct = this;
      setContentView(CR.getLayoutId(mAct, "newsdetail"));
      mSkipInfo = DetailSkipInfo.fromIntent(getIntent());
      initView();
      initObject();
      initWebView();
      initNavigationBar(mSkipInfo);
      requestNewsDetail();
   }

   /**
    * After a successful login the current article is requested again, going through the cache
    * check first.
    */
   @Override
   public void loginSucceed() {
      super.loginSucceed();
      requestNewsDetail();
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Stops reading aloud while the activity is not in the foreground.
      mWebView.pauseSpeak();
   }

   @Override
   protected void onDestroy() {
      // Cancels any in-flight detail request before the web view and controllers it would call
      // back into are torn down.
      Commons.cancelAsyncTask(mDetailRequester);
      mWebView.onDestroy();
      mSettingController.onDestroy();
      mVoiceController.onDestroy();
      super.onDestroy();
   }

   /**
    * The right bar button becomes a text button: onRequestResult and the comment callbacks write
    * the comment count into it, and onClick opens the comment list from it.
    */
   public void initNavigationBar(DetailSkipInfo info) {
      MPNavigationBar bar = getNavigationBar();
      bar.setMiddleText(info.activityTitle);
      bar.setLeftButtonEnabled(true);
      MPImageButton right = getRightBarButton();
      right.setId(NAV_RIGHT_BTN_ID);
      right.setTextSize(14f);
      right.setTextColor(getResources().getColor(CR.getColorId(mAct, "store_black")));
      right.setBackgroundColor(Color.TRANSPARENT);
      right.setVisibility(View.VISIBLE);
      right.setOnClickListener(this);
      // Routed through onBackPressed so that open panels are closed first instead of the activity
      // finishing at once.
      getLeftBarButton().setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            onBackPressed();
         }
      });

   }

   /** 初始化布局相关 */
   private void initView() {
      mParent = findViewById(android.R.id.content);
      // Restores the saved skin: the stored "skinsid" ordinal picks the background colour,
      // defaulting to the white skin's ordinal when nothing is stored.
      mParent.setBackgroundColor(BackgroundColor[SpUtil.get(mAct).getInt("skinsid",
            NewsWebView.Skin.white.ordinal())]);
      mWebView = (NewsWebView) findViewById(CR.getIdId(mAct, "webview"));
      findViewById(CR.getIdId(mAct, "news_toolbar_imgbtn_edit")).setOnClickListener(this);
      findViewById(CR.getIdId(mAct, "news_toolbar_imgbtn_share")).setOnClickListener(this);
      findViewById(CR.getIdId(mAct, "news_toolsbar_btn_submit")).setOnClickListener(this);
      // Bookmark toggle; setSrcRes is given the pressed and normal drawables for its two states.
      CheckImageView share = (CheckImageView) findViewById(CR.getIdId(mAct, "news_toolbar_imgbtn_collection"));
      share.setOnClickListener(this);
      share.setSrcRes(CR.getDrawableId(mAct, "news_toolitem_collection_press"), CR.getDrawableId(mAct,
            "news_toolitem_collection_normal"));
      mPlayBtn = (CheckImageView) findViewById(CR.getIdId(mAct, "news_toolbar_imgbtn_play"));
      mSetting = (CheckImageView) findViewById(CR.getIdId(mAct, "news_toolbar_imgbtn_setting"));
      mPlayBtn.setOnCheckChangeListener(this);
      mSetting.setOnCheckChangeListener(this);
      mCommnetWidget = (CommnetWidget) findViewById(CR.getIdId(mAct, "edit_layout"));
      mToolBarLayout = findViewById(CR.getIdId(mAct, "toobar"));
      // The listener set here is how a posted comment reaches onCommentSuccess and bumps the
      // count.
      mCommnetWidget.initialization();
      mCommnetWidget.setOnCommentStateListener(this);
   }

   /**
    * Both panel controllers are anchored on mToolBarLayout and report back to this activity; the
    * settings panel's defaults come from the web view, with the text size passed one below what
    * getTextSize returns.
    */
   private void initObject() {
      mVoiceController = new VoiceController(mAct, mToolBarLayout);
      mSettingController = new SettingController(mAct, mToolBarLayout);
      mVoiceController.setOnVoiceControlListener(this);
      mSettingController.setOnSettingChangeListener(this);
      mSettingController.setDefaultTextSize(mWebView.getTextSize() - 1);
      mSettingController.setDefaultSkip(mWebView.getSkin().ordinal());
      mFullScreenController = new FullScreenController(mAct);
      mFullScreenController.init(getNavigationBar(), mToolBarLayout, mWebView);
      // Sets the bookmark icon for the article named in the launching intent before any detail has
      // loaded.
      updataCollectionsState(mSkipInfo.id, mSkipInfo.appId);
   }

   /**
    * Builds a Collection the same way onClick does when adding or removing a bookmark, so the
    * existence check matches entries created there; the icon is checked only if such an entry
    * exists.
    */
   public void updataCollectionsState(String newsId, String appId) {
      CheckImageView imv = (CheckImageView) findViewById(CR.getIdId(mAct, "news_toolbar_imgbtn_collection"));

      Collection collection = new Collection();
      collection.setAppId(appId);
      collection.setAppType(AppType.NEWS);
      collection.setAppName(mSkipInfo.activityTitle);
      collection.setType(CollectionType.NEWS);
      collection.setLink(mSkipInfo.id);
      collection.setTitle(mSkipInfo.newsTitle);
      boolean isCollections = CollectionsManager.getInstance().isCollectionExist(this, collection);
      imv.setSrcCheck(isCollections);
   }

   /** 初始化 WebView 相关 */
   private void initWebView() {
      mWebView.initialization(mAct);
      mWebView.setOnTtsProgressListener(mVoiceController);
      mWebView.setOnGestureActionListener(this);
      mWebView.setOnAttachmentClickListener(this);
   }

   /** 初始化进入时请求新闻详情 */
   public void requestNewsDetail() {
      Commons.cancelAsyncTask(mDetailRequester);
      Object obj = MPCache.getCache(mAct, "news_" + mSkipInfo.id);
      if (obj != null) {
         onRequestResult((NewsDetail) obj, -NAV_RIGHT_BTN_ID);
      } else {
         if (!NetworkUtils.isConnectivityAvailable(mAct)) {
            RLUtility.showToast(mAct, CR.getStringsId(mAct, "titlebar_net_state_textview"));
            if (mNewsDetail != null) {
               mSkipInfo.id = String.valueOf(mNewsDetail.id);
            }
            return;
         }
         Commons.cancelAsyncTask(mDetailRequester);
         // The result arrives through onRequestResult, which caches it because its what code
         // differs from the cache marker.
         mDetailRequester = new Requester<NewsDetail>(mAct, getNewsDetailUrl(), this, NewsDetail.class, 1);
         mDetailRequester.execute(new HashMap<String, Object>());
      }
   }

   /**
    * Same URL is also handed to the share screen as "url".
    */
   private String getNewsDetailUrl() {
      return RLUtility.getProxy(this) + "/m/Service/InfoServlet?method=detail&id=" + mSkipInfo.id;
   }

   /** 滑动相关 */
   private void nextNews() {
      String nextNewsId = mSkipInfo.nextNewsId();
      if (nextNewsId == null) {
         toast(CR.getStringsId(mAct, "news_hint_last"));
      } else {
         mSkipInfo.id = nextNewsId;
         requestNewsDetail();
      }
   }

   /** 滑动相关- 上一条 */
   private void preNews() {
      // Mirror of nextNews: null means the current article is already the newest.
      String preNewsId = mSkipInfo.preNewsId();
      if (preNewsId == null) {
         toast(CR.getStringsId(mAct, "news_hint_latest"));
      } else {
         mSkipInfo.id = preNewsId;
         requestNewsDetail();
      }
   }

   public static final int CODE_COMMENT = 10010;

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      // On a successful return from the comment list, the count it reports replaces the local one;
      // a missing "CommentsTotalNum" extra reads as 0.
      if (requestCode == CODE_COMMENT && resultCode == RESULT_OK) {
         mNewsDetail.totalNum = intent.getIntExtra("CommentsTotalNum", 0);
         getRightBarButton().setText(mNewsDetail.totalNum + getString(CR.getStringsId(mAct, "solomo_hotel_comment")));
      } else {
         super.onActivityResult(requestCode, resultCode, intent);
      }
   }

   @Override
   public void onClick(View v) {
      final int id = v.getId();
      if (id == CR.getIdId(mAct, "news_toolbar_imgbtn_collection")) {
         CheckImageView iv = (CheckImageView) v;

         Collection collection = new Collection();
         collection.setAppId(mSkipInfo.appId);
         collection.setAppName(mSkipInfo.activityTitle);
         collection.setAppType(AppType.NEWS);
         collection.setLink(mSkipInfo.id);
         collection.setTitle(mSkipInfo.newsTitle);
         collection.setType(CollectionType.NEWS);

         // The current icon state decides the action: checked means the article is already
         // bookmarked and is removed.
         if (iv.isCheck()) {// 当前为选中状态，将要执行收藏取消操作
            CollectionsManager.getInstance().removeCollection(this, collection);
         } else {// 当前为取消选中状态，将要执行收藏操作
            CollectionsManager.getInstance().addCollection(this, collection);
         }

         // 收藏状态变化
         iv.setSrcCheck(iv.isCheck() ? false : true);
         if (iv.isCheck()) {
            toast(CR.getStringsId(mAct, "collectsuccess_str"));
         } else {
            toast(CR.getStringsId(mAct, "collectcancle_str"));
         }
      } else if (id == CR.getIdId(mAct, "news_toolbar_imgbtn_share")) {

         Intent intent = new Intent(mAct, ShareEntranceActivity.class);
         intent.putExtra("content", "//" + getString(CR.getStringsId(mAct, "store_share"))
               + mSkipInfo.activityTitle + ":");
         // Prefers the loaded article's name, falling back to the title from the launching intent
         // before anything has loaded.
         intent.putExtra("title", mNewsDetail == null ? mSkipInfo.newsTitle : mNewsDetail.name);
         // URL-encoded JSON from makeJsonForBlog, or an empty string if encoding failed.
         intent.putExtra("url_mobile", makeJsonForBlog());
         intent.putExtra("url_pc", RLUtility.getProxy(mAct) + "/info/en/doc/viewDoc.do?did=" + mSkipInfo.id
               + "&cata=" + catalogId);
         intent.putExtra("id", mSkipInfo.id);
         intent.putExtra("share_title", mSkipInfo.newsTitle);
         intent.putExtra("app_id", mSkipInfo.appId);
         intent.putExtra("app_title", mSkipInfo.activityTitle);
         intent.putExtra("url", getNewsDetailUrl());
         // pic_link is forwarded unchanged from the intent that opened this screen.
         String pic_link = getIntent().getStringExtra("pic_link");
         intent.putExtra("pic_link", pic_link);
         startActivity(intent);
      } else if (id == CR.getIdId(mAct, "news_toolbar_imgbtn_edit")) {
         if (mNewsDetail != null) {
            // Opening the comment editor also unchecks the voice and settings panels so only the
            // editor is open.
            mCommnetWidget.show(mNewsDetail.id);
            mPlayBtn.setBackgroundCheck(false);
            mSetting.setBackgroundCheck(false);
         }
      } else if (id == NAV_RIGHT_BTN_ID) {
         if (mNewsDetail != null) {
            Intent intent = new Intent(mAct, CommentsActivity.class);
            intent.putExtra("newsId", String.valueOf(mNewsDetail.id));
            // Started for a result so onActivityResult can pick up the updated comment count.
            startActivityForResult(intent, CODE_COMMENT);
         }
      }
   }

   @SuppressWarnings("deprecation")
   private String makeJsonForBlog() {
      final Map<String, String> map = new HashMap<String, String>();
      map.put("newsID", String.valueOf(mSkipInfo.id));
      map.put("newsTitle", mSkipInfo.newsTitle);
      map.put("appID", String.valueOf(mSkipInfo.appId));
      map.put("title", mSkipInfo.activityTitle);

      String s = "";
      try {
         s = URLEncoder.encode(JsonUtils.parseObject2Json(map), "UTF-8");
      } catch (Exception e) {
      }
      return s;
   }

   @Override
   public void onBackPressed() {
      // Each press closes only the first open item in the order comment editor, voice panel,
      // settings panel; only when none is open does it finish with RESULT_OK and the read ids.
      if (mCommnetWidget.isShowing()) {
         mCommnetWidget.dismiss();
      } else if (mPlayBtn.isCheck()) {
         mPlayBtn.setBackgroundCheck(false);
      } else if (mSetting.isCheck()) {
         mSetting.setBackgroundCheck(false);
      } else {
         Log.i("bm", "newDetailActivity finish   read " + mRead.toString());
         Intent intent = new Intent();
         intent.putExtra("read", mRead.toArray(new String[0]));
         setResult(RESULT_OK, intent);
         finish();
      }
   }

   @Override
   public void onDoubleClick() {
      // Double taps are ignored while a full-screen transition is animating, so a second toggle
      // cannot start mid-animation.
      if (!mFullScreenController.isAniming()) {
         if (mFullScreenController.isFullScreen()) {
            mFullScreenController.unFullScreen();
         } else {
            mFullScreenController.fullScreen();
         }
      }
   }

   /**
    * Time in milliseconds of the last accepted PDF open; starting at 0 lets the first click pass
    * the 2000 ms check.
    */
   private long mLastClickAttachment;

   @Override
   public void onLeftFling() {
      // Flings navigate only when the launching info enables it: left goes to the next article,
      // right to the previous one.
      if (mSkipInfo != null && mSkipInfo.flingEnable) {
         nextNews();
      }
   }

   @Override
   public void onRightFling() {
      if (mSkipInfo != null && mSkipInfo.flingEnable) {
         preNews();
      }
   }

   @Override
   public boolean onSimpleTabUp() {
      // Captured before dismissing, so the return is true only when the tap closed the comment
      // editor.
      boolean handle = mCommnetWidget.isShowing();
      mCommnetWidget.dismiss();
      mPlayBtn.setBackgroundCheck(false);
      mSetting.setBackgroundCheck(false);
      return handle;
   }

   @Override
   public void onRequestResult(NewsDetail obj, int what) {
      // A null result keeps the current page and restores its id.
      if (obj != null) {
         // The same HTML is loaded for display and set as the speech text, so reading aloud
         // follows the rendered article.
         String html = obj.toHtmlString(mAct);
         mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
         mWebView.setSpeakText(html);
         mNewsDetail = obj;
         // Id and title are taken from the response, so later bookmark, share and comment actions
         // use the server's values.
         mSkipInfo.id = String.valueOf(obj.id);
         mSkipInfo.newsTitle = obj.name;
         getRightBarButton().setText(obj.totalNum + getString(CR.getStringsId(mAct, "solomo_hotel_comment")));
         updataCollectionsState(mSkipInfo.id, mSkipInfo.appId);
         // Example: article 42 fetched from the network is saved under "news_42"; opening it again
         // reads that cache entry, which arrives with the marker and is not saved again.
         if (what != -NAV_RIGHT_BTN_ID) {
            MPCache.saveCache(mAct, "news_" + obj.id, obj);
         }
         // Revisiting an article by flinging back and forth adds its id only once.
         if (!mRead.contains(mSkipInfo.id)) {
            mRead.add(mSkipInfo.id);
         }
      } else if (mNewsDetail != null) {
         mSkipInfo.id = String.valueOf(mNewsDetail.id);
      }
   }

   /**
    * The voice panel callbacks from here on forward each control to the web view's speech
    * playback.
    */
   @Override
   public void onPreParagraph() {
      mWebView.preParagraph();
   }

   @Override
   public void onNextParagraph() {
      mWebView.nextParagraph();
   }

   @Override
   public void onVoiceStart() {
      mWebView.startSpeak();
   }

   @Override
   public void onVoiceStop() {
      mWebView.stopSpeak();
   }

   @Override
   public void onVoiceResume() {
      mWebView.resumeSpeak();
   }

   @Override
   public void onVoicePause() {
      mWebView.pauseSpeak();
   }

   @Override
   public void onSheek(int progress) {
      mWebView.seekTo(progress);
   }

   @Override
   public void onCheckChange(CheckImageView v, boolean isCheck) {
      final int id = v.getId();
      if (id == CR.getIdId(mAct, "news_toolbar_imgbtn_play")) {
         String language = Commons.getLanguage(mAct);
         // Reading aloud is offered only when the app language is "zh" or "cn"; otherwise checking
         // is reverted with a toast and unchecking does nothing.
         if (!"zh".equalsIgnoreCase(language) && !"cn".equalsIgnoreCase(language)) {
            if (isCheck) {
               v.setBackgroundCheck(false);
               toast(CR.getStringsId(mAct,"voice_only_chinese"));
            }
            return;
         }
         // Opening either panel unchecks the other, so at most one is shown.
         if (isCheck) {
            mVoiceController.show();
            mSetting.setBackgroundCheck(false);
         } else {
            mVoiceController.dismiss();
         }
      } else if (id == CR.getIdId(mAct, "news_toolbar_imgbtn_setting")) {
         if (isCheck) {
            mSettingController.show();
            mPlayBtn.setBackgroundCheck(false);
         } else {
            mSettingController.dismiss();
         }
      }
   }

   @Override
   public void onSkinChange(NewsWebView.Skin skin) {
      mWebView.setSkin(skin);
      // The skin ordinal indexes BackgroundColor, keeping the page background in step with the web
      // view's skin.
      mParent.setBackgroundColor(BackgroundColor[skin.ordinal()]);
   }

   @Override
   public void onTextSizeChange(WebSettings.TextSize size) {
      mWebView.setTextSize(size);
   }

   @Override
   public void onCommentSuccess() {
      // Increments the local count after a posted comment instead of fetching the article again.
      mNewsDetail.totalNum++;
      getRightBarButton().setText(mNewsDetail.totalNum + getString(CR.getStringsId(mAct, "solomo_hotel_comment")));
   }

   @Override
   public void onAttachmentClick(int index) {
      final List<NewsDetail.Attach> attachs = mNewsDetail.attachs;
      // The index comes from the web view; an index past the end of attachs is ignored.
      if (index < attachs.size()) {
         final NewsDetail.Attach attach = attachs.get(index);
         if ("pdf".equals(attach.type)) {
            long currOpenTime = System.currentTimeMillis();
            // Throttles opens to one per 2000 ms: clicks at 0 and 1500 ms open once, and one at
            // 2100 ms opens again, since a skipped click does not update the time.
            if (currOpenTime - mLastClickAttachment >= 2000) {
               // Posted to the web view's message queue, so opening runs after this click callback
               // returns.
               mWebView.post(new Runnable() {

                  @Override
                  public void run() {
                     new AttachUtil().openAttach(mAct, mSkipInfo.appId, attach);
                  }
               });
               mLastClickAttachment = currOpenTime;
            }
         } else {
            // Only attachments whose type is "pdf" are opened; any other type just shows a toast.
            ToastFactory
                  .makeText(this, getString(CR.getStringsId(mAct, "news_attachment_file_not_support")),
                        Toast.LENGTH_SHORT).show();
         }
      }
   }
}
