/*
 * Abstract description of one HTTP call: verb, URL, parameters, headers, priority weight, task
 * type and cookie flag. It also holds the task id and trace id that MPHttpManager fills in when it
 * queues the request. Subclasses supply parseRequestResult to turn an MPHttpResult into their own
 * Result type.
 */
package com.huawei.w3.mobile.core.http;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.IHttpCustomBusinessHandler;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

/**
 * 请求抽象类
 */
public abstract class Request<Result> {

	/**
	 * The four verb constants double as indices into REQUEST_TYPE, e.g. REQUEST_GET (1) maps to
	 * "GET"; MPHttpManager creates no task for any other value.
	 */
	public final static int REQUEST_POST = 0;
	public final static int REQUEST_GET = 1;
	public final static int REQUEST_DELETE = 2;
	public final static int REQUEST_PUT = 3;
	public final static String[] REQUEST_TYPE = new String[]{"POST","GET", "DELETE", "PUT"};

	/** 日志TAG **/
	protected final String LOG_TAG = getClass().getSimpleName();

	/** 请求类型 **/
	private int requestType = REQUEST_POST;

	/** 请求URL地址 **/
	private String requestUrl;
	
	/** 请求头 **/
	private RequestHeader headers = null;

	/** 请求参数 **/
	private Object params = null;

	/** request优先级 **/
	private int weight = 0;

	/** Request的任务id **/
	private int taskId;

	/** 每次服务请求的TraceId **/
	private String traceId;
	
	/** 是否需要cookies **/
	private boolean isNeedCookies = true;
	
	/**
	 * 任务类型
	 */
	private int taskType = 101;
	
	private IHttpCustomBusinessHandler httpCustomBusinessHandler;
	
	/**
	 * @param requestType 请求类型
	 * @param requestUrl 请求URL地址
	 * @param params 请求参数
	 */
	public Request(int requestType, String requestUrl, Object params) {
		this.requestType = requestType;
		this.requestUrl = requestUrl;
		this.params = params;
	}

	/**
	 * 以post请求方式构造request
	 */
	public Request(String requestUrl, Object params) {
		this(REQUEST_POST, requestUrl, params);
	}
	
	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public RequestHeader getHeaders() {
		return headers;
	}

	public void setHeaders(RequestHeader headers) {
		this.headers = headers;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Passed to TaskManager.initTask as the task's priority when MPHttpManager builds the task;
	 * defaults to 0.
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getTaskId() {
		return taskId;
	}

	/**
	 * Set by MPHttpManager after the task is created; cancel relies on it, so a request must be
	 * submitted before it can be cancelled.
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTraceId() {
		return traceId;
	}

	/**
	 * Overwritten with a new trace id each time MPHttpManager builds a task for this request.
	 */
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public boolean isNeedCookies() {
		return isNeedCookies;
	}

	public void setIsNeedCookies(boolean isNeedCookies) {
		this.isNeedCookies = isNeedCookies;
	}

	public int getTaskType() {
		return taskType;
	}

	/**
	 * Selects the dispatcher queue checked in MPHttpManager.syncRequest; the default 101 matches
	 * the one-argument MPHttpManager.cancel.
	 */
	public void setTaskType(int type) {
		this.taskType = type;
	}
	
	public void setRequestContentTypeJson(){
		// Headers are created on demand so the JSON content type can be added to a request built
		// without headers.
		if(headers == null){
			setHeaders(new RequestHeader());
		}
		headers.getProperties().put("Content-Type", "application/json");
	}

	/**
	 * 解析请求结果 
	 */
	public abstract Result parseRequestResult(MPHttpResult result) throws MPBusinessException;

	public IHttpCustomBusinessHandler getHttpCustomBusinessHandler() {
		return httpCustomBusinessHandler;
	}

	public void setHttpCustomBusinessHandler(IHttpCustomBusinessHandler httpCustomBusinessHandler) {
		this.httpCustomBusinessHandler = httpCustomBusinessHandler;
	}
}
