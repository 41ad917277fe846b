package com.huawei.svn.sdk.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.webkit.WebView;

import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;

/**
 * 流量代理。
 */
public final class SvnWebViewProxy {
	
	static {
		// Loading in the static initializer happens once, when the class is first initialized; if
		// either native library is absent, initialization fails with UnsatisfiedLinkError and no
		// member of this class can be used.
		System.loadLibrary("svnapi");
		System.loadLibrary("anyofficesdk");
	}

	private SvnWebViewProxy() {

	}

	private static SvnWebViewProxy instance = null;

	/**
	 * Creates the single shared instance on first call, so every caller shares the proxy port,
	 * running flag and exception lists held below.
	 */
	public static SvnWebViewProxy getInstance() {
		if (null == instance) {
			instance = new SvnWebViewProxy();
		}
		return instance;
	}

	private static String LOG_TAG = "ProxyServer";

	private static String LOCAL_HOST = "127.0.0.1";

	/**
	 * Port of the local proxy server, copied from the server once it starts; it stays 0 while no
	 * start has succeeded.
	 */
	private int localPort = 0;

	/**
	 * 代理服务是否已启动
	 */
	private boolean isRunning = false;

	/**
	 * Answer isVpnAccess gives when an address matches neither list. It starts true and turns
	 * false for good the first time a whitelist pattern is added; nothing here sets it back.
	 */
	private boolean defaultUseSvn = true;

	/**
	 * Cached result of SDKPolicy.useSecureTransfer(), held as one of the three L4VPN_FLAG values;
	 * INIT means no query has succeeded yet.
	 */
	private int usel4vpn = 0;

	private static final int L4VPN_FLAG_INIT = 0;

	private static final int L4VPN_FLAG_USE = 1;

	private static final int L4VPN_FLAG_NOTUSE = 2;

	/**
	 * Patterns that make isVpnAccess return false; filled only when setExceptionAddressList gets
	 * defultUseSvn true, and never cleared here.
	 */
	private List<Pattern> blackAddressList = new ArrayList<Pattern>();

	/**
	 * Patterns that make isVpnAccess return true; filled when setExceptionAddressList gets
	 * defultUseSvn false.
	 */
	private List<Pattern> whiteAddressList = new ArrayList<Pattern>();

	/**
	 * <br>
	 * 设置例外地址，所填写的内容可以为空，可为字符串如*.example.com;abc.test.example(注：字符间用分号隔开)，
	 * 规则为：支持*号
	 * 
	 * @Title: setExceptionAddressList
	 * @param defultUseSvn true:例外地址不走l4vpn; false：默认不走l4vpn，例外地址走l4vpn
	 * @param exceptionList 例外地址
	 * @return boolean true是设置成功,false是设置失败
	 */
	public boolean setExceptionAddressList(boolean defultUseSvn,
			String exceptionList) {

		boolean result = true;
		String exceptionAddress = exceptionList; 

		// Null or blank input is a no-op that reports success without touching either list or the
		// default.
		if (exceptionAddress == null || exceptionAddress.trim().isEmpty()) {
			return result;
		}
		// Builds one regex: semicolons become alternation, dots are escaped, then each * becomes
		// .*. Dots must be escaped before stars are expanded, or the dot in .* would be escaped
		// too. Example: "*.example.com;abc.test" becomes ".*\.example\.com|abc\.test".
		String addrPatternStr = exceptionAddress.replace(";", "|").replace(".",
				"\\.").replace("*", ".*");
		Pattern exceptionAddressPattern = null;
		try {
			exceptionAddressPattern = Pattern.compile(addrPatternStr,
					Pattern.CASE_INSENSITIVE);
		} catch (Exception e) {
			// Characters other than ; . * pass through unescaped, so input such as an unbalanced
			// parenthesis fails to compile and yields false with no list changed.
			return false;
		}
		// Each call adds one more pattern; repeated calls accumulate rather than replace earlier
		// ones.
		if (defultUseSvn) {
			blackAddressList.add(exceptionAddressPattern);
		} else {
			whiteAddressList.add(exceptionAddressPattern);
			defaultUseSvn = false;
		}

		return result;
	}

