/*
 * Parses an XML values stream, given to the constructor, into name/value pairs that getProp hands
 * out. Each direct child of the root element starts an entry. The entry's text is gathered until
 * that element closes, and it is then stored trimmed under the element's name attribute. Parse and
 * read errors are only logged, so prop keeps whatever entries came before the failure.
 */
package com.huawei.anyoffice.sdk.doc.util;

import android.util.Xml;

import com.huawei.anyoffice.sdk.log.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads an Android-style values file from the assets (&lt;string&gt;, &lt;color&gt;,
 * &lt;dimen&gt;, ... elements with a name attribute) into name/value properties.
 */
public class ReadConfigXml {
    private final Properties prop = new Properties();

    public ReadConfigXml(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String name = null;
            StringBuilder text = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Depth 2 is a direct child of the root. Deeper start tags don't reset the entry,
                // so their text joins the text of the enclosing entry.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    name = parser.getAttributeValue(null, "name");
                    text = new StringBuilder();
                } else if (event == XmlPullParser.TEXT && text != null) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 2) {
                    // An element without a name attribute is dropped. An element with no text is
                    // stored as "".
                    if (name != null) {
                        // When a name repeats, the later element's value replaces the earlier one.
                        prop.setProperty(name, text.toString().trim());
                    }
                    name = null;
                    text = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("ReadConfigXml", "values file not parsable: " + e.getMessage());
        } catch (IOException e) {
            Log.e("ReadConfigXml", "values file not readable: " + e.getMessage());
        } finally {
            try {
                // The constructor closes the stream it was given, so the caller must not read from
                // it afterwards.
                in.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }

    public Properties getProp() {
        return prop;
    }
}
