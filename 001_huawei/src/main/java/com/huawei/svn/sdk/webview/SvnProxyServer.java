package com.huawei.svn.sdk.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

public class SvnProxyServer implements Runnable
{
    private static final String LOG_TAG = "ProxyServer";

    private static final String HTTP_VERSION = "HTTP/1.1";

    /**
     * Single shared instance, created lazily by getInstance; sessions reach it both through the
     * reference passed to them and through getInstance.
     */
    private static SvnProxyServer server = null;

    private ServerSocket serverSocket;

    /**
     * Port the system chose when init bound with port 0; read through getPort, and stays 0 if
     * binding fails.
     */
    private int port = 0;

    /**
     * Count of live sessions, raised and lowered by each SvnProxySession around its request
     * handling.
     */
    private int numConnections;

    private boolean serverRunning = false;

    private boolean isDebug = true;

    private String errorMessage;

    private boolean isInitError;

    /**
     * Linux uid of this app's package, compared in localSocketCanUseL4VPN with the uid that owns a
     * client's socket; stays 0 if the package lookup fails.
     */
    private int uid = 0;

    private SvnProxyServer()
    {

    }

    /**
     * Created lazily without locking; the first caller makes the instance.
     */
    public static SvnProxyServer getInstance()
    {
        if (server == null)
        {
            server = new SvnProxyServer();
        }
        return server;
    }

    /**
     * Sets the debug flag first so the startup message obeys it, then records the app uid, then
     * binds a listening socket on loopback only with a system-chosen port and a backlog of 50.
     * Returns the shared instance on success. If binding throws, it returns null, sets isInitError
     * to true and keeps the message for getErrorMessage.
     */
    public SvnProxyServer init(boolean isDebug, Context context)
    {
        this.setDebug(isDebug);
        writeLog("proxy server startup...");
        PackageManager pm = context.getPackageManager();
        try
        {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            uid = ai.uid;
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            Log.e(LOG_TAG, e1.toString());
        }

        isInitError = false;
        try
        {
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            port = serverSocket.getLocalPort();
        }
        catch (IOException e)
        {
            isInitError = true;
            setErrorMsg("init failed:IO Exception occured while creating server socket on port " + port + ". "
                    + e.getMessage());
        }

        if (isInitError)
        {
            writeLog(errorMessage);
            return null;
        }
        else
        {
            return server;
        }
    }

    /**
     * Blocks and starts a session for every accepted client
     */
    void serve()
    {
        serverRunning = true;

        try
        {
            // The flag is read only between accepts, so clearing it in shutdownServer takes effect
            // once the next client is accepted or accept throws.
            while (serverRunning)
            {
                Socket clientSocket = serverSocket.accept();

                // Each client gets its own session thread, and the loop goes back to accept
                // without waiting for it.
                SvnProxySession proxySession = new SvnProxySession(this, clientSocket);
                proxySession.start();
            }
        }
        catch (Exception e)
        {
            // Any exception from accept ends the loop, and the server then stops accepting
            // clients.
            writeLog("Exception in Proxy Server.serve(): " + e.toString());
        }
    }

    @Override
    public void run()
    {
        serve();
    }

    /**
     * Clears the running flag and writes a log line; serverSocket is left open.
     */
    public void shutdownServer()
    {
        serverRunning = false;
        closeLog();
    }

    public boolean isDebug()
    {
        return this.isDebug;
    }

    public void setDebug(boolean isDebug)
    {
        this.isDebug = isDebug;
    }

    public int getPort()
    {
        return this.port;
    }

    public boolean isInitError()
    {
        return this.isInitError;
    }

    public void setErrorMsg(String msg)
    {
        this.errorMessage = msg;
    }

    public String getServerIdentification()
    {
        return "SvnHttpProxy";
    }

    public String getHttpVersion()
    {
        return HTTP_VERSION;
    }

    /**
     * Writes a log message if debug is true.
     *
     * @param logMessage message to write
     */
    public void writeLog(String logMessage)
    {
        // Messages are dropped unless debug is on.
        if (isDebug)
        {
            Log.i(LOG_TAG, logMessage);
        }
    }

