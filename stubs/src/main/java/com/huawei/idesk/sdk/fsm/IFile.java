// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.fsm.IFile), which no registry serves.
package com.huawei.idesk.sdk.fsm;

import java.io.File;

/**
 * A file of the secure file system. This stand-in keeps the files as plain files at the given
 * path, so viewers on the device can open them.
 */
public class IFile extends File {
    private static final long serialVersionUID = 1L;

    public IFile(String path) {
        super(path);
    }
}
