package huawei.w3.container.office;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.container.office.rolechannel.RoleChannelMainFragment;
import huawei.w3.plugin.PluginTestCase;
import huawei.w3.show.widget.ShowInMagnet;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The policy's second tab (Knowledge) shows its own pages (the tab's reserve: the store's app
 * board) through the office bundle's page fragment, while Work keeps the role channels.
 */
public class KnowledgeTabTest extends PluginTestCase {

    private static boolean has(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), type)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void knowledgeTabShowsItsOwnPages() {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        waitFor("the Work tab", () -> fragments.findFragmentByTag("fragment0") instanceof RoleChannelMainFragment);

        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(1).performClick();
        // the tab's loading page loads the bundle's fragment 30 ms after it shows; a frame lays out its pages
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        waitFor("the Knowledge tab", () -> fragments.findFragmentByTag("fragment1") instanceof MainFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment knowledge = fragments.findFragmentByTag("fragment1");
        waitFor("the store's app board", () -> has(knowledge.getView(), ShowInMagnet.class));
    }
}
