package huawei.w3.localapp.hwbus;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.ui.BusActivity;
import huawei.w3.localapp.hwbus.ui.BusMainActivity;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.widget.XListView;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.localapp.LocalAppTestCase;
import huawei.w3.utility.RLAppfire;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** H1-H6: the shuttle bus app, opened from the app list, against the bus service of the stub server. */
public class BusTest extends LocalAppTestCase {

    private BusMainActivity openFromAppList() {
        signIn("alice", "Alice@2026");
        AppInfo app = new AppInfo();
        app.setAliasName("huaweibus");
        app.setAppMobileType("2");
        Intent intent = RLAppfire.getLocalAppIntent(app, RuntimeEnvironment.getApplication(), new HashMap<String, Object>());
        return Robolectric.buildActivity(BusMainActivity.class, intent).setup().get();
    }

    @Test
    public void onDutyBusesOfMyWorkArea() {
        BusMainActivity main = openFromAppList();
        waitFor("the work areas", () -> main.getMiddleTextView().getText().toString().contains("Bantian"));
        main.findViewById(R.id.hwbus_main_onduty).performClick();
        Intent started = nextStartedActivity();
        assertEquals(BusActivity.class.getName(), started.getComponent().getClassName());
        BusActivity buses = Robolectric.buildActivity(BusActivity.class, started).setup().get();
        XListView list = (XListView) buses.findViewById(R.id.lv_allbus);
        waitFor("the on-duty lines", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        assertEquals("B1 Longhua - Bantian", ((BusLine) adapter.getItem(list.getHeaderViewsCount())).getLineName());
    }
}
