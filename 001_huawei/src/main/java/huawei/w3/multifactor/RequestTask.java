/*
 * Runs the two second-factor HTTP calls to the proxy service: one asks the server to issue a
 * factor of the configured type, the other submits a user-entered value for checking. Both add the
 * factorType parameter and the same device headers, show the shared progress dialog, and run
 * asynchronously through MPHttpManager. Each failure or response path dismisses the dialog first.
 * Results go to GetFactorCallback or VerifyFactorCallback. Failures are shown through
 * MPHttpExceptionHandler, and a successful check stores the AES key taken from the MS_LOGIN_FLAG
 * response header.
 */
package huawei.w3.multifactor;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.ServiceUrl;

import huawei.w3.multifactor.http.GetSecondFactorRequest;
import huawei.w3.multifactor.http.GetSecondFactorResult;
import huawei.w3.multifactor.http.VerifySecondFactorRequest;
import huawei.w3.multifactor.http.VerifySecondFactorResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于二次认证 接口请求
 */
public class RequestTask {
	
	private String errorMsg = "unknow error!";
	private String name;//用户name
	private int factorType;//类型，短信，邮件等
	boolean isSuccess = false;
	/**
	 * Created once in the constructor and shared by both calls, so one task shows a single dialog
	 * at a time.
	 */
	private IProgressDialog progressDialog = null;
	private Activity context;
	/**
	 * sendSuccess receives the dynamic public RSA key from the result body and the AES key from
	 * the response header, which is an empty string when the header is absent.
	 */
	public interface VerifyFactorCallback{

		void sendSuccess(String RSAKey,String AESKey);
		void onFailed();
		
	}
	
	public RequestTask(Activity context,int factorType,String name){
		
		this.factorType = factorType;
		this.name = name;
		this.context = context;
		this.progressDialog  = MPDialogFactory.getInstance().createProgressDialog(context, 12);
	}
	
	/**
	 *  发送请求 
	 * void 
	 */
	public void startRequset(final GetFactorCallback getFactorCallback){
		
		progressDialog.show();
		// Both endpoints are paths appended to the proxy base returned by ServiceUrl.getProxy().
		String routeUrl = ServiceUrl.getProxy() + "/m/Service/GetSecondFactorServlet";
		
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("factorType", String.valueOf(this.factorType));
		Request<GetSecondFactorResult> request =
				new GetSecondFactorRequest(routeUrl,paramsMap);
		RequestHeader requestHeader = new RequestHeader();
		Map<String, String> headerMap = new HashMap<String, String>();
		// deviceName joins platform, model and OS release, e.g. model "Pixel" and release "9" give
		// "android_Pixel_9"; the uuid and GUID headers both carry Commons.getUUID().
		headerMap.put("deviceName","android_" + Build.MODEL+"_"+Build.VERSION.RELEASE);
		headerMap.put("uuid",Commons.getUUID());
		headerMap.put("appId",Commons.getW3PackageName());
		headerMap.put("GUID",Commons.getUUID());
		requestHeader.setProperties(headerMap);
		request.setHeaders(requestHeader);
		excute(request,getFactorCallback);
	}
	
	/** 
	　　* 执行获取双因子请求 
	  　*/  
	private void excute(final Request request,final GetFactorCallback getFactorCallback) {
	    	// onFailure calls getFactorCallback without a null check, so callers must pass a
	    	// non-null callback even though onResponse tolerates null.
	    	MPHttpManager.asyncRequest(request,
	    			new Callback(){
						@Override
						public void onFailure(Request<?> request,MPHttpException error) {
								progressDialog.dismiss();
								getFactorCallback.onFailed();
								MPHttpExceptionHandler handler = 
										new MPHttpExceptionHandler(new DefaultShowErrorPolicy(context))
								{
									@Override
									public void showBusinessError(int aErrorCode, String aErrorMsg)
									{
										// Business error 10009 is shown as a plain toast of the
										// server's message; every other code goes through the
										// default policy's handling.
										if(aErrorCode == 10009)
										{
											showErrorPolicy.toastError(aErrorMsg);
									    	
										}else{
										    super.showBusinessError(aErrorCode, aErrorMsg);
										}
									}
								};
								handler.dealException(request, error);
						}

						@Override
						public void onResponse(MPHttpResult aData) {
							progressDialog.dismiss();
							// The request succeeds only when the entity's sferrorCode is "0". A
							// null result, a null entity or any other code is reported as error 1023,
							// and neither callback method is called.
							if(aData !=null && aData.getEntity() !=null && "0".equals(((GetSecondFactorResult)aData.getEntity()).getSferrorCode())){
								if(getFactorCallback!=null){
									getFactorCallback.sendSuccess();
								}
						    }else{
						    	MPHttpExceptionHandler handler = 
								new MPHttpExceptionHandler(new DefaultShowErrorPolicy(context));
								handler.dealException(request, new MPHttpException(1023,"请求双因子接口异常！异常码:{1023}"));
						    }
						}
				});
	}
	
