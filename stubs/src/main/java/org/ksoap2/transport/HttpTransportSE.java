// Stand-in for ksoap2-android (org.ksoap2.transport.HttpTransportSE), which no registry reachable here serves.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a SOAP envelope to the URL it was made with and reads the answer into the envelope. */
public class HttpTransportSE {
    protected final String url;
    protected final int timeout;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        // This stub accepts only SoapSerializationEnvelope, while ksoap2 sends any SoapEnvelope
        // through that envelope's own write.
        if (!(envelope instanceof SoapSerializationEnvelope)) {
            throw new IOException("only SoapSerializationEnvelope is supported");
        }
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        StringWriter writer = new StringWriter();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(writer);
        env.write(xml);
        xml.flush();
        byte[] request = writer.toString().getBytes("UTF-8");
        if (debug) {
            requestDump = writer.toString();
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            if (envelope.version == SoapEnvelope.VER12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();

            int code = connection.getResponseCode();
            InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (is == null) {
                throw new IOException("HTTP request failed, HTTP status: " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            is.close();
            if (debug) {
                responseDump = body.toString("UTF-8");
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new java.io.ByteArrayInputStream(body.toByteArray()), null);
            try {
                env.parse(parser);
            } catch (XmlPullParserException e) {
                if (code >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + code);
                }
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }
}
