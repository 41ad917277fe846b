// Stand-in for the iDesk SDK (com.huawei.idesk.sdk's secure web app), which no registry serves.
package com.huawei.idesk.sdk.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens intranet pages; this stand-in hands them to the device's browser. */
public class IWebApp {
    private String name;
    private boolean useCache;
    private boolean showSecurityWarnings = true;

    public void init(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void iSetUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void iShowSecurityWarnings(boolean show) {
        this.showSecurityWarnings = show;
    }

    public boolean isShowSecurityWarnings() {
        return showSecurityWarnings;
    }

    public void iOpenUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
