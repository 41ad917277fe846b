/*
 * Keeps one shared object that starts a HandlerLatelyChatMsgs run with a log time of "0".
 */
package huawei.w3.utility;

import android.content.Context;

import com.huawei.mjet.request.error.IHttpErrorHandler;

import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.task.HandlerLatelyChatMsgs;

public class RequestLatelyMsgUtils {

	private HandlerLatelyChatMsgs mHandlerLatelyChatMsgs;
	
	private  String logTime ="0";
	
	private static RequestLatelyMsgUtils mUtils;
	private Context mContext;
	
	private MsgsDataHelper msgsDataHelper;
	
	private IHttpErrorHandler httpErrorHandler;
	
	private RequestLatelyMsgUtils(Context context, IHttpErrorHandler httpErrorHandler) {
		this.mContext = context;
		this.httpErrorHandler = httpErrorHandler;
	}


	/**
	 * Only the first call's context and error handler are kept, and later arguments are ignored;
	 * the second check inside the class lock stops two threads from each creating an instance.
	 */
	public static RequestLatelyMsgUtils getInstance(Context context, IHttpErrorHandler httpErrorHandler) {
		if (mUtils == null) {
			synchronized (RequestLatelyMsgUtils.class) {
				if (mUtils == null) {
					mUtils = new RequestLatelyMsgUtils(context, httpErrorHandler);
				}
			}
		}
		return mUtils;
	}

	public void startRequestLatelyMsgHistory() {
			// The handler is created once and then reused, and logTime is never changed here, so
			// every call passes "0".
			if (mHandlerLatelyChatMsgs == null) {
				mHandlerLatelyChatMsgs = new HandlerLatelyChatMsgs(this.mContext, httpErrorHandler);
			}
			mHandlerLatelyChatMsgs.execute(logTime);
	}
}
