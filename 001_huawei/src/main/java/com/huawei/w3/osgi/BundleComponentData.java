/*
 * Contract for a component that is handed string key-value parameters as a HashMap.
 */
package com.huawei.w3.osgi;

import java.util.HashMap;

public interface BundleComponentData {
    void setBundleParams(HashMap<String, String> params);
}
