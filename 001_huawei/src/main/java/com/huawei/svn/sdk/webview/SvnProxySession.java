/*
 * Serves one proxied client connection on its own thread, acting as a small HTTP proxy. run opens
 * the client streams and calls handleRequest, which loops over requests on that connection. In
 * each pass, processRequestHeader reads the start line, processStartLine classifies the method,
 * parseRequest extracts host, port and path and resolves the host, and connect opens the remote
 * socket and starts an SvnProxyRedirector that copies the remote's replies to the client. Plain
 * requests are rewritten to origin form and sent on with their header and any Content-Length body;
 * a CONNECT gets a 200 reply, after which client bytes are piped raw. The statusCode field carries
 * each step's outcome, and any value other than SESSION_OK ends the loop.
 */
package com.huawei.svn.sdk.webview;

import android.annotation.SuppressLint;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.socket.SvnSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;

public class SvnProxySession extends Thread
{

    public static final String LOG_TAG = "ProxyServer";

    public static final int DEFAULT_HTTP_PORT = 80;

    /**
     * Session outcome codes kept in statusCode. These are not HTTP status codes, and any value but
     * SESSION_OK stops handleRequest.
     */
    public static final int SESSION_HOST_NOT_FOUND = 1;

    public static final int SESSION_OK = 0;

    private static final int BUFFER_SIZE = 8192;

    private static final int CONNECT_TIMEOUT = 60000;

    private static final int SESSION_CLIENT_ERROR = 2;

    private static final int SESSION_INTERNAL_SERVER_ERROR = 3;

    private static final int SESSION_NOT_SUPPORTED = 4;

    private static final int SESSION_CLOSED = 5;

    /**
     * Method classes returned by getHttpMethod: GET also covers HEAD, POST also covers PUT, and
     * HTTP_METHOD_INDEX_OTHER marks methods this proxy rejects.
     */
    private static final int HTTP_METHOD_INDEX_GET = 0;

    private static final int HTTP_METHOD_INDEX_POST = 1;

    private static final int HTTP_METHOD_INDEX_CONNECT = 2;

    private static final int HTTP_METHOD_INDEX_OPTIONS = 3;

    private static final int HTTP_METHOD_INDEX_OTHER = -1;

    /**
     * Chunk size for sending a rewritten request header to the remote server.
     */
    private static final int WEBAPP_SEND_PACKET_SIZE = 1024;

    private static final int seprateLenth = 3;

    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, String> httpResponseMap;

    private Socket clientSocket;

    private InputStream in;

    private OutputStream out;

    private Socket remoteSocket;

    private OutputStream remoteOut;

    private InputStream remoteIn;

    private SvnProxyServer server;

    private int remotePort = 0;

    private String httpMethod;

    private String httpURL;

    /**
     * Parsed Content-Length of the current request. It is used only when hasBody is set, and
     * hasBody is reset before each request.
     */
    private long contentLength;

    private boolean hasBody;

    /**
     * Outcome of the current step as a SESSION_* value, reset to SESSION_OK at the start of each
     * request.
     */
    private int statusCode;

    /**
     * Set by a CONNECT start line and never cleared, so the rest of the session is treated as a
     * tunnel.
     */
    private boolean isHttps = false;

    /**
     * Thread that copies remote replies to the client; replaced on every new remote connection.
     */
    private SvnProxyRedirector remoteRead;

    /**
     * Address of the current remote server, compared with each new request's host to decide
     * whether to reconnect.
     */
    private InetAddress remoteHostAddress;

    /**
     * Holds the line last read by readHeaderLine. For plain HTTP it is then replaced by the
     * remaining header text before that text is sent on.
     */
    private String headerLine = "";

    private String remoteHostName;

    /**
     * Shared by the tunnel copy and the body copy, both of which run on this session's thread.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];

    static
    {
        httpResponseMap = new HashMap<Integer, String>();
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_OK), "200 OK");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_ACCEPTED), "202 Accepted");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_MULT_CHOICE), "300 Ambiguous");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_MOVED_PERM), "301 Moved Permanently");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_BAD_REQUEST), "400 Bad Request");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED), "401 Denied");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_FORBIDDEN), "403 Forbidden");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_NOT_FOUND), "404 Not Found");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_BAD_METHOD), "405 Bad Method");
        httpResponseMap.put(413, "413 Request Entity Too Large");
        httpResponseMap.put(415, "415 Unsupported Media");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_INTERNAL_ERROR), "500 Internal Server Error");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_NOT_IMPLEMENTED), "501 Not Implemented");
        httpResponseMap.put(Integer.valueOf(HttpURLConnection.HTTP_BAD_GATEWAY), "502 Bad Gateway");
        httpResponseMap.put(504, "504 Gateway Timeout");
        httpResponseMap.put(505, "505 HTTP Version Not Supported");
    }

    /**
     * Creates a new <code>SvnProxySession</code> for the specified <code>clientSocket</code>.
     *
     * @param server instance of the SVN proxy server
     * @param clientSocket socket to client
     */
    public SvnProxySession(SvnProxyServer server, Socket clientSocket)
    {
        this.server = server;
        this.clientSocket = clientSocket;
    }

