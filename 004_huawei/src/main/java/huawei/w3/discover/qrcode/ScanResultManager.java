/*
 * Classifies a scanned string into a ScanMessage holding a route type and the URI to open. Only
 * URLs whose host is scan.corp.example, or a subdomain of it, are checked for query markers. The
 * first marker that matches picks a parser from W3ScanUriParser. A string that matches no marker,
 * or whose parser returns null, becomes OTHERS, with the string itself as its URI.
 */
package huawei.w3.discover.qrcode;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class ScanResultManager {

    enum ScanUrlType {
        PUBSUB,
        BUNDLE,
        H5_IN,
        H5_OUT,
        OTHERS
    }

    /**
     * Result holder: url keeps the raw scan, androidUri the target to open, and type selects the
     * opener in ScanResultHandler.
     */
    static class ScanMessage {
        public ScanUrlType type;
        public URI androidUri;
        public String url;

        public ScanMessage() {

        }

        public void setUrl(String url) {
            this.url = url;
        }
        public void setType(ScanUrlType type) {
            this.type = type;
        }

        public void setAndroidUri(URI androidUri) {
            this.androidUri = androidUri;
        }
    }

    public static ScanMessage parseResult(String url) {
        ScanMessage scanMessage = new ScanMessage();
        scanMessage.setUrl(url);

        LogTools.p("扫描结果", url);

        // For these strings, URI.create throws IllegalArgumentException on invalid syntax; the
        // exception reaches the caller.
        if(!isScanHost(url)) {
            scanMessage.setType(ScanUrlType.OTHERS);
            scanMessage.setAndroidUri(URI.create(url));
        } else {
            URI androidUri = null;
            if(url.contains("serviceNodeId=") && !url.contains("&auri=")) {
                scanMessage.setType(ScanUrlType.PUBSUB);
                androidUri = W3ScanUriParser.addParser(new W3ScanUriParser.PubsubUriParser(url)).parse();
            } else if(url.contains("type=bundle&") && url.contains("&auri=") && url.contains("&iuri=")) {
                scanMessage.setType(ScanUrlType.BUNDLE);
                androidUri = W3ScanUriParser.addParser(new W3ScanUriParser.BundleUriParser(url)).parse();
            } else if(url.contains("type=h5in&") && url.contains("&uri=")) {
                scanMessage.setType(ScanUrlType.H5_IN);
                androidUri = W3ScanUriParser.addParser(new W3ScanUriParser.H5UriParser(url)).parse();
            } else if(url.contains("type=h5out&") && url.contains("&uri=")) {
                scanMessage.setType(ScanUrlType.H5_OUT);
                androidUri = W3ScanUriParser.addParser(new W3ScanUriParser.H5UriParser(url)).parse();
            }
            // Covers both a URL with no matching marker (type still null) and a parser returning
            // null; either way the result becomes OTHERS.
            if(androidUri == null) {
                scanMessage.setType(ScanUrlType.OTHERS);
                scanMessage.setAndroidUri(URI.create(url));
            } else {
                scanMessage.setAndroidUri(androidUri);
            }
        }

        return scanMessage;
    }

    private static boolean isScanHost(String url) {
        try {
            String host = new URI(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            return host.equals("scan.corp.example") || host.endsWith(".scan.corp.example");
        } catch (URISyntaxException e) {
            return false;
        }
    }


}
