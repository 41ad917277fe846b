/*
 * Sends the encoded parameters as a POST body. The content type defaults to form encoding unless
 * the caller supplied one.
 */
package com.huawei.mjet.request.method;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * POST 请求：参数写在请求体中
 */
public class MPPostMethod extends MPHttpMethod {

    public MPPostMethod(Context context, String url) {
        super(context, url);
    }

    public MPPostMethod(Context context, String url, Object params) {
        super(context, url, params);
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected void writeRequestBody(HttpURLConnection connection) throws IOException {
        // Parameters are encoded before the stream opens, so an encryption failure throws early.
        // Content-Length counts UTF-8 bytes: "中" alone counts 3.
        byte[] content = encodeParams().getBytes("UTF-8");
        connection.setDoOutput(true);
        // A caller's Content-Type, already applied by setRequestHeaders, is kept. The lookup
        // matches the key exactly as written.
        if (!getProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        connection.setRequestProperty("Content-Length", String.valueOf(content.length));
        OutputStream out = connection.getOutputStream();
        try {
            out.write(content);
            out.flush();
        } finally {
            // The stream is closed even when the write throws.
            out.close();
        }
    }
}