    /**
     * @return the local socket connection
     */
    public Socket getLocalSocket()
    {
        return clientSocket;
    }

    /**
     * @return remote server socket connection
     */
    public Socket getRemoteSocket()
    {
        return remoteSocket;
    }

    /**
     * remote socket is null or not connected
     *
     */
    private boolean notConnected()
    {
        return remoteSocket == null || !remoteSocket.isConnected();
    }

    /**
     * Send a line for client with newline terminator
     *
     * @param s message will be sent
     */
    private void sendLine(String s) throws IOException
    {
        write(out, s + "\r\n");
    }

    /**
     * Send a line for client with name of param and newline terminator
     *
     * @param param name of param will be sent
     * @param value param's value will be sent
     */
    private void sendLine(String param, String value) throws IOException
    {
        write(out, param + ": " + value + "\r\n");
    }

    /**
     * end line for client
     */
    private void endHeader() throws IOException
    {
        write(out, "\r\n");
    }

    /**
     * judge which type of HTTP methods the URL contain
     *
     * @param method
     * @return int
     */
    private int getHttpMethod(String method)
    {
        // Matches by prefix on the whole start line, so 'HEAD / HTTP/1.1' gives
        // HTTP_METHOD_INDEX_GET and 'DELETE / HTTP/1.1' gives HTTP_METHOD_INDEX_OTHER; null or
        // empty input also gives OTHER.
        int index = HTTP_METHOD_INDEX_OTHER;

        if (!(method == null || method.length() == 0))
        {
            if (method.startsWith("GET") || method.startsWith("HEAD"))
            {
                index = HTTP_METHOD_INDEX_GET;
            }
            else if (method.startsWith("POST") || method.startsWith("PUT"))
            {
                index = HTTP_METHOD_INDEX_POST;
            }
            else if (method.startsWith("CONNECT"))
            {
                index = HTTP_METHOD_INDEX_CONNECT;
            }
            else if (method.startsWith("OPTIONS"))
            {
                index = HTTP_METHOD_INDEX_OPTIONS;
            }
        }

        return index;
    }

    /**
     * handle the client connection of this session
     */
    @Override
    public void run()
    {
        server.writeLog("begin http session");

        try
        {
            // Get the in- and OutputStreams
            in = clientSocket.getInputStream();
            out = clientSocket.getOutputStream();
        }
        catch (IOException e)
        {
            try
            {
                clientSocket.close();
            }
            catch (IOException e1)
            {
                Log.e(LOG_TAG, e1.getMessage());
            }
            server.writeLog("clientSocket:Error while creating IO-Streams: " + e);
            return;
        }

        // The connection is counted only after both streams have opened, so the early return above
        // leaves the count untouched and each increment is matched by the decrement at the end.
        server.increaseNumConnections();

        try
        {
            handleRequest();
        }
        catch (IOException e)
        {
            server.writeLog("handleRequest: " + e.toString());
        }
        catch (Exception e)
        {
            server.writeLog("handleRequest: " + e.getMessage());
        }

        // if we reach this point, client disconnected or we got an exception
        try
        {
            // The client streams close first; the remote socket and its streams are closed only if
            // the remote side was connected.
            in.close();
            out.close();
            clientSocket.close();

            // if there is still a remote connection, close it too
            if (!notConnected())
            {
                if (remoteSocket != null)
                {
                    remoteSocket.close();
                }
                if (remoteOut != null)
                {
                    remoteOut.close();
                }
                if (remoteIn != null)
                {
                    remoteIn.close();
                }
            }
        }
        catch (IOException e)
        {
            server.writeLog("run2: " + e.getMessage());
        }

        server.decreaseNumConnections();
        server.writeLog("end http session");

    }

    /**
     * get HTTP server name
     */
    public String getRemoteHostName()
    {
        return this.remoteHostName;
    }

