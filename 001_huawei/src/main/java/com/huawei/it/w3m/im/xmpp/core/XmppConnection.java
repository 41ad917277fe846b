/*
 * Owns the app's single Smack XMPPConnection and everything bound to it. doLogin first disconnects
 * any old session; initXmppConnection then builds a fresh connection from XmppConfig and registers
 * the providers and packet listener. Next, connect arms a one-shot timeout task and opens the
 * socket, and login, available presence, the server time offset and the roster-based
 * account-to-JID map follow. If the timeout task finds no connection, it moves XmppConfig to the
 * next server port, waits and calls autoLogin again; if it finds one, it stores the working port.
 * disconnect and shutdown cancel the task, detach the listeners and null the connection.
 */
package com.huawei.it.w3m.im.xmpp.core;

import android.os.Build;

import com.huawei.it.w3m.im.xmpp.action.XmppAuthenticationAction;
import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.core.exception.XmppException;
import com.huawei.it.w3m.im.xmpp.core.listener.XmppConnectionListener;
import com.huawei.it.w3m.im.xmpp.core.listener.XmppPacketListener;
import com.huawei.it.w3m.im.xmpp.core.listener.XmppRoomInvitationListener;
import com.huawei.it.w3m.im.xmpp.core.listener.XmppRosterListener;
import com.huawei.it.w3m.im.xmpp.core.pubsub.command.PubsubCommand;
import com.huawei.it.w3m.im.xmpp.core.pubsub.provider.PubsubEventItemProvider;
import com.huawei.it.w3m.im.xmpp.core.pubsub.provider.PubsubEventProvider;
import com.huawei.it.w3m.im.xmpp.util.StringUtil;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.SyncPacketSend;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.Time;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.search.UserSearchManager;

/**
 * 包装Xmpp连接相关方法
 * 
 * 模块名： Xmpp
 * 类名称： XmppConnection
 */
public class XmppConnection {

    private final String logTag = "XmppConnection";

    /**
     * Eagerly created singleton; every caller shares this instance and all of its mutable state.
     */
    private static XmppConnection INSTANCE = new XmppConnection();

    /**
     * Null before initXmppConnection and after shutdown; isConnected, isAuthenticated,
     * getServiceName and getCurrentUserJid treat null as disconnected, empty or false.
     */
    private XMPPConnection connection;
    private SmackAndroid smackAndroid;
    private PingManager pingManager;
    private UserSearchManager userSearchManager;
    private PubSubManager pubSubManager;
    private ChatStateManager chatStateManager;
    private Roster roster;
    /**
     * A new one-thread scheduler is created on each connect call to run the timeout check;
     * disconnect shuts it down and nulls it.
     */
    private ScheduledExecutorService scheduler;

    private XmppRoomInvitationListener defaultInvitationListener;
    private RosterListener defaultRosterListener;

    private XmppConfig xmppConfig = XmppConfig.DEFAULT;
    /**
     * Cleared at the start of initXmppConnection and otherwise set only through setConflict; while
     * true, handleConnetionTimeout returns without trying another port.
     */
    private boolean conflict = false;

    /**
     * Seconds added to the configured connection timeout before the check runs. It grows by one
     * after each timed-out attempt, up to getReconnetionDelayMax; with a 10 s timeout the first
     * check runs at 11 s and, after one timeout, the next at 12 s.
     */
    private long reconnectionDelay = 1;
    /**
     * Set true each time connect schedules the check and false only when the check finds a live
     * connection.
     */
    private boolean connectionSchedulerAlive = false;

    private XmppConnection() {}

    public static XmppConnection getInstance() {
        return INSTANCE;
    }

    public XMPPConnection getConnection() {
        return connection;
    }

