package com.huawei.anyoffice.sdk.web;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The address whitelist of the SDK web view. Entries are host patterns ("*.example" matches any
 * sub-domain) or URL prefixes ("http://host/path"), as the app sets them. An empty list allows
 * every address.
 */
public final class WebViewBridge {
    private static WebViewBridge instance;

    private final List<String> whiteList = new ArrayList<String>();

    private WebViewBridge() {
    }

    public static synchronized WebViewBridge getInstance() {
        if (instance == null) {
            instance = new WebViewBridge();
        }
        return instance;
    }

    public synchronized void setWhiteList(List<String> entries) {
        whiteList.clear();
        if (entries != null) {
            whiteList.addAll(entries);
        }
    }

    public synchronized boolean containedInWhiteList(String url) {
        if (whiteList.isEmpty()) {
            return true;
        }
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ENGLISH);
        String host = Uri.parse(url).getHost();
        host = host == null ? "" : host.toLowerCase(Locale.ENGLISH);
        for (String entry : whiteList) {
            String e = entry.toLowerCase(Locale.ENGLISH);
            if (e.contains("://")) {
                if (lower.startsWith(e)) {
                    return true;
                }
            } else if (e.startsWith("*.")) {
                if (host.endsWith(e.substring(1)) || host.equals(e.substring(2))) {
                    return true;
                }
            } else if (host.equals(e)) {
                return true;
            }
        }
        return false;
    }
}
