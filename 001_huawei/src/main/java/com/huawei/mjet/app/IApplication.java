package com.huawei.mjet.app;

/**
 * MJet 应用接口：与当前框架的应用接口相同（Activity 栈、模态窗口、退出）
 */
public interface IApplication extends com.huawei.w3.mobile.core.app.IApplication {
}
