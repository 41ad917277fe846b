/*
 * Base class for an Android login and device-binding flow: it routes a finished request's result
 * to the callbacks of an IDealLogin and keeps the SSO cookies. initLoginHandler builds a Handler
 * that, on message LOGIN_MSG_WHAT or BINDDEVICE_MSG_WHAT, reads the result of the task stored
 * through setLoginTask or setBindDeviceTask and passes it to dealLoginResult or
 * dealBindDeviceResult. The handler must exist before such a message is posted, so the entry
 * points call initLoginHandler first. The static cookie helpers copy Set-Cookie values into
 * MPCookieManager between startSync and stopSync, then call syncFromRamToFlash. Subclasses supply
 * the request itself (loginOnSubThread) and the storage of names, passwords, user type and scope.
 */
package com.huawei.mjet.login.multiform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.mjet.core.cookie.MPCookieManager;
import com.huawei.mjet.core.cookie.MPCookieSyncManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPLoginParams;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Abstract, so a subclass must implement the request and the persistence methods declared below.
 */
public abstract class MPLoginManager {

	/**
	 * 登陆成功与失败的标识值
	 */
	public static  int LOGIN_RESULT_SUCCESS=1;
	/**
	 * dealLoginResult returns LOGIN_RESULT_SUCCESS only when the result reports success, and
	 * LOGIN_RESULT_FAILED in every other case, including a null result.
	 */
	public static  int LOGIN_RESULT_FAILED=-1;
	
 
	//登录请求handler消息值
	public static final int LOGIN_MSG_WHAT=1;
	//绑定设备请求handler消息值
	public static final int BINDDEVICE_MSG_WHAT=2;
	
	/**
	 * 登录日志Tag
	 */
	protected final String LOG_TAG = this.getClass().getSimpleName();
	
	private Context context;//上下文对象
	private IDealLogin deaLogin;
	/**
	 * Read by the handler when it gets LOGIN_MSG_WHAT; stays null until setLoginTask is called.
	 */
	private MPAsyncTask<MPLoginResult> loginTask;
	private MPLoginSetting loginSetting;//登录设置对象
	/**
	 * Holds the last result the handler took from loginTask.
	 */
	private MPLoginResult loginResult;//登录结果对象
	private IHttpErrorHandler httpErrorHandler;//http异常处理器
	/**
	 * Null until initLoginHandler runs, so getHandler returns null before the first login or bind
	 * call.
	 */
	@SuppressLint("HandlerLeak") private Handler handler;
	
	/**
	 * Read by the handler when it gets BINDDEVICE_MSG_WHAT; set through setBindDeviceTask.
	 */
	private MPAsyncTask<MPBindDeviceInfo> bindDeviceTask;
	
	
	/**
	 * 生命周期内构造对象，因而转入的具体实例不可以是ACTIVITY
	 * @param context
	 * @param mloginInterface
	 * @param errorHandler
	 */
	public MPLoginManager(Context context,IDealLogin mloginInterface ,IHttpErrorHandler errorHandler){
		this.context=context;
		this.deaLogin=mloginInterface;
	  	//设置异常处理器
		this.httpErrorHandler=errorHandler;
		//设置默认登录参数配置 
		loginSetting= new MPLoginSetting();
	}

	/**
	 * Uses a default MPHttpErrorHandler built from the same context.
	 */
	public MPLoginManager(Context context,IDealLogin mloginInterface ){
		this(context,mloginInterface,new MPHttpErrorHandler(context));
	}
	
	/**
	 * 获取APPLICATION的上下文对象
	 * @return
	 */
	protected Context getContext() {
		return context;
	}

	/**
	 * 在子线程不阻塞主线程中发送登录请求
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param mLoginSetting
	 *            登录设置对象
	 */
	public void loginOnUIThread(String userName, String password,MPLoginSetting mLoginSetting) {
		
		//初始化loginHandler
		initLoginHandler();
	}	
	
	/**
	 * 在子线程不阻塞主线程中发送登录请求
	 * @param loginParams
	 */
	public void loginOnUIThread(MPLoginParams loginParams){
		
		// Unpacks the parameter object, so a null loginParams throws NullPointerException here.
		loginOnUIThread(loginParams.getUserName(),loginParams.getPassword(),loginParams.getLoginSetting());
	}
	