    /**
     * send Respose for client with error message
     *
     * @param resCode code of the response
     */
    private void sendResponse(int resCode) throws IOException
    {
        // Writes a reply made only of a header (status line, fixed fields and the blank line) and
        // flushes it; nothing is sent if the client stream was never opened.
        if (out == null)
        {
            return;
        }

        sendHeader(resCode);

        endHeader();
        out.flush();
    }

    /**
     * write HTTP header field for HTTP response
     *
     * @param resCode code of the response
     */
    private void sendHeader(int resCode) throws IOException
    {
        // For example, 404 gives 'HTTP/1.1 404 Not Found', while an unmapped code such as 418
        // gives the 500 status line instead. Every reply tells the client not to cache it and to
        // close the connection.
        String resDesc = httpResponseMap.get(resCode);
        if (resDesc == null)
        {
            resDesc = httpResponseMap.get(HttpURLConnection.HTTP_INTERNAL_ERROR);
        }

        sendLine(server.getHttpVersion() + " " + resDesc);

        sendLine("Server", server.getServerIdentification());
        if (resCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED)
        {
            sendLine("Allow", "GET, HEAD, POST, PUT, DELETE, CONNECT");
        }
        sendLine("Cache-Control", "no-cache, must-revalidate");
        sendLine("Connection", "close");
    }

    /**
     * read one line of the HTTP header into headerLine
     *
     */
    private int readHeaderLine() throws IOException
    {
        // Reads one byte at a time up to and including '\n' and returns how many bytes it read, so
        // 'GET / HTTP/1.1\r\n' returns 16. Returns 0 when the stream is at EOF before any byte,
        // which processRequestHeader treats as the client closing, and -1 only when the stream is
        // null. Each byte is cast to a char, so bytes above 0x7F become single Latin-1 characters.
        if (in == null)
        {
            return -1;
        }
        int numread = 0;
        int theChar = 0;
        headerLine = "";
        while (theChar != '\n')
        {
            theChar = in.read();
            if (theChar == -1)
            {
                break;
            }
            headerLine += (char) theChar;
            numread++;
        }
        return numread;
    }

    /**
     * read and process the rest of the HTTP request header, up to and including the blank line
     */
    private String processLeftHeader() throws IOException
    {
        // Stops at the first line that holds nothing but an optional '\r', so 'Host: h\r\n\r\n'
        // ends after the second '\n'. The collected bytes are decoded as UTF-8 and returned with
        // the blank line included. Content-Length is parsed into contentLength, and lines starting
        // with 'Proxy-Connection:' are cut out of the returned text.
        if (in == null)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[BUFFER_SIZE];
        int numread;
        ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
        int lineLen = 0;
        while (true)
        {
            // Reads up to and including the blank line that ends the header, waiting for
            // segments still in transit. Body bytes stay in the stream for the body copy.
            numread = in.read();
            if (numread == -1)
            {
                break;
            }
            headerBytes.write(numread);
            if (numread == '\n')
            {
                if (lineLen == 0)
                {
                    break;
                }
                lineLen = 0;
            }
            else if (numread != '\r')
            {
                lineLen++;
            }
        }
        sb.append(new String(headerBytes.toByteArray(), "utf-8"));
        String header = sb.toString();
        String[] headerlines = header.split("\n");
        for (String line : headerlines)
        {
            if (line.toUpperCase(Locale.US).startsWith("CONTENT-LENGTH:"))
            {
                // 16 is the length of 'Content-Length: ' with one space, so 'Content-Length: 42\r'
                // yields '42' once the '\r' is cut off below.
                String contentlength = line.substring(16);
                if (contentlength.indexOf("\r") != -1)
                {
                    contentlength = contentlength.substring(0, contentlength.indexOf("\r"));
                }
                else if (contentlength.indexOf("\n") != -1)
                {
                    contentlength = contentlength.substring(0, contentlength.indexOf("\n"));
                }
                try
                {
                    contentLength = Integer.parseInt(contentlength);
                }
                catch (NumberFormatException e)
                {
                    statusCode = SESSION_CLIENT_ERROR;
                }
                if (!isHttps && contentLength > 0)
                {
                    // if it's a https connection we just tunnel over
                    hasBody = true;
                }
            }
            else if (line.startsWith("Proxy-Connection:"))
            {
                // Lines were split on '\n' only, so line still ends in '\r', and this replacement
                // removes the line along with its CRLF: 'Host: h\r\nProxy-Connection:
                // keep-alive\r\n\r\n' becomes 'Host: h\r\n\r\n'. The first line of this text has
                // no '\n' before it, so it is not removed this way.
                header = header.replace("\n" + line + "\n", "\n");
            }
        }

        return header;
    }

