package huawei.w3.self;

import static org.junit.Assert.assertEquals;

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

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.autotab.TabFactory;
import huawei.w3.self.ui.MyBarcodeActivity;
import huawei.w3.start.StartPathTestCase;

import java.net.URI;

import org.junit.Test;
import org.robolectric.Robolectric;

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

        Intent open = nextStartedActivity();
        assertEquals(MyBarcodeActivity.class.getName(), open.getComponent().getClassName());
        MyBarcodeActivity card = Robolectric.buildActivity(MyBarcodeActivity.class, open).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.self_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("lepus_alice", text);
    }
}
