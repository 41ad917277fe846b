// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.modelbase.BaseReq), which no registry serves.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** A request the app sends to WeChat. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public abstract boolean checkArgs();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
        bundle.putString("_wxapi_basereq_openid", openId);
    }
}