	/**
	 * Order of decision: null gives false, a policy of no secure transfer gives false, a blacklist
	 * match gives false, a whitelist match gives true, otherwise the default. An address in both
	 * lists is therefore kept off the VPN. Patterns must match the whole string, so
	 * ".*\.example\.com" matches "a.example.com" but not "a.example.com:8080".
	 */
	public boolean isVpnAccess(String url) {		
		if (null == url) {
			Log.i(LOG_TAG, "isVpnAccess: host is null");
			return false;
		}
		// The policy is queried only until a query succeeds; USE or NOTUSE is then cached for the
		// life of the instance.
		if (usel4vpn == L4VPN_FLAG_INIT) {
			try {
				usel4vpn = SDKPolicy.getInstance().useSecureTransfer() ? L4VPN_FLAG_USE : L4VPN_FLAG_NOTUSE;
			} catch (UserNotAuthenticatedException e) {
				e.printStackTrace();
				// While the user is not authenticated the flag stays INIT, so the next call asks
				// the policy again; this call answers true.
				return true;
			}
		}
		 if (L4VPN_FLAG_NOTUSE == usel4vpn) {
			Log.i(LOG_TAG, "isVpnAccess: not use");
			return false;
		 }
		for (Pattern blackPat : blackAddressList) {
			if (blackPat.matcher(url).matches()) {
				Log.i(LOG_TAG, "isVpnAccess: match blacklist, not use l4vpn");
				return false;
			}
		}
		for (Pattern whitePat : whiteAddressList) {
			if (whitePat.matcher(url).matches()) {
				Log.i(LOG_TAG, "isVpnAccess: match whitelist, use l4vpn");
				return true;
			}
		}
		Log.i(LOG_TAG, "isVpnAccess: use default " + defaultUseSvn);
		return defaultUseSvn;
	}

	/**
	 * 
	 * 设置Webview使用SVN加密通道。<br>
	 * 
	 * @see #isVpnAccess
	 * 
	 */
	public boolean setWebViewUseSVN(android.webkit.WebView webView) {
		// A start is attempted on each call until one succeeds; the WebView is configured only
		// once a server is running.
		startProxyServer(webView.getContext());
		if (!isRunning) {
			Log.e(LOG_TAG, "setwebview proxy result: proxy server not running");
			return false;
		}

		// 基于Webview的不同的是系统版本调用不同的方法来设置代理
		boolean ret = setWebViewProxyP(webView, LOCAL_HOST, localPort);
		Log.i(LOG_TAG, "setwebview proxy result:" + ret);
		return ret;
	}

