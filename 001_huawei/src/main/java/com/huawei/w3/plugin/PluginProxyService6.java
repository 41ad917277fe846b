package com.huawei.w3.plugin;

/**
 * 宿主中占用的代理服务
 */
public class PluginProxyService6 extends PluginProxyService {
}
