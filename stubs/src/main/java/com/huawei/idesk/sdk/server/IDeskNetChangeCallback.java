// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.server.IDeskNetChangeCallback), which no registry serves.
package com.huawei.idesk.sdk.server;

/** Told when the tunnel's net state changes (1 = online). */
public interface IDeskNetChangeCallback {
    void onNetChanged(int oldState, int newState, int errorCode);
}
