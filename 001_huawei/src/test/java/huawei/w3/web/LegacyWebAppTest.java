package huawei.w3.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.RLAppfire;
import huawei.w3.web.base.HeaderJavascript;
import huawei.w3.web.base.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J14 a legacy web app (type 0) fired from the old launcher: the web screen loads its address
 * from the server, and the page's W3WebHeader bridge sets the screen's title.
 */
public class LegacyWebAppTest extends StartPathTestCase {

    @Test
    public void webAppLoadsItsPageAndThePageSetsTheTitle() {
        AppInfo app = new AppInfo();
        app.setAppId("30001");
        app.setAppName("Canteen menu");
        app.setAppMobileType("0");
        app.setAccessUrl(server.url() + "/m/Service/webapp/canteen/index.html");
        RLAppfire.fire(app, Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        Intent intent = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).create();
        WebActivity screen = controller.get();
        WebView web = (WebView) screen.findViewById(100);
        assertEquals(app.getAccessUrl(), shadowOf(web).getLastLoadedUrl());
        controller.start().resume().visible();

        ((HeaderJavascript) shadowOf(web).getJavascriptInterface("W3WebHeader")).setMiddleText("Today's menu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Today's menu", screen.getMiddleTextView().getText().toString());
    }
}
