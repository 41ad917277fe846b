// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.server.IVpnApiService), which no registry serves.
package com.huawei.idesk.sdk.server;

/** The tunnel, environment and share-storage API of the SDK. */
public interface IVpnApiService {
    /** Net states: 0 offline, 1 online, 2 connecting. */
    int NET_STATUS_OFFLINE = 0;
    int NET_STATUS_ONLINE = 1;
    int NET_STATUS_CONNECTING = 2;

    int getVPNStatus();

    int getNetStats();

    void undoCAChecking();

    void setCallBack(IVpnCallBack callBack);

    void setNetWorkChangeCallback(IDeskNetChangeCallback callback);

    void setFileEnable(String deviceId, String encryptDir, boolean loginGateway);

    void initEnv(String workPath);

    void initFsmEnv(String encryptDir);

    int initWithoutLogin(String userName, String password, String gateway, String workPath);

    int initLoginSVN(String userName, String password, String gateway, boolean async);

    void iDesk_init_resetUser(String userName);

    void svnLogout();

    void iDesk_shareStorage_SetGroupItem(String group, String key, String value);

    String iDesk_shareStorage_GetGroupItem(String group, String key);
}
