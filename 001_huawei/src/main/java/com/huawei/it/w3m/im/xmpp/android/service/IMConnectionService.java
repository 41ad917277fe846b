/*
 * Keeps the shared XMPP connection alive while the service runs. onCreate calls init, which
 * registers a connectivity receiver and starts a single-thread scheduler that pings the server at
 * the period given by XmppConfig.DEFAULT. Each tick stops early if the connection is in conflict,
 * a reconnection is already scheduled, or there is no network. Otherwise it pings through the
 * PingManager or sends a raw Ping packet, and a failed or throwing ping starts an automatic login.
 * The receiver rebuilds the scheduler when the network returns, shuts it down when the network
 * drops, and tells the status listeners in both cases; onDestroy undoes all of this.
 */
package com.huawei.it.w3m.im.xmpp.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.huawei.it.w3m.im.xmpp.action.XmppAuthenticationAction;
import com.huawei.it.w3m.im.xmpp.common.XmppConfig;
import com.huawei.it.w3m.im.xmpp.core.XmppConnection;
import com.huawei.it.w3m.im.xmpp.entity.XmppStatus;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.listener.XmppStatusListener;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * IM Service
 */
public class IMConnectionService extends Service {
    private final String logTag = "IMConnectionService";
    
    private XmppConnection xmppConnection;
    private ScheduledExecutorService scheduler;
    private BroadcastReceiver networkStateBroadcastReceiver;
    private Runnable pingTask;
    /**
     * Last network state the receiver saw. Starting false means the first "available" broadcast
     * reschedules; later "available" broadcasts reschedule only after an "unavailable" one.
     */
    private boolean isNetworkAvailable = false;
    /**
     * Delay in seconds before the first ping. It is 20 for the schedule made in init and for the
     * first recovery, then the receiver sets it to 0 so later reschedules ping at once.
     */
    private int firstPingTaskDeley = 20;

    public IMConnectionService() {
        super();
        LogTools.p(logTag, "IMConnectionService's constructor is running...");
    }

