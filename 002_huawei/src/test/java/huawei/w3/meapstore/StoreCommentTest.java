package huawei.w3.meapstore;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import stubserver.MeapStoreHandler;

/** An app's page shows its details and comments; a posted comment is listed first. */
public class StoreCommentTest extends StoreTestCase {

    @Test
    public void commentOnAnApp() throws Exception {
        AppDetailActivity detail = open(AppDetailActivity.class, "activity://huawei.w3.meapstore/detailActivity?appID=10003");
        TextView name = (TextView) detail.findViewById(R.id.app_name);
        waitFor("the app's details", () -> "Discover".contentEquals(name.getText()));
        click(detail, R.id.comments_switcher);
        ((EditText) detail.findViewById(R.id.app_details_comment_input_edittext)).setText("Settings are easy to find.");
        click(detail, R.id.submit);
        MeapStoreHandler store = server.data().feature(MeapStoreHandler.class);
        waitFor("the posted comment", () -> store.comments("10003").size() == 3);
        ViewGroup listed = (ViewGroup) detail.findViewById(R.id.app_comment_loader);
        waitFor("the comment listed", () -> listed.getChildCount() > 0 && "Settings are easy to find.".contentEquals(
                ((TextView) listed.getChildAt(0).findViewById(R.id.app_detail_comment_content)).getText()));
        assertTrue(store.comments("10003").get(2).getString("appGrade").startsWith("5"));
    }
}
