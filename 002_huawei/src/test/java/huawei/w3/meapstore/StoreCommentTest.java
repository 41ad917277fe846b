/*
 * Opens the detail page of app 10003, waits for its name, then switches to comments and posts one.
 * It checks that the stub server stored the comment and that the page lists it first. A tap on the
 * first screenshot then starts the viewer, which is built and recreated as on rotation. The first
 * pager fragment must still hold the image address.
 */
package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.MeapStoreHandler;

/**
 * An app's page shows its details and comments; a posted comment is listed first. A screenshot
 * opens in a viewer that a turn of the phone keeps.
 */
public class StoreCommentTest extends StoreTestCase {

    @Test
    public void commentOnAnApp() throws Exception {
        AppDetailActivity detail = open(AppDetailActivity.class, "activity://huawei.w3.meapstore/detailActivity?appID=10003");
        TextView name = (TextView) detail.findViewById(R.id.app_name);
        // Details load asynchronously, so the test waits for the name rather than reading it at
        // once.
        waitFor("the app's details", () -> "Discover".contentEquals(name.getText()));
        // The comment input belongs to the comments side, so the switcher is clicked before
        // typing.
        click(detail, R.id.comments_switcher);
        ((EditText) detail.findViewById(R.id.app_details_comment_input_edittext)).setText("Settings are easy to find.");
        click(detail, R.id.submit);
        MeapStoreHandler store = server.data().feature(MeapStoreHandler.class);
        // The wait ends once the stub holds three comments for the app. The assertion below reads
        // the posted one at index 2.
        waitFor("the posted comment", () -> store.comments("10003").size() == 3);
        ViewGroup listed = (ViewGroup) detail.findViewById(R.id.app_comment_loader);
        // Child 0 is the top of the list, so this proves the new comment comes first.
        waitFor("the comment listed", () -> listed.getChildCount() > 0 && "Settings are easy to find.".contentEquals(
                ((TextView) listed.getChildAt(0).findViewById(R.id.app_detail_comment_content)).getText()));
        // The stored grade only has to begin with 5, so forms such as "5" or "5.0" both pass.
        assertTrue(store.comments("10003").get(2).getString("appGrade").startsWith("5"));

        // a screenshot opens the image viewer, which the system makes anew when the phone turns
        ((ViewGroup) detail.findViewById(R.id.app_details_gallery_view)).getChildAt(0).findViewById(R.id.img).performClick();
        // The viewer's class is looked up by name from the started intent, and Robolectric then
        // builds it with that same intent.
        Intent viewer = nextStartedActivity();
        // recreate() tears the activity down and builds it again the way a rotation does, so the
        // fragment must be restored, not freshly made.
        Activity proxy = Robolectric.buildActivity(Class.forName(viewer.getComponent().getClassName()).asSubclass(Activity.class), viewer)
                .setup().recreate().get();
        // FragmentPagerAdapter tags the fragment at position 0 of a pager as
        // android:switcher:<pager id>:0.
        Fragment page = ((FragmentActivity) bundleActivity(proxy)).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.show_viwe_page + ":0");
        // The screenshot's address has to survive the recreation in the fragment's arguments.
        assertEquals("http://w3.intranet.example/images/discover-1.png", page.getArguments().getString("url"));
    }
}
