package com.huawei.svn.sdk;

/**
 * The svn SDK's name for the sandbox file access; the same calls as the anyoffice SDK's
 * FileSecurity.
 */
public class FileSecurity extends com.huawei.anyoffice.sdk.sandbox.FileSecurity {
    public FileSecurity() {
        super();
    }
}
