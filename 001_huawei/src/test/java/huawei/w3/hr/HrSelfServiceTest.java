package huawei.w3.hr;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.localapp.LocalAppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** R1-R4 HR self-service against the HR services of the stub server. */
public class HrSelfServiceTest extends LocalAppTestCase {

    private static String name(View root) {
        View name = root.findViewById(R.id.tv_name);
        return name == null ? "" : ((TextView) name).getText().toString();
    }

    @Test
    public void myProfileFromMe() {
        signIn("alice", "Alice@2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffInfoMainActivity.class).putExtra("icon_url", "");
        StaffInfoMainActivity staff = Robolectric.buildActivity(StaffInfoMainActivity.class, intent).setup().get();
        View root = staff.getWindow().getDecorView();
        waitFor("my name", () -> name(root).equals("Alice Li"));
        assertEquals(1, server.data().hits("hr.ess.personinfo/getbaseinfo"));
    }
}
