package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mobile clock-in (huawei.w3.localapp.clock, huawei.w3.attendance): service=mattend, resource
 * service/{name}. Parameters come as a form or a JSON body. An employee is the signed-in user's
 * employee number; a device is bound to one employee (registerdevice), and the employee's last
 * binding is the device that may clock in. Clocking in needs a bound device, a licence
 * (grantlicence, while the data file's licenceLimit allows), a place: within a site's radius
 * (x longitude, y latitude) or on a site's Wi-Fi (phone address prefix), and for a punch a time
 * within 5 minutes of the server's. Punches are recorded and answered by getrecord, newest first.
 * Answers are {"status":"1"|"0","msg":...,"data":...}.
 */
public final class ClockHandler implements StubServer.Feature {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static final long TIME_TOLERANCE = 5 * 60 * 1000;

    private final ServerData data;
    /** employee number -> bound device; device -> employee number. */
    private final Map<String, String> deviceOf = new ConcurrentHashMap<>();
    private final Map<String, String> employeeOf = new ConcurrentHashMap<>();
    private final List<String> licences = new CopyOnWriteArrayList<>();
    private final List<JSONObject> punches = new CopyOnWriteArrayList<>();

    ClockHandler(ServerData data) {
        this.data = data;
        JSONObject bindings = section().getJSONObject("bindings");
        if (bindings != null) {
            for (String employee : bindings.keySet()) {
                bind(employee, bindings.getString(employee));
            }
        }
        JSONArray seeded = section().getJSONArray("licences");
        if (seeded != null) {
            licences.addAll(seeded.toJavaList(String.class));
        }
        data.features.put(ClockHandler.class, this);
    }

    private JSONObject section() {
        JSONObject clock = data.seed.getJSONObject("clock");
        return clock == null ? new JSONObject() : clock;
    }

    /** The employee number of a user: its account, as the yellow pages (PersonServlet ISEARCH) give it. */
    static String employeeNumber(JSONObject user) {
        return user.getString("account");
    }

    private void bind(String employee, String device) {
        String old = deviceOf.put(employee, device);
        if (old != null) {
            employeeOf.remove(old);
        }
        employeeOf.put(device, employee);
    }

    @Override
    public void handle(Call call) throws IOException {
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
            return;
        }
        String name = call.resource().substring(call.resource().lastIndexOf('/') + 1);
        data.count("clock." + name);
        Map<String, Object> p = new LinkedHashMap<>(call.form);
        if (call.body.startsWith("{")) {
            p.putAll(JSON.parseObject(call.body));
        }
        String employee = employeeNumber(session.user);
        String asked = p.get("employeeNumber") == null ? null : p.get("employeeNumber").toString().trim();
        if (asked != null && !asked.equalsIgnoreCase(employee) && !"getdatabykeys".equals(name)) {
            answer(call, "0", "Employee number " + asked + " is not yours.", null);
            return;
        }
        String device = p.get("deviceId") == null ? null : p.get("deviceId").toString();
        String locale = p.get("locale") == null ? "en" : p.get("locale").toString();
        Map<String, Object> out = new LinkedHashMap<>();
        switch (name) {
            case "validateuser":
                out.put("isExistLicense", licences.contains(employee) ? "1" : "0");
                if (device != null && device.equals(deviceOf.get(employee))) {
                    answer(call, "1", "Success", out);
                } else {
                    answer(call, "0", text("unbound", locale), out);
                }
                break;
            case "registerdevice":
                String holder = device == null ? null : employeeOf.get(device);
                if (device == null || device.isEmpty()) {
                    answer(call, "0", "No device id.", null);
                } else if (holder != null && !holder.equals(employee)) {
                    answer(call, "0", text("deviceTaken", locale), null);
                } else {
                    bind(employee, device);
                    answer(call, "1", "Success", null);
                }
                break;
            case "getagreement":
                answer(call, "1", text("agreement", locale), null);
                break;
            case "getappinfo":
                answer(call, "1", text("appInfo", locale), null);
                break;
            case "getattendtype":
                answer(call, "1", section().getJSONObject("attendTypes") == null ? "1"
                        : section().getJSONObject("attendTypes").getOrDefault(employee, "1").toString(), null);
                break;
            case "getdatabykeys":
                Object keys = p.get("keys");
                for (Object key : keys instanceof List ? (List<?>) keys : List.of()) {
                    out.put(key.toString(), "license_limit".equals(key) ? String.valueOf(licencesLeft())
                            : text(key.toString(), locale));
                }
                answer(call, "1", "Success", out);
                break;
            case "grantlicence":
                if (licences.contains(employee)) {
                    out.put("licence", licence(employee));
                    answer(call, "1", "Success", out);
                } else if (licencesLeft() <= 0) {
                    answer(call, "0", text("noLicence", locale), null);
                } else {
                    licences.add(employee);
                    out.put("licence", licence(employee));
                    answer(call, "1", "Success", out);
                }
                break;
            case "validatelicence":
                boolean valid = licences.contains(employee) && licence(employee).equals(p.get("licence"));
                answer(call, valid ? "1" : "0", valid ? "Success" : text("badLicence", locale), null);
                break;
            case "getposition":
            case "punchcard":
                clock(call, name, p, employee, device, locale);
                break;
            case "getrecord":
                List<JSONObject> mine = new ArrayList<>();
                for (int i = punches.size() - 1; i >= 0 && mine.size() < 10; i--) {
                    if (punches.get(i).getString("employee").equals(employee)) {
                        JSONObject row = new JSONObject(new LinkedHashMap<>());
                        row.put("swipeTime", punches.get(i).getString("swipeTime"));
                        row.put("swipeAddress", punches.get(i).getString("swipeAddress"));
                        mine.add(row);
                    }
                }
                out.put("swipeRecord", mine);
                answer(call, "1", "Success", out);
                break;
            default:
                call.error(1404, "No such clock-in service: " + name);
        }
    }

    private int licencesLeft() {
        return section().getIntValue("licenceLimit") - licences.size();
    }

    /** The licence code of an employee: the server's own, derived from the employee number. */
    private static String licence(String employee) {
        return Integer.toHexString(("licence:" + employee).hashCode()).toUpperCase(Locale.ROOT);
    }

    private String text(String key, String locale) {
        JSONObject texts = section().getJSONObject("texts");
        Object value = texts == null ? null : texts.get(key);
        if (value instanceof JSONObject) {
            JSONObject byLocale = (JSONObject) value;
            return byLocale.containsKey(locale) ? byLocale.getString(locale) : byLocale.getString("en");
        }
        return value == null ? key : value.toString();
    }

    /** Checks device, licence and place (and for a punch, the time); answers, and records a punch. */
    private void clock(Call call, String name, Map<String, Object> p, String employee, String device, String locale)
            throws IOException {
        if (device == null || !device.equals(deviceOf.get(employee))) {
            answer(call, "0", text("unbound", locale), null);
            return;
        }
        if (!licences.contains(employee)) {
            answer(call, "0", text("noLicence", locale), null);
            return;
        }
        JSONObject site = site(p);
        if (site == null) {
            answer(call, "0", text("notAtSite", locale), null);
            return;
        }
        String serverZone = section().getString("serverTimeZone");
        String siteZone = site.getString("timeZone");
        if ("getposition".equals(name)) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("site", site.getString("site"));
            out.put("timeZone", siteZone);
            out.put("sysDate", format(new Date(), serverZone));
            out.put("server_timeZone", serverZone);
            answer(call, "1", site.getString("name"), out);
            return;
        }
        String time = p.get("time") == null ? "" : p.get("time").toString();
        Date when;
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone(siteZone));
            when = format.parse(time);
        } catch (ParseException e) {
            answer(call, "0", text("badTime", locale), null);
            return;
        }
        if (Math.abs(when.getTime() - System.currentTimeMillis()) > TIME_TOLERANCE) {
            answer(call, "0", text("badTime", locale), null);
            return;
        }
        JSONObject punch = new JSONObject(new LinkedHashMap<>());
        punch.put("employee", employee);
        punch.put("device", device);
        punch.put("site", site.getString("site"));
        punch.put("swipeTime", time);
        punch.put("swipeAddress", site.getString("name"));
        punches.add(punch);
        answer(call, "1", "Success", null);
    }

    /** The site the request is at: by coordinates within a site's radius, else by the phone's Wi-Fi address. */
    private JSONObject site(Map<String, Object> p) {
        JSONArray sites = section().getJSONArray("sites");
        if (sites == null) {
            return null;
        }
        for (Object o : sites) {
            JSONObject site = (JSONObject) o;
            if (p.get("x") != null && p.get("y") != null) {
                try {
                    double lon = Double.parseDouble(p.get("x").toString());
                    double lat = Double.parseDouble(p.get("y").toString());
                    if (BusHandler.distance(lat, lon, site.getDoubleValue("y"), site.getDoubleValue("x"))
                            <= site.getDoubleValue("radius")) {
                        return site;
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (p.get("ip") != null && site.getString("wifiPrefix") != null
                    && p.get("ip").toString().trim().startsWith(site.getString("wifiPrefix"))) {
                return site;
            }
        }
        return null;
    }

    private static String format(Date date, String zone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(date);
    }

    private static void answer(Call call, String status, String msg, Map<String, Object> data) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        out.put("msg", msg);
        out.put("data", data == null ? new LinkedHashMap<>() : data);
        call.json(out);
    }

    // ---- set by tests ----

    /** Binds a device to an account and grants it a licence, as its earlier sign-up would have. */
    public void enrol(String account, String device) {
        bind(account, device);
        if (!licences.contains(account)) {
            licences.add(account);
        }
    }
}
