/*
 * Hosts the Me page fragment in a bare activity, waits for the account to load, taps the QR entry
 * and decodes the card's bitmap with ZXing to check its text. Then a local HTTP server holds back
 * one image request, to check that two MultipleImageView instances each get their own picture when
 * the second asks while the first is still loading. The latches fix the order: the first view's
 * request reaches the server before the second view asks, and that response is released only
 * afterwards.
 */
package huawei.w3.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.autotab.TabFactory;
import huawei.w3.self.ui.MyBarcodeActivity;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.widget.MultipleImageView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The Me page's QR entry (which the page keeps hidden) opens my QR card, a QR code of
 * "lepus_" and my account, which the add-friend scan reads.
 */
public class MyCardTest extends StartPathTestCase {

    @Test
    public void showMyQrCard() throws Exception {
        signIn("alice", "Alice@2026");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment me = TabFactory.createFragment(host, new URI("local://huawei.w3.self.fragment.SelfFragment"), 0, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // the page loads my account from its store on a worker thread; the card opens only after that
        waitFor("my account", () -> "alice".equals(App.getInstance().getXmppUser().getAccount()));
        me.getView().findViewById(R.id.entrybarcode).performClick();

        // The click starts the card at once, so no wait is needed.
        Intent open = nextStartedActivity();
        assertEquals(MyBarcodeActivity.class.getName(), open.getComponent().getClassName());
        MyBarcodeActivity card = Robolectric.buildActivity(MyBarcodeActivity.class, open).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.self_barcode)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride of the bitmap's width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // decode throws when no QR code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("lepus_alice", text);

        // a picture asked for by another view while the card's portrait still loads reaches that view
        // (a cache file that is not there decodes to nothing, as on a phone)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A small fixed image served for every path.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YaOBFTEMLQkAdntLARs7+acAAAAASUVORK5CYII=");
        // asked fires when the /mine.png request arrives; release holds that response back until
        // the second view has asked.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 takes any free port, which is read back for the base URL.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/mine.png")) {
                asked.countDown();
                try {
                    // Blocks this handler until release counts down, keeping the first picture in
                    // flight.
                    release.await();
                } catch (InterruptedException e) {
                    // The handler may only throw IOException, so the interruption is wrapped.
                    throw new IOException(e);
                }
            }
            // Every path, /other.png included, gets the same bytes with their length known up
            // front.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
        MultipleImageView mine = (MultipleImageView) card.findViewById(R.id.self_portrait);
        MultipleImageView other = new MultipleImageView(card);
        List<String> shown = new CopyOnWriteArrayList<>();
        // Both listeners write to one concurrent list, labelled by which view fired, since
        // callbacks may come from loader threads.
        mine.setOnSingleLoadImageListener((view, bitmap, url) -> shown.add((view == mine ? "mine " : "other ") + url));
        other.setOnSingleLoadImageListener((view, bitmap, url) -> shown.add((view == mine ? "mine " : "other ") + url));
        mine.setSingleUrl(base + "/mine.png");
        // Waits up to 20 seconds for the first request to be held.
        assertTrue(asked.await(20, TimeUnit.SECONDS));
        // The second picture is asked for while the first is still held.
        other.setSingleUrl(base + "/other.png");
        release.countDown();
        waitFor("both pictures", () -> shown.size() == 2);
        pictures.stop(0);
        // Each view must report its own URL, and the expected list also fixes mine before other.
        assertEquals(Arrays.asList("mine " + base + "/mine.png", "other " + base + "/other.png"), shown);
    }
}
