package com.huawei.anyoffice.sdk.socket;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A socket through the SDK's layer-4 tunnel. The tunnel here is this device's own network, so it
 * connects directly; the names the tunnel would resolve are resolved by the platform.
 */
public class SvnSocket extends Socket {
    public SvnSocket() {
        super();
    }

    public static InetAddress getHostbyName(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
