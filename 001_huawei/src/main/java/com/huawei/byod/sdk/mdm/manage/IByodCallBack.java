package com.huawei.byod.sdk.mdm.manage;

/**
 * Progress of one request to the device-management server.
 */
public interface IByodCallBack {
    void onPrepare();

    void onSuccess(ReponseResult result);

    void onFailed(Exception e);
}
