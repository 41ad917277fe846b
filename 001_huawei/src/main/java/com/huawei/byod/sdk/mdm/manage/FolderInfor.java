package com.huawei.byod.sdk.mdm.manage;

/**
 * A folder the app keeps data in, recorded so a remote wipe can clear it.
 */
public class FolderInfor {
    private String folderPath;

    public FolderInfor() {
    }

    public FolderInfor(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
