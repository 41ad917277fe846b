/*
 * Opens, reads, writes and removes files at plain paths, holding one open file per instance in a
 * RandomAccessFile. fsOpenFile must come before fsReadFile and fsWriteFile, which return false
 * while nothing is open, and fsCloseFile ends the session. Opening again closes the previous file
 * first. The open-file methods are synchronized on the instance, while the path helpers (isExist,
 * fsGetFileLength, fsCreateDir, fsRemove, fsRename) work without the open file.
 */
package com.huawei.anyoffice.sdk.sandbox;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File access of the SDK sandbox: one file open at a time per instance, opened with a C-style
 * mode ("r", "w", "w+", "a", "a+"). The files are kept as plain files at their paths on this
 * device (this Java side stands in for the native sandbox, which also encrypted them).
 */
public class FileSecurity {
    private static final String TAG = "FileSecurity";

    /**
     * The open file, or null when none is open; set by fsOpenFile and cleared by fsCloseFile or by
     * a failed open.
     */
    private RandomAccessFile file;
    /**
     * True for the "a" modes, where every write goes to the current end of the file.
     */
    private boolean append;

    public FileSecurity() {
    }

    public boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** -1 when the file does not exist. */
    public int fsGetFileLength(String path) {
        if (!isExist(path)) {
            return -1;
        }
        long len = new File(path).length();
        // Lengths above Integer.MAX_VALUE are capped there, so a 3 GB file reports 2147483647.
        return len > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) len;
    }

    public boolean fsCreateDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // A directory that already exists counts as success.
        return dir.isDirectory() || dir.mkdirs();
    }

    public boolean fsRemove(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        // False when nothing is at the path; File.delete removes a directory only when it is
        // empty.
        return f.exists() && f.delete();
    }

    public boolean fsRename(String from, String to) {
        return from != null && to != null && new File(from).renameTo(new File(to));
    }

    public synchronized boolean fsOpenFile(String path, String mode) {
        // Any file still open from an earlier call is closed, even if this open then fails.
        fsCloseFile();
        if (path == null || mode == null || mode.length() == 0) {
            return false;
        }
        File f = new File(path);
        char kind = mode.charAt(0);
        try {
            if (kind == 'r') {
                if (!f.isFile()) {
                    return false;
                }
                // "r" needs an existing regular file; "r+" also opens it for writing, without
                // truncating.
                file = new RandomAccessFile(f, mode.indexOf('+') >= 0 ? "rw" : "r");
                append = false;
            } else if (kind == 'w' || kind == 'a') {
                if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }
                file = new RandomAccessFile(f, "rw");
                if (kind == 'w') {
                    // "w" and "w+" create the file or cut it to zero length.
                    file.setLength(0);
                }
                append = kind == 'a';
                if (append) {
                    file.seek(file.length());
                }
            } else {
                return false;
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "open failed: " + path, e);
            file = null;
            return false;
        }
    }

    /** Fills the whole buffer from the current position; false when fewer bytes remain. */
    public synchronized boolean fsReadFile(byte[] buffer) {
        if (file == null || buffer == null) {
            return false;
        }
        try {
            // readFully throws EOFException when the file ends before the buffer is full; the
            // catch turns that into false.
            file.readFully(buffer);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "read failed", e);
            return false;
        }
    }

    public synchronized boolean fsWriteFile(byte[] buffer) {
        if (file == null || buffer == null) {
            return false;
        }
        try {
            if (append) {
                // Seeking again before each write keeps appends at the end, even after fsReadFile
                // has moved the position in "a+" mode.
                file.seek(file.length());
            }
            file.write(buffer);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            return false;
        }
    }

    public synchronized boolean fsCloseFile() {
        if (file == null) {
            return false;
        }
        try {
            file.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
            return false;
        } finally {
            // Cleared in finally, so a failed close still leaves the instance with no open file.
            file = null;
        }
    }
}
