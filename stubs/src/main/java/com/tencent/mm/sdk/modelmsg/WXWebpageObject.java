// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.modelmsg.WXWebpageObject), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

/** A shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }

    @Override
    public int type() {
        return TYPE_URL;
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
    }
}