    /**
     * parse the HTTP request header
     *
     * @param line
     */
    private InetAddress parseRequest(String line, int idex)
    {
        String strHost = null;
        String strPort = null;
        String strRequest = null;
        httpURL = "";
        InetAddress address = null;

        if (isHttps)
        {
            strRequest = line.substring(8);
            httpMethod = "CONNECT";
        }
        else
        {
            httpMethod = line.substring(0, line.indexOf(" "));
            int pos = line.indexOf(":");
            if (-1 == pos)
            {
                statusCode = SESSION_INTERNAL_SERVER_ERROR;
                return null;
            }
            strRequest = line.substring(pos + 3);
        }

        strRequest = strRequest.replace("\r", "").replace("\n", "");
        int pos = strRequest.indexOf("HTTP/");

        // The version is stripped only when it sits at the very end and is eight characters long,
        // as 'HTTP/1.1' is.
        if (pos == (strRequest.length() - "HTTP/1.1".length()))
        {
            strRequest = strRequest.substring(0, pos - 1);
        }
        // When there is no path, as in 'CONNECT h:443 HTTP/1.1', httpURL becomes '/'.
        pos = strRequest.indexOf("/");
        if (pos != -1)
        {
            httpURL = strRequest.substring(pos);
            strRequest = strRequest.substring(0, pos);
        }
        else
        {
            httpURL = "/";
        }

        pos = strRequest.indexOf(":");
        if (pos != -1)
        {
            strPort = strRequest.substring(pos + 1);
            strHost = strRequest.substring(0, pos);
        }
        else
        {
            strHost = strRequest;
        }

        // A missing or unparsable port falls back to 80, and this holds for CONNECT targets as
        // well.
        if ((strPort == null) || strPort.equals(""))
        {
            remotePort = DEFAULT_HTTP_PORT;
        }
        else
        {
            try
            {
                remotePort = Integer.parseInt(strPort);
            }
            catch (NumberFormatException e_get_host)
            {
                server.writeLog("get_Host :" + e_get_host + " Failed to parse remote port numer!");
                remotePort = DEFAULT_HTTP_PORT;
            }
        }

        remoteHostName = strHost;
        try
        {
            // The host is resolved through SvnSocket's lookup only when it is routed through the
            // VPN and the client socket belongs to this app; otherwise the system resolver is
            // used. An unknown host makes this return null with SESSION_HOST_NOT_FOUND.
            if (SvnWebViewProxy.getInstance().isVpnAccess(remoteHostName)
                    && SvnProxyServer.getInstance().localSocketCanUseL4VPN(clientSocket))
            {
                address = SvnSocket.getHostbyName(remoteHostName);
            }
            else
            {
                address = InetAddress.getByName(remoteHostName);
            }
        }
        catch (UnknownHostException e)
        {
            statusCode = SESSION_HOST_NOT_FOUND;
        }

        return address;
    }

    /**
     * process the HTTP request frame
     */
    private void handleRequest() throws Exception
    {
        // Each pass of the loop handles one request on the same client connection. For a tunnel,
        // the inner copy runs until the client closes its side; the next pass then reads EOF and
        // ends with SESSION_CLOSED. For plain HTTP, any body is sent on before the next request
        // header is read.
        if (in == null || out == null)
        {
            return;
        }

        while (true)
        {
            statusCode = SESSION_OK;
            processRequestHeader();
            if (statusCode != SESSION_OK)
            {
                server.writeLog("handle request end with status: " + statusCode);

                break;
            }
            else
            {
                int numread;
                if (isHttps)
                {
                    while (true)
                    {
                        numread = in.read(buffer);
                        if (numread == -1)
                        {
                            break;
                        }
                        remoteOut.write(buffer, 0, numread);
                        remoteOut.flush();
                    }
                }
                else
                {
                    if (hasBody)
                    {
                        processRequestBody();
                    }
                }
            }
            Thread.sleep(10);
        }

        // Once the loop ends, flushes the client stream and closes the thread that copies replies,
        // if a remote connection is still up.
        out.flush();
        if (!notConnected())
        {
            if (remoteRead != null)
            {
                remoteRead.close();
            }
        }
    }