    public void initXmppConnection() throws XMPPException {

        // xmpp的conflict置为false
        conflict = false;

        // Must run before the connection is built; shutdown later calls onDestroy on the object it
        // returns.
        smackAndroid = SmackAndroid.init(Commons.getApplicationContext());

        // Global Smack setting that bounds how long the SyncPacketSend requests in this class
        // (ping, time, roster) wait for a reply.
        SmackConfiguration.setPacketReplyTimeout(xmppConfig.getPacketReplyTimeout());

        // Registered with the global ProviderManager before any packet can arrive, so the custom
        // pubsub elements are parsed by their own providers.
        configureConnection(ProviderManager.getInstance());

        connection = new XMPPConnection(getConnectionConfiguration());

        // Auto receipts answer incoming receipt requests on this connection, matching the requests
        // XmppChat.sendMessage adds to outgoing messages.
        DeliveryReceiptManager.getInstanceFor(connection)
                .enableAutoReceipts();

        // Removing before adding keeps the shared listener singletons from being registered twice;
        // failures are ignored.
        try {
            connection.removeConnectionListener(XmppConnectionListener.getInstance());
        } catch (Exception e) {
        }

        try {
            connection.removePacketListener(XmppPacketListener.getInstance());
        } catch (Exception e) {
        }
        // A null filter delivers every incoming packet to the shared packet listener.
        connection.addPacketListener(XmppPacketListener.getInstance(), null);

        // Created once and reused across connections; connect registers it only after the socket
        // is open.
        if (defaultInvitationListener == null) {
            defaultInvitationListener = new XmppRoomInvitationListener();
        }
    }

    private ConnectionConfiguration getConnectionConfiguration() throws XMPPException {

        // The port list is reloaded on every build; a non-positive current port means no usable
        // port and fails with service-unavailable before any socket is opened.
        xmppConfig.loadServerPortList();
        if (xmppConfig.getServerPort() <= 0) {
            throw new XMPPException(new XMPPError(new XMPPError.Condition("service-unavailable")));
        }
        LogTools.i(logTag, "XmppConnection will use server port: " + xmppConfig.getServerPort());
        ConnectionConfiguration config = new ConnectionConfiguration(xmppConfig.getServerHost(), xmppConfig.getServerPort());
        config.setDebuggerEnabled(xmppConfig.isDebuggerEnabled());
        config.setCompressionEnabled(true);
        // The roster is not fetched automatically at login; doLogin requests it explicitly in
        // synchronizeAccountJid.
        config.setRosterLoadedAtLogin(false);

        // 不自动重新连接，由应用自行处理
        config.setReconnectionAllowed(false);

        if (xmppConfig.isSaslEnabled()) {
            config.setSASLAuthenticationEnabled(true);

            // API 14 and later use the system AndroidCAStore keystore, which needs no path or
            // password. Older releases use a BKS file taken from the javax.net.ssl.trustStore
            // property, or else the system cacerts path.
            if (Build.VERSION.SDK_INT >= 14) {
                config.setTruststoreType("AndroidCAStore");
                config.setTruststorePassword(null);
                config.setTruststorePath(null);
            } else {
                String path = System.getProperty("javax.net.ssl.trustStore");
                LogTools.i("trustStore path: ", path);
                if (null == path) {
                    path = "/system/etc/security/cacerts.bks";
                }

                config.setTruststorePath(path);
                config.setTruststoreType("BKS");
            }

        } else {
            config.setSASLAuthenticationEnabled(false);
        }

        return config;
    }

    /**
     * Maps the custom pubsub namespace to its parsers: IQs with a command child go to the
     * PubsubCommand provider, and event, subscribe and unsubscribe extensions go to the event and
     * event-item providers.
     */
    private void configureConnection(ProviderManager pm) {
        pm.addIQProvider("command", "http://www.huawei.com/it/pubsub#command", new PubsubCommand.Provider());
        pm.addExtensionProvider("event", "http://www.huawei.com/it/pubsub#event", new PubsubEventProvider());
        pm.addExtensionProvider("subscribe", "http://www.huawei.com/it/pubsub#event",
                new PubsubEventItemProvider());
        pm.addExtensionProvider("unsubscribe", "http://www.huawei.com/it/pubsub#event",
                new PubsubEventItemProvider());
    }

