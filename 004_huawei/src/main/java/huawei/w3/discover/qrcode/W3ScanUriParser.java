/*
 * Turns a scan URL into the URI to open. addParser stores the given parser in a static field and
 * returns one shared instance. That instance's parse() delegates to the parser stored most
 * recently, so callers invoke addParser and then parse() immediately. Each concrete parser returns
 * null when its marker or query is missing or the extracted text is not valid URI syntax.
 */
package huawei.w3.discover.qrcode;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.net.URI;
import java.net.URISyntaxException;

public class W3ScanUriParser {
    private W3ScanUriParser() {

    }
    private static W3ScanUriParser w3ScanUriParser;
    /**
     * Holds one parser only; each addParser call replaces it.
     */
    private static ScanUriParser iScanUriParser;
    public static W3ScanUriParser addParser(ScanUriParser parser) {
        iScanUriParser = parser;
        if(w3ScanUriParser == null) {
            w3ScanUriParser = new W3ScanUriParser();
        }
        return w3ScanUriParser;
    }
    public URI parse() {
        if(iScanUriParser != null) {
            return iScanUriParser.parse();
        }
        return null;
    }

    static abstract class ScanUriParser {
        public final String url;
        public ScanUriParser(String url) { this.url = url; }
        abstract URI parse();
    }

    static class BundleUriParser extends ScanUriParser {

        public BundleUriParser(String url) {
            super(url);
        }

        @Override
        public URI parse() {
            try
            {
                URI scanUri = new URI(url);
                String query = scanUri.getQuery();
                if (!TextUtils.isEmpty(query)) {
                    // query form: type=bundle&auri=<android uri>&iuri=<info uri>
                    int androidUriStartIndex = query.indexOf("auri=") + 5;
                    int androidUriEndIndex = query.indexOf("&iuri=", androidUriStartIndex);
                    // With no &iuri= after the auri value, the value runs to the end of the query.
                    if (androidUriEndIndex < 0) {
                        androidUriEndIndex = query.length();
                    }
                    URI androidUri = new URI(query.substring(androidUriStartIndex, androidUriEndIndex));
                    return androidUri;
                }
            }
            catch (URISyntaxException e) {
                LogTools.e(e);
            }
            return null;
        }
    }

    static class H5UriParser extends ScanUriParser {

        public H5UriParser(String url) {
            super(url);
        }

        @Override
        public URI parse() {
            try
            {

                if(url.contains("uri=")) {
                    int androidUriStartIndex = url.indexOf("uri=") + "uri=".length();
                    int androidUriEndIndex = url.length();
                    URI androidUri = new URI(url.substring(androidUriStartIndex, androidUriEndIndex));
                    return androidUri;
                }
            }
            catch (URISyntaxException e) {
                LogTools.e(e);
            }
            return null;
        }
    }

    static class PubsubUriParser extends ScanUriParser {

        public PubsubUriParser(String url) {
            super(url);
        }

        @Override
        public URI parse() {
            try
            {

                URI url = new URI(this.url);
                String query = url.getQuery();
                if(!TextUtils.isEmpty(query)) {
                    // The first serviceNodeId pair wins, and its value is the text after its first
                    // '='.
                    String[] strs = query.split("&");
                    String nodeId = null;
                    for(String str : strs) {
                        if(str.startsWith("serviceNodeId=")) {
                            nodeId = str.substring(str.indexOf("=")+1);
                            break;
                        }
                    }
                    if(!TextUtils.isEmpty(nodeId)) {
                        // The node id is wrapped in JSON with a fixed IS_INDONESIA_CHANNEL flag,
                        // then Base64-encoded. NO_WRAP keeps line breaks out of the query value
                        // appended as w3_bundle_args.
                        JSONObject params = new JSONObject();
                        params.put("PUBSUB_NODE_ID", nodeId);
                        params.put("IS_INDONESIA_CHANNEL", true);
                        return new URI("activity://com.huawei.it.w3m.im/PublicNoChatListActivity?w3_bundle_args=" +
                                Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP));
                    }
                }
            }
            catch (Exception e) {
                // The broad catch covers URI syntax and JSON failures; all of them return null, so
                // parseResult falls back to OTHERS.
                LogTools.e(e);
            }
            return null;
        }
    }
}