    private void processRequestBody() throws IOException
    {
        if (in == null)
        {
            return;
        }
        long bodyLen = 0;
        // read the request body
        int numread;
        // Stops at EOF or once at least contentLength bytes have been sent. A read may return more
        // than what is left of the body, and all of it is sent on: with contentLength 10000, a
        // first read of 8192 leaves 1808 bytes wanted, but the next read may return up to 8192.
        while (bodyLen < contentLength)
        {
            numread = in.read(buffer);
            if (numread == -1)
            {
                break;
            }
            else if (numread > 0)
            {
                bodyLen += numread;
                remoteOut.write(buffer, 0, numread);
                remoteOut.flush();
            }
        }
    }

    /**
     * process every HTTP request header
     */
    private void processRequestHeader() throws IOException
    {
        if (in == null || out == null)
        {
            return;
        }
        String buf;
        String headers = null;
        int headerLen = 0;
        boolean firstLine = true;
        // Cleared before each request, so a body is sent on only when this request's own header
        // sets it.
        hasBody = false;
        // read the start line and the rest of the header
        headerLen = readHeaderLine();
        StringBuffer sb = new StringBuffer();
        // More than two bytes means the line holds something besides a bare CRLF. firstLine is
        // still true here, so the line goes to processStartLine, which also opens or reuses the
        // remote connection.
        if (headerLen != -1 && headerLen > 2)
        {
            if (firstLine)
            {
                firstLine = false;
                buf = processStartLine(headerLine);
            }
            else
            {
                buf = processHeaderLine(headerLine);
            }
            if (statusCode != SESSION_OK)
            {
                return;
            }

            if (buf != null && buf.length() > 0)
            {
                // For a tunnel, the CONNECT line is consumed here and not sent on.
                if (!isHttps)
                {
                    sb.append(buf);
                }
            }

            // Reads the rest of the header through the blank line. For plain HTTP the result
            // replaces headerLine, so it is appended after the rewritten start line.
            buf = processLeftHeader();
            headers = buf;
            if (headers != null)
            {
                if (!isHttps)
                {
                    headerLen = headers.length();
                    headerLine = buf;
                }
            }
        }

        // stop if finished
        if (headerLen == -1)
        {
            // A null client stream ends the request here without changing statusCode. A count of 0
            // from the first read means EOF and becomes SESSION_CLOSED below.
            return;
        }
        else if ((headerLen == 0) && firstLine)
        {
            // client closed the connection
            statusCode = SESSION_CLOSED;
        }
        else if (!isHttps)
        {
            // Sends the rewritten start line and the remaining header to the remote in writes of
            // 1024 bytes, then flushes.
            sb.append(headerLine);
            write(remoteOut, sb.toString(), WEBAPP_SEND_PACKET_SIZE);
            remoteOut.flush();

        }
        else
        {
            // success
            sb.append(server.getHttpVersion() + " 200 Connection established\r\n");
            sb.append("Proxy-Agent: " + server.getServerIdentification() + "\r\n");
            sb.append("\r\n");

            // For CONNECT, this proxy answers the client itself and keeps the client's header to
            // itself; handleRequest then pipes the client's later bytes to the remote.
            write(out, sb.toString());
            out.flush();
        }
    }

    /**
     * process every HTTP request start line
     *
     * @param headerLine request header line
     */
    private String processStartLine(String headerLine) throws IOException
    {
        String headers = null;
        String realrequest = "";

        int methID = getHttpMethod(headerLine);

        if (HTTP_METHOD_INDEX_OTHER == methID)
        {
            statusCode = SESSION_NOT_SUPPORTED;
            server.writeLog("process startline method not supported");
        }
        else
        {
            if (HTTP_METHOD_INDEX_CONNECT == methID)
            {
                isHttps = true;
            }

            InetAddress host = parseRequest(headerLine, methID);
            if (statusCode != SESSION_OK)
            {
                server.writeLog("error occurred, go on with the next line,statusCode=" + statusCode);
                return headers;
            }

            if (!isHttps)
            {
                realrequest = httpMethod + " " + httpURL + " " + server.getHttpVersion() + "\r\n";
            }
            Log.i(LOG_TAG, "new request is:" + realrequest);

            // connect the server
            if (notConnected() || (!host.equals(remoteHostAddress)))
            {
                // The code reconnects when there is no live remote socket or the resolved address
                // has changed. Only the address is compared, so a later request to the same
                // address on another port reuses the open connection.
                remoteHostAddress = host;
                Log.i(LOG_TAG, "connect to host:" + host);
                try
                {
                    connect(remoteHostAddress, remotePort);
                }
                catch (IOException e)
                {
                    // A failed connect sends a 404 reply for an IOException and a 500 reply for
                    // any other exception, and the status that is not OK ends the session loop.
                    server.writeLog("connect remote:" + e.toString());
                    statusCode = SESSION_HOST_NOT_FOUND;
                    sendResponse(HttpURLConnection.HTTP_NOT_FOUND);
                    return headers;
                }
                catch (Exception e)
                {
                    server.writeLog("connect remote:" + e.toString());
                    statusCode = SESSION_INTERNAL_SERVER_ERROR;
                    sendResponse(HttpURLConnection.HTTP_INTERNAL_ERROR);
                    return headers;
                }
            }
            headers = realrequest;
        }
        return headers;
    }

