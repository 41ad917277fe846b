// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.fsm.IFileInputStream), which no registry serves.
package com.huawei.idesk.sdk.fsm;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Reads a secure file; read errors surface as UncheckedIOException, as the SDK's reads declare none. */
public class IFileInputStream extends InputStream {
    private final InputStream in;

    public IFileInputStream(IFile file) throws FileNotFoundException {
        in = new FileInputStream(file);
    }

    @Override
    public int read() {
        try {
            return in.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) {
        try {
            return in.read(b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
