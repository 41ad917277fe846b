/*
 * Shows one news article in a WebView and, when the "show" extra allows it, adds a bottom bar with
 * comment and like controls and a popup menu for forwarding, collecting, viewing comments, opening
 * the publishing account and sharing by email. onCreate reads the intent extras and loads the page
 * with the SSO cookie. It then sends a permission request whose reply reaches permissionHandler,
 * which calls initView to build the bar and menu. initView requests summary counts, which
 * summaryHandler writes into the bar; like clicks go to praisedHanler on success and
 * MyHandlerError on failure. A broadcast with FINISH_SELF_ACTION closes the screen.
 */
package huawei.w3.pubsub.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.request.async.IRequestProgressDilaog;
import com.huawei.mjet.request.async.MPRequestProgressDialog;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.collections.AppType;
import huawei.w3.localapp.collections.Collection;
import huawei.w3.localapp.collections.CollectionType;
import huawei.w3.localapp.collections.CollectionsManager;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.task.W3PubNewsPermissionTask;
import huawei.w3.pubsub.task.W3PubsubNewsDeatailsPraiseTask;
import huawei.w3.pubsub.task.W3PubsubNewsDeatailsSummaryTask;
import huawei.w3.pubsub.vo.DocSummaryData;
import huawei.w3.pubsub.vo.NewsPermissionData;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.widget.W3SPopupMenu;
import huawei.w3.widget.W3SPopupMenuItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文详情页面.
 */
@SuppressLint("HandlerLeak")
public class NewsDetailsActivity extends MPFragmentActivity
{
	
	private final String TAG = NewsDetailsActivity.class.getSimpleName();
	
	/**
	 * 新闻详情关闭广播.
	 */
	public static final String FINISH_SELF_ACTION = "com.huawei.newsdeatils.action.finish";
	
    /**
     * Comes from the "url" extra. currentDocId and msgId are derived from it, and it is the page
     * loaded into the WebView.
     */
    private String currentDocUrl; // 当前的URL
    
    /**
     * MD5 of currentDocUrl, or null when the URL is null. It keys the summary, praise and comment
     * requests.
     */
    private String currentDocId;
    
    /**
     * Text after "messageDataId" in the URL (see getDocId), or null. It is sent as "msgId" in the
     * permission request.
     */
    private String msgId;
    
    private WebView webView;
    
    /**
     * Set only from the permission reply. Together with isComment it decides whether the bottom
     * bar and the comment menu item appear.
     */
    private boolean isCanLook;
    
    private boolean isComment;
    
    /**
     * Seeded by the summary reply and flipped on each successful like or cancel. It picks which
     * request the next click sends.
     */
    private boolean isPraised;
    
    private String news_title;
    
    /**
     * progress dialog.
     */
    private IProgressDialog progressDialog;

    /**
     * 请求进度提示框.
     */
    private IRequestProgressDilaog requestProgressDilaog = null;
    
    /**
     * Looked up only in initView, so it stays null until a permission reply arrives;
     * updateDetailsUI checks for that.
     */
    private LinearLayout bottomeLayout;
    
    /**
     * 评论文本.
     */
    private TextView commentTv;
    
    /**
     * 点赞布局.
     */
    private LinearLayout praiseLayout;
    
    /**
     * Seeded from the summary reply, then raised or lowered locally by praisedHanler without
     * asking the server again.
     */
    private int likeCount;

    private ImageView praiseImageView;

    private TextView praiseTextView;
    
    /**
     * Set in initNavigationResource from the "show" extra, default true. When false, no permission
     * request is sent and the bottom bar stays hidden.
     */
    private boolean isShow;
    
    /**
     * Built by initRightMenu only after a permission reply; until then a tap on the right nav
     * button does nothing.
     */
    private W3SPopupMenu rightMenu;
    
    private W3PubsubNewsDeatailsPraiseTask mPraiseTask;

    private W3PubsubNewsDeatailsSummaryTask newsTask;
    
    private W3PubNewsPermissionTask mPermissionTask;
    
    /**
     * Set in initNavigationResource from the "isCollectionFrom" extra. It hides the collect item
     * and routes forwarding through transmitPubMsgFromCollection.
     */
    private boolean isCollectionFrom;
    
    /**
     * Holds 7 for a like or 8 for a cancel, matching the praise request last sent, so
     * MyHandlerError can pick its toast text.
     */
    private int likeWhat;
    
    /**
     * From the "pubMsg" extra and may be null. Where present, its server data takes precedence
     * over the "PubMsg_Serve" extra.
     */
    private PublicNoMsg mPublicNoMsg;
    
