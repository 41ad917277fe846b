/*
 * Holds the XMPP connection settings and manages a rotating list of server ports. The DEFAULT
 * instance is chosen once, at class load, from the debug mode, and its host can be overridden at
 * runtime by AppConfiguration. The port list starts as {80, 8080}, with any positive port saved in
 * preferences placed at the front. getServerPort and getNextServerPort walk an index through the
 * list; wrapping past the end sets a flag that lets loadServerPortList start one asynchronous
 * request for more ports. The comma-separated reply is pushed onto the front of the list, and the
 * other settings are fixed defaults exposed through getters.
 */
package com.huawei.it.w3m.im.xmpp.common;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * XMPP连接配置信息，包括：地址、连接超时时间、心跳间隔时间、重连间隔时间
 */
public class XmppConfig {
    private final String logTag = "XmppConfig";

    private static final String serverHostProduction = "xmpp-production.example";

    private static final String serverHostUat = "xmpp-uat.example";

    private static final String serverHostSit = "xmpp-sit.example";
    
    /**
     * Read once during class initialization, together with DEFAULT, so a later change to the debug
     * mode has no effect on DEFAULT.
     */
    private static final int ENV = AppConfiguration.getInstance().getDebugMode();

    // debug mode 13: production, 11: UAT, otherwise SIT
    public static final XmppConfig DEFAULT = ENV == 13 
            ? new XmppConfig(serverHostProduction, false) 
            : (ENV == 11 
                    ? new XmppConfig(serverHostUat) 
                    : new XmppConfig(serverHostSit));

    /**
     * 服务器端口号列表
     */
    private CopyOnWriteArrayList<Integer> serverPorts = new CopyOnWriteArrayList<Integer>(new Integer[] {80, 8080});
    /**
     * 是否需要重新请求服务器端口号
     */
    private boolean isNeedRequestServerPorts = false;
    /**
     * 是否已经请求服务器端口号
     */
    private boolean isServerPortsRequested = false;
    /**
     * 当前使用的服务器端口号在服务器端口号列表中的索引
     */
    private int currentServerPortIndx = 0;
    /**
     * xmpp服务器地址
     */
    private String serverHost;
    /**
     * 登录的资源标识
     */
    private String resourceName = "w3mobile";
    /**
     * 连接超时，单位：秒
     */
    private int connetionTimeout = 10;
    /**
     * 最小重连时间间隔，单位：秒
     */
    private int reconnetionDelayMin = 5;
    /**
     * 最大重连时间间隔，单位：秒
     */
    private int reconnetionDelayMax = 30;

    /**
     * 是否开启调试
     */
    private boolean debuggerEnabled = true;

    /**
     * 是否SASL认证
     */
    private boolean saslEnabled = true;
    /**
     * 心跳间隔时间，单位：秒
     */
    private int pingInterval = 60;
    /**
     * XMPP群组最大用户数
     */
    private int roomMaxUserCount = 200;
    
    /**
     * XMPP网络请求回复超时间隔时间（毫秒）
     */
    private int packetReplyTimeout = 20000;

    /**
     * Keeps debuggerEnabled true; only the production DEFAULT is built with false.
     */
    public XmppConfig(String serverHost) {
        this.serverHost = serverHost;
        initServerPortList();
    }
    
    /**
     * The explicit port goes in front of the stored one. For example, a stored 9000 and a
     * serverPort of 5222 give [5222, 9000, 80, 8080].
     */
    public XmppConfig(String serverHost, int serverPort) {
        this.serverHost = serverHost;
        initServerPortList();
        
        addServerPort(serverPort);
    }
    
    public XmppConfig(String serverHost, boolean debuggerEnabled) {
        this.serverHost = serverHost;
        this.debuggerEnabled = debuggerEnabled;
        initServerPortList();
    }
    
    public XmppConfig(String serverHost, int serverPort, boolean debuggerEnabled) {
        this.serverHost = serverHost;
        this.debuggerEnabled = debuggerEnabled;
        
        initServerPortList();
        
        addServerPort(serverPort);
    }
    
    private void initServerPortList() {
        // -1 marks a missing value. Only positive values are inserted, and there is no duplicate
        // check, so a stored 80 gives [80, 80, 8080].
        int port = MPPreferences.read(XmppConstant.PREFERENCES_IM_XMPP, XmppConstant.PREFERENCES_IM_XMPP_SERVER_PORT, -1);
        LogTools.i(logTag, XmppConstant.PREFERENCES_IM_XMPP_SERVER_PORT + ": " + port);
        
        if (port > 0) {
            serverPorts.add(0, port);
        }
        
        LogTools.i(logTag, "server ports: " + serverPorts.toString());
    }
    
    public void loadServerPortList() {
        // Continues only after the port index has wrapped at least once and no request has been
        // issued yet.
        if (!isNeedRequestServerPorts || isServerPortsRequested) {
            return;
        }
        
        try {
            doLoadServerPortList();
            // Set as soon as the asynchronous request is issued, not when it answers, so a later
            // failed response still prevents another request; only an exception while issuing it
            // leaves the flag false.
            isServerPortsRequested = true;
        } catch (Exception e) {
            isServerPortsRequested = false;
        }
        
        LogTools.i(logTag, "server ports: " + serverPorts.toString());
    }
    
