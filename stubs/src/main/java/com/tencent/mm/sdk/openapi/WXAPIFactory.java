// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.openapi.WXAPIFactory), which no registry serves.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Makes the app's WeChat handle. Requests go to the WeChat app ("com.tencent.mm") when it is
 * installed, as intents to its entry activity. No payment is made here: a payment request is
 * answered at once, to the app's "&lt;package&gt;.wxapi.WXPayEntryActivity", as not paid (user
 * cancelled) unless a test has called {@link #setPayResultForTest(int)}.
 */
public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String WECHAT_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    private static volatile int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * The checkSignature argument is ignored, so both overloads build the same handle. The SDK
     * uses this flag to decide whether to verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** For tests only: the errCode the next payment answers are given. */
    public static void setPayResultForTest(int errCode) {
        payResult = errCode;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Only the id and a flag are kept, and nothing is sent to WeChat, whereas the SDK
            // announces the app to the installed WeChat.
            if (appId != null) {
                this.appId = appId;
            }
            registered = this.appId != null && this.appId.length() > 0;
            return registered;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            Intent toWeChat = new Intent();
            toWeChat.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_ENTRY));
            toWeChat.putExtras(bundle);
            toWeChat.putExtra("_mmessage_appPackage", context.getPackageName());
            toWeChat.putExtra("_mmessage_content", "weixin://sendreq?appid=" + appId);
            toWeChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof PayReq) {
                answerPay((PayReq) req);
                return true;
            }
            context.startActivity(toWeChat);
            return true;
        }

        private void answerPay(PayReq req) {
            PayResp resp = new PayResp();
            resp.errCode = payResult;
            resp.prepayId = req.prepayId;
            resp.extData = req.extData;
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            // Only answers are handled. An intent carrying a request from WeChat returns false
            // here, where the SDK decodes it and passes it to onReq.
            if (!extras.containsKey("_wxapi_baseresp_errcode")) {
                return false;
            }
            int type = extras.getInt("_wxapi_command_type", 0);
            if (type == PayReq.TYPE) {
                handler.onResp(new PayResp(extras));
                return true;
            } else if (type == SendMessageToWX.TYPE) {
                handler.onResp(new SendMessageToWX.Resp(extras));
                return true;
            }
            return false;
        }
    }
}
