/*
 * Extends the platform WebView so that its http(s) loads go through SDK policy checks, VPN access
 * rules, single sign-on and usage tracking. The constructors call init, which picks the cache,
 * cookie, app-cache and local-storage paths by API level and registers the view with the VPN
 * proxy. init also installs wrapping WebViewClient and WebChromeClient instances. Clients the app
 * sets later are wrapped the same way, so the SDK hooks run and then hand off to the app's
 * callbacks. loadUrl decides for each http(s) URL whether policy allows it, whether to add an
 * app-name query parameter, and whether a registered SSO callback must run on a worker thread
 * before the load. The SSO callback, the page-loading flag and the SSO-working flag are static and
 * shared by all instances, and the periodic SSO task waits for the page-loading flag to clear
 * before it runs.
 */
package com.huawei.anyoffice.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.AppNotAuthenticatedException;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.network.NetStatusUtils;
import com.huawei.anyoffice.sdk.tracker.Event;
import com.huawei.anyoffice.sdk.tracker.Tracker;
import com.huawei.anyoffice.sdk.web.WebViewBridge;
import com.huawei.shield.ProxyConstruct;
import com.huawei.shield.WedgeClass;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * The webview interface
 * </p>
 * 
 */
@ProxyConstruct(value = "Landroid/webkit/WebView;", isView = true)
@WedgeClass("Landroid/webkit/WebView;")
@SuppressLint("NewApi")
public class SDKWebview extends WebView
{

    private static final String TAG = "SDKWebview";
    
    /**
     * URLs that start with this prefix are served from the app's assets by shouldInterceptRequest;
     * the rest of the URL after the prefix is used as the asset path.
     */
    private static final String ASSET_PREFIX = "anyofficesdk://";

    protected Context mContext;

    /**
     * Shared by all instances. Either setSSOCallback overload sets it, and both
     * shouldLoadwithSSOCallback and the periodic timer task read it.
     */
    private static ISDKWebViewSSO mSsoInterface = null;

    /**
     * When false, clearDiskCache deletes the HTTP cache directory at construction and after each
     * finished page. It is changed only through SetUseCache.
     */
    private static boolean mUseCache = false;

    /**
     * True only while the periodic timer task runs the SSO callback. Loads and navigations that
     * arrive in that window are retried after 100 ms instead of starting.
     */
    private static boolean misSsoWorking = false;
    
    /**
     * Set when an allowed http load or a navigation starts, and cleared in onPageFinished. The
     * periodic SSO task sleeps while it is true.
     */
    private static boolean misPageOnLoading = false;
    
    /**
     * True only when the stored appname passed setAppName's checks. loadUrl adds the appsrc
     * parameter only when this flag is set and appname is not null.
     */
    private static boolean appnameflag = false;
    
    /**
     * Last value passed to setAppName, kept even when the name was rejected.
     */
    private static String appname = null;
    
    /**
     * Static switch set by shouldClearLocalStorage. When true, each allowed http load deletes the
     * local-storage directory first.
     */
    private static boolean clearLocalStorage = false;

    /**
     * Static switch set by shouldClearAppCache. When true, each allowed http load deletes the
     * app-cache directory first.
     */
    private static boolean clearAppCache = false;
    
    /**
     * Paths chosen in init by API level; the clear methods delete them through DeleteFileTask.
     */
    private File mCachePath = null;
    
    private File mCookiePath = null;
    
    private String mAppCachePath = null;
    
    private String mLocalStoragePath = null;

    /**
     * Makes the user-agent suffix a one-time step per instance. Whichever resetUA variant runs
     * first decides the suffix.
     */
    private boolean mUaRested = false;
    
    /**
     * Set by destroy so that a load posted back after an SSO callback is skipped once the view is
     * being destroyed.
     */
    private boolean mwillDestory = false;
    
	/**
	 * Last non-null page title from onReceivedTitle, returned by getShareTitle.
	 */
	private String sharetitle = null;
	
	/**
	 * Set by each http loadUrl and by each navigation seen in shouldOverrideUrlLoading.
	 */
	private String shareurl = null;
	
	/**
	 * The URL actually loaded, which may carry the appsrc parameter. The close event reports it.
	 */
	private String webappUrl = null;
	
	/**
	 * startTime is set at each http load. endTime is reset to 0 by a tracked load and set on an
	 * error or on the first successful finish, so the load-time event goes out at most once.
	 */
	private long startTime = 0;
	
	private long endTime = 0;
	
	/**
	 * Reset to true at each page start and set to false once a non-null title arrives. A finish
	 * with no title in between sends no load-time event.
	 */
	private boolean pageLoadFailed = true;
	
	/**
	 * Set by a load error or an ACL denial so that onPageFinished skips the success event. A
	 * tracked loadUrl clears it.
	 */
	private boolean receivedErr = false;
	
	/**
	 * Set by the reload after an unknown error; a new http load or a navigation clears it.
	 */
	private boolean reloadedOnUnknownErr = false;
    
    /**
     * Created in init, so it is bound to the looper of the thread that ran the constructor. The
     * SSO worker posts the final load through it.
     */
    private Handler mHandler = null;
    
    /**
     * URL of the page started last; sendApplyForAccess reports it.
     */
    private String mDeniedUrl = null;
    /**
     * 
     * constructor
     * 
     * @param context
     *            application/activity context
     */
    public SDKWebview(Context context)
    {
        // Each constructor runs init only after the superclass constructor, so the settings object
        // already exists.
        super(context);
        init(context);
    }

