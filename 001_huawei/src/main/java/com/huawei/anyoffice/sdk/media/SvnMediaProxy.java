/*
 * getPort starts the proxy on first use. It binds a loopback server socket on a free port and runs
 * an accept loop on a daemon thread, which gives each connection its own thread running serve.
 * serve reads the request line and headers, decodes the target URL from the path, and fetches that
 * URL. It writes back the status, a few headers and the body, then closes the connection. stop
 * closes the socket, which ends the accept loop, and the next getPort starts a new server, usually
 * on a different port.
 */
package com.huawei.anyoffice.sdk.media;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A local HTTP proxy for media players: a request for "http://127.0.0.1:&lt;port&gt;/&lt;encoded
 * url&gt;" is answered with the content of the decoded URL (the Range header is passed on, so
 * players can seek). It listens on the loopback address only.
 */
public final class SvnMediaProxy {
    private static final String TAG = "SvnMediaProxy";
    private static SvnMediaProxy instance;

    private ServerSocket server;

    private SvnMediaProxy() {
    }

    public static synchronized SvnMediaProxy getInstance() {
        if (instance == null) {
            instance = new SvnMediaProxy();
        }
        return instance;
    }

    /** The port the proxy listens on; the proxy starts on the first call. */
    public synchronized int getPort() {
        // A stopped or closed server is replaced, so callers should ask for the port again after
        // stop.
        if (server == null || server.isClosed()) {
            start();
        }
        // -1 means the socket could not be bound.
        return server == null ? -1 : server.getLocalPort();
    }

    private void start() {
        try {
            // Port 0 lets the system pick a free port, with a backlog of 8 pending connections,
            // bound to loopback only.
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.e(TAG, "proxy not started: " + e.getMessage());
            server = null;
            return;
        }
        // The loop works on this local copy, so it keeps watching its own socket even after stop
        // sets the field to null or a new server replaces it.
        final ServerSocket s = server;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // When stop closes the socket, accept throws. That error is not logged, and the
                // loop then exits.
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "media-proxy-client").start();
                    } catch (IOException e) {
                        if (!s.isClosed()) {
                            Log.e(TAG, "accept failed: " + e.getMessage());
                        }
                    }
                }
            }
        }, "media-proxy");
        // As a daemon, the accept thread does not keep the process alive.
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
            server = null;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // The stream is read one byte at a time, each byte taken as a char. CR bytes are dropped,
        // so both CRLF and LF line endings work.
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        // null means the stream ended before any byte was read. A blank line returns "", which
        // ends the header loop in serve.
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    private void serve(Socket client) {
        HttpURLConnection conn = null;
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            // Only the Range header is kept, matched case-insensitively; all other request headers
            // are read and discarded.
            while ((line = readLine(in)) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String target = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            URLConnection uc = new URL(target).openConnection();
            // Schemes whose connection is not an HttpURLConnection (file: for example) get 400.
            // https passes, because HttpsURLConnection is a subclass.
            if (!(uc instanceof HttpURLConnection)) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            conn = (HttpURLConnection) uc;
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            // getResponseCode sends the request, with the Range header, and waits for the reply.
            int code = conn.getResponseCode();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(conn.getResponseMessage() == null ? "" : conn.getResponseMessage()).append("\r\n");
            // Only these four headers are copied, which is what a player needs to seek; the others
            // are dropped.
            for (String h : new String[] {"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                String v = conn.getHeaderField(h);
                if (v != null) {
                    head.append(h).append(": ").append(v).append("\r\n");
                }
            }
            // Each connection serves one request, because the client socket is closed in finally.
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
            // For 4xx/5xx replies the body comes from getErrorStream, which may be null, so that
            // reply has headers only.
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (body != null) {
                byte[] buf = new byte[16 * 1024];
                int n;
                // Copying stops at end of stream, when read returns -1.
                while ((n = body.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                body.close();
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "media request failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
