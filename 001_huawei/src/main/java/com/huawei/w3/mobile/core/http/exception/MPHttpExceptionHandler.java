/*
 * Turns HTTP exceptions into user-facing reactions through a ShowErrorPolicy. dealBaseException
 * passes only MPHttpException on to dealHttpException, which sorts the error code into bands. Each
 * band logs the code, shows a localized toast, or calls a policy hook for that code. Codes outside
 * the bands go to showBusinessError, which maps groups of codes to generic messages.
 */
package com.huawei.w3.mobile.core.http.exception;

import android.content.res.Resources;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.exception.MPExceptionHandler;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.show.ShowErrorPolicy;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Arrays;

/**
 * HTTP exception handling.
 *
 */
public class MPHttpExceptionHandler extends MPExceptionHandler {
	
	/**
	 * log tag.
	 */	
	protected static final String LOG_TAG = MPHttpExceptionHandler.class.getSimpleName();	
	
	/**
	 * data error code array.
	 */
	int[] serverDataErrorCodeArr = {10008,10010,10011,10012,10016,10017,10018,10019,10020,50004,50006};
	
	/**
	 * download error code array.
	 */
	int[] downloadErrorCodeArr = {10001,10002,10003,10004,10005,10006,10007};
	
	/**
	 * request error code array.
	 */
	int[] requestErrorCodeArr = {20001,20002,20003,20004,20005,50002,50003,50005,50007};
	
    /**
     * show error policy instance. 
     */	 
    protected ShowErrorPolicy showErrorPolicy;
    
    /**
     * constructor.
     *  
     * @param showErrorPolicy show error policy instance.
     */
	public MPHttpExceptionHandler(ShowErrorPolicy showErrorPolicy) {
		super();
		this.showErrorPolicy = showErrorPolicy;
	}

	/**
	 * dealException.
	 * @param request current request.
	 * @param exception BaseException
	 */
	public void dealException(Request<?> request, MPBaseException exception)
	{
		// The request argument is not used; handling goes through the inherited single-argument
		// dealException.
		dealException(exception);
	}
			

	/**
	 * @see MPExceptionHandler#dealBaseException(MPBaseException)
	 */
	@Override
	public void dealBaseException(MPBaseException exception) {
		// Any other MPBaseException subtype is ignored here.
		if(exception instanceof MPHttpException)
			dealHttpException((MPHttpException)exception);

	}
	
	/**
	 * deal with different exception.
	 * @param error error entity.
	 */
	public void dealHttpException(MPHttpException error)
	{
		String responseInfo;
		int responseCode;
		
		// A null policy makes this method do nothing for every code.
		if(null!=showErrorPolicy)
		{
			responseCode = error.getError_code();
			responseInfo = error.getMessage();
			
			// A worked run of the bands: 404 shows err_send_request, 503 shows
			// err_server_no_response, 1014 calls handleError_1014, and 2500 shows the generic
			// server text. A code of 999, or 3000 and up, reaches showBusinessError, while
			// negative codes other than -100 do nothing.
			if (responseCode < 0)
			{
				// -100: auto login failure
				if(responseCode == -100)
				{
					showErrorPolicy.handleAutoLoginError();
					
				}
			}
			else if(responseCode < 400) {
				// Codes from 0 to 399 are only logged and never shown.
				LogTools.e(LOG_TAG, "responseCode: " + responseCode + "; responseInfo: " + responseInfo);	
			}
			else if(responseCode < 500)
			{
				responseInfo = Commons.getApplicationContext().getResources().getString(R.string.err_send_request);
				showErrorPolicy.toastError(responseInfo);
			}
			else if (responseCode < 999) {
				responseInfo = Commons.getApplicationContext().getResources().getString(R.string.err_server_no_response);
				showErrorPolicy.toastError(responseInfo);
			}
			else if(responseCode >= 1000 && responseCode <= 1999){
				//Business Exception
				showServerBusinessError(responseCode, responseInfo);
			}
			else  if(responseCode >= 2000 && responseCode <= 2999) {
				// The exception's own message is replaced, so every code from 2000 to 2999 shows
				// the same generic text.
				responseInfo = Commons.getApplicationContext().getResources().getString(R.string.err_server_no_response); 
				showServerError(responseCode, responseInfo);
			}	
			else {
				//Business Exception
				showBusinessError(responseCode, responseInfo);
			}
		}
	}
	

	/**
	 * show ServerBusiness exception.
	 * @param responseCode response code.
	 * @param responseInfo response information.
	 */
	public void showServerBusinessError(int responseCode, String responseInfo)
	{
		// Only 1000 calls its hook without the message. Several codes share a plain toastError,
		// and any other code from 1000 to 1999 goes to handleError. Code 1000 is also the code on
		// which MPHttpTask.execute pauses its queue.
		switch(responseCode)
		{
		case 1000:
			showErrorPolicy.handleError_1000();
			break;
		case 1003:
			showErrorPolicy.handleError_1003(responseInfo);
			break;
		case 1014:
			showErrorPolicy.handleError_1014(responseInfo);
			break;
		case 1015:
			showErrorPolicy.handleError_1015(responseInfo);
			break;
		case 1016:
			showErrorPolicy.handleError_1016(responseInfo);
			break;
		case 1021:
			showErrorPolicy.handleError_1021(responseInfo);
			break;
		case 1006:
			showErrorPolicy.handleError_1006(responseInfo);
			break;
		case 1090:
			showErrorPolicy.toastError(responseInfo);
			break;
		case 1100:
			showErrorPolicy.handleError_1100(responseInfo);
			break;
		case 1091:
			showErrorPolicy.handleError_1091(responseInfo);
			break;
		case 1018:
			showErrorPolicy.toastError(responseInfo);
			break;
		case 1009:
			showErrorPolicy.toastError(responseInfo);
			break;
		case 1007:
			showErrorPolicy.toastError(responseInfo);
			break;
		case 1008:
			showErrorPolicy.toastError(responseInfo);
			break;
		case 1010:
			showErrorPolicy.toastError(responseInfo);
			break;
		case 1013:
			showErrorPolicy.toastError(responseInfo);
			break;
		default:
			showErrorPolicy.handleError(responseInfo);
			break;
		}
	}
	
	/**
	 * show Server exception.
	 * @param responseCode response code.
	 * @param responseInfo response information.
	 */
	private void showServerError(int responseCode, String responseInfo)
	{
		// responseCode is not used here.
		showErrorPolicy.toastError(responseInfo);
	}
	
	/**
	 * show Business exception.
	 * @param responseCode response code.
	 * @param responseInfo response information.
	 */
	public void showBusinessError(int responseCode, String responseInfo)
	{
		String error = "";
		Resources res = Commons.getApplicationContext().getResources();
			
		// Arrays.binarySearch needs sorted input, so each code array must stay in ascending order
		// or a listed code may be missed. A non-negative result means the code is present.
		if(Arrays.binarySearch(serverDataErrorCodeArr, responseCode)>=0)
		{
			error = res.getString(R.string.err_parse_serverdata);
			
		}
		else if(Arrays.binarySearch(downloadErrorCodeArr, responseCode)>=0)	
		{
			error = res.getString(R.string.err_download);
		}
		else if(Arrays.binarySearch(requestErrorCodeArr, responseCode)>=0)	
		{
			error = res.getString(R.string.err_request);
		}
		else
		{
			// 10009 is not shown
			if(responseCode == 10009)
				return;
			else
				error = responseInfo;
		}
		// Reached for every code except 10009, which returns early. A code in none of the arrays,
		// such as 30000, shows the exception's own message as it is.
		showErrorPolicy.toastError(error);
	}

}