    @Override
    public void onCreate() {
        LogTools.p(logTag, "IMConnectionService's onCreate is running...");
        super.onCreate();
        init();
        LogTools.p(logTag, "IMConnectionService's onCreate has finished.");
    }
    

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // start intents are pending.
        return START_NOT_STICKY;
    }

    private void init() {
        xmppConnection = XmppConnection.getInstance();
        pingTask = new Runnable() {
            @Override
            public void run() {
                pingServer();
            }
        };
        registerConnRecvier();
        schedulePingTask(firstPingTaskDeley);
    }

    private void schedulePingTask(int initPingInterval) {
        // Shutting down any previous executor first keeps exactly one ping task alive, so repeated
        // network-up events replace the schedule instead of stacking it.
        shutdownScheduler();
            
        // With one thread and scheduleAtFixedRate, a slow ping delays the next tick but never
        // overlaps it.
        scheduler = new ScheduledThreadPoolExecutor(1);
        LogTools.i(logTag, "IMConnectionService will schedule a ping task...");
        // Both delays are in seconds. For example, an initial delay of 20 and the default interval
        // of 60 ping at 20, 80, 140 seconds and so on.
        scheduler.scheduleAtFixedRate(pingTask, initPingInterval, XmppConfig.DEFAULT.getPingInterval(), TimeUnit.SECONDS);
    }
    
    private void pingServer() {
        // The log branch below repeats the same checks only to name the first condition that
        // matched.
        if (xmppConnection.isConflict() || xmppConnection.isConnectionSchedulerAlive() || !NetworkUtils.isConnectivityAvailable()) {
            String info = "";
            if (xmppConnection.isConflict()) {
                info = "xmpp connection is conflicted";
            } else if (xmppConnection.isConnectionSchedulerAlive()) {
                info = "xmpp reconnection is scheduled";
            } else if (!NetworkUtils.isConnectivityAvailable()) {
                info = "network is unavailable";
            }
            LogTools.p(logTag, info + ", do not schedule ping server...");
            return;
        }
        
        doPingServer();
    }
    
    private void doPingServer() {
        PingManager pingManager;
        try {
            LogTools.p(logTag, "IMConnectionService will ping server...");
            
            // A null PingManager falls back to a synchronous raw Ping, where only an exception
            // counts as failure.
            pingManager = xmppConnection.getPingManager();
            if (null != pingManager) {
                LogTools.p(logTag, "PingManager will ping server...");
                // A false result and an exception both lead to reconnect.
                boolean result = pingManager.pingMyServer();
                if (!result) {
                    LogTools.e(logTag, "PingManager ping server failed.");
                    reconnect();
                }
            } else {
                LogTools.d(logTag, "IMConnectionService will ping server ...");
                Ping ping = new Ping();
                xmppConnection.sendPacketSynchronously(ping);
            }
        } catch (Exception e) {
            LogTools.e(logTag, "IMConnectionService ping server failed. ");
            reconnect();
        }
    }

    /**
     * login xmpp server
     */
    private void reconnect() {
        // Same guard as pingServer, checked again here so no login starts when the state changed
        // after the ping began.
        if (xmppConnection.isConflict() || xmppConnection.isConnectionSchedulerAlive() || !NetworkUtils.isConnectivityAvailable()) {
            return;
        }
        
        try {
            LogTools.d(logTag, "Xmpp starting reconnect...");
            // Any exception from autoLogin is discarded; the scheduler keeps running and the next
            // tick checks again.
            XmppAuthenticationAction.getInstance().autoLogin();
        } catch (Exception e) {
        }
    }
    
    /**
     * notify all the xmpp status listener about the status captured
     * @param status status
     */
    private void notifyXmppStatusListener(XmppStatus status) {
        // Listeners run in turn on the thread that delivers the broadcast, so a slow listener
        // delays the rest.
        for (XmppStatusListener listener : XmppListenerManager.getInstance().getXmppStatusListeners()) {
            listener.onStatus(status);
        }
    }
    
    private void registerConnRecvier() {
        networkStateBroadcastReceiver = new XmppStateRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateBroadcastReceiver, filter);
    }
    
    private void unRegisterConnRecvier() {
        // Must match the registration made in init; the field is cleared afterwards.
        unregisterReceiver(networkStateBroadcastReceiver);
        networkStateBroadcastReceiver = null;
    }
    
    private void shutdownScheduler() {
        if (scheduler != null) {
            // shutdownNow interrupts a ping in progress and drops the pending runs.
            scheduler.shutdownNow();
        }
        scheduler = null;
    }
    
    @Override
    public void onDestroy() {
        LogTools.p(logTag, "IMConnectionService's onDestroy is running...");
        
        super.onDestroy();
        
        // The receiver is removed before the scheduler stops, so a late connectivity broadcast
        // cannot start pings again after destroy.
        unRegisterConnRecvier();
        shutdownScheduler();
        
        // Disconnect runs on its own thread, so onDestroy returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                xmppConnection.disconnect();
            }
        }).start();
        
        LogTools.p(logTag, "IMConnectionService's onDestroy has finished.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, not bound.
        return null;
    }

    class XmppStateRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断是否有网络可用
            if (NetworkUtils.isConnectivityAvailable() && !isNetworkAvailable) {
                // Reached only on a change from unavailable to available; repeated "available"
                // broadcasts fall through both branches.
                LogTools.d(logTag, "Mobile network is available.");
                isNetworkAvailable = true;
                
                // The current delay is used before it is zeroed. The first recovery after start
                // therefore waits 20 seconds and replaces the scheduler made in init; later
                // recoveries ping at once.
                schedulePingTask(firstPingTaskDeley);
                firstPingTaskDeley = 0;
                
                notifyXmppStatusListener(XmppStatus.NETWORK_AVAILABLE);
            } else if (!NetworkUtils.isConnectivityAvailable()) {
                LogTools.d(logTag, "Mobile network is unavailable.");
                isNetworkAvailable = false;
                
                // Zeroed here too, so if the first broadcast reports no network, the next recovery
                // still pings immediately.
                firstPingTaskDeley = 0;
                shutdownScheduler();
                
                notifyXmppStatusListener(XmppStatus.NETWORK_UNAVAILABLE);
            }
        }
    }
}
