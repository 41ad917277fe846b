/*
 * Marker type with no methods that every service object passed to BundleAccess.registerService
 * must implement.
 */
package com.huawei.w3.osgi.framework;

public interface IBundleService {
}
