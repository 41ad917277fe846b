/*
 * Holds XMPP connection settings and manages a rotating list of server ports. DEFAULT is built at
 * class load: the debug mode from AppConfiguration picks one of three host constants. Ports start
 * as 80 and 8080, with any port saved in preferences placed first. addServerPort prepends new
 * ports and skips duplicates. getServerPort and getNextServerPort walk the list by index, and
 * wrapping past the end sets isNeedRequestServerPorts. The next loadServerPortList call then
 * fetches a port list once from the proxy's config service and prepends it. The remaining getters
 * return fixed defaults.
 */
package huawei.w3.xmpp.common;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.utility.W3SUtility;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppConfig {

    private final String logTag = "XmppConfig";

    private static final int ENV;

    private final static String serverHostSit = "chat-sit.example";

    private final static String serverHostUat = "chat-uat.example";

    private final static String serverHostProduction = "chat-prod.example";

    static {
        // This static block comes before the DEFAULT initializer in the text, so ENV is already
        // set when DEFAULT chooses its host.
        ENV = AppConfiguration.getInstance().getDebugMode();
    }

    // 服务器字段名称
    private String serverHost;
    /**
     * A copy-on-write list lets readers iterate or log it while other threads prepend ports.
     */
    private CopyOnWriteArrayList<Integer> serverPorts = new CopyOnWriteArrayList<Integer>(new Integer[] {80, 8080});
    // if we need request server port list or not
    private boolean isNeedRequestServerPorts = false;
    // if we have request server port list
    private boolean isServerPortsRequested = false;
    // current used server port index
    private int currentServerPortIndx = 0;

    /** 资源名称 */
    private String resourceName = "w3mobile";

    /** 是否设置为调试模式 */
    private boolean debuggerEnabled = true;

    /** 连接超时时长 */
    private int connetionTimeout = 10;

    /** 重连最小时间间隔 */
    private int reconnetionDelayMin = 5;

    /** 重连最大时间间隔 */
    private int reconnetionDelayMax = 30;

    /** 是否启用sasl */
    private boolean saslEnabled = true;

    /** 发送ping数据包的时间间隔(s) */
    private int pingInterval = 40;

    /** 群组最大人数 */
    private int roomMaxUserCount = 200;

    /** xmpp收包超时时间 */
    private int packetReplyTimeout = 20000;

    /* 用环境变量初始化Xmpp配置 */
    public final static XmppConfig DEFAULT = (ENV == 13) ? new XmppConfig(
        serverHostProduction,
        false) : (ENV == 11) ? new XmppConfig(serverHostUat) : new XmppConfig(
        serverHostSit);

    public XmppConfig(String serverHost) {
        this.serverHost = serverHost;
        this.initServerPortList();
    }

    /**
     * The given port is added after the saved one, so it ends up first. For example, saved 9000
     * with argument 7000 gives [7000, 9000, 80, 8080].
     */
    public XmppConfig(String serverHost, int serverPort) {
        this.serverHost = serverHost;
        this.initServerPortList();
        this.addServerPort(serverPort);
    }

    public XmppConfig(String serverHost, int serverPort, boolean debuggerEnabled) {
        this.serverHost = serverHost;
        this.debuggerEnabled = debuggerEnabled;
        this.initServerPortList();
        this.addServerPort(serverPort);
    }

    public XmppConfig(String serverHost, boolean debuggerEnabled) {
        this.serverHost = serverHost;
        this.debuggerEnabled = debuggerEnabled;
        this.initServerPortList();
    }

    /**
     * Description: puts the saved server port, if any, at the head of the port list
     * 
     */
    private void initServerPortList() {
        // -1 is the default when nothing is stored, and only positive values are used. A saved
        // 9000 gives [9000, 80, 8080].
        int port = MPPreferences.read(
            App.getInstance(),
            XmppConstant.PREFERENCES_IM_XMPP,
            XmppConstant.PREFERENCES_IM_XMPP_SERVER_PORT,
            -1);
        LogTools.i(logTag, XmppConstant.PREFERENCES_IM_XMPP_SERVER_PORT
            + ": "
            + port);
        if (port > 0) {
            serverPorts.add(0, port);
        }
        LogTools.i(logTag, "server ports: " + serverPorts.toString());
    }

    public void loadServerPortList() {
        // Runs once per need. On success the requested flag blocks repeats. On any failure,
        // including a missing JSON key, the flag stays false so the next call retries.
        if (isNeedRequestServerPorts && !isServerPortsRequested) {
            try {
                doLoadServerPortList();
                isServerPortsRequested = true;
            }
            catch (Exception e) {
                isServerPortsRequested = false;
            }
            LogTools.i(logTag, "server ports: " + serverPorts.toString());
        }
    }

    private void doLoadServerPortList() throws JSONException {
        LogTools.i(logTag, "starting to request server port list...");
        String proxy = W3SUtility.getProxy(App.getAppContext());

        String requestAddress = proxy
            + "/m/Service/MEAPRESTServlet?service=mchat_service&prest/sys/configs";
        MPHttpResult result = MPHttpRequest.requestGet(
            App.getAppContext(),
            requestAddress,
            null,
            null);
        if (result != null) {
            JSONObject JsonObject = result.getJSONResult();
            if (JsonObject != null) {
                String portString = JsonObject.getString("mchat.connect.ports");
                LogTools.i(logTag, "server port list request result: "
                    + portString);
                String[] portArray = portString.split(",");
                // Because each add prepends, walking backwards keeps the server's order. For
                // "7000,7001", 7001 is added first and then 7000, giving [7000, 7001, 80, 8080].
                // Entries that are not numbers are skipped.
                for (int index = portArray.length - 1; index >= 0; index--) {
                    try {
                        this.addServerPort(Integer.valueOf(portArray[index]));
                    }
                    catch (Exception e) {
                        continue;
                    }
                }
            }
        }
        else {
            LogTools.e(logTag, "server port list request result: no one.");
        }
    }

    public void addServerPort(int serverPort) {
        if (serverPorts == null) {
            serverPorts = new CopyOnWriteArrayList<Integer>(new Integer[] {
                80,
                8080});
        }
        // Duplicates are ignored, so an existing port keeps its position.
        if (!serverPorts.contains(serverPort)) {
            serverPorts.add(0, serverPort);
        }
    }

    public int getServerPort() {
        int serverPort;
        // An empty list yields -1. An index past the end is reset to 0 and marks that the port
        // list should be requested.
        if (serverPorts.isEmpty()) {
            serverPort = -1;
        }
        else {
            if (currentServerPortIndx >= serverPorts.size()) {
                currentServerPortIndx = 0;
                isNeedRequestServerPorts = true;
            }
            serverPort = serverPorts.get(currentServerPortIndx);
        }
        return serverPort;
    }

    public int getNextServerPort() {
        int serverPort;
        if (serverPorts.isEmpty()) {
            serverPort = -1;
        }
        else {
            // For [80, 8080] at index 1, advancing wraps to 0, sets the request flag and returns
            // 80.
            setServerPort2Next();
            serverPort = serverPorts.get(currentServerPortIndx);
        }
        return serverPort;
    }

    public void setServerPort2Next() {
        currentServerPortIndx++;
        if (currentServerPortIndx >= serverPorts.size()) {
            currentServerPortIndx = 0;
            isNeedRequestServerPorts = true;
        }
    }

    public String getServerHost() {
        // A host set in AppConfiguration overrides the environment host chosen for this instance.
        String host = AppConfiguration.getInstance().getXmppHost();
        return host == null ? serverHost : host;
    }

    public int getConnetionTimeout() {
        return connetionTimeout;
    }

    public int getReconnetionDelayMin() {
        return reconnetionDelayMin;
    }

    public int getReconnetionDelayMax() {
        return reconnetionDelayMax;
    }

    public String getResourceName() {
        return resourceName;
    }

    public boolean isDebuggerEnabled() {
        return debuggerEnabled;
    }

    public boolean isSaslEnabled() {
        return saslEnabled;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public int getRoomMaxUserCount() {
        return roomMaxUserCount;
    }

    public int getPacketReplyTimeout() {
        return packetReplyTimeout;
    }

}
