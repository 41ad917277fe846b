/*
 * Abstract base for JSON requests that passes the task id, URL and parameters unchanged to
 * JsonObjectRequest.
 */
package huawei.w3.localapp.news.request;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;

/**
 * 数据请求控制和统一参数设置
 * 
 */
public abstract class BaseRequestTask<Result> extends JsonObjectRequest<Result> {

    public BaseRequestTask(int what, String url, Object params) {
        super(what, url, params);
    }

}