	@SuppressLint("HandlerLeak")
	protected void initLoginHandler(){
		
		// Each call replaces the previous handler. The no-argument Handler constructor binds to
		// the calling thread's Looper, so this must run on a thread that has one, such as the main
		// thread.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Message codes other than the two handled here are ignored.
				switch (msg.what) {
				case LOGIN_MSG_WHAT:					
						// A login message that arrives before a task is set is dropped, not
						// treated as a failure.
						if (loginTask!=null) {
							loginResult=loginTask.getRequestResult();
							dealLoginResult(loginResult);
						}
					
					break;
				case BINDDEVICE_MSG_WHAT:
					if (bindDeviceTask!=null) {
						dealBindDeviceResult(bindDeviceTask.getRequestResult());
					}
					break;
				
				default:
					break;
				}
			}
		};
	}
	
	
	/**
	 * 发送登录请求[延迟线程]
	 * @param userName
	 * 			用户名
	 * @param password
	 * 			密码
	 * @param mLoginSetting
	 * 			登录设置对象
	 */
	public abstract void loginOnSubThread(String userName,String password,MPLoginSetting mLoginSetting);	
	
	
	/**
	 * 在子线程中发送登录请求
	 * @param loginParams
	 */
	public void loginOnSubThread(MPLoginParams loginParams){		
		// Forwards to the abstract overload that the subclass implements.
		loginOnSubThread(loginParams.getUserName(),loginParams.getPassword(),loginParams.getLoginSetting());

	}
	
	/**
	 * 登录逻辑切换[绑定设备业务](异步请求绑定设备或换绑)
	 * 子类需要实现具体的业务逻辑
	 * loginName
	 *             登录名
	 * loginPassword
	 *             密码
	 */
	public void bindDevice(String loginName,String loginPassword){
		
		initLoginHandler();
	}
	
	/**
	 * 绑定设备业务[绑定设备换绑]
	 * @param loginName 登录名称
	 * @param loginPassword 登录密码
	 */
	public void binderExchange(String loginName,String loginPassword){
		//初始化回调
		initLoginHandler();
	}
	
	/**
	 * 对登录后获得的LoginResult进行处理
	 * 
	 * @param loginResult
	 *            登录返回的结果对象
	 * @return 返回处理结果的标识值
	 */
	public int dealLoginResult(MPLoginResult loginResult) {
		LogTools.i(LOG_TAG, "[Method:dealLoginResult]-->start");
		int dealResultTemp=LOGIN_RESULT_FAILED;
		// With no result at all, a failed result is built with code 4936 and the localized
		// "mjet_try_later" text and passed to dealOtherError, so the caller still gets an error
		// callback.
		if (loginResult == null) {

			loginResult = new MPLoginResult();

			loginResult.setResponseCode(4936);
			loginResult.setResult(getContext().getText(
							CR.getStringsId(getContext(), "mjet_try_later"))
							.toString());
			deaLogin.dealOtherError(loginResult);
			return LOGIN_RESULT_FAILED;
		}
		// 设置userAESKey
		if (loginResult.getLoginUserInfo().getUserAESKey() == null
				|| loginResult.getLoginUserInfo().getUserAESKey().equals("")) {
			// A missing or empty AES key on the returned user info is filled from
			// Commons.getAESKey. getLoginUserInfo must not return null, or this line throws.
			loginResult.getLoginUserInfo().setUserAESKey(
					Commons.getAESKey(getContext()));
		}
		
		//保存公钥
		Commons.savePublicRSAKey(context,
				loginResult.getLoginUserInfo()
						.getDynamicPublicRSAKey());	
		LogTools
				.p(LOG_TAG,
						"[Method:dealLoginResult]isLoginSuccuss-->"+loginResult.isLoginSuccuss());
		// On success the credentials and the current loginSetting field are saved first. Then
		// exactly one outcome follows: password expiry takes priority over a client upgrade, and
		// only when neither applies are setLoginResult and loginSuccess called. All three cases
		// return SUCCESS.
		if (loginResult.isLoginSuccuss()) {
			LogTools.p(LOG_TAG,"[Method:dealLoginResult]isLoginSuccuss");
			//后台登录未返回错误,则保存用户名和密码
			deaLogin.saveUserAndPassword(loginResult);
			//保存登录设置对象
			deaLogin.saveLoginSetting(loginSetting);
			
			//密码过期
			if (loginResult.getAccountExpiredInfo().isExpired()) {
				// Expired passwords stop here, so loginSuccess is not called.
				deaLogin.passwordExpired(loginResult);
			}
			//是否升级客户端
			else if (loginResult.isNeedUpgradeClient()) {
				// A required upgrade also stops here, without loginSuccess.
				deaLogin.upgradeClient(loginResult);
			}
			else {
				//登录成功 回调：客户端登录成功需要处理的事项
				deaLogin.setLoginResult(loginResult);
				deaLogin.loginSuccess(loginResult);
			}
			//登录成功
			dealResultTemp=LOGIN_RESULT_SUCCESS;
			
		}
		else{	
			    
			// On failure a name or password error passes only the error info to its callback,
			// while any other failure passes the whole result.
			LogTools.p(LOG_TAG,"[Method:dealLoginResult]isLoginFailed");
				//密码或用户名错误
				boolean isNameOrPasswordError=loginResult.isUserNameOrPasswordError();
				if (isNameOrPasswordError) {
					deaLogin.dealNameOrPasswordError(loginResult.getLoginErrorInfo());					
				}else {
					//其他登录错误
					deaLogin.dealOtherError(loginResult);
				}

		}
		
		
		return dealResultTemp;
	}
 


	/**
	 * 处理绑定设备业务
	 * 1.绑定成功后，回调绑定或换绑成功处理
	 * 2.绑定失败后，回调相应的错误处理
	 * @return
	 */
	public int dealBindDeviceResult(MPBindDeviceInfo binDeviceInfo) {
		
		int dealResultTemp=LOGIN_RESULT_FAILED;
		
		LogTools.p(LOG_TAG,"[Method:dealLoginResult]isBindSuccess-->"+binDeviceInfo.isBindSuccess());
		// A successful bind goes to binderExchangeSuccess when the result marks it as a rebinding,
		// and to bindDeviceSuccess otherwise; a failed bind goes to bindDeviceFailed.
		if (binDeviceInfo.isBindSuccess()) {
			    //绑定，或者换绑
				if (binDeviceInfo.isBindExchange()) {
					deaLogin.binderExchangeSuccess(binDeviceInfo);
				}else {
					//绑定设备成功处理结果
					deaLogin.bindDeviceSuccess(binDeviceInfo);
				}
		}else{    			    
				deaLogin.bindDeviceFailed(binDeviceInfo);
		}
	
		
		return dealResultTemp;
	}
	
	/**
	 * 
	 * @param loginName 登录用户
	 * @param loginPassword 登录密码
	 * @return
	 */
	public int loginWithoutNetwork(String loginName, String loginPassword){
		int dealResultTemp = LOGIN_RESULT_FAILED;
			//无网状态：提示网络不可用
			Toast.makeText(context, CR.getStringsId(context, "network_alert"), Toast.LENGTH_SHORT).show();
		return dealResultTemp;
	}
	
	
	/**
	 * @return 获取登录接口对象
	 */
	public IDealLogin getLoginInterface() {
		return deaLogin;
	}
	
	/**
	 * 设置登录的结果处理接口
	 * @param loginInterface 登录接口对象
	 */
	protected void setLoginInterface(IDealLogin loginInterface) {
		this.deaLogin = loginInterface;
	}
	
	/**
	 * 获取登录参数配置对象
	 * @return
	 */
	public MPLoginSetting getLoginSetting() {
		
		// Rebuilds a default setting if setLoginSetting(null) was called. dealLoginResult reads
		// the field directly, so it sees the null unless this getter ran first.
		if (loginSetting==null) {
			loginSetting=new MPLoginSetting();
		}
		return loginSetting;
	}
	/**
	 * 设置登录参数配置项
	 * @param loginSetting 登录参数配置对象
	 */
	public void setLoginSetting(MPLoginSetting loginSetting) {
		this.loginSetting = loginSetting;
	}
	
	/**
	 * 设置http请求异常处理器
	 * @param httpErrorHandler
	 */
	public void setHttpErrorHandler(IHttpErrorHandler httpErrorHandler){
		
		this.httpErrorHandler=httpErrorHandler;
	}
	
	/**
	 * 获取http请求异常处理器
	 * @return 
	 */
	public IHttpErrorHandler getHttpErrorHandler(){
		
		return httpErrorHandler;
	}	
	
	/**
	 * @return 获取登录异步请求任务
	 */
	protected MPAsyncTask<MPLoginResult> getLoginTask() {
		return loginTask;
	}

	/**
	 * @param loginTask 设置登录异步请求任务
	 */
	protected void setLoginTask(MPAsyncTask<MPLoginResult> loginTask) {
		this.loginTask = loginTask;
	}
	/**
	 * @return 获取登录Handler对象
	 */
	protected Handler getHandler() {
		return handler;
	}
	
	protected MPAsyncTask<MPBindDeviceInfo> getBindDeviceTask() {
		return bindDeviceTask;
	}

	protected void setBindDeviceTask(
			MPAsyncTask<MPBindDeviceInfo> bindDeviceTask) {
		this.bindDeviceTask = bindDeviceTask;
	}
	       
	/**
	 * 取消所有异步任务登录任务，绑定设备任务
	 * 
	 * 子类可覆盖添加新的任务取消逻辑
	 */
	public void cancelAllTasks() {
		// Cancels the login and bind tasks through Commons.cancelAsyncTask; any other tasks a
		// subclass adds need their own cancel calls.
		Commons.cancelAsyncTask(loginTask);
		Commons.cancelAsyncTask(bindDeviceTask);
	}
	
	
 
	/**
	 * 获取保存的用户名
	 */
	public  abstract  String getSavedLoginName();
	/**
	 * 获取保存的用户名
	 */
	public  abstract  String getSavedLoginZHName();
	/**
	 * 获取保存的用户名
	 */
	public  abstract  String getSavedLoginCNName();
	/**
	 * 获取缓存的EN名
	 * */
	public abstract  String  getSavedLoginENName();
	
	/**
	 * 保存登录用户名
	 * @param loginName
	 */
	public abstract  void saveLoginName(String loginName);


	
	/**
	 * 保存用户名
	 * @param zhName
	 */
	public  abstract void saveLoginZHName(String zhName);
	
	/**
	 * 保存登录用户名
	 * @param cnName
	 */
	public abstract void saveLoginCNName(String cnName);
	
	/**
	 * 保存登录用户英文名
	 * @param enName
	 */
	public abstract void saveLoginENName(String enName);
	
	/**
	 * 清除已经保存的用户名
	 */
	public abstract void clearSavedUserName();
	
	/**
	 * 保存用户密码密码
	 */
	public abstract void saveUserPassword(String userPassword);
	/**
	 * 
	 * @return 获取当前的用户密码 
	 */
	public abstract String getSavedUserPassword();
	
	/**
	 * @return 获取加密的当前用户密码
	 */
	public abstract String getSavedUserPasswordEncrypt();
	
	/**
	 * @return 获取RSA加密后的密码
	 */
	public String getSavedUserPasswordRSAEncrypt() {
		// Delegates to Commons, which reads the value through the context.
		return Commons.getSavedUserPasswordRSAEncrypt(context);
	}
	
	/**
	 * @return 获取RSA和Dual(双Code)后的加密密码
	 */
	public String getSavedUserPasswordDualEncrypt() {
		// 32768 为 Context.MODE_APPEND
		return getContext().getSharedPreferences("mjet_preferences", 32768).getString("login_password", "");
	}
	
	/**
	 * 
	 * @return 获取RSA加密密码 的长度
	 */
	public int getSavedUserPasswordRSALength() {
		// Read from the same "mjet_preferences" file as the dual-encrypted password; returns 0
		// when no length was stored.
		return getContext().getSharedPreferences("mjet_preferences", 32768).getInt("login_password_length", 0);
	}
	/**
	 * 清除已经保存的用户密码
	 */
	public abstract void clearSavedUserPassword();
	

	/**
	 * 打开登录页面
	 */
	public abstract void openLoginActivity(HashMap<String, Object> additionalMap, boolean isSaveLastPage);	
	/**
	 * 保存LOGIN页参数
	 */
	protected abstract void saveLoginOptions(HashMap<String, Object> options, boolean isSaveLastPage);
	 
	/**
	 * 登出方法
	 */
	public abstract void logout(boolean isNeedEncrypt);
	

	
	/**
	 * 获取LOGIN页参数
	 */
	protected abstract HashMap<String, Object> getLoginOptions();
	
	
	/**
	 * 设置ssl cookie,设置cookie必须为登录用户
	 * @param context 上下文
	 * @param urlConnecttion 连接对象
	 */
	public static void saveSSOCookie(Context context, HttpURLConnection urlConnecttion){
		
		// The cookie sync manager is created before MPCookieManager.getInstance is used, and the
		// sync is started before any cookie is written.
		MPCookieSyncManager cookieSyncManager = MPCookieSyncManager.createInstance(context);
		MPCookieManager cookieManager = MPCookieManager.getInstance();
		
		cookieSyncManager.startSync();
		// Starts at 1 because, in HttpURLConnection, index 0 is the status line and its key is
		// null, which would end the loop at once.
		int i = 1;
		for(;;i++){
			String headerKey = urlConnecttion.getHeaderFieldKey(i);
			// The first null key marks the end of the headers.
			if(headerKey == null){
				break;
			}
			// Case-insensitive, so "Set-Cookie" also matches. Each value is stored under the URL
			// that MPUtils.getProxy returns.
			if(headerKey.equalsIgnoreCase("SET-COOKIE")){
				String cookie = urlConnecttion.getHeaderField(i);
				cookieManager.setCookie(MPUtils.getProxy(context), cookie);
			}
		}
		// Stopping the sync and then calling syncFromRamToFlash persists the cookies just written.
		cookieSyncManager.stopSync();
		cookieSyncManager.syncFromRamToFlash();
	}
	
	/**
	 * 设置ssl cookie,设置cookie 必须保证是登录用户
	 * @param context 上下文
	 * @param httpMethod 请求对象
	 */
	public static void saveSSOCookie(Context context, MPHttpMethod httpMethod){
		
		MPCookieSyncManager cookieSyncManager = MPCookieSyncManager.createInstance(context);
		MPCookieManager cookieManager = MPCookieManager.getInstance();
		
		cookieSyncManager.startSync();
		// Same header walk as the HttpURLConnection overload, read through MPHttpMethod's indexed
		// header accessors.
		int i = 1;
		for(;;i++){
			String headerKey = httpMethod.getHeaderFieldKey(i);
			if(headerKey == null){
				break;
			}
			if(headerKey.equalsIgnoreCase("SET-COOKIE")){
				String cookie = httpMethod.getHeaderField(i);
				cookieManager.setCookie(MPUtils.getProxy(context), cookie);
			}
		}
		cookieSyncManager.stopSync();
		cookieSyncManager.syncFromRamToFlash();
	}
	
	/**
	 * 设置ssl cookie
	 * @param context 上下文
	 * @param httpResponse 响应对象
	 */
	public static void saveSSOCookie(Context context, HttpResponse httpResponse){
		
		MPCookieSyncManager cookieSyncManager = MPCookieSyncManager.createInstance(context);
		MPCookieManager cookieManager = MPCookieManager.getInstance();
		
		cookieSyncManager.startSync();
		// getAllHeaders returns every header at once, so no index walk or null end marker is
		// needed here.
		Header[] header =  httpResponse.getAllHeaders();
		for(Header head : header){
			if(head.getName().equalsIgnoreCase("SET-COOKIE")){
				String cookie = head.getValue();
				cookieManager.setCookie(MPUtils.getProxy(context), cookie);
			}
		}
		cookieSyncManager.stopSync();
		cookieSyncManager.syncFromRamToFlash();
	}
	
	
	/**
	 * 设置客户端cookie
	 * @param context
	 * @param cookies
	 */	
	protected static void saveAsLocalCookie(Context context, String cookies) {
		// Only a string that contains ";" is stored. For example, "a=1;b=2" becomes "a=1;Path=/;"
		// and "b=2;Path=/;", while a single "a=1" stores nothing. A null cookies string throws.
		if (cookies.indexOf(";") != -1) {
			String cookie[] = cookies.split("[;]");
			MPCookieSyncManager cookieSyncManager = MPCookieSyncManager
					.createInstance(context);
			MPCookieManager cookieManager = MPCookieManager.getInstance();
			cookieSyncManager.startSync();
			for (String temp : cookie) {
				temp = temp + ";Path=/" + ";";
				cookieManager.setCookie(MPUtils.getProxy(context), temp);
			}
			cookieSyncManager.stopSync();
			cookieSyncManager.syncFromRamToFlash();

		}

	}
	
	/**
	 * 获取本地存储的客户端cookie
	 * 
	 * @param context
	 * @return
	 */
	protected static String getLocalCookie(Context context) {
		// The sync manager is created from the application context only so that the cookie manager
		// can be used; the returned instance is not kept.
		MPCookieSyncManager.createInstance(context.getApplicationContext());
		MPCookieManager cookieManager = MPCookieManager.getInstance();
		String cookieStr = cookieManager.getCookie(MPUtils.getProxy(context));
		// A missing cookie is returned as an empty string, so callers never get null.
		if (cookieStr == null) {
			cookieStr = "";
		}
		return cookieStr;
	}
	
	public static void clearLocalCookie(Context context) {
		MPCookieSyncManager cookieSyncManager = MPCookieSyncManager
				.createInstance(context);
		cookieSyncManager.startSync();
		MPCookieManager cookieManager = MPCookieManager.getInstance();
		// Removes every stored cookie, not only the cookies for the proxy URL, then persists the
		// removal.
		cookieManager.removeAllCookie();

		cookieSyncManager.stopSync();
		cookieSyncManager.syncFromRamToFlash();
	}


	
	/**
	 * Supplied by the subclass together with the scope, the two save methods and the current user
	 * number below.
	 */
	public abstract String getLoginUserType();
	
	public abstract String getLoginUserScope();
	
	public abstract void saveLoginUserType(String userType);
	
	public abstract void saveLoginUserScope(String userScope);

	public  abstract String getCurrentUserNum();
		

}
