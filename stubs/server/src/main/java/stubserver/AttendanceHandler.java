package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance (part 005): MEAPRESTServlet service=w3mbm, rest/mattend/punchCard?validateUser=...
 * (the punch with device, IPs and coordinates: type 1 + status 0 the device is not bound, type 2 +
 * status 0 no punch site within reach, type 3 + status 1 punched, with data {location, site,
 * sysDate}); service=mattend, service/punchcard (a punch again with the still valid last result:
 * status 1 or 0), service/getrecord (data.swipeRecord), service/getattendtype (msg, data.swipeType)
 * and service/registerdevice (binds the device: status 1, or 0 when another account holds it).
 * The client encrypts these requests; StubServer undoes that before they get here. Seeded from the
 * "attendance" section of the data file (punch sites with radius in metres, the punch type,
 * bindings, earlier punches).
 */
public final class AttendanceHandler implements StubServer.Feature {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ServerData data;
    private final JSONObject seed;
    /** deviceId bound for attendance, by account. */
    private final Map<String, String> bindings = new LinkedHashMap<>();
    /** Punches: {account, swipeTime, swipeAddress, site}. */
    private final List<JSONObject> punches = new ArrayList<>();

    AttendanceHandler(ServerData data) {
        this.data = data;
        JSONObject section = data.seed.getJSONObject("attendance");
        this.seed = section == null ? new JSONObject() : section;
        JSONObject bound = seed.getJSONObject("bindings");
        if (bound != null) {
            for (String account : bound.keySet()) {
                bindings.put(account, bound.getString(account));
            }
        }
        for (Object o : array(seed, "records")) {
            JSONObject r = (JSONObject) o;
            LocalDateTime time = LocalDate.now().minusDays(r.getIntValue("daysAgo")).atTime(LocalTime.parse(r.getString("time")));
            punches.add(punch(r.getString("account"), time, r.getString("address"), r.getString("site")));
        }
        data.features.put(AttendanceHandler.class, this);
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("attendance");
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        Map<String, String> p = params(call);
        if (p == null) {
            call.error(3001, "The request could not be read.");
            return;
        }
        String me = session.account();
        String resource = "";
        for (String key : call.query.keySet()) {
            if (key.startsWith("rest/")) {
                resource = key.replaceFirst("\\?.*$", "");
            }
        }
        if (resource.isEmpty()) {
            resource = call.resource();
        }
        data.count(resource); // each service apart too, for a test that waits on one
        synchronized (this) {
            switch (resource) {
                case "rest/mattend/punchCard": punch(call, me, p, !"false".equals(call.query.get("validateUser"))); break;
                case "service/punchcard": punchAgain(call, me, p); break;
                case "service/getrecord": records(call, me); break;
                case "service/getattendtype": type(call); break;
                case "service/registerdevice": register(call, me, p); break;
                default: call.error(1404, "No such attendance service: " + resource);
            }
        }
    }

