package com.huawei.w3.mobile.core.download.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file that collects writes in a buffer and writes them to the file in large
 * blocks; seek, flush and close write the buffer out first.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {

    private static final int BUFFER_SIZE = 64 * 1024;

    private final byte[] buffer = new byte[BUFFER_SIZE];

    private int count = 0;

    public BufferedRandomAccessFile(String name, String mode) throws IOException {
        super(name, mode);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (len >= BUFFER_SIZE) {
            flush();
            super.write(b, off, len);
            return;
        }
        if (count + len > BUFFER_SIZE) {
            flush();
        }
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    @Override
    public void seek(long pos) throws IOException {
        flush();
        super.seek(pos);
    }

    /**
     * Writes the buffered bytes to the file.
     */
    public void flush() throws IOException {
        if (count > 0) {
            super.write(buffer, 0, count);
            count = 0;
        }
    }

    @Override
    public void close() throws IOException {
        flush();
        super.close();
    }
}
