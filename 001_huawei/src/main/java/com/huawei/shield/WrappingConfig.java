/*
 * Reads six on/off switches from a properties resource on the classpath, once per process, and
 * exposes them through getters. The first call to getWrappingConfig builds the single instance;
 * its constructor loads the resource, parses each flag and logs the results. A missing resource, a
 * missing key or an unrecognised value leaves that flag at false. Values are never re-read after
 * construction.
 */
package com.huawei.shield;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class WrappingConfig {
    private static String tag = "WrappingConfig.java";

    /**
     * The leading slash makes Class.getResourceAsStream resolve this from the classpath root, not
     * from this class's package.
     */
    private static String configPath = "/assets/wrappingConfig.properties";

    private static WrappingConfig wrappingConfig = null;

    /**
     * Cleared only when the resource is not found, and read only to choose the log message below.
     */
    private boolean isNeedLoadConfigData = true;

    private boolean isProhibitScreenShotWrap = false;
    
    private boolean isProhibitCopyAndPasteWrap = false;
    
    private boolean isFileSandboxWrap = false;
    
    private boolean isWebviewWrap = false;
    
    private boolean isHttpOverL4Wrap = false;
    
    private boolean isSocketOverL4Wrap = false;    

    /**
     * Stays empty when the resource is absent, so every lookup returns null and each flag keeps
     * its default.
     */
    private Properties properties = new Properties();

    private WrappingConfig()
    {
        InputStream is = null;
        try
        {
            is = WrappingConfig.class.getResourceAsStream(configPath);
            if (null != is)
            {
                properties.load(is);
                Log.i(tag, "getResourceAsStream from assets success!");
            }
            else
            {
                Log.i(tag, "getResourceAsStream from assets fail!");
                isNeedLoadConfigData = false;
            }
        }
        catch (IOException e)
        {
            // After an IOException the flag stays true, and any pairs read before the failure are
            // still parsed below.
            Log.e(tag, "IOException");
        }
        finally
        {
            // Closed in finally so the stream is released whether load succeeds or throws.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    Log.e(tag, "close file error");
                }
            }
        }

        if (!isNeedLoadConfigData)
        {
            Log.i(tag, "WrappingConfig is not exist, so use default config");
        }

        // Every flag passes false as its fallback. For example, isFileSandboxWrap=yes or a missing
        // key both give false.
        isProhibitScreenShotWrap = parseBooleanFromPropertyFile("isProhibitScreenShotWrap", properties, false);
        isProhibitCopyAndPasteWrap = parseBooleanFromPropertyFile("isProhibitCopyAndPasteWrap", properties, false);
        isFileSandboxWrap = parseBooleanFromPropertyFile("isFileSandboxWrap", properties, false);
        isWebviewWrap = parseBooleanFromPropertyFile("isWebviewWrap", properties, false);
        isHttpOverL4Wrap = parseBooleanFromPropertyFile("isHttpOverL4Wrap", properties, false);
        isSocketOverL4Wrap = parseBooleanFromPropertyFile("isSocketOverL4Wrap",properties,false);
        
        Log.i(tag, "isProhibitScreenShotWrap " + isProhibitScreenShotWrap);
        Log.i(tag, "isProhibitCopyAndPasteWrap " + isProhibitCopyAndPasteWrap);
        Log.i(tag, "isFileSandboxWrap " + isFileSandboxWrap);
        Log.i(tag, "isWebviewWrap " + isWebviewWrap);
        Log.i(tag, "isHttpOverL4Wrap " + isHttpOverL4Wrap);
        Log.i(tag, "isSocketOverL4Wrap " + isSocketOverL4Wrap);
    }

    /**
     * Synchronized so two threads making the first call cannot each build an instance and parse
     * the resource twice.
     */
    public synchronized static WrappingConfig getWrappingConfig()
    {
        if (wrappingConfig == null)
        {
            wrappingConfig = new WrappingConfig();
        }
        return wrappingConfig;
    }

    public boolean isProhibitScreenShotWrap()
    {
        return isProhibitScreenShotWrap;
    }
    
    public boolean isProhibitCopyAndPasteWrap()
    {
        return isProhibitCopyAndPasteWrap;
    }

    public boolean isFileSandboxWrap()
    {
        return isFileSandboxWrap;
    }
    
    public boolean isWebviewWrap()
    {
        return isWebviewWrap;
    }

    public boolean isHttpOverL4Wrap()
    {
        return isHttpOverL4Wrap;
    }
    
    
    public boolean isSocketOverL4Wrap()
    {
        return isSocketOverL4Wrap;
    }    
    
    /**
     * ret is both the default and the result. Only the exact strings true or false, after decoding
     * and trimming, replace it. So " true " gives true, while "True" or "1" return the default
     * unchanged.
     */
    private static boolean parseBooleanFromPropertyFile(String customName, Properties properties,
            boolean ret)
    {
        String temp = properties.getProperty(customName);
        temp = encodingProperties2UTF(temp);
        if (null != temp && !"".equals(temp))
        {
            temp = temp.trim();
            if ("true".equals(temp))
            {
                ret = true;
            }
            else if ("false".equals(temp))
            {
                ret = false;
            }
        }
        return ret;
    }

    // Properties are read as ISO8859-1; re-decode the raw bytes as UTF-8
    private static String encodingProperties2UTF(String str)
    {
        String s = null;
        try
        {
            // Null, empty and whitespace-only values all come back as null, which makes the caller
            // keep its default.
            if (null != str && !"".equals(str))
            {
                if (str.trim().equals(""))
                {
                    s = null;
                }
                else
                {
                    s = new String(str.getBytes("ISO8859-1"), "UTF-8");
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(tag, "UnsupportedEncodingException");
        }
        return s;
    }
}
