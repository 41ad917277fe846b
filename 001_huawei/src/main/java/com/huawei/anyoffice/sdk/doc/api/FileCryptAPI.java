package com.huawei.anyoffice.sdk.doc.api;

import android.content.Context;

import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;

/**
 * Where converted documents are kept, and whether that place is encrypted.
 */
public interface FileCryptAPI {
    void setContext(Context context);

    void updataTempDirWithIsEnc(boolean isEncrypt) throws SDCardUnmountedException;
}
