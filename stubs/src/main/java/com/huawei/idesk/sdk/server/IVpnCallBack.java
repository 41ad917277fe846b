// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.server.IVpnCallBack), which no registry serves.
package com.huawei.idesk.sdk.server;

/** Told of tunnel status changes and SDK log lines. */
public interface IVpnCallBack {
    void statusNotify(int status, int errorCode);

    void writeLog(String log, int level);
}