	/**
	 *  开始校验
	 * void 
	 */
	public void startConfirm(String code,final VerifyFactorCallback verifyFactorCallback){
		
		progressDialog.show();
		String routeUrl = ServiceUrl.getProxy() + "/m/Service/VerifySecondFactorServlet";
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("factorType", String.valueOf(this.factorType));
		// factorValue carries the code the user typed, checked on the server against the factor
		// type.
		paramsMap.put("factorValue", code);
		Request<VerifySecondFactorResult> request =
				new VerifySecondFactorRequest(routeUrl,paramsMap);
		RequestHeader requestHeader = new RequestHeader();
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("deviceName","android_" + Build.MODEL+"_"+Build.VERSION.RELEASE);
		headerMap.put("uuid",Commons.getUUID());
		headerMap.put("appId",Commons.getW3PackageName());
		headerMap.put("GUID",Commons.getUUID());
		requestHeader.setProperties(headerMap);
		request.setHeaders(requestHeader);
    	MPHttpManager.asyncRequest(request,
    			new Callback(){
					@Override
					public void onFailure(Request<?> request,MPHttpException error) {
							progressDialog.dismiss();
							// As in excute, the verify callback must be non-null, since onFailed
							// is called here without a check.
							verifyFactorCallback.onFailed();
							MPHttpExceptionHandler handler = 
									new MPHttpExceptionHandler(new DefaultShowErrorPolicy(context))
							{
								@Override
								public void showBusinessError(int aErrorCode, String aErrorMsg)
								{
									if(aErrorCode == 10009)
									{
										showErrorPolicy.toastError(aErrorMsg);
								    	
									}else{
									    super.showBusinessError(aErrorCode, aErrorMsg);
									}
								}
							};
							handler.dealException(request, error);
					}

					@Override
					public void onResponse(MPHttpResult aData) {
						progressDialog.dismiss();
						// A null result or null entity ends silently: the dialog is dismissed, but
						// no callback runs and no error is shown.
						if(aData !=null){
							if(aData.getEntity() !=null){
								VerifySecondFactorResult verifySecondFactorResult = (VerifySecondFactorResult)aData.getEntity();
								//用于存储AESKey
							    Map<String, List<String>>  responseHeader =aData.getHeaders();
							    String aesKey = "";
							    if(responseHeader !=null){
							     // Only the first value of the MS_LOGIN_FLAG header is used; an
							     // empty value is not saved, but sendSuccess still runs with it.
							     List<String> headerValue= responseHeader.get("MS_LOGIN_FLAG");
						          if(headerValue !=null && headerValue.size()>=1){
						        	 aesKey = headerValue.get(0);
							    	 if(!TextUtils.isEmpty(aesKey)){
								       //存储AESKey
								       Commons.saveAESKey(aesKey); 
						              }
					              }
						        }
							    if(verifyFactorCallback!=null){
							    	verifyFactorCallback.sendSuccess(verifySecondFactorResult.getDynamicPublicRSAKey(), aesKey);
							    }
							}
							
						}
						
					}
			});
	}
	
	/**
	 *  获取双因子请求结果回调
	 */
	public interface GetFactorCallback{

		/**
		 * sendSuccess runs only when the server's sferrorCode is "0"; onFailed runs only on a
		 * transport or HTTP failure.
		 */
		void sendSuccess();
		void onFailed();
		
	}
}
