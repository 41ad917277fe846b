/*
 * A task record typed as HTTP when constructed, which also carries a request URL (null until set).
 */
package com.huawei.mjet.request.async.task;

import com.huawei.mjet.task.MPTask;

/**
 * HTTP 任务：带请求地址的任务
 */
public class MPHttpTask extends MPTask {

    private String requestUrl;

    public MPHttpTask() {
        setType(TASK_TYPE_HTTP);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
