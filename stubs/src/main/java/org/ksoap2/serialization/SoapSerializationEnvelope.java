// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapSerializationEnvelope), which no registry reachable here serves.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Writes a SoapObject body as SOAP XML and reads the answer body back into SoapObject /
 * SoapPrimitive trees (a Fault becomes a SoapFault in bodyIn). With {@link #dotNet} the
 * properties are written unqualified in the method's default namespace, without type attributes.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyIn;
            return o.getPropertyCount() == 0 ? null : o.getProperty(0);
        }
        return bodyIn;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("i", xsi);
        xml.setPrefix("d", xsd);
        xml.setPrefix("c", enc);
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        // An empty Header is always written in this stub, whereas ksoap2 writes the Header element
        // only when headerOut is set.
        xml.startTag(env, "Header");
        xml.endTag(env, "Header");
        xml.startTag(env, "Body");
        if (bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyOut;
            if (dotNet) {
                xml.setPrefix("", o.getNamespace());
            } else {
                xml.setPrefix("n0", o.getNamespace());
            }
            xml.startTag(o.getNamespace(), o.getName());
            writeProperties(xml, o);
            xml.endTag(o.getNamespace(), o.getName());
        }
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
    }

    private void writeProperties(XmlSerializer xml, SoapObject o) throws IOException {
        String ns = dotNet ? o.getNamespace() : "";
        for (int i = 0; i < o.getPropertyCount(); i++) {
            Object value = o.getProperty(i);
            String name = o.getPropertyName(i);
            xml.startTag(ns, name);
            if (value == null) {
                xml.attribute(xsi, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else {
                if (!dotNet && !implicitTypes) {
                    xml.attribute(xsi, "type", "d:" + xsdType(value));
                }
                xml.text(value.toString());
            }
            xml.endTag(ns, name);
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Double || value instanceof Float) {
            return "double";
        }
        return "string";
    }

    /** Reads an Envelope; the parser must be namespace aware and positioned before it. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        // This stub accepts Envelope and Body in any namespace, while ksoap2 requires the envelope
        // namespace of its SOAP version.
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            // This stub skips the Header, while ksoap2 keeps its elements in headerIn.
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        int event = parser.nextTag();
        if (event == XmlPullParser.START_TAG) {
            if ("Fault".equals(parser.getName())) {
                bodyIn = readFault(parser);
            } else {
                bodyIn = readElement(parser);
            }
        }
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int e = parser.next();
            if (e == XmlPullParser.START_TAG) {
                depth++;
            } else if (e == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null;
        String string = null;
        String actor = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String n = parser.getName();
            Object v = readElement(parser);
            String text = v == null ? null : v.toString();
            if ("faultcode".equals(n) || "Code".equals(n)) {
                code = text;
            } else if ("faultstring".equals(n) || "Reason".equals(n)) {
                string = text;
            } else if ("faultactor".equals(n)) {
                actor = text;
            }
        }
        return new SoapFault(code, string, actor);
    }

    /** A leaf becomes a SoapPrimitive (null when nil), an element with children a SoapObject. */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int e = parser.next();
            if (e == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String child = parser.getName();
                object.addProperty(child, readElement(parser));
            } else if (e == XmlPullParser.TEXT || e == XmlPullParser.CDSECT) {
                text.append(parser.getText());
            } else if (e == XmlPullParser.END_TAG) {
                break;
            } else if (e == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        if (object != null) {
            return object;
        }
        return nil ? null : new SoapPrimitive(ns, name, text.toString());
    }
}
