/*
 * Owns the single Smack XMPPConnection used by the app and manages its lifecycle. doLogin tears
 * down any previous connection and builds a new one from XmppConfig, covering providers, trust
 * store, SASL and port. It then connects, logs in, stores the user in XmppContext, attaches
 * roster, ping, search, pubsub and chat-state managers and announces presence. connect also
 * schedules a one-shot timeout check: if the link is not up by then, handleConnetionTimeout moves
 * to the next server port, disconnects, waits with a growing delay and starts an auto-login.
 * disconnect stops that check and drops the connection, and the accessors treat a null connection
 * as offline.
 */
package huawei.w3.xmpp.core;

import android.os.Build;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.xmpp.action.XmppAuthenticationAction;
import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.core.listener.XmppConnectionListener;
import huawei.w3.xmpp.core.listener.XmppPacketListener;
import huawei.w3.xmpp.core.listener.XmppRoomInvitationListener;
import huawei.w3.xmpp.core.listener.XmppRosterListener;
import huawei.w3.xmpp.core.pubsub.command.PubsubCommand;
import huawei.w3.xmpp.core.pubsub.provider.PubsubEventItemProvider;
import huawei.w3.xmpp.core.pubsub.provider.PubsubEventProvider;
import huawei.w3.xmpp.util.StringUtil;
import huawei.w3.xmpp.util.XmppUtil;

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
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.SyncPacketSend;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.pubsub.PubSubManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.search.UserSearchManager;

public class XmppConnection {

	/**
	 * Created eagerly; the private constructor keeps this the only instance, so every caller
	 * shares its connection and manager fields.
	 */
	private static XmppConnection INSTANCE = new XmppConnection();

	public static XmppConnection getInstance() {
		return INSTANCE;
	}

	private final String logTag = getClass().getSimpleName();

	/**
	 * Replaced only by a non-null argument to setXmppConfig.
	 */
	private XmppConfig xmppConfig = XmppConfig.DEFAULT;

	/**
	 * Null before the first init and after shutdown; the is/get accessors below check for that.
	 */
	private XMPPConnection connection;
	private SmackAndroid smackAndroid;

	/* Managers for specify available xmpp service */
	private PingManager pingManager;
	/**
	 * Set by addAllDefaultListeners after login and cleared on teardown, so callers of the getters
	 * must handle null.
	 */
	private Roster roster;
	private UserSearchManager userSearchManager;
	private PubSubManager pubSubManager;
	private ChatStateManager chatStateManager;
	/* Managers for specify available xmpp service */

	private RosterListener defaultRosterListener; // Default roster listener
	/**
	 * Created once in initXmppConnection and reused across reconnections, so the add call in
	 * connect and the remove call in shutdown refer to the same object.
	 */
	private XmppRoomInvitationListener defaultInvitationListener; // Default MUC
																	// invite
																	// listener

	private boolean conflict = false;// xmpp协议冲突
	/**
	 * Seconds added to the connection timeout before the check runs, and slept before each retry.
	 * It grows by one per timed-out attempt up to the configured maximum, e.g. 1, 2, 3, and
	 * nothing in this class lowers it again.
	 */
	private long reconnectionDelay = 1L;

	/**
	 * Single-thread scheduler holding the pending timeout check; a new one is made by each connect
	 * and shut down by disconnect.
	 */
	private ScheduledExecutorService scheduler; // 连接超时后检查连接情况
	/**
	 * True once a check has been scheduled, false after a check finds the connection up.
	 */
	private boolean connectionSchedulerAlive = true; // 判断一次检查连接情况的工作是否完成

