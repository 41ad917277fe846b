/*
 * Runs the shuttle bus feature end to end against a local stub server: work areas on the main
 * screen, on-duty lines, a line's stops and favourites, the line and its route on a map, the
 * service centre numbers, stops near a simulated location fix, and stop search. openFromAppList
 * signs in and builds the main screen from the app-list intent, and onDutyBuses and firstLine
 * build on it. Each of these waits for data and then follows the next started activity.
 * startServer points both configuration classes at a stub that keeps one static port. The map test
 * installs a process-wide ProxySelector that refuses non-loopback hosts while the map screen runs.
 */
package huawei.w3.localapp.hwbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.Polyline;
import com.huawei.w3.mobile.core.system.AppConfiguration;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.ui.BusActivity;
import huawei.w3.localapp.hwbus.dao.FavoriteDao;
import huawei.w3.localapp.hwbus.ui.BusMainActivity;
import huawei.w3.localapp.hwbus.ui.FavoriteActivity;
import huawei.w3.localapp.hwbus.ui.LineDetailActivity;
import huawei.w3.localapp.hwbus.ui.LineInMapActivity;
import huawei.w3.localapp.hwbus.ui.NearbyStationActivity;
import huawei.w3.localapp.hwbus.ui.PathLineActivity;
import huawei.w3.localapp.hwbus.ui.SearchActivity;
import huawei.w3.localapp.hwbus.ui.ServiceCenterActivity;
import huawei.w3.localapp.hwbus.vo.BusLine;
import huawei.w3.localapp.hwbus.vo.NearbyStation;
import huawei.w3.localapp.hwbus.vo.SearchVo;
import huawei.w3.localapp.hwbus.widget.BusLineOverlay;
import huawei.w3.localapp.hwbus.widget.XListView;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.localapp.LocalAppTestCase;
import huawei.w3.utility.RLAppfire;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** The shuttle bus app, opened from the app list, against the bus service of the stub server. */
public class BusTest extends LocalAppTestCase {

    /** The bus app builds its service URL once per process (Constant), so every test takes the same port. */
    private static int port;

    /**
     * Replaces the inherited server start so that the stub is always started on the remembered
     * port.
     */
    @Override
    public void startServer() throws Exception {
        server = new StubServer();
        // The first call passes 0, a static int's default, and later tests pass the port returned
        // by that first start.
        port = server.start(port);
        AppConfiguration.setDebugMode(11);
        AppConfiguration.setProxyURL(server.url());
        // The same debug mode and proxy URL are set on both AppConfiguration classes, so requests
        // made through either one reach the stub.
        com.huawei.mjet.system.AppConfiguration.getInstance().setDebugMode(11);
        com.huawei.mjet.system.AppConfiguration.getInstance().setProxyURL(server.url());
    }

    private BusMainActivity openFromAppList() {
        // Sign-in is part of every opening, so each test that opens the app starts signed in.
        signIn("alice", "Alice@2026");
        AppInfo app = new AppInfo();
        app.setAliasName("huaweibus");
        app.setAppMobileType("2");
        Intent intent = RLAppfire.getLocalAppIntent(app, RuntimeEnvironment.getApplication(), new HashMap<String, Object>());
        return Robolectric.buildActivity(BusMainActivity.class, intent).setup().get();
    }