    /**
     * 
     * constructor
     * 
     * @param context
     *            application/activity context
     */
    public SDKWebview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * 
     * constructor
     * 
     * @param context
     *            application/activity context
     */
    public SDKWebview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Returns true when the VPN proxy reports the URL's host as VPN-routed. A null host gives
     * false without asking the proxy.
     */
    private boolean shouldUseL4vpn(String url)
    {
        String host = Utils.getHostFromUrl(url);
        return (null == host)? false : SvnWebViewProxy.getInstance().isVpnAccess(host);
    }
    
    private void init(Context context)
    {

        mContext = context;

        // Enables DOM storage, databases, the app cache and file access before the storage paths
        // below are chosen.
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);
        // The app-cache limit is 5 MB (1024 * 1024 * 5 bytes).
        getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        getSettings().setAllowFileAccess(true);
        
        // On API level 19 and above all four paths sit in the app's "webview" directory. Below
        // that level they sit in the cache and database directories, and the app-cache and
        // local-storage folders are created if missing.
        if (19 <= Build.VERSION.SDK_INT)
        {
            mCachePath = new File(mContext.getDir("webview", 0).getPath()+ "/Cache/");
            mCookiePath = new File(mContext.getDir("webview", 0).getPath()+ "/Cookies");
            mAppCachePath =  mContext.getDir("webview", 0).getPath()+ "/Application Cache";
            mLocalStoragePath = mContext.getDir("webview", 0).getPath()+ "/Local Storage";
            getSettings().setAppCachePath(mAppCachePath);
        }
        else
        {
            mCachePath = new File(mContext.getCacheDir().getPath() + "/webviewCacheChromium");
            mCookiePath = mContext.getDatabasePath("webviewCookiesChromium.db");
            mAppCachePath = mContext.getCacheDir().getPath() + "/appCache";
            File appcacheDir = new File(mAppCachePath);
            if (!appcacheDir.exists())
            {
            	// A failed mkdir is only logged; init carries on with the same path.
            	boolean mkdirResult = appcacheDir.mkdir();
            	if(!mkdirResult)
            	{
            		Log.e(TAG, "Make dir failed");
            	}
            }
            getSettings().setAppCachePath(mAppCachePath);
            mLocalStoragePath = mContext.getCacheDir().getPath() + "/localStorage";
            File localstorageDir = new File(mLocalStoragePath);
            if(!localstorageDir.exists())
            {
            	if(!localstorageDir.mkdir())
            	{
            		Log.e(TAG, "local Make dir failed");
            	}
            }
            getSettings().setDatabasePath(mLocalStoragePath);
        }
       
        // Starts each new view without the previous HTTP cache unless caching was turned on. The
        // delete runs on a background task.
        clearDiskCache();
        
        SvnWebViewProxy.getInstance().setWebViewUseSVN(this);

        // This call goes through the overridden setOnLongClickListener, so the data-isolation
        // policy decides which listener is actually installed.
        setOnLongClickListener(new FalseOnLongClickListener());

        removeJavascriptInterface("searchBoxJavaBridge_");

        removeJavascriptInterface("accessibility");

        removeJavascriptInterface("accessibilityTraversal");

        // Installs the wrappers with no delegate, so the SDK hooks are active even if the app
        // never sets its own clients.
        initWebViewClient();
        
        initsetWebChromeClient();
        
