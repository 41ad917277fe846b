/*
 * Narrows the framework's running-application lookup: getInstance casts the current application to
 * MPApplication, or returns null when it is some other class.
 */
package com.huawei.mjet.app;

/**
 * MJet 应用类：应用继承此类后，MJet 的退出等功能作用于它
 */
public class MPApplication extends MPFrontiaApplication {

    /**
     * 正在运行的应用；不是 MPApplication 时返回 null
     */
    public static MPApplication getInstance() {
        com.huawei.w3.mobile.core.app.MPFrontiaApplication app =
                com.huawei.w3.mobile.core.app.MPFrontiaApplication.getInstance();
        return app instanceof MPApplication ? (MPApplication) app : null;
    }
}
