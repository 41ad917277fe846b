/*
 * Drives the app from its launcher screen to the main screen under Robolectric, tapping through
 * each screen as a user would, and records every screen on the way. Each screen is built from the
 * intent the previous one started and dumped by show. Then a login form is filled with the account
 * and password from system properties, or an agreement is accepted. The loop ends once a
 * MainActivity is reached or no further activity is started. The screen counter orders the dumped
 * files, so show runs once per screen in the order the screens appear.
 */
package huawei.w3.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.im.ImTestCase;
import huawei.w3.SplashscreenActivity;
import huawei.w3.welcome.ViewPagerPro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The program's start (README: ./start), not a test of the build: runs the launcher as a user starts
 * it and follows the app's own flow to the main screen (IM signed in on prosody), signing in with
 * the account the start command names, and writes what each screen shows (view tree and picture) under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends ImTestCase {

    /**
     * The w3.screens system property overrides this relative default, which resolves against the
     * working directory.
     */
    private final File out = new File(System.getProperty("w3.screens", "target/screens"));
    /**
     * Incremented before use in show, so the first screen is numbered 01.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        // mkdirs also creates missing parents and does nothing if the folder exists; without it
        // the PrintWriter in show would fail with FileNotFoundException.
        out.mkdirs();
        // setup runs create, start, postCreate and resume and makes the window visible, so the
        // decor view exists before show dumps it.
        Activity activity = Robolectric.buildActivity(SplashscreenActivity.class, ColdStartTest.launcher())
                .setup().get();
        show(activity);
        ViewPagerPro guide = (ViewPagerPro) activity.findViewById(R.id.viewapger);
        // The guide pager is only present on some starts; jumping to its last page and calling
        // onMoveLastRight imitates swiping past the end.
        if (guide != null) {
            // getCount() - 1 is the last page index, e.g. 2 for three pages; false skips the
            // scroll animation.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            ((SplashscreenActivity) activity).onMoveLastRight();
        }
        // A null here skips the loop, so the run ends without reaching the main screen.
        Intent next = waitForStartedActivity();
        String account = System.getProperty("w3.account", "alice");
        String password = System.getProperty("w3.password", "Alice@2026");
        while (next != null) {
            // The next class is loaded by the name in the intent's component; asSubclass throws
            // ClassCastException if it is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(activity);
            // The login form is checked first, so a screen with both a login button and an
            // agreement button only gets signed in.
            if (activity.findViewById(R.id.mjet_login_btn) != null) {
                type(activity, R.id.mjet_user_name, account);
                type(activity, R.id.mjet_user_password, password);
                click(activity, R.id.mjet_login_btn);
            } else if (activity.findViewById(R.id.agree) != null) {
                click(activity, R.id.agree);
            }
            // Matched by simple name only; the main screen is still dumped, because show ran
            // above.
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                return;
            }
            next = waitForStartedActivity();
        }
    }

    /** Writes the screen's view tree and, where Robolectric can draw it, its picture. */
    private void show(Activity activity) throws IOException {
        // Zero-padded counter plus class name, e.g. the first screen gives
        // 01-SplashscreenActivity; past 99 the number grows to three digits.
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        try (PrintWriter tree = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            write(tree, root, "");
        }
        // createBitmap throws on a zero width or height, so a screen that was never laid out gets
        // only its text dump.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                // PNG is lossless, so the quality value 100 is ignored by the encoder.
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        System.out.println("screen " + name);
    }

    /**
     * Writes one line per visible view, depth first in child order, each child indented two spaces
     * more than its parent.
     */
    private static void write(PrintWriter tree, View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id report NO_ID (-1), so every non-positive id gets no name.
        String id = view.getId() > 0 ? idName(view) : "";
        // Any TextView subclass, such as Button or EditText, also has its text written in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        tree.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                write(tree, group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids with no resource entry make getResourceEntryName throw Resources.NotFoundException, a
     * RuntimeException, which gives an empty suffix.
     */
    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
