package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;

/**
 * Base of the HTTP body streams: bounds and closed checks, copying what is read into the cache
 * request (when there is one), and finishing the connection at the end of the body.
 */
public abstract class AbstractHttpInputStream extends InputStream {
    protected final InputStream in;
    protected final SvnHttpURLConnection connection;
    private final CacheRequest cacheRequest;
    private final OutputStream cacheBody;
    protected boolean closed;

    protected AbstractHttpInputStream(InputStream in, SvnHttpURLConnection connection, CacheRequest cacheRequest)
            throws IOException {
        this.in = in;
        this.connection = connection;
        OutputStream body = cacheRequest != null ? cacheRequest.getBody() : null;
        this.cacheRequest = body != null ? cacheRequest : null;
        this.cacheBody = body;
    }

    /** Reads one byte through the bulk read. */
    @Override
    public final int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n == -1 ? -1 : one[0] & 0xff;
    }

    protected final void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
    }

    protected static void checkBounds(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        if (offset < 0 || count < 0 || offset > buffer.length - count) {
            throw new ArrayIndexOutOfBoundsException("length=" + buffer.length + "; offset=" + offset
                    + "; count=" + count);
        }
    }

    protected final void cacheWrite(byte[] buffer, int offset, int count) throws IOException {
        if (cacheBody != null) {
            cacheBody.write(buffer, offset, count);
        }
    }

    /** The whole body was read: the cache entry is complete and the connection may be reused. */
    protected final void endOfInput(boolean streamCancelled) throws IOException {
        if (cacheRequest != null) {
            cacheBody.close();
        }
        if (connection != null) {
            connection.release(!streamCancelled);
        }
    }

    /** The body ended early: the cache entry is dropped and the connection is not reused. */
    protected final void unexpectedEndOfInput() {
        if (cacheRequest != null) {
            cacheRequest.abort();
        }
        if (connection != null) {
            connection.release(false);
        }
    }
}