        mHandler  = new Handler();
    }

   
    
    /**
     * set sso info
     * 
     * @param callback
     *            callback
     * @param minutes
     *            the interval in minutes between periodic sso callbacks
     */
    public static void setSSOCallback(ISDKWebViewSSO callback, long minutes)
    {
        // Replaces the callback for every instance, not just one view.
        mSsoInterface = callback;

        // The task runs on the Timer's background thread, not on the UI thread.
        TimerTask task = new TimerTask() {
            public void run()
            {
            	Log.d(TAG, "TimerTask start");
            	
            	/*
            	 * set timer task to change value when page load, wait page onload over, 
            	 * if not,thread sleep.
            	 * */  
            	while(true == misPageOnLoading) {
            		try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
            	
            	// While this flag is set, new loads and navigations keep retrying every 100 ms
            	// until it is cleared below.
            	misSsoWorking = true;
            	// Passes null as the URL, unlike the per-load callback in
            	// shouldLoadwithSSOCallback, which passes the URL being loaded.
            	mSsoInterface.ssoCallback(null);
            	misSsoWorking = false;
            	
            	Log.d(TAG, "TimerTask end");
            }
        };
        
       
        // Each call creates a new Timer. The first run and every later run are minutes * 60 * 1000
        // ms apart, for example 5 minutes gives 300000 ms. A value of 0 or less makes
        // Timer.schedule throw IllegalArgumentException.
        Timer timer = new Timer();
        timer.schedule(task, minutes * 60 * 1000, minutes * 60 * 1000);
    }

    /**
     * set sso info
     * 
     * @param callback
     *            callback
     */
    public static void setSSOCallback(ISDKWebViewSSO callback)
    {
        // Sets the callback without starting a periodic task; it is still checked for each load.
        mSsoInterface = callback;
    }


    /**
     * Sends one MainRes event under the webapp action. Callers check that the tracker is enabled
     * before building the map.
     */
    private void writeLog(Map<String, String> operation)
    {
        Tracker tracker = Tracker.getTracker();
        tracker.send(new Event.Builder()
                            .setAction("webapp")
                            .setCategory("sdk")
                            .setLabel("MainRes")
                            .addOperation(operation)
                            .build());
    }

    
  /**
   * Synchronized on the class because the flag is shared by all instances.
   */
  private static synchronized void setPageOnloadingStatus(boolean status) {
      	misPageOnLoading = status;
      }
  
  	/**
  	 * Sends the load-time event only when endTime is still 0, meaning loadUrl reset it and nothing
  	 * has set it since, and only when a title arrived and no error was seen. Setting endTime here
  	 * makes later onPageFinished calls send nothing. Example: a start of 1000 ms and a finish at
  	 * 1450 ms give loadTime "450".
  	 */
  	private void shouldSendTrackerOnPageFinish(String url) {
      	
      	if(Tracker.getTracker().getEnable()) {
      		
      		if(0 == endTime) {
      			if ((pageLoadFailed == false) && (receivedErr == false)){
	              	endTime = System.currentTimeMillis();
	            	Map<String, String> operation = new HashMap<String, String>();            
	            	String loadtime = String.valueOf(this.endTime - this.startTime);
	            	operation.put("loadTime", loadtime);
	            	operation.put("url", url);
	                operation.put("result", "0");
	
	                writeLog(operation);
      			}
            }
      	}
    }
    
    /**
     * 
     * create new WebviewClient
     * 
     * @param client
     *            client
     * @return client    created WebViewClient
     */
    private WebViewClient createWebViewClient(final WebViewClient client)
    {
        
        // Each callback runs the SDK step first and then forwards to client when it is not null.
        // With a null client the returned defaults are the ones chosen here.
        WebViewClient newClient = new WebViewClient() {
            // These capture the view and URL for the delayed reload that shouldOverrideUrlLoading
            // posts.
            WebView mWebview = null;
            String mUrl = null;
            @Override
            public void onPageFinished(WebView view, String url)
            {
            	
            	// Clears the loading flag so that a waiting periodic SSO task can go ahead.
            	setPageOnloadingStatus(false);
                // Turns network images back on after onPageStarted blocked them for the length of
                // the load.
                view.getSettings().setBlockNetworkImage(false);
                shouldSendTrackerOnPageFinish(url);
                // Deletes the HTTP cache after every finished page unless caching is enabled.
                clearDiskCache();

                Log.i("webapp", "load page in " + (System.currentTimeMillis() - startTime) +"ms");
                if (null != client)
                {
                    client.onPageFinished(view, url);
                }
                
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {   
                view.getSettings().setBlockNetworkImage(true);
                // Counts the page as failed until onReceivedTitle reports a title;
                // shouldSendTrackerOnPageFinish depends on this.
                pageLoadFailed = true;
                // Kept so that an access request from the apply URL reports the page started last.
                mDeniedUrl = url;
                try
                {
                    // When policy asks for it, the cookie store is deleted at each page start. If
                    // the user is not authenticated, the exception is printed and the page still
                    // loads.
                    if (SDKPolicy.getInstance().clearCookie())
                    {
                         clearDiskCookie();
                    }
                }
                catch (UserNotAuthenticatedException e)
                {
                    e.printStackTrace();
                }
                if (null != client)
                {
                    client.onPageStarted(view, url, favicon);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {  
                // Returning null lets the WebView fetch the resource itself.
                WebResourceResponse r = null;
               
                // If the asset cannot be opened, the stream stays null and a response with no body
                // is returned.
                if (url.startsWith(ASSET_PREFIX))
                {
                    AssetManager assets = mContext.getAssets();

                    InputStream inStream = null;
                    try
                    {
                        inStream = assets.open(url.substring(ASSET_PREFIX.length()));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    r = new WebResourceResponse("imag/png", "utf-8", inStream);

                }
                else if(url.equals("http://anyofficesdkapply/"))
                {
                	sendApplyForAccess();
                	 r = new WebResourceResponse("text/html", "utf-8", null);
                }
                else if(url.startsWith("http") && shouldUseL4vpn(url) && filterUrlRequest(url))
                {
                	if(Tracker.getTracker().getEnable()) {
                		// Marks the page as failed so onPageFinished sends no load-time event for
                		// it.
                		receivedErr = true;
                		Map<String, String> operation = new HashMap<String, String>();            
    	            	operation.put("reason", "acl deny");
    	            	operation.put("url", url);
    	                operation.put("result", "2");    	
    	                writeLog(operation);
                	}
                	
                	AssetManager assets = mContext.getAssets();
                	InputStream inStream = null;
                	try
                    {
                        inStream = assets.open("acl.html");
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                	r = new WebResourceResponse("text/html", "utf-8", inStream);          	
                }
                else
                {
                    // All other requests go to the app's client, or return null when there is
                    // none.
                    if (null != client)
                    {
                        r = client.shouldInterceptRequest(view, url);
                    }
                }
                return r;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // r starts as true, so while SSO is working the navigation is cancelled and
                // replayed 100 ms later through the view's loadUrl, which checks the SSO state
                // again.
                boolean r = true;

                    // Every navigation target becomes the share URL, including ones the app's
                    // client then cancels.
                    shareurl = url;
                    
                    if( misSsoWorking == true) {
                    	mWebview = view;
                    	mUrl = url;
                    	
                    	view.postDelayed(new Runnable(){
                  	      public void run(){
                  	    	mWebview.loadUrl(mUrl);
                  	      }
                  	    }, 100);
                    }
                    else  {
                        // Starts as false so the WebView loads the URL itself when there is no app
                        // client.
                        r = false;
                        if (null != client)
                        {
                            r = client.shouldOverrideUrlLoading(view, url);
                        }
                        // Only a navigation the WebView will actually perform marks the page as
                        // loading and re-arms the one-time reload for unknown errors.
                        if (!r)
                        {
                            setPageOnloadingStatus(true);
                            reloadedOnUnknownErr = false;
                        }
                    }
                return r;
            }

            // This callback and the ones after it, apart from onReceivedError, only forward to the
            // app's client. With no client they do nothing, or return false, instead of running
            // the superclass methods.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
            {
                boolean r = false;
                if (null != client)
                {
                    r = client.shouldOverrideKeyEvent(view, event);
                }
                return r;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend)
            {
                if (null != client)
                {
                    client.onFormResubmission(view, dontResend, resend);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                if (null != client)
                {
                    client.onLoadResource(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl)
            {
                Log.e("SDK","webview load failed " + errorCode + ",url is " + failingUrl + "description:"
                    + description);
                // Sets endTime as well as receivedErr, so the finish of this load sends no
                // load-time event.
                if(Tracker.getTracker().getEnable()) {
                		receivedErr = true;
                		endTime = System.currentTimeMillis(); 
                		Map<String, String> operation = new HashMap<String, String>();
                		operation.put("reason", description);
                		operation.put("errorCode", Integer.toString(errorCode));
                		operation.put("url", failingUrl);
                		operation.put("result", "1");  	
                		writeLog(operation);    	
                }
                
                // The first WebViewClient.ERROR_UNKNOWN (-1) of a load triggers one reload and is
                // not passed on to the app's client. A repeated one, and every other error, is
                // passed on.
                if (-1 == errorCode && !reloadedOnUnknownErr)
                {
                    reloadedOnUnknownErr = true;
                    // reload() does not go through this class's loadUrl, so the flag stays set and
                    // a second unknown error on the retried load is passed on.
                    reload();
                }
                else if (null != client)
                {
                    client.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                String host, String realm)
            {
                if (null != client)
                {
                    client.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account,
                String args)
            {
                if (null != client)
                {
                    client.onReceivedLoginRequest(view, realm, account, args);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                if (null != client)
                {
                    client.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale)
            {
                if (null != client)
                {
                    client.onScaleChanged(view, oldScale, newScale);
                }
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event)
            {
                if (null != client)
                {
                    client.onUnhandledKeyEvent(view, event);
                }
            }

            @Override
            @Deprecated
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
            {
                if (null != client)
                {
                    client.onTooManyRedirects(view, cancelMsg, continueMsg);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
            {
                if (null != client)
                {
                    client.doUpdateVisitedHistory(view, url, isReload);
                }
            }

        };
        
        return newClient;
    }
    /**
     * 
     * init webview client
     */
    private void initWebViewClient()
    {
        // A null delegate gives the SDK hooks with no app callbacks.
        WebViewClient client = createWebViewClient(null);
        // Calls super directly so the client is not wrapped a second time by the override below.
        super.setWebViewClient(client);      
    }

    /**
     * 
     * init setWebChromeClient callback
     */
    private void initsetWebChromeClient()
    {  	
    	WebChromeClient newClient = createWebChromeClient(null);
        super.setWebChromeClient(newClient);
    }


    /**
     * 
     * set named WebViewClient
     * 
     * @param client
     *            client
     */
    @Override
    public void setWebViewClient(final WebViewClient client)
    {
    	// Every client the app supplies is wrapped. Calling this again replaces the app's client
    	// but keeps the SDK hooks.
    	WebViewClient newClient = createWebViewClient(client);
        super.setWebViewClient(newClient);
        
    }


    /**
     * 
     * create WebChromeClient
     * 
     * @param client
     *            client
     */
    private WebChromeClient createWebChromeClient(final WebChromeClient client)
    {	
    	// Works like createWebViewClient. Only onReceivedTitle adds SDK behaviour; the other
    	// callbacks forward or return the default shown.
    	WebChromeClient newClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // A non-null title is stored as the share title and marks the page as loaded for
                // the tracker.
                if (null != title)
                {
                    sharetitle = title;
                    pageLoadFailed = false;
                }
               
                if (null != client)
                {
                    client.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                if (null != client)
                {
                    client.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon)
            {
                if (null != client)
                {
                    client.onReceivedIcon(view, icon);
                }
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
            {
                if (null != client)
                {
                    client.onReceivedTouchIconUrl(view, url, precomposed);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                if (null != client)
                {
                    client.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation,
                CustomViewCallback callback)
            {
                if (null != client)
                {
                    client.onShowCustomView(view, requestedOrientation, callback);
                }
            }

            @Override
            public void onHideCustomView()
            {
                if (null != client)
                {
                    client.onHideCustomView();
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg)
            {
                // With no app client, no new window is created.
                boolean result = false;
                if (null != client)
                {
                    result = client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
                return result;
            }

            @Override
            public void onRequestFocus(WebView view)
            {
                if (null != client)
                {
                    client.onRequestFocus(view);
                }
            }

            @Override
            public void onCloseWindow(WebView window)
            {
                if (null != client)
                {
                    client.onCloseWindow(window);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                boolean r = false;
                if (null != client)
                {
                    r = client.onJsAlert(view, url, message, result);
                }
                return r;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                boolean r = false;
                if (null != client)
                {
                    r = client.onJsConfirm(view, url, message, result);
                }
                return r;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result)
            {
                boolean r = false;
                if (null != client)
                {
                    r = client.onJsPrompt(view, url, message, defaultValue, result);
                }
                return r;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
            {
                boolean r = false;
                if (null != client)
                {
                    r = client.onJsBeforeUnload(view, url, message, result);
                }
                return r;
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
            {
                if (null != client)
                {
                    client.onExceededDatabaseQuota(url,
                        databaseIdentifier,
                        quota,
                        estimatedDatabaseSize,
                        totalQuota,
                        quotaUpdater);
                }
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                WebStorage.QuotaUpdater quotaUpdater)
            {
                if (null != client)
                {
                    client.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
            {
                if (null != client)
                {
                    client.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            }

            @Override
            public void onGeolocationPermissionsHidePrompt()
            {
                if (null != client)
                {
                    client.onGeolocationPermissionsHidePrompt();
                }
            }

            @Override
            public boolean onJsTimeout()
            {
                // Unlike the other boolean callbacks, this one defaults to true when there is no
                // app client.
                boolean r = true;
                if (null != client)
                {
                    r = client.onJsTimeout();
                }
                return r;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {
                if (null != client)
                {
                    client.onConsoleMessage(message, lineNumber, sourceID);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                boolean r = false;
                if (null != client)
                {
                    r = client.onConsoleMessage(consoleMessage);
                }
                return r;
            }

            @Override
            public Bitmap getDefaultVideoPoster()
            {
                Bitmap r = null;
                if (null != client)
                {
                    r = client.getDefaultVideoPoster();
                }
                return r;
            }

            @Override
            public View getVideoLoadingProgressView()
            {
                View r = null;
                if (null != client)
                {
                    r = client.getVideoLoadingProgressView();
                }
                return r;
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback)
            {
                if (null != client)
                {
                    client.getVisitedHistory(callback);
                }
            }

        };

        return newClient;
    }


    /**
     * 
     * set WebChromeClient
     * 
     * @param client
     *            client
     */
    @Override
    public void setWebChromeClient(final WebChromeClient client)
    {
        // Wrapped like setWebViewClient, so the title tracking still works after the app installs
        // its own client.
        WebChromeClient newClient = createWebChromeClient(client);
        super.setWebChromeClient(newClient);
    }
    

    /**
     * Returns the SSO token from the login agent. It returns the empty string when there is no SSO
     * info or when AppNotAuthenticatedException is thrown.
     */
    private String getToken() {
      String token="";
      try {
        if (null != LoginAgent.getInstance().getSSOInfo())
        {
            token = LoginAgent.getInstance().getSSOInfo().ssoToken;
        }
		
	  } catch (AppNotAuthenticatedException e) {
		e.printStackTrace();
	  }
      
        return token;	
    }

    /*
     * Prefer the intranet address of the login param and fall back to the
     * internet address; a missing port defaults to 443.
     * */ 
    @SuppressLint("NewApi")
    private String getIDP() {
    	 // Example: an intranet host A with port 0 gives "A:443". No intranet host and an internet
    	 // host B on port 8443 gives "B:8443". No login param gives "", and neither address gives
    	 // null.
    	 LoginParam pram;
    	 String IDP = null;
    	 final int defaultPort = 443;
         pram = LoginAgent.getInstance().nativeGetLoginParam();
            if(pram == null) {
                IDP = "";			
    		}
    		else {
                InetSocketAddress IntranetAddr = pram.getIntranetAddress();
                InetSocketAddress IntenetAddr =  pram.getInternetAddress();
                if (IntranetAddr != null) {
                	IDP = IntranetAddr.getHostString();
                }
				if((IDP == null) || IDP.equals("")) {
					if (IntenetAddr != null) {
	        	        IDP = IntenetAddr.getHostString();
	        	        IDP = IDP + ":" + ( (IntenetAddr.getPort() != 0) ? IntenetAddr.getPort() : defaultPort);
	                }
				} else {
					IDP = IDP + ":" + ( (IntranetAddr.getPort() != 0) ? IntranetAddr.getPort() : defaultPort);
				}
    		}
        return IDP;
    }

    /**
     * 
     * load a url
     * 
     * @param url
     *            url
     */
    public void loadUrlSingleSignOn(String url)
    {
        // Adds the IDP header and a _token cookie for the URL before loading, so the first request
        // carries both. The load then goes through this class's loadUrl with all its checks.
        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("IDP", getIDP());
        CookieManager.getInstance().setCookie(url, "_token=" + getToken());
        loadUrl(url, additionalHttpHeaders);
    }

    /**
     * 
     * load url with http header
     * 
     * @param url
     *            url
     * @param additionalHttpHeaders
     *            headers
     */
    public void loadUrlSingleSignOn(String url, Map<String, String> additionalHttpHeaders)
    {
    	Map<String, String> additionalHttpHeadersNew;
    	if(additionalHttpHeaders==null)
    	{
    		additionalHttpHeadersNew = new HashMap<String, String>();
    	}else
    	{
    		// The caller's map is used as it is, so the IDP entry is added to that map.
    		additionalHttpHeadersNew = additionalHttpHeaders;
    	}
    	additionalHttpHeadersNew.put("IDP", getIDP());
        CookieManager.getInstance().setCookie(url, "_token=" + getToken());
        loadUrl(url, additionalHttpHeadersNew);
    }
    
    private boolean filterUrlRequest(String requestUrl)
    {
    	// Returns true, meaning deny, when the bridge whitelist does not contain the URL, and logs
    	// each denial.
    	boolean isFiltered = false;
    	if(!WebViewBridge.getInstance().containedInWhiteList(requestUrl))
    	{
    		isFiltered = true;
    	}
    	
    	if(isFiltered)
    	{
    		Log.i(TAG,"acl deny, url=" + requestUrl);
    	}
    	return isFiltered;
    }


    /**
     * Returning false leaves the long click unconsumed, so the WebView's own long-press handling
     * runs.
     */
    private static class FalseOnLongClickListener implements View.OnLongClickListener
    {

        @Override
        public boolean onLongClick(View v)
        {
            return false;
        }

    }

    /**
     * Returning true consumes every long click, so the WebView's own long-press handling, such as
     * text selection, does not run.
     */
    private static class TrueOnLongClickListener implements View.OnLongClickListener
    {

        @Override
        public boolean onLongClick(View v)
        {
            return true;
        }

    }
    
    
    
    /**
     * 
     * set long click
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener l)
    {
        // When data isolation is enabled, any listener passed in, including the app's, is replaced
        // with one that consumes long clicks. If the policy cannot be read because the user is not
        // authenticated, no listener is set.
        try
        {
            if (SDKPolicy.getInstance().enableDataIsolation())
            {
                l = new TrueOnLongClickListener();
            }
        }
        catch (UserNotAuthenticatedException e)
        {
            e.printStackTrace();
            return;
        }
        super.setOnLongClickListener(l);
    }

    
    /**
     * Deletes one file tree off the UI thread; only the first path passed to execute is used.
     */
    private class DeleteFileTask extends AsyncTask<File, Void, Void>
    {
        protected Void doInBackground(File... paths)
        {
            recursionDeleteFile(paths[0]);
            return null;
        }
    }
    
    /**
     * Deletes depth-first, children before their directory, because a directory must be empty
     * before it can be deleted. A null path, or one that is neither a file nor a directory (for
     * example a path that does not exist), is ignored. Each failed delete is logged and the walk
     * continues.
     */
    private void recursionDeleteFile(File file){
        if(file == null){
            return;
        }
        if(file.isFile()){
        	if(!file.delete())
        	{
        		 Log.e(TAG, "delete file failed");
        	}
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
            	
            	if(!file.delete())
            	{
            		 Log.e(TAG, "delete file failed");
            	}
                return;
            }
            for(File f : childFile){
                recursionDeleteFile(f);
            }
            if(!file.delete())
        	{
        		 Log.e(TAG, "delete directory failed");
        	}
        }
    }
    
    /*
     * clear disk cache unless cache use is enabled
     **/
    private void clearDiskCache()
    {
        // Called at construction and after each finished page.
        if (!mUseCache)
        {
            new DeleteFileTask().execute(mCachePath);
        }
    }
    
    /*
     * clear diskcookie
     **/
    private void clearDiskCookie()
    {
        // Called from onPageStarted only when the clearCookie policy is on.
        new DeleteFileTask().execute(mCookiePath);
    }
    
    /*
     * clear appcache
     **/
    private void clearAppCache()
    {
        // Called from loadUrl before an allowed http load while the static clearAppCache switch is
        // on.
        if(null != mAppCachePath)
        {
            new DeleteFileTask().execute(new File(mAppCachePath));
        }
    }
    
    /*
     * clear localstorage
     **/
    private void clearLocalStorage()
    {
        // Called from loadUrl before an allowed http load while the static clearLocalStorage
        // switch is on.
        if(null != mLocalStoragePath)
        {
            new DeleteFileTask().execute(new File(mLocalStoragePath));
        }
    }

    /*
     * reset ua message
     **/
    private void resetUA(String appName)
    {
    	 // Appends a product tag with the SDK version and "appsrc/" followed by the name to the
    	 // current user agent, once per instance. A null name falls back to the variant without
    	 // appsrc.
    	 if(appName == null )
    	 {
    		 resetUA();
    	 }
    	 else
    	 {
    		 if (!mUaRested)
    	        {
    	            String ua = getSettings().getUserAgentString();

    	            String anyofficeUA = ua + " HuaWei-AnyOffice/" + SDKContext.getInstance().getVersion()
    	            		+ " appsrc/" + appName;
    	            getSettings().setUserAgentString(anyofficeUA);
    	            mUaRested = true;
    	        }
    	 }
       
    }
    
    /*
     * reset ua message
     **/
    private void resetUA()
    {
        // The mUaRested guard stops repeated loads from appending the suffix again and again.
        if (!mUaRested)
        {
            String ua = getSettings().getUserAgentString();

            String anyofficeUA = ua + " HuaWei-AnyOffice/" + SDKContext.getInstance().getVersion();

            getSettings().setUserAgentString(anyofficeUA);
            mUaRested = true;
        }
    }

    /**
     * Returns true only when the webapp policy is enabled. When the policy is off, it loads the
     * deny.html asset through super.loadUrl, which skips this class's checks, and returns false.
     * When the user is not authenticated, it prints the exception, loads nothing and returns
     * false.
     */
    private boolean shouldUseWebapp()
    {
        boolean r = false;
        try
        {
            if (!SDKPolicy.getInstance().webappEnable())
            {
                Log.e("SDK", "can not use sdkwebview, because webapp policy was not enabled");
                super.loadUrl("file:///android_asset/deny.html");
            }
            else
            {
                r = true;
            }
        }
        catch (UserNotAuthenticatedException e1)
        {
            e1.printStackTrace();
        }

        return r;
    }
    /**
     * 
     * set appname
     * 
     * @param appName
     *            app name, at most 32 letters, digits or dots
     * @return whether the app name is valid
     */
    public static boolean setAppName(String appName)
    {		
    	// The name is stored even when it is rejected, but appnameflag stays false, so loadUrl
    	// adds no appsrc parameter. Example: "mail.app" passes, "my app" fails because of the
    	// space, a 33-character name fails the length check, and null or "" returns false.
    	appname = appName;
    	Matcher mt;  
    	Pattern pt;
    	int len;
    	appnameflag = false;
    	if ( (appName != null)  && !appName.equals("") )
    	{
    		len = appName.length();
    		String regx = "^[0-9a-zA-Z.]+$";

            pt = Pattern.compile(regx);
            mt = pt.matcher(appName);
              
            if(( len>0 && len<=32 && mt.matches() ))
            {
            	appnameflag =true;
            }    		
    	}
        return appnameflag;
   }
    /**
     * Load url
     *
     * @param url url
     * @param additionalHttpHeaders   headers
     */
    @Override
    public void loadUrl(final String url,final Map<String, String> additionalHttpHeaders)
    {
    	// Null is ignored. URLs that do not start with "http" go straight to the WebView with no
    	// policy, tracking, user-agent or SSO steps.
    	if(url == null)
    	{
    		return ;
    	}
        if (!url.startsWith("http"))
        {
            super.loadUrl(url, additionalHttpHeaders);
            return;
        }
        // A new http load re-arms the one-time reload for unknown errors.
        reloadedOnUnknownErr = false;
        
    	// The user-agent suffix is applied before the policy check, so it is added even when the
    	// load is then denied.
    	resetUA(SDKWebview.appname);
        boolean useVpn = shouldUseL4vpn(url);

        // Resets the per-load tracker state and sends the open event with the network type, VPN
        // use, URL and, when known, the gateway host.
        if(Tracker.getTracker().getEnable()) {
        	endTime = 0;
        	receivedErr = false;
        	
        	int netType = NetStatusUtils.getNetworkStatus();
    	    String gateway = getGatewayAddr();
    	      
        	Map<String, String> operation = new HashMap<String, String>();            	    
        	operation.put("netType", Integer.toString(netType));
        	operation.put("vpn", String.valueOf(useVpn));
        	operation.put("url", url);
        	if(gateway != null){
        		operation.put("gateway", gateway);
        	}
            Tracker.getTracker().send(new Event.Builder()
                    .setCategory("sdk")
                    .setAction("webapp")
                    .setLabel("open")
                    .addOperation(operation)
                    .build());
        }
        
        // Timing and the share URL are recorded before the policy check.
        startTime = System.currentTimeMillis();
        webappUrl=url;
        shareurl=url;  
        // A malformed URL leaves oldurl null, which later skips the appsrc rewrite and loads the
        // URL unchanged.
        URL oldurl = null;
        try {
        		oldurl = new URL(url);  
        	} catch (MalformedURLException e) {
                Log.e("SDK", "load url:" + e.toString());
        	}
        
        // Nothing below runs when policy denies the load; shouldUseWebapp has already shown the
        // denial page in that case.
        if(shouldUseWebapp()) {
          	// Marks the page as loading so the periodic SSO task waits; onPageFinished clears the
          	// flag.
          	setPageOnloadingStatus(true);

          	if (clearAppCache) {
                clearAppCache();          	
          	}
          	
 
          	if (clearLocalStorage) {
                clearLocalStorage();
            }
          	
             
            
            // The appsrc parameter is added only for a valid app name and a VPN-routed host;
            // otherwise webappUrl keeps the plain URL.
            if (null != SDKWebview.appname && appnameflag) {         			
            	if (useVpn) {
                    String filename=null;
                	if (oldurl == null )  {
                		webappUrl = url;
      	          	} else {
      	          		// getFile is the path plus the query. When it equals getPath there is no
      	          		// query, so the parameter starts with "?" instead of "&". Example: with
      	          		// app name m1, path /a, query x=1 and fragment top, the part after the
      	          		// authority becomes /a?x=1&appsrc=m1#top; with path /a alone it becomes
      	          		// /a?appsrc=m1.
      	          		filename=oldurl.getFile();
          		    	String path=oldurl.getPath();
          		    	String ref=oldurl.getRef();
          		    	String newurl;
          		    	newurl=oldurl.getProtocol()+"://"+oldurl.getAuthority();
          		 	     
                        String flag = "&";
                        String refFlag = "#";
                        
                        String urlappname="appsrc="+appname;

                        if (path.equals(filename)) {
                       	        flag="?";
                        } 

          	            filename=filename+flag+urlappname;

          		        if (ref != null) {   
	          		        newurl=newurl+filename+refFlag+ref;
	          	        } else {
	          	 	        newurl=newurl+filename;
	          	        }
	          	         
	          	        webappUrl=newurl;
          		    }
               }
      	          	
      	        // The SSO path takes over the load when it applies; otherwise the URL, possibly
      	        // rewritten, loads directly.
      	        if (!shouldLoadwithSSOCallback(webappUrl, additionalHttpHeaders)) {
                    super.loadUrl(webappUrl, additionalHttpHeaders);
                }    
            } else {
            	if(!shouldLoadwithSSOCallback(url, additionalHttpHeaders))
                {
            		super.loadUrl(url, additionalHttpHeaders);
                }
          		
            }
             		
        }
    }
    
    /**
     * Returns true when it has taken over the load, and the caller must then not load the URL
     * itself. It applies only when a callback is registered and that callback asks for this URL.
     */
    private boolean shouldLoadwithSSOCallback(final String url,final Map<String, String> additionalHttpHeaders) {
    	boolean r = false;
    	

    	
        if ((null != mSsoInterface) && (mSsoInterface.shouldExcuteCallback(url)))
        {	
        	
        	// While the periodic SSO task runs, the whole loadUrl is retried every 100 ms, so the
        	// open event, the timing and the storage clearing repeat on each retry.
        	if( misSsoWorking == true) {
        		

        		// an sso callback is running, retry loading the url after a short delay
        		
        		postDelayed(new Runnable()         		
        		   {
        			   public void run()
        			   {
        		          loadUrl(url, additionalHttpHeaders);
        		       }
        		   }, 100);
        		r = true;
        	} else {           	            		
        		// Runs the callback on a new thread so the calling thread is not blocked, then
        		// posts the actual load to mHandler's thread.
        		Thread thread = new Thread(new Runnable()
        	    {
        	        @Override
        	        public void run()
        	        {
        	        	
        	        	// Read again here because the static field may have been changed by
        	        	// setSSOCallback since the earlier check.
        	        	if (null != mSsoInterface)
                        {
        	        		
        	                Log.i(TAG, "sdkwebview: sso callback start");
        	                mSsoInterface.ssoCallback(url);
        	        		Log.i(TAG, "sdkwebview: sso callback end");
        	        		
        	        		mHandler.post(new Runnable()
		        	        {
		        	            public void run()
		        	            {
		        	            	Log.i(TAG, "sdkwebview: start load with sso callback");
		        	            	if(mwillDestory) {
		        	            		Log.i(TAG, "sdkwebview: I will be destroyed, not load url");
		        	            	}
		        	            	else {
		        	            		// SDKWebview.super.loadUrl skips this class's loadUrl, so
		        	            		// the SSO check is not repeated and the load does not loop
		        	            		// back here.
		        	            		SDKWebview.super.loadUrl(url, additionalHttpHeaders);
		        	            	}
		        	        		
		        	            }
		        	        });
                        }
        	        }
        	    });
        	    
        	    thread.start();
        	    r = true;
        	}     	
        } 
    	return r;
    }
    
    /**
     * Load url
     *
     * @param url url
     */
    public void loadUrl(String url)
    {
    	// Passes null headers, so single-argument loads get the same policy, tracking and SSO
    	// handling as the two-argument form.
    	this.loadUrl(url, null);
    }
    
    /**
     * Unlike getIDP, this prefers the internet address over the intranet one and returns only the
     * host. It returns null when there is no login param or no address.
     */
    private String getGatewayAddr() {
        String gateway = null;
        
        LoginParam param = LoginAgent.getInstance().getLoginParam();
        if(null == param)
        {
            return gateway;
        }
        
        InetSocketAddress addr = param.getInternetAddress();
        if(null == addr)
        {
            addr = param.getIntranetAddress();
        }
        if(null == addr)
        {
            return gateway;
        }
        
        gateway = addr.getHostString(); 
        return gateway;
    }
    
    /**
     * destroy webapp
     */
    public void destroy()
    {
    	// The flag is set before the superclass destroy so that an SSO load already posted to the
    	// handler is skipped.
    	mwillDestory = true;
        super.destroy();
    }

    /**
     * Post url
     *
     * @param url url
     * @param postData  postdata
     */
    public void postUrl(String url, byte[] postData)
    {
        // Posts only when the webapp policy allows it. It applies the plain user-agent suffix if
        // none was added yet, and does no tracking, VPN or SSO handling.
        if (shouldUseWebapp())
        {
            resetUA();
            super.postUrl(url, postData);
        }
    }

    /**
     * Load data with URL
     *
     * @param baseUrl baseUrl
     * @param data  data
     * @param mimeType mimeType
     * @param encoding encoding
     * @param historyUrl historyUrl
     */
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
        String historyUrl)
    {
        // Uses the same policy check as loadUrl, with no user-agent, tracking or SSO steps.
        if (shouldUseWebapp())
        {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

	 
    /**
     * Get the title of the current page
     *
     * @return the page title
     */
	public String getShareTitle() {
		// Null until some page reports a title.
		return sharetitle;
	}
	
	 /**
     * Get the url of the current page
     *
     * @return the page url
     */
	public String getShareUrl() {
		// Non-http loads through loadUrl leave this value unchanged.
		return shareurl;
	}
	
    /**
     * clear localstorage.
     * 
     * @param clear true localstorage clear. false localstorage not clear.   
     */
    public static void shouldClearLocalStorage(boolean clear)
    {
    	// Static, so it affects every instance's next allowed http load.
    	clearLocalStorage = clear;
    }
    
    /**
     * use cache flag for cache function.
     * 
     * @param useCache true cache is used. false cache is not used.
     */
    public static void SetUseCache(boolean useCache)
    {
        // Static; clearDiskCache reads it at construction and after each finished page, for every
        // instance.
        mUseCache = useCache;
    }
    
    /**
     * clear appcache.
     * 
     * @param clear true appcache clear. false appcache not clear.   
     */
    public static void shouldClearAppCache(boolean clear)
    {
        // Static, so it affects every instance's next allowed http load.
        clearAppCache = clear;
    }
    
    /**
     * When tracking is enabled, sends a close event for webappUrl, the URL last loaded through
     * loadUrl, together with the current network type and VPN use.
     */
    public void sendCloseEventToTracker() {
    	if (Tracker.getTracker().getEnable()) {
	        boolean useVpn = shouldUseL4vpn(webappUrl);
	        int netType = NetStatusUtils.getNetworkStatus();
	    	
	        Map<String, String> operation = new HashMap<String, String>();            	    
	        operation.put("netType", Integer.toString(netType));
	        operation.put("vpn", String.valueOf(useVpn));
	        operation.put("url", webappUrl);
	        Tracker.getTracker().send(new Event.Builder()
	                .setCategory("sdk")
	                .setAction("webapp")
	                .setLabel("close")
	                .addOperation(operation)
	                .build());
        }
    }
    /**
     * Called from shouldInterceptRequest when the apply URL is requested. It reports mDeniedUrl,
     * the page started last, as the URL to request access for.
     */
    private void sendApplyForAccess()
    {
    	Log.i("sdk", "apply url for access " + mDeniedUrl);
		if(Tracker.getTracker().getEnable()) {
	        Map<String, String> operation = new HashMap<String, String>();
	        operation.put("apply", mDeniedUrl);
	        Tracker.getTracker().send(new Event.Builder()
	        		.setCategory("sdk")
	                .setAction("webapp")
	                .setLabel("acl")
	                .addOperation(operation)
	                .build());

        }
    }
}
