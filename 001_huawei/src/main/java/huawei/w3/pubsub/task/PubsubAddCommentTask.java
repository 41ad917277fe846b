/*
 * Posts a comment on a public-account document through W3AsyncTask, with JSON Accept and
 * Content-Type headers and a URL built from md5DocId. On a 200 response it sends an empty message
 * carrying the caller's what code to the handler.
 */
package huawei.w3.pubsub.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.common.PubSubUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 公共号作者添加评论功能
 */
public class PubsubAddCommentTask extends W3AsyncTask<Boolean>{

	private Handler handler;
	
	private int what;
	
	private String md5DocId;
	
	public PubsubAddCommentTask(Context mContext,IHttpErrorHandler errorHandler, Handler handler, int what, String md5DocId) {
		// No URL is passed here; getRequestUrl supplies it from md5DocId.
		super(mContext, null, errorHandler, handler, 0);
		this.handler = handler;
		this.what = what;
		this.md5DocId = md5DocId;
		setProperties();
	}

	private void setProperties() {
        Map<String, String> properties = new HashMap<String, String>();
        
        properties.put("Accept", "application/json");
        properties.put("Content-Type", "application/json");
        
        this.setProperties(properties);
    }
	
	@Override
	protected Boolean parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
		// The return value is true for any response code, so callers learn of success only through
		// the handler message.
		if (200 == httpResult.getResponseCode()) {
            handler.sendEmptyMessage(what);
        }
		return true;
	}

	@Override
	public String getRequestUrl() {
		return PubSubUtil.getAddPubsubCommentUrl(getContext(), md5DocId);
	}

}