    public void closeLog()
    {
        try
        {
            writeLog("close log.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(LOG_TAG, "close log Exception");
        }
    }

    public int getServerConnections()
    {
        return numConnections;
    }

    public void increaseNumConnections()
    {
        numConnections++;
    }

    public void decreaseNumConnections()
    {
        numConnections--;
    }

    public String getErrorMessage()
    {
        return this.errorMessage;
    }

    /**
     * True only when the uid that owns the client's end of the connection equals this app's uid.
     * socket.getPort() is the client's own port, which is the local port of that client's row in
     * /proc/net/tcp. A null socket gives false. If both the package lookup in init and getUID
     * fail, both values are 0 and the result is true.
     */
    public boolean localSocketCanUseL4VPN(Socket socket)
    {
        boolean localSocketCanUseL4VPN = false;

        if (socket != null)
        {
            if (this.uid == this.getUID(socket.getPort()))
            {
                localSocketCanUseL4VPN = true;
            }
            else
            {
                localSocketCanUseL4VPN = false;
            }
        }
        writeLog("localSocketCanUseL4VPN: " + localSocketCanUseL4VPN);

        return localSocketCanUseL4VPN;
    }

    /**
     * Looks up the uid owning the loopback TCP socket on the given port in /proc/net/tcp.
     * The uid column is located in the header line; data lines have two fewer columns before it.
     */
    private int getUID(int port)
    {
        int uid = 0;
        BufferedReader br = null;
        InputStream inStream = null;
        InputStreamReader inReader = null;
        int sl = 0;
        String tcpData = String.format(Locale.US, "0100007F:%04x", port);
        try
        {
            Runtime runtime = Runtime.getRuntime();
            // Reads the table by running cat as a child process and reading its output line by
            // line until EOF.
            Process process = runtime.exec("cat /proc/net/tcp");
            inStream = process.getInputStream();
            inReader = new InputStreamReader(inStream, "UTF-8");
            br = new BufferedReader(inReader);
            String tmpStr = null;
            while ((tmpStr = br.readLine()) != null)
            {
                // sl is 0 only while the first line, the header, is read; the search below leaves
                // sl at the index of the uid column, so later lines skip this block.
                if (sl == 0)
                {
                    ArrayList<String> localAddressValues = parseValue(tmpStr);
                    int localAddressValuesSize = localAddressValues.size();
                    if (localAddressValuesSize < 2)
                    {
                        Log.e(LOG_TAG, "getuid failed, can not read 'tcp'");
                        break;
                    }
                    for (; sl < localAddressValuesSize; sl++)
                    {
                        String value = localAddressValues.get(sl);
                        if (value.equalsIgnoreCase("uid"))
                        {
                            break;
                        }
                    }
                    if (sl != localAddressValuesSize - 1)
                    {
                        continue;
                    }
                    Log.e(LOG_TAG, "getuid failed, can not find 'uid'");
                    break;
                }
                // Lowercases the row so the hex port matches in any case; this cheap substring
                // test filters out rows before any of them is split.
                tmpStr = tmpStr.toLowerCase(Locale.US);
                if (-1 == tmpStr.indexOf(tcpData.toLowerCase(Locale.US)))
                {
                    continue;
                }
                ArrayList<String> dataValues = parseValue(tmpStr);
                if (dataValues.size() < 2)
                {
                    Log.e(LOG_TAG, "getuid failed, can not read 'tcp'");
                    break;
                }
                // Column 1 of a data row is the local address, so a row whose remote address
                // happens to match is skipped.
                if (!tcpData.equalsIgnoreCase(dataValues.get(1)))
                {
                    continue;
                }
                // If several rows match, the last one wins. With uid at header index 9, the value
                // is read from data column 7.
                uid = Integer.parseInt(dataValues.get(sl - 2).trim());
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Stays 0 when the table can't be read, no row matches, or the header gives no usable uid
        // column.
        return uid;
    }

    /**
     * Splits on spaces, treating a run of spaces as one separator and skipping leading spaces. A
     * token is added only when a space follows it, so the last token of a line with no trailing
     * space is dropped: 'a  b' gives [a], while 'a b ' gives [a, b].
     */
    private ArrayList<String> parseValue(String line)
    {
        ArrayList<String> ret = new ArrayList<String>(15);
        StringBuffer tmp = null;
        boolean hasStart = true;
        int lineLen = line.length();

        for (int i = 0; i < lineLen; i++)
        {
            char ch = line.charAt(i);
            if (ch != ' ')
            {
                if (hasStart)
                {
                    tmp = new StringBuffer();
                }
                tmp.append(ch);
                hasStart = false;
            }
            else
            {
                if (!hasStart)
                {
                    ret.add(tmp.toString());
                }
                hasStart = true;
            }
        }
        return ret;
    }
}
