// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.IDeskService), which no registry serves.
package com.huawei.idesk.sdk;

import android.content.Context;

import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.idesk.sdk.fsm.IFileViewUtil;
import com.huawei.idesk.sdk.server.IVpnApiService;
import com.huawei.idesk.sdk.server.LocalVpnApiService;
import com.huawei.idesk.sdk.web.IWebApp;

import java.io.FileNotFoundException;

/** The SDK's entry points; the tunnel and the web app are one per process. */
public final class IDeskService {
    private static IVpnApiService vpnApi;
    private static IWebApp webApp;

    private IDeskService() {
    }

    public static synchronized IVpnApiService iDeskVpnApi(Context context) {
        if (vpnApi == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            vpnApi = new LocalVpnApiService(app);
        }
        return vpnApi;
    }

    public static DeviceInfo iDeskDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    public static IFile iDeskFile(String path) {
        return new IFile(path);
    }

    public static IFileInputStream iDeskInputStream(IFile file) throws FileNotFoundException {
        return new IFileInputStream(file);
    }

    public static IFileOutputStream iDeskOutputStream(IFile file) throws FileNotFoundException {
        return new IFileOutputStream(file);
    }

    public static IFileViewUtil iDeskFileViewUtil() {
        return new IFileViewUtil();
    }

    public static synchronized IWebApp getIWebApp(Context context) {
        if (webApp == null) {
            webApp = new IWebApp();
        }
        return webApp;
    }
}
