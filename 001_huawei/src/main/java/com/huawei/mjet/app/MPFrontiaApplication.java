/*
 * Exposes the framework application to MJet code as an IApplication. getInstance returns the
 * running application cast to this class, or null when it does not extend it.
 */
package com.huawei.mjet.app;

/**
 * MJet 应用基类：沿用当前框架的应用基类（日志与崩溃处理初始化、Activity 栈、退出）
 */
public class MPFrontiaApplication extends com.huawei.w3.mobile.core.app.MPFrontiaApplication implements IApplication {

    /**
     * 正在运行的应用；不是 MJet 应用时返回 null
     */
    public static MPFrontiaApplication getInstance() {
        com.huawei.w3.mobile.core.app.MPFrontiaApplication app =
                com.huawei.w3.mobile.core.app.MPFrontiaApplication.getInstance();
        return app instanceof MPFrontiaApplication ? (MPFrontiaApplication) app : null;
    }
}
