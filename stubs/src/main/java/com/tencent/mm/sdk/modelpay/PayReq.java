// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.modelpay.PayReq), which no registry serves.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request for an order the merchant server prepared. */
public class PayReq extends BaseReq {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return TYPE;
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    public boolean checkArgs() {
        return !empty(appId) && !empty(partnerId) && !empty(prepayId) && !empty(nonceStr) && !empty(timeStamp)
                && !empty(packageValue) && !empty(sign) && (extData == null || extData.length() <= 1024);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payreq_appid", appId);
        bundle.putString("_wxapi_payreq_partnerid", partnerId);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
        bundle.putString("_wxapi_payreq_noncestr", nonceStr);
        bundle.putString("_wxapi_payreq_timestamp", timeStamp);
        bundle.putString("_wxapi_payreq_packagevalue", packageValue);
        bundle.putString("_wxapi_payreq_sign", sign);
        bundle.putString("_wxapi_payreq_extdata", extData);
    }
}
