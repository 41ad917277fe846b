package com.huawei.w3.plugin;

/**
 * 透明主题的代理Activity
 */
public class PluginProxyTransparentActivity extends PluginProxyActivity {
}