    /**
     * process every HTTP request header
     *
     * @param buf request header line
     */
    private String processHeaderLine(String buf)
    {
        // CONTENT-LENGTH is matched in any case, but only lines starting exactly with
        // 'Proxy-Connection:' are dropped, by returning null. The value is read the same way as in
        // processLeftHeader.
        if (buf.toUpperCase(Locale.US).startsWith("CONTENT-LENGTH"))
        {
            String contentlength = buf.substring(16);
            if (contentlength.indexOf("\r") != -1)
            {
                contentlength = contentlength.substring(0, contentlength.indexOf("\r"));
            }
            else if (contentlength.indexOf("\n") != -1)
            {
                contentlength = contentlength.substring(0, contentlength.indexOf("\n"));
            }
            try
            {
                contentLength = Integer.parseInt(contentlength);
            }
            catch (NumberFormatException e)
            {
                statusCode = SESSION_CLIENT_ERROR;
            }
            if (!isHttps && contentLength > 0)
            {
                // if it's a https connection we just tunnel over
                hasBody = true;
            }
            return buf;
        }
        else if (buf.startsWith("Proxy-Connection:"))
        {
            return null;
        }
        else
        {
            return buf;
        }
    }

    /**
     * connect to the remote server
     *
     * @param host
     * @param port
     */
    private void connect(InetAddress host, int port) throws IOException
    {
        // Closes any earlier remote connection before opening a new one; an error from that close
        // is ignored.
        if (!notConnected())
        {
            try
            {
                remoteSocket.close();
            }
            catch (IOException e)
            {
                // nothing
            }
        }

        // The same VPN test as in parseRequest picks an SvnSocket for VPN routes and a plain
        // Socket for all others.
        if (SvnWebViewProxy.getInstance().isVpnAccess(remoteHostName)
                && SvnProxyServer.getInstance().localSocketCanUseL4VPN(clientSocket))
        {
            server.writeLog("connect remote: use l4vpn");
            remoteSocket = new SvnSocket();
        }
        else
        {
            server.writeLog("connect remote: not use l4vpn");
            remoteSocket = new Socket();
        }

        // CONNECT_TIMEOUT is in milliseconds, so the connect gives up after 60 seconds.
        remoteSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        remoteIn = remoteSocket.getInputStream();
        remoteOut = remoteSocket.getOutputStream();

        // The old redirector is closed before the new one starts. The new one copies from the new
        // remote input to the client output.
        if (remoteRead != null)
        {
            remoteRead.close();
        }
        remoteRead = new SvnProxyRedirector(server, this, remoteIn, out);
        remoteRead.start();
    }

    /**
     * write string to the output stream
     * 
     * @param out output stream
     * @param str string to the output stream
     */
    private void write(OutputStream out, String str) throws IOException
    {
        // Writes str.length() bytes of the UTF-8 encoding. For ASCII text, such as the status and
        // header lines written here, that is the whole encoding.
        out.write(str.getBytes("utf-8"), 0, str.length());
    }

    /**
     * write string to the output stream
     * 
     * @param str string to the output stream
     * @param pkgSize packet size
     */
    private void write(OutputStream out, String str, int pkgSize) throws IOException
    {
        // Splits the UTF-8 bytes into writes of at most pkgSize bytes: 2500 bytes with pkgSize
        // 1024 go out as 1024, 1024 and 452.
        byte[] bytes = str.getBytes("utf-8");
        int len = bytes.length;
        int off = 0;
        while (len > 0)
        {
            int realLen = len > pkgSize ? pkgSize : len;
            out.write(bytes, off, realLen);
            off += realLen;
            len -= realLen;
        }
    }

    /**
     * @return statusCode
     */
    public int getStatus()
    {
        return statusCode;
    }
}
