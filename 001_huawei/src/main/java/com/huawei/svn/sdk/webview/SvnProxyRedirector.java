package com.huawei.svn.sdk.webview;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies what the remote server sends to the local client of a proxy session, on its own thread,
 * until either side closes or close() is called.
 */
public class SvnProxyRedirector extends Thread {
    private static final int BUFFER_SIZE = 8192;

    private final SvnProxyServer server;
    private final SvnProxySession session;
    private final InputStream remoteIn;
    private final OutputStream clientOut;
    private volatile boolean running = true;

    public SvnProxyRedirector(SvnProxyServer server, SvnProxySession session, InputStream remoteIn,
            OutputStream clientOut) {
        super("svn-proxy-redirector");
        setDaemon(true);
        this.server = server;
        this.session = session;
        this.remoteIn = remoteIn;
        this.clientOut = clientOut;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int n;
            while (running && (n = remoteIn.read(buffer)) >= 0) {
                if (n > 0) {
                    clientOut.write(buffer, 0, n);
                    clientOut.flush();
                }
            }
        } catch (IOException e) {
            if (running && server != null) {
                server.writeLog("redirector of " + session.getRemoteHostName() + " stopped: " + e.getMessage());
            }
        } finally {
            running = false;
        }
    }

    /** Stops copying; the streams belong to the session, which closes them. */
    public void close() {
        running = false;
        interrupt();
    }

    public boolean isRunning() {
        return running;
    }
}
