// Stand-in for the eSDK logging library (com.huawei.esdk.log4Android.Log4Android, native in the original), which no registry serves.
package com.huawei.esdk.log4Android;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes interface logs of each product to rolling files under the log path given at init
 * ("&lt;product&gt;_interface.log", "&lt;product&gt;_error.log"). Log upload is recorded as a
 * setting only: nothing is sent.
 */
public final class Log4Android {
    private static final String TAG = "Log4Android";
    /** Return codes: 0 success, 1 bad argument, 2 not initialised, 3 I/O error. */
    public static final int OK = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_NOT_INIT = 2;
    public static final int ERR_IO = 3;

    private static final Log4Android INSTANCE = new Log4Android();

    private static final class Product {
        File dir;
        int maxSize = 10240 * 1024;
        int maxFiles = 10;
        String server;
        String uploadUrl;
    }

    private final Map<String, Product> products = new HashMap<String, Product>();
    private boolean callback;
    private int sendStrategy;
    private int sendInterval;
    private String sendServer;

    private Log4Android() {
    }

    public static Log4Android getInstance() {
        return INSTANCE;
    }

    public synchronized int logInit(String product, String iniFile, int[] levels, String logPath) {
        if (product == null || product.length() == 0 || logPath == null || logPath.length() == 0) {
            return ERR_PARAM;
        }
        File dir = new File(logPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return ERR_IO;
        }
        Product p = new Product();
        p.dir = dir;
        products.put(product, p);
        return OK;
    }

    public synchronized int setLogProperty(String product, int[] sizes, int[] nums, String server, String uploadUrl) {
        Product p = products.get(product);
        if (p == null) {
            return ERR_NOT_INIT;
        }
        if (sizes != null && sizes.length > 0 && sizes[0] > 0) {
            p.maxSize = sizes[0] * 1024;
        }
        if (nums != null && nums.length > 0 && nums[0] > 0) {
            p.maxFiles = nums[0];
        }
        p.server = server;
        p.uploadUrl = uploadUrl;
        return OK;
    }

    public synchronized void setCallBackMethod() {
        callback = true;
    }

    public synchronized void setSendLogStrategy(int strategy, int interval, String server) {
        sendStrategy = strategy;
        sendInterval = interval;
        sendServer = server;
    }

    public synchronized void initMobileLog(String product) {
        write(product, "interface", "mobile log started");
    }

    public synchronized void logUnInit(String product) {
        products.remove(product);
    }

    public void logInterfaceInfo(String product, String interfaceType, String protocolType, String interfaceName,
            String sourceAddr, String targetAddr, String transactionId, String reqTime, String respTime,
            String resultCode, String params) {
        write(product, "interface", join(interfaceType, protocolType, interfaceName, sourceAddr, targetAddr,
                transactionId, reqTime, respTime, resultCode, params));
    }

    public void logInterfaceError(String product, String interfaceType, String protocolType, String interfaceName,
            String sourceAddr, String targetAddr, String transactionId, String reqTime, String respTime,
            String resultCode, String params) {
        write(product, "error", join(interfaceType, protocolType, interfaceName, sourceAddr, targetAddr,
                transactionId, reqTime, respTime, resultCode, params));
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(s == null ? "" : s);
        }
        return sb.toString();
    }

    private synchronized void write(String product, String kind, String line) {
        Product p = products.get(product);
        if (p == null) {
            return;
        }
        File f = new File(p.dir, product + "_" + kind + ".log");
        if (f.length() > p.maxSize) {
            for (int i = p.maxFiles - 1; i >= 1; i--) {
                File older = new File(p.dir, f.getName() + "." + i);
                File newer = i == 1 ? f : new File(p.dir, f.getName() + "." + (i - 1));
                if (newer.exists()) {
                    older.delete();
                    newer.renameTo(older);
                }
            }
        }
        Writer w = null;
        try {
            w = new FileWriter(f, true);
            w.write(line);
            w.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "log not written: " + e.getMessage());
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
