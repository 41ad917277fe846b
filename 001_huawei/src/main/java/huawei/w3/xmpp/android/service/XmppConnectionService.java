/*
 * Keeps an XMPP session alive from an Android service by pinging the server on a timer and
 * reacting to connectivity broadcasts. onCreate fetches the shared XmppConnection, registers a
 * receiver for CONNECTIVITY_ACTION and starts a single-thread scheduler that runs the ping task
 * immediately and then every XmppConfig.DEFAULT.getPingInterval() seconds. A ping runs only when
 * the connection reports no conflict, its own connection scheduler is not alive and a mobile
 * network is available. A failed ping calls XmppAuthenticationAction.autoLogin under the same
 * checks. Network-loss broadcasts stop the scheduler, network-return broadcasts restart it, and
 * both notify the registered status listeners. onDestroy unregisters the receiver, stops pinging
 * and disconnects.
 */
package huawei.w3.xmpp.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.Utils;
import huawei.w3.xmpp.action.XmppAuthenticationAction;
import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.entity.XmppStatus;
import huawei.w3.xmpp.listener.XmppListenerManager;
import huawei.w3.xmpp.listener.XmppStatusListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * Keeps the xmpp connection alive by pinging the server periodically and
 * watching network state changes.
 */
public class XmppConnectionService extends Service {

    private final String logTag = getClass().getSimpleName();
    private Runnable pingTask;
    private ScheduledExecutorService scheduler;
    private XmppConnection xmppConnection;
    // Broadcast receiver
    private BroadcastReceiver networkStateBroadcastReceiver;

    /**
     * Last network state seen by the receiver. Because it starts false, the first broadcast that
     * finds the network up reschedules pinging, while later "available" broadcasts leave the
     * running timer alone.
     */
    private boolean isNetworkAvailable = false;

    /**
     * The constructor of XmppConnectionService
     */
    public XmppConnectionService() {
        LogTools.i(logTag, "XmppConnectionService's constructor is running...");
    }