	private void startProxyServer(Context context) {
		// This runs until a start succeeds. isRunning is set only when init succeeds, so a failed
		// start is tried again on the next call and localPort stays 0 until then.
		if (true != isRunning) {
			// 初始化ProxyServer
			SvnProxyServer ps = SvnProxyServer.getInstance().init(true,
					context);
			// init returns null on failure; the reason is then read from the same singleton.
			if (ps == null) {
				Log.e(LOG_TAG, "svnproxyserver init err: "
						+ SvnProxyServer.getInstance().getErrorMessage());

			} else {
				// The server runs on its own thread, its port is read right after that thread
				// starts, and only this branch sets isRunning.
				new Thread(ps).start();
				localPort = ps.getPort();
				isRunning = true;
			}
			Log.i(LOG_TAG, "startProxyServer is begin");
			try {
				// The one-second pause happens on every attempt, success or failure, and blocks
				// whichever thread called setWebViewUseSVN.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(LOG_TAG, "startProxyServer is end");
		}
	}

	/**
	 * set web view proxy
	 * 
	 * @param webView
	 * @param host
	 * @param port
	 * @return true success
	 */
	private static boolean setWebViewProxyP(WebView webView, String host,
			int port) {
		// Example: SDK_INT 17 fails the first two tests and goes to setProxyLevel16lus; levels 19
		// and up use system properties plus a replayed PROXY_CHANGE intent.
		if (Build.VERSION.SDK_INT <= 13) {
			return setProxyUpToHCp(webView, host, port);
		} else if (Build.VERSION.SDK_INT <= 15) {
			return setProxyLevel15(webView, host, port);
		} else if (Build.VERSION.SDK_INT <= 18) {
			return setProxyLevel16lus(webView, host, port);
		} else {
			return setProxyKitKat(webView, host, port);
		}
	}

	private static boolean setProxyKitKat(WebView webView, String server,
			int port) {

		Context appContext = webView.getContext().getApplicationContext();

		// These system properties are process-wide, so any HTTP or HTTPS client in the process
		// that reads them uses this proxy too; they stay set even if the reflection below fails.
		System.setProperty("http.proxyHost", server);
		System.setProperty("http.proxyPort", port + "");
		System.setProperty("https.proxyHost", server);
		System.setProperty("https.proxyPort", port + "");
		try {
			Class applictionCls = Class.forName("android.app.Application");
			// Application.mLoadedApk leads to LoadedApk.mReceivers, a map whose values are
			// themselves maps keyed by registered receiver objects.
			Field loadedApkField = applictionCls.getField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApk = loadedApkField.get(appContext);
			Class loadedApkCls = Class.forName("android.app.LoadedApk");
			Field receiversField = loadedApkCls
					.getDeclaredField("mReceivers");
			receiversField.setAccessible(true);

			@SuppressWarnings("rawtypes")
			Map receivers = (Map) receiversField.get(loadedApk);
			for (Object receiverMap : receivers.values()) {

				for (Object rec : ((Map) receiverMap).keySet()) {
					Class clazz = rec.getClass();
					// Receivers are picked by a class-name substring, so every receiver whose
					// class name contains ProxyChangeListener gets the call.
					if (clazz.getName().contains("ProxyChangeListener")) {
						Method onReceiveMethod = clazz.getDeclaredMethod(
								"onReceive", Context.class, Intent.class);
						// onReceive is invoked directly with a hand-built PROXY_CHANGE intent
						// rather than a broadcast, so only the matched receivers in this process
						// see it.
						Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
						
						String CLASS_NAME = "android.net.ProxyProperties";
						// The proxy class depends on API level: ProxyProperties up to 19,
						// ProxyInfo above. Either is built as (host, port, null) and passed under
						// the "proxy" extra.
						if (Build.VERSION.SDK_INT > 19) {
							CLASS_NAME = "android.net.ProxyInfo";
						}
						Class proxyPropertiesClass = Class.forName(CLASS_NAME);
						
						Constructor proxyPropertiesCtor = proxyPropertiesClass.getConstructor(new Class[] { String.class, Integer.TYPE, String.class });
						proxyPropertiesCtor.setAccessible(true);

						Object proxyProperties = proxyPropertiesCtor.newInstance(server, port, null);

						intent.putExtra("proxy", (Parcelable) proxyProperties);
						onReceiveMethod.invoke(rec, appContext, intent);
					}
				}
			}

			// Returns true even when no matching receiver was found; only an exception makes the
			// result false.
			return true;
		} catch (RuntimeException e) {
			// Both catch blocks log the message and full stack trace at verbose level, then fall
			// through to return false.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			Log.v(LOG_TAG, "" + e.getMessage());
			Log.v(LOG_TAG, exceptionAsString);

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			Log.v(LOG_TAG, "" + e.getMessage());
			Log.v(LOG_TAG, exceptionAsString);
		}

		return false;
	}

	/**
	 * Reads a field with access forced on, then restores the previous accessible flag. For a
	 * static field such as sJavaBridge, Field.get ignores the instance argument.
	 */
	private static Object getFieldValueSafely(Field field,
			Object classInstance) throws IllegalArgumentException,
			IllegalAccessException {
		boolean oldAccessibleValue = field.isAccessible();
		field.setAccessible(true);
		Object result = field.get(classInstance);
		field.setAccessible(oldAccessibleValue);
		return result;
	}

	/**
	 * set proxy for level to 3.2
	 * 
	 * @param webView
	 * @param host
	 * @param iport
	 * @return true success
	 */
	private static boolean setProxyUpToHCp(WebView webView, String host, int iport) {
		Log.d(LOG_TAG, "Setting proxy with <= 3.2 API.");
		// The proxy is held as an Apache HttpHost, which is written into RequestQueue.mProxyHost
		// below.
		HttpHost proxy = new HttpHost(host, iport);
		Class netClass = null;

		Object webViewCoreObj = null;
		try {
			netClass = Class.forName("android.webkit.Network");

			if (netClass == null) {
				Log.e(LOG_TAG, "failed to get class for android.webkit.Network");
				return false;
			}

			Method getInstanceMethod = netClass.getMethod("getInstance",
					new Class[] { Context.class });
			// getInstance is static, so invoke ignores its first argument; the returned object is
			// the Network instance whose request queue is read next.
			webViewCoreObj = getInstanceMethod.invoke(netClass, webView.getContext());
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			Log.e(LOG_TAG, "error getting network: " + cnfe);
			return false;
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
			Log.e(LOG_TAG, "error getting network: " + nsme);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "error getting network: " + e);
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "error getting network: " + e);
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "error getting network: " + e);
			return false;
		}

		if (webViewCoreObj == null) {
			Log.e(LOG_TAG, "error getting network: network is null");
			return false;
		}

		Object requestQueueObject = null;
		try {
			// Steps run in order: get Network, read its mRequestQueue, then overwrite
			// RequestQueue.mProxyHost. A null result or a reflective failure at the first two
			// steps returns false early.
			Field requestQueueField = netClass
					.getDeclaredField("mRequestQueue");
			requestQueueObject = getFieldValueSafely(requestQueueField,webViewCoreObj);
		} catch (NoSuchFieldException nsfe) {
			nsfe.printStackTrace();
			Log.e(LOG_TAG, "error getting field value");
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "error getting field value");
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "error getting field value");
			return false;
		}

		if (requestQueueObject == null) {
			Log.e(LOG_TAG, "Request queue is null");
			return false;
		}

		Field proxyChangeField;
		Class requestQueueClass = null;
		try {
			requestQueueClass = Class
					.forName("android.net.http.RequestQueue");
			proxyChangeField = requestQueueClass
					.getDeclaredField("mProxyHost");
		} catch (Exception e) {
			Log.e(LOG_TAG, "error getting proxy host field");
			return false;
		}

		// The field's prior accessible flag is restored in finally whether or not the write
		// succeeded.
		boolean temp = proxyChangeField.isAccessible();
		try {
			proxyChangeField.setAccessible(true);
			proxyChangeField.set(requestQueueObject, proxy);
		} catch (Exception e) {
			Log.e(LOG_TAG, "error setting proxy host");
		} finally {
			proxyChangeField.setAccessible(temp);
		}

		Log.d(LOG_TAG, "Setting proxy with <= 3.2 API successful!");
		return true;
	}

	/**
	 * set proxy for l4.0
	 * 
	 * @param webView
	 * @param host
	 * @param port
	 * @return true success
	 */
	private static boolean setProxyLevel15(WebView webView, String host, int port) {
		Log.d(LOG_TAG, "Setting proxy with 4.0 API.");

		try {

			// Walks WebView.mWebViewCore, then WebViewCore.mBrowserFrame, then
			// BrowserFrame.sJavaBridge, and calls JWebCoreJavaBridge.updateProxy with a new
			// ProxyProperties(host, port, null).
			Class jwebCoreJavaBridgeClass = Class
					.forName("android.webkit.JWebCoreJavaBridge");
			Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");

			Method updateProxyInstanceMethod = jwebCoreJavaBridgeClass
					.getDeclaredMethod("updateProxy", proxyPropertiesClass);

			Class webViewClass = Class.forName("android.webkit.WebView");

			Field webViewCoreField = webViewClass
					.getDeclaredField("mWebViewCore");
			Object webViewCoreFieldInstance = getFieldValueSafely(
					webViewCoreField, webView);

			Class webViewCoreClass = Class
					.forName("android.webkit.WebViewCore");
			Field browserFrameField = webViewCoreClass
					.getDeclaredField("mBrowserFrame");
			Object browserFrameInstance = getFieldValueSafely(browserFrameField,
					webViewCoreFieldInstance);

			Class browserFrameClass = Class
					.forName("android.webkit.BrowserFrame");
			Field sJavaBridgeField = browserFrameClass
					.getDeclaredField("sJavaBridge");
			Object sJavaBridgeFieldInstance = getFieldValueSafely(
					sJavaBridgeField, browserFrameInstance);

			// A null bridge returns false before any proxy object is built.
			if (sJavaBridgeFieldInstance == null) {
				Log.e(LOG_TAG, "get object failed");
				return false;
			}

			Constructor proxyPropertiesCtor = proxyPropertiesClass
					.getConstructor(new Class[] { String.class, Integer.TYPE,
							String.class });

			updateProxyInstanceMethod.invoke(sJavaBridgeFieldInstance,
					proxyPropertiesCtor.newInstance(host, port, null));
		} catch (ClassNotFoundException cnfe) {
			// Each reflective failure is logged and turned into false; the catch blocks differ
			// only in exception type.
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + cnfe);
			return false;
		} catch (NoSuchMethodException nsme) {
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + nsme);
			return false;
		} catch (NoSuchFieldException nsfe) {
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + nsfe);
			return false;
		} catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
			return false;
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
			return false;
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
			return false;
		} catch (InstantiationException e) {
			Log.e(LOG_TAG, "failed to set HTTP proxy: " + e);
			return false;
		}

		Log.d(LOG_TAG, "Setting proxy with 4.0 API successful!");
		return true;
	}

	/**
	 * Follows the same bridge walk as setProxyLevel15, except the WebView is first converted with
	 * the static WebViewClassic.fromWebView, and mWebViewCore is read from that object rather than
	 * from the WebView.
	 */
	private static boolean setProxyLevel16lus(WebView webView, String host, int port) {
		Log.d(LOG_TAG, "Setting proxy with >= 4.1 API.");

		try {
			Class webViewClassicClass = Class
					.forName("android.webkit.WebViewClassic");
			Class webViewCoreClass = Class
					.forName("android.webkit.WebViewCore");
			Class browserFrameClass = Class
					.forName("android.webkit.BrowserFrame");
			Class proxyPropertiesClass = Class
					.forName("android.net.ProxyProperties");

			Method fromWebViewMethod = webViewClassicClass
					.getDeclaredMethod("fromWebView",
							new Class[] { Class.forName("android.webkit.WebView") });
			// fromWebView is static, so invoke is given null as its target.
			Object webViewClassic = fromWebViewMethod.invoke(null,
					new Object[] { webView });

			Field webViewCoreField = webViewClassicClass
					.getDeclaredField("mWebViewCore");
			Object webViewCoreInstance = getFieldValueSafely(webViewCoreField,
					webViewClassic);

			Field browserFrameField = webViewCoreClass
					.getDeclaredField("mBrowserFrame");
			Object browserFrame = getFieldValueSafely(browserFrameField,
					webViewCoreInstance);

			Field javaBridgeField = browserFrameClass
					.getDeclaredField("sJavaBridge");
			Object javaBridge = getFieldValueSafely(javaBridgeField,
					browserFrame);

			Constructor proxyPropertiesCtor = proxyPropertiesClass
					.getConstructor(new Class[] { String.class, Integer.TYPE,
							String.class });

			Class jwebCoreJavaBridgeClass = Class
					.forName("android.webkit.JWebCoreJavaBridge");
			Class proxyPropertiesClass1 = Class
					.forName("android.net.ProxyProperties");

			Method updateProxyInstanceMethod = jwebCoreJavaBridgeClass
					.getDeclaredMethod("updateProxy", proxyPropertiesClass1);
			// The proxy takes effect through the bridge object found above; an exception thrown
			// inside updateProxy arrives as InvocationTargetException.
			updateProxyInstanceMethod.invoke(javaBridge,
					proxyPropertiesCtor.newInstance(host, port, null));
		} catch (ClassNotFoundException cnfe) {
			// Each catch prints the stack trace, logs the message and returns false.
			cnfe.printStackTrace();
			Log.e(LOG_TAG,"Setting proxy with >= 4.1 API failed with error: "
					+ cnfe.getMessage());
			return false;

		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
			Log.e(LOG_TAG,"Setting proxy with >= 4.1 API failed with error: "
					+ nsme.getMessage());
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e(LOG_TAG,"Setting proxy with >= 4.1 API failed with error: "
					+ e.getMessage());
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e(LOG_TAG,"Setting proxy with >= 4.1 API failed with error: "
					+ e.getMessage());
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Log.e(LOG_TAG,"Setting proxy with >= 4.1 API failed with error: "
					+ e.getMessage());
			return false;
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.e(LOG_TAG,"Setting proxy with >= 4.1 API failed with error: "
					+ e.getMessage());
			return false;
		}

		Log.d(LOG_TAG, "Setting proxy with >= 4.1 API successful!");
		return true;
	}

}
