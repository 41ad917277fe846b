/*
 * Turns HTTP callbacks into Handler messages. Success and failure both send a message whose what
 * is messageWhat, which defaults to REQUEST_DATA_OK. On success the message carries the response
 * entity; on failure it carries nothing. A failure is also shown through the default error display
 * policy, and error code 1008 additionally sends NOTIFY_LISTVIEW_EMPTY to the same handler. Call
 * setMessageWhat before the request finishes so the handler can tell different requests apart.
 */
package huawei.w3.localapp.todo.detail.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.DefaultShowErrorPolicy;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 待办请求回调类
 * 
 */
public class TodoCallBack implements Callback {
	private Context context;
	private Handler resultHandler;
	/**
	 * Stays REQUEST_DATA_OK unless setMessageWhat changes it, and the same value is used for
	 * success and failure alike.
	 */
	private int messageWhat = REQUEST_DATA_OK;

	public static final int REQUEST_DATA_OK = 1000;// 回调成功，并调用请求数据

	public static final int RESULT_APPEND = 1;// 获取ListView，并上拉拉动显示

	public static final int RESULT_RESET = 2;// 获取ListView，并下拉拉动显示

	// 解析部门数据
	public static final int PARSED_DEPTDATA = 1;

	// 获取过滤条件
	public static final int BUTTONFILTERSTATE = 2;

	public TodoCallBack(Context context, Handler handler) {
		this.context = context;
		resultHandler = handler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFailure(Request<?> resquest, final MPHttpException error) {
		// Sent first as an empty message, so the handler can stop waiting before any error display
		// runs.
		sendMessage(null);
		MPHttpExceptionHandler handler = new MPHttpExceptionHandler(
				new DefaultShowErrorPolicy(context)) {
			@Override
			public void dealHttpException(MPHttpException ex) {
				super.dealHttpException(ex);
				// 错误码1008时通知列表置空
				if (ex.getError_code() == 1008 && resultHandler != null) {
					resultHandler.sendEmptyMessage(TodoConstant.NOTIFY_LISTVIEW_EMPTY);
				}
			}
		};
		handler.dealHttpException(error);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResponse(MPHttpResult mpResult) {
		Object entity = mpResult.getEntity();
		// A response without an entity sends no message at all, so the handler hears nothing in
		// that case.
		if (entity != null) {
			sendMessage(entity);
		} else {
			LogTools.e("TodoCallBack", "entity is null!");
		}

	}

	/**
	 * A null result becomes an empty message with the same what, and a null handler drops the
	 * message silently.
	 */
	protected void sendMessage(Object result) {
		if (resultHandler != null && result != null) {
			Message message = resultHandler.obtainMessage();
			message.what = messageWhat;
			message.obj = result;
			resultHandler.sendMessage(message);
		} else if (resultHandler != null) {
			resultHandler.sendEmptyMessage(messageWhat);
		}
	}

	public void setMessageWhat(int messageWhat) {
		this.messageWhat = messageWhat;
	}

	protected int getMessageWhat() {
		return messageWhat;
	}

}
