package com.huawei.w3.plugin;

/**
 * 宿主中占用的SingleTask类型的代理Activity
 */
public class PluginSingleTaskActivity8 extends PluginProxyActivity {
}
