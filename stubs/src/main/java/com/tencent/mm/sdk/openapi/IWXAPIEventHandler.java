// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi.IWXAPIEventHandler), which no registry serves.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Gets the requests and answers WeChat sends to the app. */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