    @Override
    public void onCreate() {
        LogTools.i(logTag, "XmppConnectionService's onCreate is running...");
        super.onCreate();
        this.init();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients only start or stop the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup happens once in onCreate, so start requests do nothing more, and the system
        // will not recreate the service by itself after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Description:init method
     * 
     */
    private void init() {

        xmppConnection = XmppConnection.getInstance();

        pingTask = new Runnable() {

            @Override
            public void run() {
                XmppConnectionService.this.pingServer();
            }
        };

        // register a broadcast receiver
        this.registerConnRecvier();

        // schedule an ping server task
        this.schedulePingTask();
    }

    /**
     * Description:start a scheduler to ping server
     * 
     */
    private void schedulePingTask() {

        // Stopping any earlier executor first ensures only one ping timer runs. A new executor is
        // built each time because a shut-down executor rejects new tasks.
        this.shutdownScheduler();
        scheduler = new ScheduledThreadPoolExecutor(1);
        LogTools.i(logTag, logTag + " will schedule a ping task...");

        // With the default interval of 40, pings fire at 0 s, 40 s, 80 s and so on. doPingServer
        // catches every Exception, so a failed ping does not cancel later runs.
        scheduler.scheduleAtFixedRate(
            pingTask,
            0,
            XmppConfig.DEFAULT.getPingInterval(),
            TimeUnit.SECONDS);
    }

    /**
     * Description:the method to ping server
     * 
     */
    private void pingServer() {

        // These checks skip pinging while the connection's own scheduler is alive, after a
        // conflict, or without mobile network.
        if (!xmppConnection.isConflict()
            && !xmppConnection.isConnectionSchedulerAlive()
            && Utils.isMobileNetworkAvailable(this)) {
            this.doPingServer();
        }
        else {
            LogTools.i(logTag, "network is unavailable or xmpp is not connected, do not schedule ping server...");
        }

    }

    private void doPingServer() {

        try {
            LogTools.i(logTag, "PingManager will ping server...");
            PingManager pingManager = xmppConnection.getPingManager();

            // With a PingManager, a false result triggers a reconnect. Without one, a raw Ping is
            // sent synchronously, and only an exception leads to a reconnect.
            if (pingManager != null) {
                if (!pingManager.pingMyServer()) {
                    LogTools.e(logTag, "PingManager ping server failed.");
                    this.reconnect();
                }
            }
            else {
                LogTools.d(logTag, logTag + " will ping server ...");
                xmppConnection.sendPacketSynchronously(new Ping());
            }
        }
        catch (Exception e) {
            LogTools.e(logTag, logTag + " ping server failed: ");
            this.reconnect();
        }
    }

    /**
     * Description:reconnect to server
     * 
     */
    private void reconnect() {

        // The checks are repeated because state may have changed since pingServer ran, and the
        // exception path also reaches this method.
        if (!xmppConnection.isConflict()
            && !xmppConnection.isConnectionSchedulerAlive()
            && Utils.isMobileNetworkAvailable(this)) {
            try {
                LogTools.d(logTag, "Xmpp starting reconnect...");
                // Any failure is swallowed here; the next scheduled ping tries again.
                XmppAuthenticationAction.getInstance().autoLogin();
            }
            catch (Exception e) {
                // reconnect failures are ignored
            }
        }
    }

    /**
     * Description:notify xmpp status listener
     * 
     * @param xmppStatus
     *            the enum type of xmpp status
     */
    private void notifyXmppStatusListener(XmppStatus xmppStatus) {
        for (XmppStatusListener listener : XmppListenerManager.getInstance()
            .getXmppStatusListeners()) {
            listener.onStatus(xmppStatus);
        }
    }

    /**
     * Description:register a broadCast receiver to receive network broadCast
     * 
     */
    private void registerConnRecvier() {

        networkStateBroadcastReceiver = new XmppStateRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkStateBroadcastReceiver, filter);
    }

    /**
     * Description:unregister a broadCast receiver
     * 
     */
    private void unRegisterConnRecvier() {

        // The field is cleared after unregistering so the old receiver is no longer referenced.
        this.unregisterReceiver(networkStateBroadcastReceiver);
        networkStateBroadcastReceiver = null;
    }

    /**
     * Description:shutdown scheduler
     * 
     */
    private void shutdownScheduler() {

        if (scheduler != null) {
            // shutdownNow also interrupts a ping that is in progress. The null assignment lets
            // schedulePingTask start fresh.
            scheduler.shutdownNow();
        }
        scheduler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unRegisterConnRecvier();
        this.shutdownScheduler();

        // onDestroy runs on the main thread, so the network disconnect is moved to a worker
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                xmppConnection.disconnect();
            }
        }).start();
    }

    class XmppStateRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the switch from unavailable to available restarts pinging, so repeated
            // broadcasts while connected cause no reschedule. A broadcast that is "available"
            // while the flag is already true falls through both branches and does nothing.
            if (Utils.isMobileNetworkAvailable(context)
                && !isNetworkAvailable) {
                LogTools.d(logTag, "Mobile network is available.");
                isNetworkAvailable = true;
                // re-schedule ping server task(PingManager)
                XmppConnectionService.this.schedulePingTask();
                XmppConnectionService.this
                    .notifyXmppStatusListener(XmppStatus.NETWORK_AVAILABLE);
            }
            else if (!Utils.isMobileNetworkAvailable(context)) {
                // when the network is unavailable, will shutdown ping service
                // and wait reconnect when network become available
                LogTools.d(logTag, "Mobile network is unavailable.");
                // Pinging stays stopped until a later broadcast finds the network available again.
                isNetworkAvailable = false;
                XmppConnectionService.this.shutdownScheduler();
                XmppConnectionService.this
                    .notifyXmppStatusListener(XmppStatus.NETWORK_UNAVAILABLE);
            }
        }

    }

}
