// Stand-in for ksoap2-android (org.ksoap2.SoapEnvelope), which no registry reachable here serves.
package org.ksoap2;

/** A SOAP envelope: what is sent (bodyOut) and what came back (bodyIn). */
public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
    public static final String ENC2003 = "http://www.w3.org/2003/05/soap-encoding";
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;
    public final int version;
    public String env;
    public String enc;
    public String xsi = XSI;
    public String xsd = XSD;

    /**
     * Unlike ksoap2, which switches xsi and xsd to the 1999 schema namespaces for VER10, this stub
     * keeps the 2001 ones for every version.
     */
    public SoapEnvelope(int version) {
        this.version = version;
        if (version == VER12) {
            env = ENV2003;
            enc = ENC2003;
        } else {
            env = ENV;
            enc = ENC;
        }
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
