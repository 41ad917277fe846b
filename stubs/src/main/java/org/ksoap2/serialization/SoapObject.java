// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapObject), which no registry reachable here serves.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** A SOAP element with named child properties, in order. */
public class SoapObject {
    protected final String namespace;
    protected final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    /** The first property of that name; a missing one is an error, as in ksoap2. */
    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append("{");
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
