package com.huawei.anyoffice.sdk.doc.api;

/**
 * A proxy that hands out its own shared instance.
 */
public interface SInterface<T> {
    T asInterface();
}
