/*
 * Declares a second proxy Activity class that adds nothing to PluginProxyActivity.
 */
package com.huawei.w3.plugin;

public class PluginProxyCCActivity extends PluginProxyActivity {
}
