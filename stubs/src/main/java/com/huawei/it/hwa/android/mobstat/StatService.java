// Stand-in for the mobile statistics SDK (com.huawei.it.hwa.android.mobstat.StatService), which no registry serves.
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records usage events in this process only: nothing is sent anywhere. Events, page visits and
 * the user id are kept in memory (readable through {@link #getEvents()} and {@link #getEventCount})
 * and logged when debug is on.
 */
public final class StatService {
    private static final String TAG = "StatService";
    private static final int MAX_EVENTS = 1000;

    private static int sendStrategy;
    private static boolean debugOn;
    private static String userId;
    private static final List<String> events = new ArrayList<String>();
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    private StatService() {
    }

    /** The send strategy the app chose (1 = send on start); kept only, as nothing is sent. */
    public static synchronized void setOn(Context context, int strategy) {
        sendStrategy = strategy;
    }

    public static synchronized int getSendStrategy() {
        return sendStrategy;
    }

    public static synchronized void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static synchronized void sendUserId(Context context, String id) {
        userId = id;
        record("user", id);
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static void onEvent(Context context, String eventId, String label, boolean realTime) {
        onEvent(context, eventId, label, 1, null, realTime);
    }

    public static void onEvent(Context context, String eventId, String label, int count, boolean realTime) {
        onEvent(context, eventId, label, count, null, realTime);
    }

    public static synchronized void onEvent(Context context, String eventId, String label, int count, String extend,
            boolean realTime) {
        if (eventId == null) {
            return;
        }
        Integer old = counts.get(eventId);
        counts.put(eventId, (old == null ? 0 : old) + count);
        record("event", eventId + "|" + label + "|" + count + (extend == null ? "" : "|" + extend));
    }

    public static synchronized void onPageStart(Context context, String page, String extend, boolean realTime) {
        pageStarts.put(page, System.currentTimeMillis());
        record("pageStart", page);
    }

    public static synchronized void onPageEnd(Context context, String page, String extend, boolean realTime) {
        Long start = pageStarts.remove(page);
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        record("pageEnd", page + "|" + duration + "ms" + (extend == null ? "" : "|" + extend));
    }

    public static synchronized void onExit(Context context) {
        pageStarts.clear();
        record("exit", context == null ? "" : context.getClass().getSimpleName());
    }

    public static synchronized int getEventCount(String eventId) {
        Integer c = counts.get(eventId);
        return c == null ? 0 : c;
    }

    public static synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<String>(events));
    }

    private static void record(String kind, String text) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(kind + ":" + text);
        if (debugOn) {
            Log.d(TAG, kind + ": " + text);
        }
    }
}
