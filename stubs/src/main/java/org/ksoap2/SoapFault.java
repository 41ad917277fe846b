// Stand-in for ksoap2-android (org.ksoap2.SoapFault), which no registry reachable here serves.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault answer. */
public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike ksoap2's SoapFault, this stub has no detail field, only code, string and actor.
     */
    public String faultcode;
    public String faultstring;
    public String faultactor;

    public SoapFault(String faultcode, String faultstring, String faultactor) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
        this.faultactor = faultactor;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '"
                + faultactor + "'";
    }
}