    private void connect() throws XMPPException {
        LogTools.i(logTag, "Starting XmppConnection...");
        // The check fires at configured timeout plus reconnectionDelay seconds; a 10 s timeout
        // with a delay of 1 gives 11 s after connect starts.
        LogTools.p(logTag, "XmppConnectionwill detect whether xmpp is connected in " + (xmppConfig.getConnetionTimeout() + reconnectionDelay) + "seconds...");
        // 创建定时器
        scheduler = new ScheduledThreadPoolExecutor(1);
        // 定时器启动，在connetionTimeout秒后发现xmpp仍未连接成功，则尝试用下一个端口连接
        scheduler.schedule(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the scheduler's own thread, not on the caller's.
                        handleConnetionTimeout();
                    }
                },
                xmppConfig.getConnetionTimeout() + reconnectionDelay,
                TimeUnit.SECONDS);
        // 设置connectionScheduler的启动标志
        connectionSchedulerAlive = true;
        // 启动xmpp connection
        connection.connect();
        // Smack 3.2 takes connection and invitation listeners only once connected.
        connection.addConnectionListener(XmppConnectionListener.getInstance());
        // The connection and invitation listeners are attached only after connect returns. If
        // connect throws, the already scheduled check still runs and switches ports, unless
        // disconnect shuts the scheduler down first.
        MultiUserChat.addInvitationListener(connection, defaultInvitationListener);
    }

    /**
     * Synchronized on this instance, the same lock doLogin holds, so a timeout check and a login
     * running on different threads do not interleave.
     */
    private synchronized void handleConnetionTimeout() {
        // A conflict stops port rotation entirely; connectionSchedulerAlive then stays true.
        if (conflict) {
            LogTools.e(logTag, "A xmpp conflict happened.");
            return;
        }
        LogTools.p(logTag, "Detecting whether xmpp is connected...");
        if (isConnected()) {
            LogTools.p(logTag, "Xmpp has connected.");
            // 将启动标志置为false
            connectionSchedulerAlive = false;
            // 将成功连接的端口保存到配置文件中
            MPPreferences.save("preferences_im_xmpp", "preferences_im_xmpp_server_port", xmppConfig.getServerPort());
        } else {
            // 尝试使用下一个端口
            xmppConfig.setServerPort2Next();
            // 断开连接以初始化各种不确定的变量
            try {
                // Besides releasing the socket, this shuts down the scheduler that is running this
                // very task.
                disconnect();
            } catch (Exception e) {
                // ignore.
            }
            LogTools.e(logTag, "Xmpp connection timed out, will use another server port to retry...");
            // 休眠reconnectionDelay秒后尝试另一个端口连接
            try {
                Thread.sleep(reconnectionDelay * 1000);
            } catch (InterruptedException e) {
                // ignore
            }
            // 增加休眠时间，但最多增至reconnetionDelayMax秒
            if (reconnectionDelay < xmppConfig.getReconnetionDelayMax()) {
                // Consecutive timeouts give delays of 1, 2, 3 and so on, stopping at the
                // configured maximum.
                reconnectionDelay += 1;
            }
            // 尝试重新登陆
            try {
                // The retry goes through XmppAuthenticationAction.autoLogin; an XmppException from
                // it is swallowed here.
                XmppAuthenticationAction.getInstance().autoLogin();
            } catch (XmppException e) {
                // ignore
            }
        }
    }

    public void login(String account, String password) throws XMPPException {
        String userAccount = getCurrentUserAccount();
        // The session is kept only if it is connected, authenticated and logged in as the same
        // account (ignoring case). A blocking ping then confirms the link; a ping failure, like
        // any mismatch, leads to a full doLogin.
        if (!isConnected() || !isAuthenticated() || userAccount == null || !userAccount.equalsIgnoreCase(account)) {
            doLogin(account, password);
        } else {
            try {
                sendPacketSynchronously(new Ping());
            } catch (Exception e) {
                doLogin(account, password);
            }
        }
    }

    public synchronized void doLogin(String account, String password) throws XMPPException {
        // An empty account or password fails with account-or-password-error before the current
        // connection is touched.
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            throw new XMPPException(new XMPPError(new XMPPError.Condition("account-or-password-error")));
        }

        // The lowercased account is what gets sent to the server and stored in XmppContext.
        account = account.toLowerCase(Locale.getDefault());

        // Close and re-initiate the connection
        try {
            disconnect();
        } catch (Exception e) {
            // ignore
        }

        initXmppConnection();

        if (connection == null) {
            throw new XMPPException(new XMPPError(new XMPPError.Condition("xmpp-connection-initialization-error")));
        }

        if (conflict) {
            throw new XMPPException(new XMPPError(new XMPPError.Condition("conflict")));
        }
        // connect arms the port-timeout check and opens the socket; login then authenticates with
        // the configured resource name.
        connect();
        LogTools.i(logTag, "Starting xmpp login...");
        connection.login(account, password, xmppConfig.getResourceName());

        // Credentials are stored only after login succeeds, so a failed login leaves the previous
        // values in XmppContext.
        XmppContext.getCurrent().setUserAccount(account);
        XmppContext.getCurrent().setUserPassword(password);

        // The managers and the roster listener are bound to the new connection only after
        // authentication; the available presence then announces the user.
        addAllDefaultListeners();

        connection.sendPacket(new Presence(Presence.Type.available));

        // Both syncs send blocking requests after presence. A failed roster request throws out of
        // doLogin even though login has already succeeded.
        synchronizeServerTimeDifference();

        synchronizeAccountJid();
    }

    public void synchronizeServerTimeDifference() throws XMPPException {
        // Runs only while XmppContext has no stored difference, so it is computed once until the
        // context is reset.
        if (XmppContext.getCurrent().getServerTimeDifference() == null) {
            Time time = new Time();
            time.setType(IQ.Type.GET);
            time.setTo(connection.getServiceName());
            try {
                Time result = (Time) SyncPacketSend.getReply(connection, time);
                if (result != null) {
                    // Local minus server time in milliseconds: local 1000500 and server 1000000
                    // give 500, which is positive when the device clock is ahead.
                    XmppContext.getCurrent().setServerTimeDifference(System.currentTimeMillis() - result.getTime().getTime());
                }
            } catch (XMPPException e) {
                LogTools.e(logTag, e);
            }
        }
    }

    public void synchronizeAccountJid() throws XMPPException {
        RosterPacket rosterPacket = (RosterPacket) SyncPacketSend.getReply(connection, new RosterPacket());
        for (RosterPacket.Item item : rosterPacket.getRosterItems()) {
            String jid = item.getUser();
            // Keys each roster contact by the account that format2Account derives from its JID;
            // XmppChat.sendMessage reads this map to address messages.
            XmppContext.getCurrent().setAccountJid(XmppUtil.format2Account(jid), jid);
        }
    }

    public void sendPacket(Packet packet) throws XMPPException {
        // Either not connected or not authenticated raises disconnected-from-server instead of
        // writing to a dead connection.
        if (!isConnected() || !isAuthenticated()) {
            throw new XMPPException(new XMPPError(new XMPPError.Condition("disconnected-from-server")));
        }
        connection.sendPacket(packet);
    }

    public Packet sendPacketSynchronously(Packet packet) throws XMPPException {
        if (!isConnected() || !isAuthenticated()) {
            throw new XMPPException(new XMPPError(new XMPPError.Condition("disconnected-from-server")));
        }
        // Blocks until the reply arrives or the global reply timeout set in initXmppConnection
        // expires.
        return SyncPacketSend.getReply(connection, packet);
    }

    public void disconnect() {
        // The pending timeout check is cancelled before the connection is released; shutdownNow
        // also interrupts the check if it is running.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = null;
        shutdown();
        LogTools.i(logTag, "XmppConnection is disconnected.");
    }

    private void shutdown() {
        // A null connection makes shutdown do nothing, so repeated disconnect calls only log.
        if (connection != null) {

            // Each release step has its own try/catch, so one failing removal does not stop the
            // later ones. The socket is closed last, and connection is nulled even if closing
            // throws.
            try {
                MultiUserChat.removeInvitationListener(connection, defaultInvitationListener);

            } catch (Exception e) {
                LogTools.e(logTag, e);
            }

            try {
                connection.removeConnectionListener(XmppConnectionListener.getInstance());
            } catch (Exception e) {
                LogTools.e(logTag, e);
            }

            try {
                connection.removePacketListener(XmppPacketListener.getInstance());
            } catch (Exception e) {
                LogTools.e(logTag, e);
            }

            try {
                removeAllDefaultListeners();
            } catch (Exception e) {
                LogTools.e(logTag, e);
            }

            try {
                if (smackAndroid != null) {
                    // Undoes the SmackAndroid.init made in initXmppConnection.
                    smackAndroid.onDestroy();
                    smackAndroid = null;
                }
            } catch (Exception e) {
                LogTools.e(logTag, e);
            }

            try {
                connection.disconnect();
            } catch (Exception e) {
                LogTools.e(logTag, e);
            }

            connection = null;
            LogTools.i(logTag, "XmppConnection is shutdown.");
        }
    }

    public void setXmppConfig(XmppConfig xmppConfig) {
        // Null is ignored and the current config kept; a new config takes effect at the next
        // connection build.
        if (xmppConfig != null) {
            this.xmppConfig = xmppConfig;
        }
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isConnectionSchedulerAlive() {
        return connectionSchedulerAlive;
    }

    public boolean isConnected() {
        return connection == null ? false : connection.isConnected();
    }

    public String getServiceName() {
        return connection == null ? "" : connection.getServiceName();
    }

    public boolean isAuthenticated() {
        return connection == null ? false : connection.isAuthenticated();
    }

    public String getCurrentUserJid() {
        return connection == null ? "" : connection.getUser();
    }

    public String getCurrentUserAccount() {
        // login compares this account, derived from the full JID, with the requested account.
        return XmppUtil.format2Account(getCurrentUserJid());
    }

    public void addAllDefaultListeners() {
        // Requires a non-null, logged-in connection, because every manager here is created for the
        // current connection; doLogin calls this right after authentication.
        pingManager = PingManager.getInstanceFor(connection);

        userSearchManager = new UserSearchManager(connection);

        pubSubManager = new PubSubManager(connection);

        // The roster listener object is created once and attached again to each new roster.
        if (defaultRosterListener == null) {
            defaultRosterListener = new XmppRosterListener();
        }

        roster = connection.getRoster();
        if (roster != null) {
            roster.addRosterListener(defaultRosterListener);

            // Manual mode leaves incoming subscription requests for the app to answer instead of
            // accepting or rejecting them automatically.
            roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
        }

        chatStateManager = ChatStateManager.getInstance(connection);
    }

    /**
     * Clears the ping, search and chat-state managers and the roster, so their getters return null
     * until the next addAllDefaultListeners; shutdown calls this before closing the socket.
     */
    public void removeAllDefaultListeners() {
        if (roster != null) {
            roster.removeRosterListener(defaultRosterListener);
        }

        pingManager = null;

        roster = null;

        userSearchManager = null;

        chatStateManager = null;
    }

    public PingManager getPingManager() {
        return pingManager;
    }

    public Roster getRoster() {
        return roster;
    }

    public UserSearchManager getUserSearchManager() {
        return userSearchManager;
    }

    public PubSubManager getPubSubManager() {
        return pubSubManager;
    }

    /**
     * Null before addAllDefaultListeners and after removeAllDefaultListeners;
     * XmppChat.changeChatState treats null as failure.
     */
    public ChatStateManager getChatStateManager() {
        return chatStateManager;
    }

}