	private XmppConnection() {
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * Must run before connect. It resets conflict, initialises Smack for Android, applies the
	 * reply timeout, registers providers and builds a fresh XMPPConnection, overwriting the field
	 * without closing an earlier one, which is why doLogin disconnects first.
	 */
	public void initXmppConnection() throws XMPPException {
		conflict = false; // reset conflict

		smackAndroid = SmackAndroid.init(App.getInstance());

		SmackConfiguration.setPacketReplyTimeout(xmppConfig
				.getPacketReplyTimeout());

		/* 初始化连接配置 */
		configureConnection(ProviderManager.getInstance());

		/* 初始化Xmpp连接 */
		connection = new XMPPConnection(getConnectionConfiguration());

		// With auto receipts on, this client answers incoming messages that ask for a delivery
		// receipt.
		DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();

		// The connection listener is only removed here; connect adds it once the socket is up.
		try {
			connection
					.removeConnectionListener(XmppConnectionListener.getInstance());
		} catch (Exception ignored) {}

		// Remove-then-add keeps the shared packet listener registered once, and the null filter
		// lets it see every packet.
		try {
			connection.removePacketListener(XmppPacketListener.getInstance());
		} catch (Exception ignored) {}
		connection.addPacketListener(XmppPacketListener.getInstance(), null);

		if (defaultInvitationListener == null) {
			defaultInvitationListener = new XmppRoomInvitationListener();
		}
	}

	/**
	 * Throws service-unavailable when the loaded port list yields no positive port, so login fails
	 * before any socket is opened.
	 */
	private ConnectionConfiguration getConnectionConfiguration()
			throws XMPPException {
		/* 获取服务器端口列表 */
		xmppConfig.loadServerPortList();

		if (xmppConfig.getServerPort() <= 0) {
			throw new XMPPException(new XMPPError(new XMPPError.Condition(
					"service-unavailable")));
		}

		LogTools.i(logTag, logTag + " will use server port: "
				+ xmppConfig.getServerPort());

		ConnectionConfiguration connectionConfig = new ConnectionConfiguration(
				xmppConfig.getServerHost(), xmppConfig.getServerPort());
		connectionConfig.setDebuggerEnabled(xmppConfig.isDebuggerEnabled());
		connectionConfig.setSendPresence(true);
		connectionConfig.setRosterLoadedAtLogin(true);
		// Smack's own reconnection is off; retries come only from the scheduled timeout check.
		connectionConfig.setReconnectionAllowed(false);

		// API 14 and later use the system AndroidCAStore with no path or password. Older releases
		// use a BKS file, taken from the javax.net.ssl.trustStore property or else the system
		// cacerts.bks.
		if (Build.VERSION.SDK_INT >= 14) {
			connectionConfig.setTruststoreType("AndroidCAStore");
			connectionConfig.setTruststorePassword(null);
			connectionConfig.setTruststorePath(null);
		} else {
			String storeTypePath = System.getProperty("javax.net.ssl.trustStore"); // client
																					// bks
																					// file
																					// path
			LogTools.i("trustStore path: ", storeTypePath);
			if (storeTypePath == null) {
				storeTypePath = "/system/etc/security/cacerts.bks";
			}
			connectionConfig.setTruststorePath(storeTypePath);
			connectionConfig.setTruststoreType("BKS");
		}

		if (xmppConfig.isSaslEnabled()) {
			connectionConfig.setSASLAuthenticationEnabled(true);
		} else {
			connectionConfig.setSASLAuthenticationEnabled(false);
		}

		// TLS is used when the server offers it but is not required.
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

		return connectionConfig;
	}

	/**
	 * Registers parsers for the custom pubsub command IQ and event extensions. The subscribe and
	 * unsubscribe elements share one item provider class.
	 */
	private void configureConnection(ProviderManager pm) {
		pm.addIQProvider("command", "http://www.huawei.com/it/pubsub#command",
				new PubsubCommand.Provider());
		pm.addExtensionProvider("event", "http://www.huawei.com/it/pubsub#event",
				new PubsubEventProvider());
		pm.addExtensionProvider("subscribe", "http://www.huawei.com/it/pubsub#event",
				new PubsubEventItemProvider());
		pm.addExtensionProvider("unsubscribe", "http://www.huawei.com/it/pubsub#event",
				new PubsubEventItemProvider());
	}

	/**
	 * Schedules the timeout check before the blocking connect, so a connect that never finishes is
	 * still noticed. For example, a configured timeout of 10 with reconnectionDelay 1 runs the
	 * check 11 seconds later.
	 */
	private void connect() throws XMPPException {
		LogTools.i(logTag, "Starting XmppConnection...");

		LogTools.i(logTag,
				xmppConfig.getConnetionTimeout() + reconnectionDelay
						+ "s之后开始检测连接情况...");

		scheduler = new ScheduledThreadPoolExecutor(1);
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				handleConnetionTimeout();
			}
		}, xmppConfig.getConnetionTimeout() + reconnectionDelay,
				TimeUnit.SECONDS);
		connectionSchedulerAlive = true;

		connection.connect();
		// Smack 3.2 takes connection and invitation listeners only once connected.
		connection.addConnectionListener(XmppConnectionListener.getInstance());
		MultiUserChat.addInvitationListener(connection, defaultInvitationListener);
	}

	/**
	 * Runs on the scheduler thread and is synchronized on the singleton, the same lock doLogin
	 * holds.
	 */
	private synchronized void handleConnetionTimeout() {
		if (conflict) {
			// 冲突处理逻辑
			LogTools.i(logTag, "A xmpp conflict happened.");
		} else {
			// 检查连接情况
			LogTools.i(logTag, "Detecting whether xmpp is connected...");
			// Not connected: switch to the next port, tear down, wait reconnectionDelay seconds,
			// lengthen the delay if below the maximum, then start an auto-login. A failure of that
			// auto-login is swallowed here.
			if (!isConnected()) {// 连接超时执行以下操作并尝试重连
				xmppConfig.setServerPort2Next();

				try {
					disconnect();
				} catch (Exception ignored) {
					// ignored
				}

				LogTools.e(logTag, "Xmpp connection timed out");

				try {
					Thread.sleep(reconnectionDelay * 1000L);
				} catch (InterruptedException ignored) {}

				if (reconnectionDelay < xmppConfig.getReconnetionDelayMax()) {
					reconnectionDelay++;
				}

				try {
					XmppAuthenticationAction.getInstance().autoLogin();
				} catch (XmppException e) {}
			} else {
				// Connected: mark the check finished and save the port that worked to preferences.
				connectionSchedulerAlive = false;

				/* 连接成功，保存选择的端口 */
				MPPreferences.save(App.getInstance(),
						"preferences_im_xmpp",
						"preferences_im_xmpp_server_port",
						xmppConfig.getServerPort());
			}
		}
	}

	/**
	 * Reuses the current session when it is connected and authenticated as the same account,
	 * compared case-insensitively. A synchronous Ping confirms it, and any failure of that ping
	 * falls back to a full doLogin. In every other case a full login runs.
	 */
	public void login(String account, String password) throws XMPPException {
		String cJid = getCurrentUserAccount();
		if (isConnected() && isAuthenticated() && (cJid != null)
				&& cJid.equalsIgnoreCase(account)) {
			try {
				sendPacketSynchronously(new Ping()); // Check is connection
														// alive
			} catch (Exception e) {
				doLogin(account, password);
			}
		} else {
			doLogin(account, password);
		}
	}

	/**
	 * Steps run in this order: validate, lowercase the account, drop any old connection, build a
	 * new one, connect, authenticate with the configured resource name, record jid, account and
	 * password in XmppContext, attach the managers, then send available presence. An empty account
	 * or password throws account-or-password-error before anything is torn down.
	 */
	public synchronized void doLogin(String account, String password) throws XMPPException {
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
			throw new XMPPException(new XMPPError(new XMPPError.Condition(
					"account-or-password-error")));
		}

		// Lowercased with the device locale; this form is what gets stored in XmppContext.
		account = account.toLowerCase(Locale.getDefault());

		try {
			disconnect();
		} catch (Exception ignored) {
			// ignored
		}

		/* 初始化Xmpp对象 */
		initXmppConnection();

		if (connection == null) {
			throw new XMPPException(new XMPPError(new XMPPError.Condition(
					"xmpp-connection-initialization-error")));
		}

		if (conflict) {
			throw new XMPPException(new XMPPError(new XMPPError.Condition(
					"conflict")));
		}

		/* 建立链接 */
		connect();

		/* 开始登录 */
		LogTools.i(logTag, "Starting xmpp login...");
		connection.login(account, password, xmppConfig.getResourceName());

		// getUser returns the full JID the server bound after login.
		XmppContext.getInstance().getXmppUser().setJid(connection.getUser());
		XmppContext.getInstance().getXmppUser().setAccount(account);
		XmppContext.getInstance().getXmppUser().setPassword(password);

		/* 增加默认监听器 */
		addAllDefaultListeners();

		Presence presence = new Presence(Presence.Type.available);
		connection.sendPacket(presence);
	}

	/**
	 * Raises disconnected-from-server for an absent, closed or unauthenticated connection instead
	 * of dereferencing null.
	 */
	public void sendPacket(Packet packet) throws XMPPException {
		if (!isConnected() || !isAuthenticated()) {
			throw new XMPPException(new XMPPError(new XMPPError.Condition(
					"disconnected-from-server")));
		}
		connection.sendPacket(packet);
	}

	public Packet sendPacketSynchronously(Packet packet) throws XMPPException {
		if (!isConnected() || !isAuthenticated()) {
			throw new XMPPException(new XMPPError(new XMPPError.Condition(
					"disconnected-from-server")));
		}
		// Blocks until the reply arrives or the packet reply timeout set in initXmppConnection
		// expires; Smack throws XMPPException on timeout or an error reply.
		return SyncPacketSend.getReply(connection, packet);
	}

	/**
	 * Works when already disconnected, since a null scheduler and a null connection are both
	 * skipped. It cancels the pending timeout check first so that check cannot act on a dropped
	 * connection.
	 */
	public void disconnect() {
		if (scheduler != null) {
			scheduler.shutdownNow();
		}
		scheduler = null;
		shutdown();

		LogTools.i(logTag, "XmppConnection is disconnected.");
	}

	/**
	 * Each teardown step has its own try, so one failure does not stop the rest. The socket is
	 * closed last and the field nulled, after which every accessor reports offline.
	 */
	private void shutdown() {
		if (connection != null) {
			try {
				MultiUserChat.removeInvitationListener(connection,
						defaultInvitationListener);
			} catch (Exception e) {
				LogTools.e(logTag, e);
			}
			try {
				connection
						.removeConnectionListener(XmppConnectionListener.getInstance());
			} catch (Exception e) {
				LogTools.e(logTag, e);
			}
			try {
				connection
						.removePacketListener(XmppPacketListener.getInstance());
			} catch (Exception e) {
				LogTools.e(logTag, e);
			}

			/* 移除默认监听器 */
			try {
				removeAllDefaultListeners();
			} catch (Exception e) {
				LogTools.e(logTag, e);
			}

			try {
				if (smackAndroid != null) {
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

	/**
	 * A null argument is ignored and the current config stays.
	 */
	public void setXmppConfig(XmppConfig xmppConfig) {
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
		// A null connection reads as not connected; the other accessors return false or an empty
		// string in the same case.
		return (connection == null) ? false : connection.isConnected();
	}

	public String getServiceName() {
		return (connection == null) ? "" : connection.getServiceName();
	}

	public boolean isAuthenticated() {
		return (connection == null) ? false : connection.isAuthenticated();
	}

	public String getCurrentUserJid() {
		return (connection == null) ? "" : connection.getUser();
	}

	/**
	 * Derived from the full JID through XmppUtil; with no connection, the JID passed in is the
	 * empty string.
	 */
	public String getCurrentUserAccount() {
		return XmppUtil.format2Account(getCurrentUserJid());
	}

	/**
	 * Needs an authenticated connection; doLogin calls it right after login. Manual subscription
	 * mode means Smack does not accept or reject subscription requests by itself, so they are left
	 * to the app.
	 */
	public void addAllDefaultListeners() {
		pingManager = PingManager.getInstanceFor(connection);
		userSearchManager = new UserSearchManager(connection);
		pubSubManager = new PubSubManager(connection);

		/* Setup default roster listener */
		if (defaultRosterListener == null) {
			defaultRosterListener = new XmppRosterListener();
		}
		roster = connection.getRoster();
		if (roster != null) {
			roster.addRosterListener(defaultRosterListener);
			roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		}

		/* Setup chat state manager for xep-85 */
		chatStateManager = ChatStateManager.getInstance(connection);
	}

	/**
	 * Detaches the roster listener from the roster it was added to, then drops the manager
	 * references.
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

	public ChatStateManager getChatStateManager() {
		return chatStateManager;
	}

}
