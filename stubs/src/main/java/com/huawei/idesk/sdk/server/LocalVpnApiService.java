// Stand-in for the iDesk SDK (the tunnel service behind com.huawei.idesk.sdk.server.IVpnApiService), which no registry serves.
package com.huawei.idesk.sdk.server;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A local tunnel: init and login succeed on this device without any network, after checking
 * their arguments; the net state goes online on login and offline on logout, and the callbacks
 * hear of each change. Share storage is a map persisted in a file under the app's files dir.
 */
public class LocalVpnApiService implements IVpnApiService {
    private static final String TAG = "iDeskVpn";

    /** Result codes: 0 success, 1 a required argument is missing, 2 not initialised. */
    public static final int OK = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_NOT_INIT = 2;

    private final File storageFile;
    private final Properties storage = new Properties();
    private IVpnCallBack callBack;
    private IDeskNetChangeCallback netCallback;
    private volatile int netState = NET_STATUS_OFFLINE;
    private boolean initialised;
    private boolean caChecking = true;
    private String userName;
    private String gateway;
    private String workPath;
    private String encryptDir;
    private String deviceId;

    public LocalVpnApiService(Context context) {
        storageFile = new File(context.getFilesDir(), "idesk_share_storage.properties");
        if (storageFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(storageFile);
                storage.load(in);
            } catch (IOException e) {
                Log.e(TAG, "share storage not readable", e);
            } finally {
                close(in);
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    public int getVPNStatus() {
        return netState;
    }

    public int getNetStats() {
        return netState;
    }

    public void undoCAChecking() {
        caChecking = false;
    }

    public boolean isCAChecking() {
        return caChecking;
    }

    public synchronized void setCallBack(IVpnCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void setNetWorkChangeCallback(IDeskNetChangeCallback callback) {
        this.netCallback = callback;
    }

    public synchronized void setFileEnable(String deviceId, String encryptDir, boolean loginGateway) {
        this.deviceId = deviceId;
        initFsmEnv(encryptDir);
    }

    public synchronized void initEnv(String workPath) {
        if (!empty(workPath)) {
            this.workPath = workPath;
        }
    }

    public synchronized void initFsmEnv(String encryptDir) {
        if (!empty(encryptDir)) {
            new File(encryptDir).mkdirs();
            this.encryptDir = encryptDir;
        }
    }

    public synchronized int initWithoutLogin(String userName, String password, String gateway, String workPath) {
        if (empty(workPath)) {
            log("init: no work path", 1);
            return ERR_PARAM;
        }
        initEnv(workPath);
        if (!empty(userName)) {
            this.userName = userName;
        }
        if (!empty(gateway)) {
            this.gateway = gateway;
        }
        initialised = true;
        log("init ok, work path " + workPath, 3);
        return OK;
    }

    public int initLoginSVN(String userName, String password, String gateway, boolean async) {
        IDeskNetChangeCallback net;
        IVpnCallBack cb;
        int old;
        synchronized (this) {
            if (empty(userName) || empty(password)) {
                log("login: user or password missing", 1);
                return ERR_PARAM;
            }
            if (!initialised) {
                log("login: not initialised", 1);
                return ERR_NOT_INIT;
            }
            this.userName = userName;
            if (!empty(gateway)) {
                this.gateway = gateway;
            }
            old = netState;
            netState = NET_STATUS_ONLINE;
            net = netCallback;
            cb = callBack;
        }
        log("login ok: " + userName + "@" + this.gateway, 3);
        if (cb != null) {
            cb.statusNotify(NET_STATUS_ONLINE, 0);
        }
        if (net != null && old != NET_STATUS_ONLINE) {
            net.onNetChanged(old, NET_STATUS_ONLINE, 0);
        }
        return OK;
    }

    public synchronized void iDesk_init_resetUser(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void svnLogout() {
        IDeskNetChangeCallback net;
        IVpnCallBack cb;
        int old;
        synchronized (this) {
            old = netState;
            netState = NET_STATUS_OFFLINE;
            net = netCallback;
            cb = callBack;
        }
        if (cb != null) {
            cb.statusNotify(NET_STATUS_OFFLINE, 0);
        }
        if (net != null && old != NET_STATUS_OFFLINE) {
            net.onNetChanged(old, NET_STATUS_OFFLINE, 0);
        }
    }

    private static String item(String group, String key) {
        return group + "/" + key;
    }

    public synchronized void iDesk_shareStorage_SetGroupItem(String group, String key, String value) {
        if (value == null) {
            storage.remove(item(group, key));
        } else {
            storage.setProperty(item(group, key), value);
        }
        OutputStream out = null;
        try {
            storageFile.getParentFile().mkdirs();
            out = new FileOutputStream(storageFile);
            storage.store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "share storage not writable", e);
        } finally {
            close(out);
        }
    }

    public synchronized String iDesk_shareStorage_GetGroupItem(String group, String key) {
        return storage.getProperty(item(group, key));
    }

    private void log(String text, int level) {
        Log.d(TAG, text);
        IVpnCallBack cb = callBack;
        if (cb != null) {
            cb.writeLog(text, level);
        }
    }
}