    /** The request's parameters: the form, or the JSON body (StubServer has undone the client's encryption). */
    private static Map<String, String> params(Call call) {
        Map<String, String> p = new LinkedHashMap<>(call.form);
        try {
            if (p.isEmpty() && call.body.startsWith("{")) {
                JSONObject json = JSON.parseObject(call.body);
                for (String key : json.keySet()) {
                    p.put(key, json.getString(key));
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return p;
    }

    /** The punch: the bound device (when validateUser), then a site within reach of x (longitude), y (latitude). */
    private void punch(Call call, String me, Map<String, String> p, boolean validateUser) throws IOException {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        String device = p.get("deviceId");
        if (validateUser && (device == null || !device.equals(bindings.get(me)))) {
            answer.put("type", "1");
            answer.put("status", "0");
            answer.put("msg", seed.getString("unboundMsg"));
            call.json(answer);
            return;
        }
        JSONObject site = siteAt(number(p.get("y")), number(p.get("x")));
        if (site == null) {
            answer.put("type", "2");
            answer.put("status", "0");
            answer.put("msg", seed.getString("outOfRangeMsg"));
            call.json(answer);
            return;
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        punches.add(punch(me, now, site.getString("location"), site.getString("site")));
        JSONObject result = new JSONObject(new LinkedHashMap<>());
        result.put("location", site.getString("location"));
        result.put("site", site.getString("site"));
        result.put("sysDate", TIME.format(now));
        answer.put("type", "3");
        answer.put("status", "1");
        answer.put("msg", "");
        answer.put("data", result);
        call.json(answer);
    }

    /** A punch with the last result's site while it is still valid: the device must still be bound. */
    private void punchAgain(Call call, String me, Map<String, String> p) throws IOException {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        JSONObject site = null;
        for (Object o : array(seed, "sites")) {
            if (((JSONObject) o).getString("site").equals(p.get("site"))) {
                site = (JSONObject) o;
            }
        }
        String device = p.get("deviceId");
        if (site == null || device == null || !device.equals(bindings.get(me))) {
            answer.put("status", "0");
            answer.put("msg", site == null ? seed.getString("outOfRangeMsg") : seed.getString("unboundMsg"));
            call.json(answer);
            return;
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        punches.add(punch(me, now, site.getString("location"), site.getString("site")));
        answer.put("status", "1");
        answer.put("msg", TIME.format(now));
        call.json(answer);
    }

    private void records(Call call, String me) throws IOException {
        JSONArray list = new JSONArray();
        for (JSONObject punch : punches) {
            if (punch.getString("account").equals(me)) {
                JSONObject r = new JSONObject(new LinkedHashMap<>());
                r.put("swipeTime", punch.getString("swipeTime"));
                r.put("swipeAddress", punch.getString("swipeAddress"));
                list.add(r);
            }
        }
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("status", "1");
        answer.put("data", Map.of("swipeRecord", list));
        call.json(answer);
    }

    private void type(Call call) throws IOException {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("msg", seed.getString("typeMsg"));
        answer.put("data", Map.of("swipeType", seed.getString("swipeType")));
        call.json(answer);
    }

    /** Binds the device to the account (replacing its earlier one) unless another account holds it. */
    private void register(Call call, String me, Map<String, String> p) throws IOException {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        String device = p.get("deviceId");
        if (device == null || device.isEmpty()) {
            answer.put("status", "0");
            answer.put("msg", "The device has no ID.");
            call.json(answer);
            return;
        }
        for (Map.Entry<String, String> e : bindings.entrySet()) {
            if (e.getValue().equals(device) && !e.getKey().equals(me)) {
                answer.put("status", "0");
                answer.put("msg", seed.getString("boundElsewhereMsg"));
                call.json(answer);
                return;
            }
        }
        bindings.put(me, device);
        answer.put("status", "1");
        answer.put("msg", "");
        call.json(answer);
    }

    /** The nearest site whose radius (metres) reaches the point, or null. */
    private JSONObject siteAt(double latitude, double longitude) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object o : array(seed, "sites")) {
            JSONObject site = (JSONObject) o;
            double d = metres(latitude, longitude, site.getDoubleValue("latitude"), site.getDoubleValue("longitude"));
            if (d <= site.getDoubleValue("radius") && d < bestDistance) {
                best = site;
                bestDistance = d;
            }
        }
        return best;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String text) {
        try {
            return text == null ? Double.NaN : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static JSONObject punch(String account, LocalDateTime time, String address, String site) {
        JSONObject punch = new JSONObject(new LinkedHashMap<>());
        punch.put("account", account);
        punch.put("swipeTime", TIME.format(time));
        punch.put("swipeAddress", address);
        punch.put("site", site);
        return punch;
    }

    private static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    // ---- read by tests ----

    public synchronized List<JSONObject> punches(String account) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject punch : punches) {
            if (punch.getString("account").equals(account)) {
                out.add(punch);
            }
        }
        return out;
    }

    public synchronized String boundDevice(String account) {
        return bindings.get(account);
    }
}
