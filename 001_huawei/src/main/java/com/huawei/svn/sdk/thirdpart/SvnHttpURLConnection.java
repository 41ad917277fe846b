package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An HTTP connection through the SDK tunnel. The tunnel here is the device's own network, so the
 * request is made by the platform connection this one wraps; release() ends it when the body
 * was not read to the end (so the connection cannot be reused).
 */
public class SvnHttpURLConnection extends HttpURLConnection {
    private final HttpURLConnection delegate;

    public SvnHttpURLConnection(URL url) throws IOException {
        super(url);
        delegate = (HttpURLConnection) url.openConnection();
    }

    /** Called by the body stream when it is done; reusable is false when it was cut short. */
    public void release(boolean reusable) {
        if (!reusable) {
            delegate.disconnect();
        }
    }

    @Override
    public void connect() throws IOException {
        delegate.setDoOutput(getDoOutput());
        delegate.setDoInput(getDoInput());
        delegate.setUseCaches(getUseCaches());
        delegate.setConnectTimeout(getConnectTimeout());
        delegate.setReadTimeout(getReadTimeout());
        delegate.setInstanceFollowRedirects(getInstanceFollowRedirects());
        delegate.connect();
        connected = true;
    }

    @Override
    public void disconnect() {
        delegate.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        super.setRequestMethod(method);
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        super.setRequestProperty(key, value);
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        super.addRequestProperty(key, value);
        delegate.addRequestProperty(key, value);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (!connected) {
            connect();
        }
        return delegate.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!connected) {
            connect();
        }
        return delegate.getOutputStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (!connected) {
            connect();
        }
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        if (!connected) {
            connect();
        }
        return delegate.getResponseMessage();
    }

    /** Header reads connect with the copied settings first; a failed connect gives null, as before. */
    private void connectForHeaders() {
        if (!connected) {
            try {
                connect();
            } catch (IOException e) {
                // the delegate's own header read then answers null
            }
        }
    }

    @Override
    public String getHeaderField(String name) {
        connectForHeaders();
        return delegate.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        connectForHeaders();
        return delegate.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        connectForHeaders();
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        connectForHeaders();
        return delegate.getHeaderFields();
    }
}
