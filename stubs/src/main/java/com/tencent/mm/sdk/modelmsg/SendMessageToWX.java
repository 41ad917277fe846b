// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.modelmsg.SendMessageToWX), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sharing a message into a chat, the moments or favourites. */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs();
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            message.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
        }
    }

    public static class Resp extends BaseResp {
        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
