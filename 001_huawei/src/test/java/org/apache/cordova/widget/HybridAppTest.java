/*
 * Opens a hybrid page through AppManager2.openResource into CordovaWebViewActivity, then plays the
 * part of cordova.js in prompt mode. prompt feeds each message to the web chrome client's
 * onJsPrompt. The first prompt fetches the bridge secret, and later calls must carry it. Plugin
 * answers are read back as the last loaded URL or from the screen's views. The web field must be
 * set before prompt is called.
 */
package org.apache.cordova.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.huawei.w3.appmanager.AppManager2;

import huawei.w3.R;
import huawei.w3.start.StartPathTestCase;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.net.URI;

/**
 * A hybrid web app opened from its http URI in the Cordova screen; the page's calls through
 * the Cordova JS bridge (prompt mode) reach the app's own w3mPlugin, named in res/xml/config.xml.
 */
public class HybridAppTest extends StartPathTestCase {

    /**
     * Set once the screen is built; prompt reads it.
     */
    private SystemWebView web;

    /** What the page's cordova.js prompt gets back. */
    private String prompt(String message, String defaultValue) throws Exception {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // JsPromptResult needs a ResultReceiver, a nested interface built here by a proxy whose
        // methods all return null, and its constructor is called by reflection.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiver,
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[] {receiver}, (proxy, method, args) -> null)));
        // onJsPrompt returns true when it handles the message and leaves the answer in the result.
        assertTrue(chrome.onJsPrompt(web, web.getUrl(), message, defaultValue, result));
        return ReflectionHelpers.callInstanceMethod(result, "getStringResult");
    }

    @Test
    public void pageCallsTheW3mPluginThroughTheBridge() throws Exception {
        String page = server.url() + "/m/Service/webapp/leave/index.html";
        AppManager2.openResource(RuntimeEnvironment.getApplication(), new URI(page));
        Intent intent = nextStartedActivity();
        assertEquals(CordovaWebViewActivity.class.getName(), intent.getComponent().getClassName());
        CordovaWebViewActivity screen = Robolectric.buildActivity(CordovaWebViewActivity.class, intent).setup().get();
        web = (SystemWebView) screen.findViewById(R.id.cordovaWebView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // gap_init:0 starts the bridge and returns its secret as a decimal string.
        String secret = prompt("", "gap_init:0");
        // A secret one higher than the real one must be refused: the prompt answers with an empty
        // string and callback w3mPlugin1 never shows up in a loaded URL.
        assertEquals("", prompt("[]", "gap:[" + (Integer.parseInt(secret) + 1) + ",\"w3mPlugin\",\"getVersion\",\"w3mPlugin1\"]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a wrong secret runs nothing", !String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("w3mPlugin1"));

        // With the right secret, getVersion answers through cordova.callbackFromNative with its
        // callback id and the version string.
        prompt("[]", "gap:[" + secret + ",\"w3mPlugin\",\"getVersion\",\"w3mPlugin2\"]");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("cordova.callbackFromNative(\"w3mPlugin2\",true,1,[\"W3.Android.V3R5i02\"]"));

        // The first argument is the JSON argument array; setTitle reads its title field.
        prompt("[{\"title\":\"Leave requests\"}]", "gap:[" + secret + ",\"w3mPlugin\",\"setTitle\",\"w3mPlugin3\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Leave requests", ((TextView) screen.findViewById(R.id.w3_title)).getText().toString());

        prompt("[]", "gap:[" + secret + ",\"w3mPlugin\",\"close\",\"w3mPlugin4\"]");
        shadowOf(Looper.getMainLooper()).idle();
        // close finishes the Cordova screen.
        assertTrue(screen.isFinishing());
    }
}
