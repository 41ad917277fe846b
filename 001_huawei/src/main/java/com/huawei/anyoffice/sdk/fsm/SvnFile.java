package com.huawei.anyoffice.sdk.fsm;

import java.io.File;

/**
 * A file of the SDK sandbox file system. The sandbox files are kept as plain files at their
 * paths, so this is a File with the sandbox's name.
 */
public class SvnFile extends File {
    private static final long serialVersionUID = 1L;

    public SvnFile(String path) {
        super(path);
    }

    public SvnFile(String parent, String child) {
        super(parent, child);
    }

    public SvnFile(File parent, String child) {
        super(parent, child);
    }
}
