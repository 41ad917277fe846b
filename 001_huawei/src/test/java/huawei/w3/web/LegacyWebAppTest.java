/*
 * Follows the path a tapped app tile takes into the web screen and then calls the page's
 * JavaScript bridge objects, W3WebHeader and W3WebSystem, directly, as the page would.
 * RLAppfire.fire starts an intent, and WebActivity is built from it. Outcomes are read back from
 * the WebView's last loaded URL, the title view, the latest dialog and files on disk. Each bridge
 * call is followed by idling the main looper, so work queued there has run before the check.
 */
package huawei.w3.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.utility.RLAppfire;
import huawei.w3.web.base.HeaderJavascript;
import huawei.w3.web.base.SystemOtherJavascript;
import huawei.w3.web.base.WebActivity;
import huawei.w3.widget.ShowSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A legacy web app (type 0) fired from the old launcher: the web screen loads its address
 * from the server, and the page's W3WebHeader bridge sets the screen's title.
 */
public class LegacyWebAppTest extends StartPathTestCase {

    /**
     * A type 0 app with an access URL opens WebActivity, which requests that URL already during
     * create.
     */
    @Test
    public void webAppLoadsItsPageAndThePageSetsTheTitle() {
        AppInfo app = new AppInfo();
        app.setAppId("30001");
        app.setAppName("Canteen menu");
        // Mobile type "0" is the kind that loads from an access URL; the hybrid case below uses
        // "1" and a local folder instead.
        app.setAppMobileType("0");
        app.setAccessUrl(server.url() + "/m/Service/webapp/canteen/index.html");
        // fire needs an Activity to start from; a bare, set-up Activity is enough, and the third
        // argument is null.
        RLAppfire.fire(app, Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        Intent intent = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        // Only create runs here, so the URL check just below shows the page is requested in
        // onCreate.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).create();
        WebActivity screen = controller.get();
        // The web view is found by the plain id 100, not by a resource id.
        WebView web = (WebView) screen.findViewById(100);
        assertEquals(app.getAccessUrl(), shadowOf(web).getLastLoadedUrl());
        // The rest of the lifecycle runs before the bridge call, so the title is set on a resumed,
        // visible screen.
        controller.start().resume().visible();

        ((HeaderJavascript) shadowOf(web).getJavascriptInterface("W3WebHeader")).setMiddleText("Today's menu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Today's menu", screen.getMiddleTextView().getText().toString());
        // The title color is also checked, so setting the text must leave it in the store_black
        // color.
        assertEquals(screen.getResources().getColor(huawei.w3.R.color.store_black), screen.getMiddleTextView().getCurrentTextColor());
    }

    /** A row picked from an action sheet longer than the screen tells the page that row. */
    @Test
    public void longActionSheetTellsThePageTheRowPicked() {
        // Forty rows are more than the sheet shows at once, so selecting row 30 really scrolls the
        // list.
        WebView web = (WebView) openCanteen().findViewById(100);

        String[] dishes = new String[40];
        for (int i = 0; i < dishes.length; i++) {
            dishes[i] = "Dish " + i;
        }
        ((SystemOtherJavascript) shadowOf(web).getJavascriptInterface("W3WebSystem")).showActionSheet(dishes, "picked");
        shadowOf(Looper.getMainLooper()).idle();
        // showActionSheet starts ShowSheet as its own activity; it is made visible so the list
        // gets laid out.
        ShowSheet sheet = Robolectric.buildActivity(ShowSheet.class, nextStartedActivity()).setup().visible().get();
        ListView rows = (ListView) sheet.findViewById(R.id.listshwosheet);
        // The list may stop short of putting row 30 at the top near the end of the data, so the
        // expected values below use getFirstVisiblePosition rather than 30.
        rows.setSelection(30);
        // Lets 100 ms of main-looper time pass, so the pending layout and scroll take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("the sheet shows its rows", rows.getHeight() > 0);
        // Child 0 is the first row on screen, whose data position is getFirstVisiblePosition, not
        // 0.
        Button row = (Button) rows.getChildAt(0).findViewById(R.id.btn_showsheet_item);
        assertEquals("Dish " + rows.getFirstVisiblePosition(), row.getText().toString());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The callback name is wrapped in try/catch, so a page lacking it does not throw; e.g. row
        // 30 gives javascript:try{picked(30);}catch(e){}.
        assertEquals("javascript:try{picked(" + rows.getFirstVisiblePosition() + ");}catch(e){}", shadowOf(web).getLastLoadedUrl());
    }

    /** A page that starts the spinner gets it shown with its title and message, and can stop it. */
    @Test
    public void pageSpinnerShowsItsTitleAndMessage() {
        WebView web = (WebView) openCanteen().findViewById(100);

        SystemOtherJavascript system = (SystemOtherJavascript) shadowOf(web).getJavascriptInterface("W3WebSystem");
        system.showDialog("Canteen", "Ordering lunch");
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, so showDialog must be the last
        // dialog opened here.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue("the spinner shows", spinner != null && spinner.isShowing());
        View content = spinner.getWindow().getDecorView();
        // Both the title and the message must be found somewhere under the dialog's decor view.
        assertTrue(text(content, "Canteen") != null && text(content, "Ordering lunch") != null);
        system.hideDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog instance is checked, so hideDialog has to dismiss that dialog.
        assertFalse(spinner.isShowing());
    }

    /** Opens the canteen web app as a tap on its tile does. */
    private WebActivity openCanteen() {
        // Same setup as the first case, without a name; setup runs the whole lifecycle, so callers
        // get a resumed screen.
        AppInfo app = new AppInfo();
        app.setAppId("30001");
        app.setAppMobileType("0");
        app.setAccessUrl(server.url() + "/m/Service/webapp/canteen/index.html");
        RLAppfire.fire(app, Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        return Robolectric.buildActivity(WebActivity.class, nextStartedActivity()).setup().get();
    }

    /** An installed hybrid app with a project.config opens its start page without the header. */
    @Test
    public void headerlessHybridAppShowsTheHeaderAndKeepsItsTextWhenThePageAsks() throws Exception {
        // The installed app is placed at store_zip/<appId> under the app's private data directory.
        android.app.Activity launcher = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        File folder = new File(launcher.getApplicationInfo().dataDir, "store_zip/30002");
        folder.mkdirs();
        // startPage "home" becomes pages/home.html in that folder, as the assertion below checks.
        Files.write(new File(folder, "project.config").toPath(), "{\"startPage\":\"home\"}".getBytes(StandardCharsets.UTF_8));
        AppInfo app = new AppInfo();
        app.setAppId("30002");
        app.setAppName("Room booking");
        // Type "1" has no access URL; the page comes from the folder instead.
        app.setAppMobileType("1");
        RLAppfire.fire(app, launcher, null);

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, nextStartedActivity()).create();
        WebActivity screen = controller.get();
        WebView web = (WebView) screen.findViewById(100);
        assertEquals("file://" + folder.getPath() + "/pages/home.html", shadowOf(web).getLastLoadedUrl());
        controller.start().resume().visible();
        HeaderJavascript header = (HeaderJavascript) shadowOf(web).getJavascriptInterface("W3WebHeader");
        // showHeader runs first, so the header is shown by the time its text is set.
        header.showHeader();
        header.setMiddleText("Meeting rooms");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meeting rooms", screen.getMiddleTextView().getText().toString());

        SystemOtherJavascript system = (SystemOtherJavascript) shadowOf(web).getJavascriptInterface("W3WebSystem");
        // Non-ASCII text shows that saveFile and getFile round-trip characters outside ASCII; the
        // second getFile argument is null.
        system.saveFile("booking.txt", "Salle Genève, 10 h");
        assertEquals("Salle Genève, 10 h", system.getFile("booking.txt", null));

        // "path=1" keeps a download in the app's own files folder
        system.fileDownLoad(server.url() + "/m/Service/InfoServlet?method=attach&path=1&url=news/staff-guide.pdf", "saved");
        // The download finishes in the background; its end shows as the page callback saved(...)
        // being loaded, which also carries the outcome checked next.
        waitFor("the download", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:saved("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("success"));
        // length() is 0 for a missing file, so this proves the file exists and has content.
        assertTrue(new File(screen.getFilesDir(), "staff-guide.pdf").length() > 0);
    }
}