    private W3SPubsubVO mPubsubVo;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pubsub_news_details_layout);
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_SELF_ACTION);
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(finishReceiver, filter);
		// Both extras may be absent; later code checks them for null before most uses.
		mPublicNoMsg = (PublicNoMsg) getIntent().getSerializableExtra("pubMsg");
		mPubsubVo = (W3SPubsubVO) getIntent().getSerializableExtra("pubsubVO");
		initWebView();
		// isShow is written only in initNavigationResource. If that callback has not run by this
		// point, the field is still false and no permission request is sent.
		if (isShow)
		{
			getShowPermission();
		}
	}
	
	private void getShowPermission()
	{
		// An absent account object sends an empty node id rather than aborting the request.
		String nodeId = "";
		if (mPubsubVo == null)
		{
			nodeId = "";
		}
		else
		{
			nodeId = mPubsubVo.getId();
		}
        String rquest_url = PubSubUtil.getNewsPermissionUrl(this);
        Commons.cancelAsyncTask(mPermissionTask);
        mPermissionTask = new W3PubNewsPermissionTask(this, rquest_url, getHttpErrorHandler(), permissionHandler);
        // The body is the JSON from getPermissionParams. When msgId is null, org.json leaves the
        // "msgId" key out.
        String permissionParams = getPermissionParams(nodeId, msgId);
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("Content-Type", "application/json");
        mPermissionTask.setProperties(properties);
        mPermissionTask.execute(permissionParams);
	}
	
	private Handler permissionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A null reply leaves isCanLook and isComment false and never calls initView, so
			// neither the bar nor the menu is built.
			final NewsPermissionData data = (NewsPermissionData) msg.obj;
			if (data != null)
			{
				isCanLook = data.isCanLook();
				isComment = data.isComment();
				initView();
			}
		}
	};
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// A comment screen can set "isAddCommentSuccess" in shared preferences. On return, counts
		// and page are refreshed once and the flag is cleared, so later restarts do not refresh
		// again.
		SharedPreferencesUtils preferenceUtils = SharedPreferencesUtils.getInstance(this);
		boolean isCommentSuccess = preferenceUtils.getBoolean("isAddCommentSuccess");
		if (isCommentSuccess)
		{
			getSummaryDatas();
			loadWebView();
			// 恢复标记是否添加评论操作成功的状态
			preferenceUtils.putBoolean("isAddCommentSuccess", false);
		}
	}

    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
    {
        // The ids must be derived before loadWebView and before any request, since every request
        // reads them.
        currentDocUrl = getIntent().getStringExtra("url");
        msgId = getDocId(currentDocUrl);
        currentDocId = getMD5(currentDocUrl);
        news_title = getIntent().getStringExtra("news_title");
        webView = (WebView) findViewById(R.id.pubsub_news_details_wv);
        // Zoom and JavaScript apply to all pages loaded in this view, including links followed
        // from the article.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        loadWebView();
    }
    
    private void loadWebView()
    {
        // Each call installs a new client, so the reload from onRestart replaces the previous one.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.startsWith("media"))
                {
                    String s = "http" + url.substring("media".length());
                    LogTools.d(TAG, "load html media  url :" + s);
                    PubSubUtil.play(NewsDetailsActivity.this, s);
                }
                else if (url.startsWith("tel"))
                {
                    // 得到:之后的数字
                    int index = url.indexOf(":");
                    // Uses the digits after the first colon: "tel:12345" dials "12345"; "tel:"
                    // with nothing after it shows a toast.
                    if (index != -1)
                    {
                        String phoneNumber = url.substring(index + 1);
                        if (phoneNumber != null && phoneNumber.length() > 0)
                        {
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                        }
                        else
                        {
                            Toast.makeText(NewsDetailsActivity.this, "PhoneNumber is unavailable.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    else
                    {
                        Toast.makeText(NewsDetailsActivity.this, "PhoneNumber is unavailable.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                else if (url.contains("voteServlet"))
                {
                    // Vote URLs load in place and keep the article's actions. Any other link also
                    // hides the right nav button and bottom bar, because the page is no longer
                    // this article.
                    view.loadUrl(url);
                }
                else
                {
                    view.loadUrl(url);
                    updateDetailsUI();                    
                }
                // Returning true means the WebView never handles a URL itself; each case above
                // either loads it or acts on it.
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Guards against a dialog that was never created or an activity already finishing.
                if (isCanOperateProgressDialog())
                {
                    progressDialog.dismiss();
                }
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                showProcessDiaLog();
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient()
        {
            // do nothing
        });
        
        HashMap<String, String> paramHashmp = new HashMap<String, String>();
        // The SSO cookie is sent only with this initial load; links followed in
        // shouldOverrideUrlLoading call loadUrl without headers.
        paramHashmp.put("Cookie", MPIntranetLoginManager.getSSOCookie(this));
        // 如果url不为空，就加载
        
        if (currentDocUrl != null)
        {
        	String tempNewsUrl = "";
        	if (-1 != currentDocUrl.indexOf("?") && -1 == currentDocUrl.indexOf("isSupportHXMedia") && currentDocUrl.contains("hxplatform"))
        	{
        		tempNewsUrl = currentDocUrl + "&isSupportHXMedia=y";
        	}
        	// An empty tempNewsUrl means no rewrite was needed.
        	if (TextUtils.isEmpty(tempNewsUrl))
        	{
                webView.loadUrl(currentDocUrl, paramHashmp);
        	}
        	else
        	{
        		webView.loadUrl(tempNewsUrl, paramHashmp);
        	}
        }
    }
    
    protected void updateDetailsUI()
    {
    	// Called when navigating away from the article; the bottom bar may not exist yet if the
    	// permission reply has not arrived.
    	getNavigationBar().getRightNaviButton().setVisibility(View.GONE);
    	if (bottomeLayout != null)
    	{
    		bottomeLayout.setVisibility(View.GONE);
    	}
    	
    }

    public void initView()
    {
    	// Runs from permissionHandler, so it can run again on a later reply and rebuild the menu
    	// and listeners.
    	bottomeLayout = (LinearLayout) findViewById(R.id.pubsub_news_details_bottom);
    	{
    		// In share mode (isShow false) the bar stays hidden and no menu is built.
    		if (!isShow)
    		{
    			// 分享隐藏bottom布局
    			bottomeLayout.setVisibility(View.GONE);
    			return;
    		}
    		// Viewing and commenting must both be permitted; otherwise the menu is built without
    		// the comment item and the bar is hidden.
    		if (isCanLook && isComment)
    		{
    	    	initRightMenu(true, isCollectionFrom);
    			
    			
    			bottomeLayout.setVisibility(View.VISIBLE);
    	        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.pubsub_news_details_comment_layout);
    	        commentLayout.setOnClickListener(new View.OnClickListener()
    	        {
    	            /**
    	             * 评论
    	             */
    	            @Override
    	            public void onClick(android.view.View v)
    	            {
    	                Intent intent = new Intent(NewsDetailsActivity.this, PubsubCommentsActivity.class);
    	                intent.putExtra("url", currentDocUrl);
    	                intent.putExtra("docId", currentDocId);
    	                intent.putExtra("docName", news_title);
    	                startActivity(intent);
    	            }
    	        });
    	        
    	        commentTv = (TextView) findViewById(R.id.pubsub_news_details_commone_tv);
    	        praiseLayout = (LinearLayout) findViewById(R.id.pubsub_news_details_praise_layout);
    	        praiseLayout.setOnClickListener(new View.OnClickListener()
    	        {
    	            /**
    	             * 赞
    	             */
    	            @Override
    	            public void onClick(android.view.View v)
    	            {
    	            	// Clicks stay off until praisedHanler or MyHandlerError turns them back
    	            	// on, so only one praise request is in flight from this control.
    	            	praiseLayout.setClickable(false);
    	            	String jsonParm = "";
    	            	String praiseUrl = PubSubUtil.getPraiseUrl(NewsDetailsActivity.this, currentDocId);
    	                Commons.cancelAsyncTask(mPraiseTask);
    	                mPraiseTask = new W3PubsubNewsDeatailsPraiseTask(NewsDetailsActivity.this, praiseUrl, new MyHandlerError(NewsDetailsActivity.this), praisedHanler);
    	                HashMap<String, String> properties = new HashMap<String, String>();
    	                properties.put("Content-Type", "application/json");
    	                mPraiseTask.setProperties(properties);
    	            	// Already liked sends a cancel (code 8, status "0"); otherwise it sends a
    	            	// like (code 7, status "1"). The same code goes into likeWhat for error
    	            	// reporting and into setMessageWhat, and praisedHanler switches on 7 and
    	            	// 8.
    	            	if (isPraised)
    	            	{
    	            		likeWhat = 8;
    	            		mPraiseTask.setMessageWhat(8);
    	            		jsonParm = getCacelPraiseParams();
    	            	}
    	            	else
    	            	{
    	            		likeWhat = 7;
    	            		mPraiseTask.setMessageWhat(7);	
    	            		jsonParm = getPraiseParams();
    	            	}
    	            	mPraiseTask.execute(jsonParm);
    	            }
    	        });
    	        
    	        praiseImageView = (ImageView) findViewById(R.id.pubsub_news_details_praise_iv); 
    	        praiseTextView = (TextView) findViewById(R.id.pubsub_news_details_praise_tv);
    	        // Requested only after the views are found, because summaryHandler writes into
    	        // commentTv, praiseTextView and praiseImageView.
    	        getSummaryDatas();
    		}
    		else
    		{
    			initRightMenu(false, isCollectionFrom);
    			bottomeLayout.setVisibility(View.GONE);
    		}
    	}
    }

    private void initRightMenu(boolean isComment, boolean isCollecionFrom)
    {
		 // Width is 161 dp converted to pixels. Items are added in order: forward, collect unless
		 // opened from collections, comments if allowed, account, email share.
		 rightMenu = new W3SPopupMenu(NewsDetailsActivity.this, DisplayUtils.dip2px(NewsDetailsActivity.this, 161));
		 rightMenu.addItem(new W3SPopupMenuItem(NewsDetailsActivity.this, R.string.w3s_transmit, 
				 R.drawable.pub_news_details_share_icon));
		 if (!isCollecionFrom)
		 {
			 rightMenu.addItem(new W3SPopupMenuItem(NewsDetailsActivity.this, R.string.w3s_collect, R.drawable.pub_news_details_collection_icon));
		 }
		if (isComment)
		{
			rightMenu.addItem(new W3SPopupMenuItem(NewsDetailsActivity.this, R.string.w3s_look_comment, R.drawable.pub_news_details_look_comment_icon));
		}
		 rightMenu.addItem(new W3SPopupMenuItem(NewsDetailsActivity.this, R.string.w3s_look_pubnum, R.drawable.pub_news_details_goto_pub_icon));
		 {
			 rightMenu.addItem(new W3SPopupMenuItem(NewsDetailsActivity.this, R.string.w3s_email_share, R.drawable.pub_news_details_email_share_icon));
		 }
		 rightMenu.setItemClickListener(new W3SPopupMenu.ItemClickListener()
		{

			@Override
			public void onItemClick(W3SPopupMenuItem item)
			{
				doOnclickMenuItem(item);
			}
		});
		
	}

    protected void doOnclickMenuItem(W3SPopupMenuItem item)
    {
		boolean isPubsubHistory = getIntent().getBooleanExtra("isPubsubHistory", false);
		int itemIndex = getIntent().getIntExtra("pubsubMoreNewsIndex", -1);
    	// Dispatches on the item's title resource id. Every branch ends by dismissing the menu;
    	// the account case without an account dismisses and returns early.
    	switch (item.mTitleId)
		{
        case R.string.w3s_collect:
			doCollection();
			break;
        case R.string.w3s_transmit:
        	// A history entry takes precedence over one opened from collections; otherwise sharing
        	// goes by message id.
        	if (isPubsubHistory)
        	{
        		transmitPubsubHistory(itemIndex);
        	}
        	else if (isCollectionFrom)
        	{
        		transmitPubMsgFromCollection(itemIndex);
        	}
        	else
        	{
        		transmitPubsubButHistory(itemIndex);
        	}
			break;
        case R.string.w3s_look_comment:
			Intent commentIntent = new Intent(NewsDetailsActivity.this, PubsubCommentsActivity.class);
			commentIntent.putExtra("url", currentDocUrl);
			commentIntent.putExtra("docId", currentDocId);
			commentIntent.putExtra("docName", news_title);
			startActivity(commentIntent);
			break;
        case R.string.w3s_look_pubnum:
        	// With no account object there is nothing to open, so the menu simply closes.
        	if (mPubsubVo != null)
        	{
        		String nodeId = mPubsubVo.getId();
    			Intent detailsIntent = new Intent(NewsDetailsActivity.this, W3PubSubDetailsActivity.class);
    			detailsIntent.putExtra("PUBSUB_NODE_ID", nodeId);
    			detailsIntent.putExtra("PUBSUB_OBJECT_VALUE", mPubsubVo);
    			detailsIntent.putExtra("fromNewsDetails", true);
    			startActivity(detailsIntent);
        	}
        	else
        	{
        		rightMenu.dismiss();
        		return;
        	}
			break;
        case R.string.w3s_email_share:
        	// -1 means no item index. It becomes 0 only inside the title lookup below; if a title
        	// was already known, -1 is passed on to getNewsEmailData.
        	int index = getIntent().getIntExtra("pubsubMoreNewsIndex", -1);
			// Falls back to Articles[index].item.Title in the "PubMsg_Serve" JSON. On a parse
			// failure the title stays null.
			if (news_title == null)
			{
    			String content = getIntent().getStringExtra("PubMsg_Serve");
    			if (content != null)
    			{
    				JSONObject json;
    				try
    				{
    					json = new JSONObject(content);
    					JSONArray ja = json.getJSONArray("Articles");
            			if (index == -1 )
            			{
            				index = 0;
            			}
            			JSONObject jn = ja.getJSONObject(index);
    					news_title = jn.getJSONObject("item").getString("Title");
    				}
    				catch (JSONException e)
    				{
    					e.printStackTrace();
    				}
    			}
			}
			
			String serverData = null;
			
			// The message object's server data takes precedence over the extra, matching
			// getStaticsData.
			if (mPublicNoMsg != null)
			{
				serverData = mPublicNoMsg.getServerData();
			}
			else
			{
				serverData = getIntent().getStringExtra("PubMsg_Serve");
			}
			Intent intent = new Intent();
			intent.setClass(NewsDetailsActivity.this, W3SSendToActivity.class);
			intent.putExtra("is share by email", true);
			intent.putExtra("pub message url", currentDocUrl);
			intent.putExtra("pub message title", news_title);
			intent.putExtra("pub email message id", getXmppId());
			intent.putExtra("email share msg data", PubSubUtil.getNewsEmailData(serverData, index));
			intent.putExtra("email share type", 998);
			intent.putExtra("email share msg from", PubSubUtil.getPubNameForEmail(mPubsubVo));
			startActivity(intent);
			break;
		default:
			break;
		}
    	rightMenu.dismiss();
    }

	private void transmitPubsubHistory(int itemIndex)
	{
		// Does nothing without a message object. Parses its server data and, when an item index
		// was given, passes it to setNewArticlesForMoreNews. It then strips the account's menu,
		// embeds the account JSON as "pubsubInfo" and opens the send screen with the share
		// statistics.
		if (mPublicNoMsg != null)
		{
			String jsonServerData = mPublicNoMsg.getServerData();
			if (!TextUtils.isEmpty(jsonServerData))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(jsonServerData);
                	if (-1 != itemIndex)
                	{
                        PubSubUtil.setNewArticlesForMoreNews(jsonObject, itemIndex);
                	}
                	PubSubUtil.removeMenuFromPubsubVo(mPubsubVo);
                	jsonObject.put("pubsubInfo", mPubsubVo.getJson());
                	PubSubUtil.setPubsubSrc(jsonObject, mPubsubVo);
    			    PubSubUtil.goToSendActivity(NewsDetailsActivity.this, jsonObject.toString(), Msg.ContentType.PUB_NEWS_TO.name(), 
    			    		getStaticsData());
				}
				catch (JSONException e)
				{
					LogTools.e(TAG, e);
				}
			}
			else
			{
				LogTools.d(TAG, "pusub history server data is null");
			}
		}

	}
	
	private void transmitPubMsgFromCollection(int itemIndex)
	{
		// Uses the "PubMsg_Serve" extra rather than mPublicNoMsg; empty data only logs and
		// returns.
		String pubMsgSeverData = getIntent().getStringExtra("PubMsg_Serve");
		if (TextUtils.isEmpty(pubMsgSeverData))
		{
			LogTools.d(TAG, "pusub history server data is null");
			return;
		}
		try
		{
			JSONObject jsonObject = new JSONObject(pubMsgSeverData);
        	if (-1 != itemIndex)
        	{
        	    PubSubUtil.setNewArticlesForMoreNews(jsonObject, itemIndex);
        	}
        	// Prefers the locally stored account record for the same id.
        	W3SPubsubVO vo = W3SPubsubManager.getInstance(NewsDetailsActivity.this).getW3sPubsubVoFromLocal(mPubsubVo.getId());
        	// With no local record, a VO is rebuilt from mPubsubVo's JSON form so the same steps
        	// can follow.
        	if (vo == null)
        	{
        		// 极端情况：公众号本地不存在
        		vo = W3SPubsubVO.fromJson(mPubsubVo.toJson());
        	}
        	PubSubUtil.removeMenuFromPubsubVo(vo);
        	jsonObject.put("pubsubInfo", vo.getJson());
        	PubSubUtil.setPubsubSrc(jsonObject, vo);
		    PubSubUtil.goToSendActivity(NewsDetailsActivity.this, jsonObject.toString(), Msg.ContentType.PUB_NEWS_TO.name(), 
		    		getStaticsData());
        }
        catch (JSONException e)
        {
        	LogTools.e(TAG, e);
        }
	}

	private void transmitPubsubButHistory(int itemIndex)
	{
		// Reads "msgId" from the intent, not the field derived from the URL. A null or blank value
		// shows a toast instead of sharing.
		String msgId = getIntent().getStringExtra("msgId");
		if (msgId != null && !msgId.trim().equals(""))
		{
			// -1 means the whole message; any other value shares that single item.
			if (-1 == itemIndex)
			{
				PubSubUtil.shared(NewsDetailsActivity.this, msgId, getStaticsData());
			}
			else
			{
				PubSubUtil.shared(NewsDetailsActivity.this, msgId, itemIndex, getStaticsData());
			}
		}
		else
		{
			Toast.makeText(NewsDetailsActivity.this, "MsgId is empty, share failed.", Toast.LENGTH_SHORT).show();
		}
	}

	private void doCollection()
	{
		// Needs both the account and the message; otherwise nothing is saved and no toast appears.
		if (mPubsubVo != null && mPublicNoMsg != null)
		{
			// 收藏图文
			int itemIndex = getIntent().getIntExtra("pubsubMoreNewsIndex", -1);
			Collection collect = new Collection();
			collect.setAppId(mPubsubVo.getId());
			collect.setAppName(mPubsubVo.getName());
			collect.setAppIconUrl(mPubsubVo.getIconUrl());
			collect.setAppType(AppType.PUBLISH);
			collect.setType(CollectionType.NEWS);
            // The base record keys on the message id. For a single item it becomes
            // "<msgId>_<newsId>", for example "m1_n2", so items of one message are saved
            // separately.
            collect.setXmppId(mPublicNoMsg.getMsgId());
            collect.setFormat(mPublicNoMsg.getSuffixName());
            collect.setSourceContent(mPublicNoMsg.getServerData());
			// An index of -1 saves the whole message with no link, title or item icon.
			if (itemIndex >= 0)
			{
				PublicNoMsg.News news = mPublicNoMsg.getNewsList().get(itemIndex);
				if (news != null)
				{
					collect.setLink(news.getHref());
					collect.setTitle(news.getNewsTitle());
                    collect.setIconUrl(news.getNewsPicUrl());
                    if (news.getNewsId() != null)
                    {
                        collect.setXmppId(mPublicNoMsg.getMsgId() + "_" + news.getNewsId());
                    }
		            StatService.onEvent(this, "favorate_news_detail", "图文消息详情->收藏", 1, getExtendData(news), true);
				}
			}
			// The returned flag alone selects the success or failure toast.
			boolean result = CollectionsManager.getInstance().addCollection(this, collect);
			if (result)
			{
				Toast.makeText(NewsDetailsActivity.this, getString(R.string.w3s_collect_success), Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				Toast.makeText(NewsDetailsActivity.this, getString(R.string.w3s_collect_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	private String getExtendData(PublicNoMsg.News news)
	{
		// Builds {"MsgId","nodeId","MsgType":"news","Title"} for the statistics event. MsgId is
		// left out when the server data is empty, and nodeId when there is no account.
		if(news == null)
    	{
    		return null;
    	}
    	String newsTitle = news.getNewsTitle();
    	String msgType = "news";
        String serverData = mPublicNoMsg.getServerData();   
      
        JSONObject newJson = new JSONObject();
        try
        {    
        	if (!TextUtils.isEmpty(serverData))
        	{       	    
        	    JSONObject jsonObject = new JSONObject(serverData);           	    
        	    String MsgId = jsonObject.optString("MsgId");
                
                newJson.put("MsgId", MsgId);
        	    
        	}
            if (mPubsubVo != null)
            {
                newJson.put("nodeId", mPubsubVo.getId());
            }
            newJson.putOpt("MsgType", msgType);
        	newJson.put("Title", newsTitle);    
        	
        	
        } catch (JSONException e)
        { 
        	// On a JSON error the partly filled object is still returned.
        	LogTools.e(TAG, e.getMessage());       	
         
        }
         
        return newJson.toString();
	}

    /**
     * 得到图文的瞬时数据.
     */
    private void getSummaryDatas()
    {
    	// The summary URL is keyed by currentDocId; its reply goes to summaryHandler.
    	String rquest_url = PubSubUtil.getSummaryUrl(this, currentDocId);
        Commons.cancelAsyncTask(newsTask);
        newsTask = new W3PubsubNewsDeatailsSummaryTask(this, rquest_url, getHttpErrorHandler(), summaryHandler);
        newsTask.execute();
    }

    private Handler praisedHanler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// Any reply reaching this handler flips the state, whatever msg.what holds; failures
        	// go to MyHandlerError and leave it unchanged.
        	isPraised = !isPraised;
        	praiseLayout.setClickable(true);
            switch (msg.what)
            {
            case 7:
            	// After a like the label shows the count: 3 becomes "(4)".
            	++likeCount;
            	praiseTextView.setText(getResources().getString(R.string.pubsub_news_details_praise_text) + " ("
						+ likeCount + ")");
            	praiseImageView.setImageResource(R.drawable.pubsub_news_details_praise_icon_sel);
                break;
            case 8:
            	--likeCount;
				// At zero the count is dropped: cancelling with likeCount 1 gives 0 and shows the
				// bare label.
				if (likeCount > 0)
				{
	            	praiseTextView.setText(getResources().getString(R.string.pubsub_news_details_praise_text) + " ("
							+ likeCount + ")");
				}
				else
				{
	            	praiseTextView.setText(getResources().getString(R.string.pubsub_news_details_praise_text));
				}
            	praiseImageView.setImageResource(R.drawable.pubsub_news_details_praise_icon_unsel);
                break; 
            default:
                break;
            }
        }
    };
    
    private Handler summaryHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

        	// A null reply leaves the labels and praise state as they were.
        	final DocSummaryData data = (DocSummaryData) msg.obj;
        	if (data != null)
        	{
        		int commentCount = data.getCommentCount();
        		
        		// A positive count is shown as " (n)" after the label; zero or less shows the
        		// label alone.
        		if (commentCount > 0)
        		{
        			commentTv.setText(getResources().getString(R.string.pubsub_news_details_common_text) + " ("
							+ commentCount + ")");
        		}
        		else
        		{
        			commentTv.setText(getResources().getString(R.string.pubsub_news_details_common_text));
        		}
        		
        		likeCount = data.getLikeCount();
        		if (likeCount > 0)
        		{
        			praiseTextView.setText(getResources().getString(R.string.pubsub_news_details_praise_text) + " ("
							+ likeCount + ")");
        		}
        		else
        		{
        			praiseTextView.setText(getResources().getString(R.string.pubsub_news_details_praise_text));
        		}
        		// The server's praise state replaces the local one, so the next click sends the
        		// matching like or cancel.
        		isPraised = data.isPraised();
        		if (isPraised)
        		{
        			praiseImageView.setImageResource(R.drawable.pubsub_news_details_praise_icon_sel);
        		}
        		else
        		{
        			praiseImageView.setImageResource(R.drawable.pubsub_news_details_praise_icon_unsel);
        		}
        		
			}
		
        }
    };
    
    /**
     * 内部类手动处理错误信息
     */
    private class MyHandlerError extends MPHttpErrorHandler
    {
        /**
         * Built once per praise click and handed to the praise task.
         */
        public MyHandlerError(Context context)
        {
            super(context);
        }
        
        @Override
        public boolean handleErrorInfo(MPHttpResult resultObj)
        {
        	// Turns clicks back on, since the click listener disabled them before sending.
        	if (praiseLayout != null)
        	{
        		praiseLayout.setClickable(true);
        	}
        	// likeWhat tells apart a failed like (7) from a failed cancel (8); any other value
        	// shows no toast.
        	switch (likeWhat)
        	{
        	// 点赞失败，toast提示内容区分已经赞过和取消赞过
	        	case 7:
	        		Toast.makeText(NewsDetailsActivity.this,
	    					getResources().getString(R.string.pubsub_news_details_praise_fail_text), Toast.LENGTH_LONG).show();
	        		break;
	        	case 8:
	        		Toast.makeText(NewsDetailsActivity.this,
	    					getResources().getString(R.string.pubsub_news_details_cancel_praise_fail_text), Toast.LENGTH_LONG).show();	
	        		break;
        	default:
        		break;
        	
        	}
            
            return true;
        }
    }
    
	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar)
	{
		// Both flags are set here, and later code reads them: onCreate checks isShow, initView
		// checks both.
		isCollectionFrom = getIntent().getBooleanExtra("isCollectionFrom", false);
        isShow = getIntent().getBooleanExtra("show", true);
    	navigationBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.w3s_header_background));
    	navigationBar.getLeftNaviButton().setBackgroundResource(CR.getDrawableId(this, "w3s_nav_back_button_selector"));
    	showLeftBarButton(true);
		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 10 dp of right padding converted to pixels.
		navigationBar.setPadding(0, 0,DisplayUtils.dip2px(this, 10), 0);
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
		navigationBar.getMiddleTextView().setText(
				getResources().getString(R.string.pub_news_details_mid_title));  
		// The right button toggles the popup; without a built menu the tap is ignored.
		if (isShow)
		{
			navigationBar.getRightNaviButton().setBackgroundResource(R.drawable.navigation_right_bar_more_selector);
			navigationBar.getRightNaviButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (rightMenu != null)
					{						
						if (rightMenu.isShowing())
						{
							rightMenu.dismiss();
						}
						else
						{
							rightMenu.show(getNavigationBar());
						}
					}
				}
			});
			showRightBarButton(true);
		}
	}
	
	/**
	 * json格式参数
	 * @param nodeId
	 * @param msgId
	 * @return
	 */
	private String getPermissionParams(String nodeId, String msgId)
	{
		// Builds the permission body, for example
		// {"serviceNodeId":"","language":"cn","resource":"w3mobile","msgId":...,"userType":...}. A
		// JSON error is printed and whatever was added so far is returned.
		JSONObject json = new JSONObject();
		
		try
		{
		    json.put("serviceNodeId", nodeId);
		    json.put("language", "cn");
		    json.put("resource", "w3mobile");
		    json.put("msgId", msgId);
		    json.put("userType", PubSubUtil.getUserType());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		} 
		return json.toString();
	}
	
	private String getPraiseParams()
	{
		JSONObject json = new JSONObject();
		
		try
		{
			// Status "1" requests a like; getCacelPraiseParams sends "0" for a cancel.
			json.put("status", "1");
			json.put("from", "lepus");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		} 
		return json.toString();
	}
	
	private String getCacelPraiseParams()
	{
		JSONObject json = new JSONObject();
		
		try
		{
			// Status "0" requests a cancel; getPraiseParams sends "1" for a like.
			json.put("status", "0");
			json.put("from", "lepus");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		} 
		return json.toString();
	}
	
    /** 
     * 获取字符串的MD5值
     * @param data
     * @return String
     */
    private String getMD5(String data)
    {
    	// The digest is taken over the string's bytes in the platform default charset; null input
    	// gives a null id.
    	String urlDocId = null;
    	if (data != null)
    	{
            byte[] bytes_minfor = data.getBytes();
            InputStream bais = new ByteArrayInputStream(bytes_minfor);
            urlDocId = MD5.md5sum(bais);
    	}
    	return urlDocId;
    }
    
    private String getDocId(String str)
    {
    	String ids = null;
    	if (!TextUtils.isEmpty(str))
    	{
    		// Returns the text from 14 characters past the start of "messageDataId" (its 13
    		// letters plus one separator) up to the next "&": "a?messageDataId=77&x=1" gives "77".
    		// Without a following "&" the result is null.
    		int index1 = str.indexOf("messageDataId");
    		if (index1 != -1)
    		{
    			int index2 = str.indexOf("&", index1);
        		if (index2 != -1)
        		{
        			ids = str.substring(index1 + 14, index2);
        		}
    		}
    	}
    	return ids;
    }
    
    /**
     * show progressDialog.
     */
    private void showProcessDiaLog()
    {
        // The dialog is created once and reused for every page start.
        if (progressDialog == null)
        {
            progressDialog = getRequestProgressDilaog().initProgressDialog(12);
        }
        
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        // A tap outside or the back key dismisses the dialog without stopping the page load.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
        
        if (isCanOperateProgressDialog())
        {
            progressDialog.show();
        }
    }
    
    /**
     * get requestProgressDilaog instance.
     * 
     * @return IRequestProgressDilaog
     */
    private IRequestProgressDilaog getRequestProgressDilaog()
    {
        // Created lazily on the first page start, then reused.
        if (requestProgressDilaog == null)
        {
            requestProgressDilaog = new MPRequestProgressDialog(this);
        }
        
        return requestProgressDilaog;
    }
    
    /**
     * 检查当前Activity是否处于不可用状态
     * 
     * @return true, 当前Activity可正常操作ProgressDialog; false, 当前Activity不可用
     */
    private boolean isCanOperateProgressDialog()
    {
        // False while finishing or before the first page start has created the dialog.
        return !isFinishing() && progressDialog != null;
    }
    
	@Override
	protected void onDestroy()
	{
		// Matches the registration in onCreate.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
	
	/**
	 * 新闻详情消息广播接收器.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction(); 
			// Any component can close this screen by broadcasting FINISH_SELF_ACTION.
			if (FINISH_SELF_ACTION.equals(action))
			{
				NewsDetailsActivity.this.finish();
			}
		}
	};
	
    private String getStaticsData()
    {
		// Builds
		// {"eventId":"share_news_detail","lable":...,"extendData":{MsgId,MsgType,title,nodeId}}
		// for the forwarding screens. It also overwrites news_title with
		// Articles[index].item.Title, index -1 meaning 0.
		int index = getIntent().getIntExtra("pubsubMoreNewsIndex", -1);
		
		String serverData = null;
		
		String msgType = "";
		String MsgId = "";
		JSONObject responseJson = null;        
		if (mPublicNoMsg != null)
		{
			serverData = mPublicNoMsg.getServerData();
		}
		else
		{
			serverData = getIntent().getStringExtra("PubMsg_Serve");
		}
		// On any JSON error the steps not yet reached leave their defaults; for example, a missing
		// "Articles" array leaves msgType and MsgId as "".
		if (serverData != null)
		{
			try
			{    				
				responseJson = new JSONObject(serverData);
				JSONArray ja = responseJson.getJSONArray("Articles");
				if (index == -1 )
				{
					index = 0;
				}
				JSONObject jn = ja.getJSONObject(index);
				news_title = jn.getJSONObject("item").getString("Title");
				msgType = responseJson.getString("MsgType");        	
				MsgId = responseJson.optString("MsgId");        	


			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		JSONObject json = new JSONObject();
		try
		{
			json.put("eventId", "share_news_detail");
			json.put("lable", "图文消息详情->分享");
			JSONObject json2 = new JSONObject();
			json2.put("MsgId", MsgId);
			json2.put("MsgType", msgType);
			json2.put("title", news_title);
			if (mPubsubVo != null)
			{
				json2.put("nodeId", mPubsubVo.getId());
			}
			json.put("extendData", json2);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
    }
    
	private String getXmppId()
	{
		String content = "";
		// Returns "" when there is no message object or its server data fails to parse; otherwise
		// returns the "MsgId" value, or "" if it is absent.
		if (mPublicNoMsg == null)
        {
            return content;
        }
        String jsonServerData = mPublicNoMsg.getServerData();
        try
        {
            JSONObject jsonObject = new JSONObject(jsonServerData);
            content = jsonObject.optString("MsgId");
        } catch (JSONException e)
        {
        	// do nothing
        }

        return content;
	}
}
