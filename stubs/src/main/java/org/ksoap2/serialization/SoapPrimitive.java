// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapPrimitive), which no registry reachable here serves.
package org.ksoap2.serialization;

/** A leaf value of a SOAP answer: its text, with the element's namespace and name. */
public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
