/*
 * Fetches one page of up to 10 comments on a document, together with the total comment count. The
 * constructor builds the URL from md5DocId and maxDate. parseRequestResult returns null when the
 * body is not JSON or lacks content or totalElements, and otherwise getCommentsAndCount builds a
 * PubsubCommentsAndCount with the count, the last-page flag and the comment list.
 */
package huawei.w3.pubsub.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;

import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.vo.PubsubComment;
import huawei.w3.pubsub.vo.PubsubCommentsAndCount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 按分页计算获取总数和对应的评论数据
 */
public class PubsubSearchCommentsTask extends W3AsyncTask<PubsubCommentsAndCount> {
	
	private final String CONTENT = "content";
    private final String ID = "id";
    private final String GOOD_COUNT = "goodCount";
    private final String STATUS = "status";
    private final String USERNAME = "userName";
    private final String DOCID = "docId";
    private final String FROM = "from";
    private final String DATE = "date";
    private final String EMPLOYEE_NUMBER = "employeeNumber";
    private final String URL = "url";
    private final String TOTAL_ELEMENTS = "totalElements";
    

	/**
	 * 无返回结果时通过该处理程序通知
	 */
	private Handler mHandler;

    private String md5DocId;
    
    /**
     * -1 means no maxDate parameter is sent; any other value is appended as the maxDate query
     * parameter.
     */
    private long maxDate;
    
	public PubsubSearchCommentsTask(Context mContext, IHttpErrorHandler errorHandler, Handler handler, String md5DocId, long maxDate) {
		super(mContext, null, errorHandler, handler, 1);
		
		this.md5DocId = md5DocId;
		this.maxDate = maxDate;
		
		mHandler = handler;
		// The URL is computed once, from the fields assigned just above, so those assignments must
		// come before this call.
		this.setRequestUrl(getRequestUrl());
		this.setProgressStyle(12);
	}

	@Override
	protected PubsubCommentsAndCount parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
		PubsubCommentsAndCount commentsAndCount;
		// Message 100 is sent only when there is no JSON body; a body without content or
		// totalElements returns null without notifying the handler.
		if (null == jsonResult) {
			mHandler.sendEmptyMessage(100);
			return null;
		}
		if(jsonResult.has(CONTENT) && jsonResult.has(TOTAL_ELEMENTS)){
			commentsAndCount = getCommentsAndCount(jsonResult);
		}else{
			return null;
		}
		return commentsAndCount;
	}
	
	private PubsubCommentsAndCount getCommentsAndCount(JSONObject jsonResult){
		List<PubsubComment> comments = new ArrayList<PubsubComment>();
		PubsubCommentsAndCount commentsAndCount = new PubsubCommentsAndCount();
		
		JSONObject jsonObject;
		try {
			commentsAndCount.setCount(jsonResult.optInt(TOTAL_ELEMENTS));
			// "lastPage" is preferred and "last" is the fallback; with neither, the flag keeps the
			// default of PubsubCommentsAndCount.
			if( jsonResult.has("lastPage")){
				commentsAndCount.setLastPage(jsonResult.optBoolean("lastPage"));
			} else if(jsonResult.has("last")) {
				commentsAndCount.setLastPage(jsonResult.optBoolean("last"));
			}
			
			// If content is not an array, or any comment field has the wrong type (for example a
			// non-numeric date), the catch keeps the count and last-page flag, but no comment list
			// is ever set.
			JSONArray jsonArray = jsonResult.getJSONArray(CONTENT);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				PubsubComment comment = new PubsubComment();
				jsonObject = jsonArray.getJSONObject(i);
				
				if (jsonObject.has(CONTENT)) {
					comment.setContent(jsonObject.getString(CONTENT));   
		        }
				if (jsonObject.has(ID)) {
					comment.setId(jsonObject.getString(ID));   
		        }
				if (jsonObject.has(GOOD_COUNT)) {
					comment.setGoodCount(jsonObject.getString(GOOD_COUNT));   
		        }
				if (jsonObject.has(STATUS)) {
					comment.setStatus(jsonObject.getString(STATUS));   
		        }
				if (jsonObject.has(USERNAME)) {
					comment.setUserName(jsonObject.getString(USERNAME));   
		        }
				if (jsonObject.has(DOCID)) {
					comment.setDocId(jsonObject.getString(DOCID));   
		        }
				if (jsonObject.has(FROM)) {
					comment.setFrom(jsonObject.getString(FROM));   
		        }
				if (jsonObject.has(DATE)) {
					comment.setDate(jsonObject.getLong(DATE));   
		        }
				if (jsonObject.has(EMPLOYEE_NUMBER)) {
					comment.setEmployeeNumber(jsonObject.getString(EMPLOYEE_NUMBER));   
		        }
				if (jsonObject.has(EMPLOYEE_NUMBER)) {
					comment.setEmployeeNumber(jsonObject.getString(EMPLOYEE_NUMBER));   
		        }
				if (jsonObject.has(URL)) {
					comment.setUrl(jsonObject.getString(URL));   
		        }
				comments.add(comment);
			}
			commentsAndCount.setPubsubComments(comments);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentsAndCount;
	}
	
	@Override
	public void showDefaultProgress(int progressStyle) {
		// Style 12 is always used, whatever style the caller passes.
		super.showDefaultProgress(12);
	}

	@Override
	public String getRequestUrl() {
		StringBuilder url = new StringBuilder(PubSubUtil.getSearchPubsubCommentUrl(getContext(), md5DocId));
		// Example: with maxDate 123456 the URL ends "?size=10&maxDate=123456"; with -1 it ends
		// "?size=10".
		url.append("?size=").append("10");
		if(-1 != maxDate){
			url.append("&maxDate=").append(maxDate);
		}
		return url.toString();
	}

}