    /** Opens the on-duty buses of my work area; returns the list screen with its lines loaded. */
    private BusActivity onDutyBuses(BusMainActivity main) {
        // The work areas have loaded once the title text names the Bantian area.
        waitFor("the work areas", () -> main.getMiddleTextView().getText().toString().contains("Bantian"));
        main.findViewById(R.id.hwbus_main_onduty).performClick();
        Intent started = nextStartedActivity();
        assertEquals(BusActivity.class.getName(), started.getComponent().getClassName());
        BusActivity buses = Robolectric.buildActivity(BusActivity.class, started).setup().get();
        XListView list = (XListView) buses.findViewById(R.id.lv_allbus);
        waitFor("the on-duty lines", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return buses;
    }

    @Test
    public void onDutyBusesOfMyWorkArea() {
        BusActivity buses = onDutyBuses(openFromAppList());
        XListView list = (XListView) buses.findViewById(R.id.lv_allbus);
        ListAdapter adapter = list.getAdapter();
        // The count is the header rows, exactly one line, and the footer rows.
        assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), adapter.getCount());
        // The first line sits just after the header rows.
        assertEquals("B1 Longhua - Bantian", ((BusLine) adapter.getItem(list.getHeaderViewsCount())).getLineName());
    }

    /** Opens the first on-duty line's detail screen; returns it with its stops loaded. */
    private LineDetailActivity firstLine(BusMainActivity main) {
        XListView list = (XListView) onDutyBuses(main).findViewById(R.id.lv_allbus);
        int row = list.getHeaderViewsCount();
        // Clicks the first line, passing its row as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent detail = nextStartedActivity();
        assertEquals(LineDetailActivity.class.getName(), detail.getComponent().getClassName());
        LineDetailActivity line = Robolectric.buildActivity(LineDetailActivity.class, detail).setup().get();
        ListView stops = (ListView) line.findViewById(R.id.lv_line_detail);
        // The first line has three stops.
        waitFor("the stops", () -> stops.getAdapter() != null && stops.getAdapter().getCount() == 3);
        return line;
    }

    @Test
    public void aLinesStopsThenFavouriteIt() {
        BusMainActivity main = openFromAppList();
        LineDetailActivity line = firstLine(main);
        assertEquals("Longhua Central Park-Bantian Campus Gate B",
                ((TextView) line.findViewById(R.id.tv_start_station)).getText().toString());

        line.findViewById(R.id.tv_favorite).performClick();
        // Waits until FavoriteDao reports id 101 as stored.
        waitFor("the favourite", () -> FavoriteDao.get().isFavorite(101));
        main.findViewById(R.id.hwbus_main_favorite).performClick();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, nextStartedActivity()).setup().get();
        ListView mine = (ListView) favourites.findViewById(R.id.lv_favorite);
        // The favourites screen must list exactly that one line.
        waitFor("my favourite line", () -> mine.getAdapter().getCount() == 1);
        assertEquals("B1 Longhua - Bantian", ((BusLine) mine.getAdapter().getItem(0)).getLineName());
    }

    /** Refuses, before any socket or name lookup, every URL connection to a host other than this machine. */
    private static class OutsideHostsRefused extends ProxySelector {
        /**
         * The default selector is captured at construction, before this guard replaces it, so it
         * can be restored later.
         */
        final ProxySelector previous = ProxySelector.getDefault();
        /**
         * A concurrent list, since the map's background threads add hosts while the test thread
         * reads the list.
         */
        final List<String> refused = new CopyOnWriteArrayList<>();

        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            // Only the literal loopback address and "localhost" pass; a URI without a host is
            // refused too and is recorded as null.
            if (!"127.0.0.1".equals(host) && !"localhost".equalsIgnoreCase(host)) {
                refused.add(host);
                // HttpURLConnection turns this into an IOException before it connects
                throw new IllegalArgumentException("outside host refused: " + host);
            }
            // Allowed hosts go through the previous selector, or connect directly when there was
            // none.
            return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }

    /** A stop tapped in a line's list opens the map with the line's stops, its route and that stop shown. */
    @Test
    public void aLinesStopsAndRouteOnTheMap() throws Exception {
        LineDetailActivity line = firstLine(openFromAppList());
        ListView stops = (ListView) line.findViewById(R.id.lv_line_detail);
        // Taps position 1, the second of the three stops.
        stops.performItemClick(stops.getAdapter().getView(1, null, stops), 1, 1);
        Intent intent = nextStartedActivity();
        assertEquals(LineInMapActivity.class.getName(), intent.getComponent().getClassName());

        // The controller is built before the guard goes in, but setup below runs with the guard
        // installed, so the map's first requests are already refused.
        ActivityController<LineInMapActivity> controller = Robolectric.buildActivity(LineInMapActivity.class, intent);
        OutsideHostsRefused guard = new OutsideHostsRefused();
        ProxySelector.setDefault(guard);
        try {
            LineInMapActivity map = controller.setup().get();
            // the display draws the screen; the map's first frame tells the screen that the map has loaded
            View screen = map.getWindow().getDecorView();
            // Draws the decor view into an offscreen bitmap of its own size to produce the first
            // frame.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            // Idling runs the callbacks posted by that frame, including the one that builds the
            // overlay.
            shadowOf(Looper.getMainLooper()).idle();
            Field drawn = LineInMapActivity.class.getDeclaredField("busLineOverlay");
            drawn.setAccessible(true);
            BusLineOverlay overlay = (BusLineOverlay) drawn.get(map);
            // A max index of 2 means three markers, indexed 0 to 2.
            assertEquals(2, overlay.getMaxIndex());
            assertEquals("Longhua Central Park", overlay.getMarkerByIndex(0).getTitle());
            assertEquals("Wuhe Metro Station", overlay.getMarkerByIndex(1).getTitle());
            assertEquals("Bantian Campus Gate B", overlay.getMarkerByIndex(2).getTitle());
            Field route = BusLineOverlay.class.getDeclaredField("busPolyline");
            route.setAccessible(true);
            // The route polyline has one point per stop, three in all.
            assertEquals(3, ((Polyline) route.get(overlay)).getPoints().size());
            // the stop tapped in the list is the one shown
            assertEquals(View.VISIBLE, map.findViewById(R.id.infowindow).getVisibility());
            assertEquals("Wuhe Metro Station", ((TextView) map.findViewById(R.id.tv_station)).getText().toString());
            // The second stop, tapped at position 1, shows the sequence number "2".
            assertEquals("2", ((TextView) map.findViewById(R.id.tv_seq)).getText().toString());
            // the map library's tile and sign-in requests were refused
            waitFor("the map's requests refused", () -> !guard.refused.isEmpty());
            System.out.println("Refused outside hosts: " + guard.refused);
            controller.pause().stop().destroy(); // ends the map's tile threads while still refused
        } finally {
            // a failed test leaves outside hosts refused, since the map may still be fetching
            if (controller.get().isDestroyed()) {
                // Restored only once the activity is destroyed; after a failure before destroy,
                // the guard stays in place for the rest of the process.
                ProxySelector.setDefault(guard.previous);
            }
        }
    }

    @Test
    public void serviceCentreNumbersOfMyCity() {
        BusMainActivity main = openFromAppList();
        waitFor("the work areas", () -> main.getMiddleTextView().getText().toString().contains("Bantian"));
        // The right bar button opens the service centre of the current city.
        main.getRightBarButton().performClick();
        ServiceCenterActivity centre = Robolectric.buildActivity(ServiceCenterActivity.class, nextStartedActivity()).setup().get();
        TextView phone = (TextView) centre.findViewById(R.id.tv_phone);
        waitFor("the number", () -> phone.getText().toString().contains("0755-2878 0000"));
        assertEquals("Days off: 08:00-18:00; workdays: 07:00-22:00", ((TextView) centre.findViewById(R.id.tv_service_time)).getText().toString());
        assertEquals("Note: Shenzhen bus service centre", ((TextView) centre.findViewById(R.id.tv_remarks)).getText().toString());
    }

    @Test
    public void stopsNearMe() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before the app opens, so the nearby screen can request a
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BusMainActivity main = openFromAppList();
        waitFor("the work areas", () -> main.getMiddleTextView().getText().toString().contains("Bantian"));
        main.findViewById(R.id.hwbus_main_nearby).performClick();
        NearbyStationActivity nearby = Robolectric.buildActivity(NearbyStationActivity.class, nextStartedActivity()).setup().get();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        waitFor("a location request", () -> !shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.6551);
        fix.setLongitude(114.0600);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        // The fix carries a place description, city name and city code as extras.
        Bundle place = new Bundle();
        place.putString("desc", "Bantian, Longgang, Shenzhen");
        place.putString("city", "深圳市");
        place.putString("citycode", "0755");
        fix.setExtras(place);
        shadowOf(lm).simulateLocation(fix);

        XListView list = (XListView) nearby.findViewById(R.id.lv_nearby_station);
        // The stops have loaded once the adapter holds more rows than its headers.
        waitFor("the stops near me", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        NearbyStation nearest = (NearbyStation) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Bantian Campus Gate B", nearest.getStopName());
        // Three stops, with the header and footer rows excluded from the count.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Leaving the nearby stops before a fix and coming back waits the full 20 s again for the location. */
    @Test
    public void nearbyStopsWaitAgainAfterComingBack() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BusMainActivity main = openFromAppList();
        waitFor("the work areas", () -> main.getMiddleTextView().getText().toString().contains("Bantian"));
        main.findViewById(R.id.hwbus_main_nearby).performClick();
        ActivityController<NearbyStationActivity> nearby = Robolectric.buildActivity(NearbyStationActivity.class, nextStartedActivity()).setup();
        // Ten seconds pass before a fix, then the screen is left and shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        nearby.pause().stop().restart().start().resume();
        // Only 15 s pass after coming back. If the 20 s wait restarted, the unable-to-locate panel
        // stays hidden, whereas a wait carried over from before (10 + 15 = 25 s) would have shown
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, nearby.get().findViewById(R.id.rl_unableLoaction).getVisibility());
    }

    @Test
    public void searchAStopThenTheLinesThroughIt() {
        BusMainActivity main = openFromAppList();
        waitFor("the work areas", () -> main.getMiddleTextView().getText().toString().contains("Bantian"));
        main.findViewById(R.id.actv_content).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.sv_search).findViewById(R.id.actv_content)).setText("wuhe");
        // Waits until the view found under vs_suggest is an XListView, which shows that the
        // suggestion list is in place.
        waitFor("the suggestions", () -> search.findViewById(R.id.vs_suggest) instanceof XListView);
        XListView list = (XListView) search.findViewById(R.id.vs_suggest);
        // A suggestion has arrived once the rows outnumber the headers and footers together.
        waitFor("the suggested stop", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        assertEquals("Wuhe Metro Station", ((SearchVo) list.getAdapter().getItem(row)).getKeyword());
        // Tapping the suggested stop opens the lines that pass through it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        PathLineActivity lines = Robolectric.buildActivity(PathLineActivity.class, nextStartedActivity()).setup().get();
        XListView through = (XListView) lines.findViewById(R.id.lv_path_line);
        waitFor("the lines through the stop", () -> through.getAdapter() != null
                && through.getAdapter().getCount() - through.getHeaderViewsCount() - through.getFooterViewsCount() == 2);
    }
}
