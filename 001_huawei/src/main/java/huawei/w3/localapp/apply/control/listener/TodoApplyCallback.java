package huawei.w3.localapp.apply.control.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

/**
 * Forwards each successful response entity to a Handler as a Message, with what set to messageWhat
 * (default REQUEST_DATA_OK, 1000) and obj set to the entity.
 */
public class TodoApplyCallback implements Callback {
	/**
	 * LOG_TAG
	 */
	protected final String LOG_TAG	= getClass().getSimpleName();
	/**
	 * Request succeeded to treat information
	 */
	public static final int REQUEST_DATA_OK					= 1000;

	/**
	 * Message what code sent to the handler
	 */
	private int messageWhat									= REQUEST_DATA_OK;

	/**
	 * The parent to the scene of the activity
	 */
	protected Context context;
	/**
	 * handler
	 */
	private Handler handler = null;

	/**
	 * Initialization information
	 * 
	 * @param context Context
	 * @param handler Handler
	 */
	public TodoApplyCallback(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * If the Request failure, show the error information
	 */
	@Override
	public void onFailure(Request<?> request, MPHttpException exception) {
		// Failures never reach the handler. They are only shown to the user through
		// DefaultShowErrorPolicy, using the stored context.
		MPHttpExceptionHandler exceptionHandler = new MPHttpExceptionHandler(new DefaultShowErrorPolicy(
				context));
		exceptionHandler.dealException(request, exception);
	}

	/**
	 * Request corresponded to dispose
	 * 
	 * @param result MPHttpResult
	 */
	@Override
	public void onResponse(MPHttpResult result){
		// A null result is dropped, but a null entity is still sent.
		if(result != null){
			Object entity = result.getEntity();
			sendMessage(entity);
		}
	}
	
	/**
	 * Send a message
	 */
	protected void sendMessage(Object entity){
		// With no handler the entity is discarded. A handler attached later through setHandler
		// receives only responses that arrive after it is set.
		if(handler != null){
			// obtainMessage reuses a pooled Message bound to this handler. It is handled on the
			// thread of the handler's Looper.
			Message message = handler.obtainMessage();
			message.what = messageWhat;
			message.obj = entity;
			handler.sendMessage(message);
		}
	}

	/**
	 * Gets the user interface thread handles
	 * 
	 * return handler
	 */
	protected Handler getHandler(){
		return handler;
	}

	/**
	 * Message set information
	 *
	 * @param messageWhat Message info
	 */
	public void setMessageWhat(int messageWhat){
		// messageWhat is read when the message is sent, so it must be set before the response
		// arrives.
		this.messageWhat = messageWhat;
	}

	/**
	 * Gets the Message of information
	 * 
	 * return messageWhat
	 */
	protected int getMessageWhat(){
		return messageWhat;
	}

	/**
	 * set handler
	 * @param handler the handler to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
}