    /**
     * Walks the comma-separated reply from last to first, and each port goes to the front, so the
     * list ends up in reply order. For example, "8443,443" adds 443 and then 8443, giving [8443,
     * 443, 80, 8080]. Entries that are not numbers, including ones with spaces, are skipped, and
     * ports already present keep their place.
     */
    Callback callback = new Callback() {
        @Override
        public void onResponse(MPHttpResult result) {
            if (TextUtils.isEmpty(result.getResult())) {
                LogTools.e(logTag, "server port list request result: no one.");
            } else {
                String[] ports = result.getResult().split(",");
    
                for (int i = ports.length-1; i >= 0; i--) {
                    try {
                        addServerPort(Integer.valueOf(ports[i]));
                    } catch (Exception e) {
                    }
                }
            }
        }
        
        @Override
        public void onFailure(Request<?> request, MPHttpException error) {
            LogTools.e(logTag, "server port list request result: no one.");
        }
    };
    
    /**
     * 请求服务器端口号列表
     */
    private void doLoadServerPortList() throws JSONException {
        LogTools.i(logTag, "starting to request server port list...");
        
        // Cancels the previous request, if any, before it is replaced.
        MPHttpManager.cancel(request);
        
        request = new RquestServiceConfigsRequest();
        MPHttpManager.asyncRequest(request, callback);     
    }
    
    /**
     * Kept so the next doLoadServerPortList can cancel a request still in flight.
     */
    private RquestServiceConfigsRequest request;
    
    class RquestServiceConfigsRequest extends Request<String> {
        public RquestServiceConfigsRequest() {
            super(1, null, null);
            setRequestUrl(getRequestUrl());
        }
    
        @Override
        public String getRequestUrl() {
            // Built from the current proxy each time a request object is created.
            return MPUtils.getProxy() + "/m/Service/MEAPRESTServlet?service=mchat_service&prest/sys/configs";
        }
    
        @Override
        public String parseRequestResult(MPHttpResult httpResult) throws MPBusinessException {
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject(httpResult.getResult());
                
                // Returns the "mchat.connect.ports" value, or null when the body is not JSON or
                // lacks that key.
                result = jsonObject.getString("mchat.connect.ports");
                LogTools.i(logTag, "server port list request result: " + result);
            } catch (Exception e) {
                LogTools.e(LOG_TAG, e);
            }
            
            return result;
        }
    }
    
    /**
     * 添加服务器端口号，并放到列表头部
     * @param serverPort port 
     */
    public void addServerPort(int serverPort) {
        // Rebuilds the default list if the field was ever nulled, so the contains check below
        // cannot fail.
        if (null == serverPorts) {
            serverPorts = new CopyOnWriteArrayList<Integer>(new Integer[] {80, 8080});
        }
        
        // A port already in the list is not moved. For example, adding 8080 to [80, 8080] leaves
        // the order unchanged.
        boolean contained = serverPorts.contains(serverPort);
        if (!contained) {
            serverPorts.add(0, serverPort);
        }
    }
    
    /**
     * Returns the current port without advancing, and -1 only for an empty list. Out-of-range
     * indexes reset to 0 and mark the list for a refresh.
     */
    public int getServerPort() {
        if (serverPorts.isEmpty()) {
            return -1;
        }
        
        if (currentServerPortIndx >= serverPorts.size()) {
            currentServerPortIndx = 0;
            isNeedRequestServerPorts = true;
        }
        
        return serverPorts.get(currentServerPortIndx);
    }
    
    public int getNextServerPort() {
        if (serverPorts.isEmpty()) {
            return -1;
        }
        
        // For example, with [80, 8080] at index 1, the index advances to 2, wraps to 0, sets the
        // refresh flag and returns 80.
        setServerPort2Next();
        return serverPorts.get(currentServerPortIndx);
    }
    
    /**
     * Wrapping sets isNeedRequestServerPorts, which loadServerPortList needs before it will
     * request ports.
     */
    public void setServerPort2Next() {
        currentServerPortIndx++;
        if (currentServerPortIndx >= serverPorts.size()) {
            currentServerPortIndx = 0;
            isNeedRequestServerPorts = true;
        }
    }

    /**
     * Getter - serverHost
     * @return serverHost String
     */
    public String getServerHost() {
        // A non-null host from AppConfiguration takes precedence over the environment default.
        String host = AppConfiguration.getInstance().getXmppHost();
        return host == null ? serverHost : host;
    }

    /**
     * Getter - connetionTimeout
     * @return connetionTimeout int
     */
    public int getConnetionTimeout() {
        return connetionTimeout;
    }

    /**
     * Getter - reconnetionDelayMin
     * @return reconnetionDelayMin integer
     */
    public int getReconnetionDelayMin() {
        return reconnetionDelayMin;
    }

    /**
     * Getter - reconnetionDelayMax
     * @return reconnetionDelayMax integer
     */
    public int getReconnetionDelayMax() {
        return reconnetionDelayMax;
    }

    /**
     * Getter - resourceName
     * @return resourceName String
     */
    public String getResourceName() {
        return resourceName;
    }

    /**
     * Getter - debuggerEnabled
     * @return debuggerEnabled boolean
     */
    public boolean isDebuggerEnabled() {
        return debuggerEnabled;
    }

    /**
     * Getter - saslEnabled
     * @return saslEnabled boolean
     */

    public boolean isSaslEnabled() {
        return saslEnabled;
    }

    /**
     * Getter - pingInterval
     * @return pingInterval integer
     */

    public int getPingInterval() {
        // In seconds; IMConnectionService uses it as the fixed-rate ping period.
        return pingInterval;
    }

    /**
     * get room max user count
     * @return roomMaxUserCount integer
     */
    public int getRoomMaxUserCount() {
        return roomMaxUserCount;
    }

    /**
     * get xmpp network packet reply timeout
     * @return packetReplyTimeout
     */
    public int getPacketReplyTimeout() {
        // In milliseconds, unlike the other durations here, which are in seconds.
        return packetReplyTimeout;
    }
    
    
}
