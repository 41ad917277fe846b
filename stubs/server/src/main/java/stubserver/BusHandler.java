package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shuttle bus (huawei.w3.localapp.hwbus): service=bus3, resource
 * services/bus/line/{what}/list/page/{size}/{page}?params. Work areas, lines of an area (by bus type),
 * the stops of a line, stops near a point, keyword suggestions, lines through a stop or by name,
 * and the service centre numbers of a city, from the data file's "bus" section. Every list answers
 * {"result":[...],"pageVO":{curPage,totalPages,totalRows}}. Keyword type "1" is a stop, "2" a line.
 * Stop coordinates: x latitude, y longitude.
 */
final class BusHandler implements StubServer.Feature {

    private static final String PREFIX = "services/bus/line/";
    /** Stops farther than this (metres) are not "nearby". */
    private static final double NEARBY_METRES = 5000;

    private final ServerData data;

    BusHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (data.signedInOrExpired(call) == null) {
            return;
        }
        // the resource carries its own '?': services/bus/line/busType/list/page/15/1?areaId=1&busType=2
        String raw = call.exchange.getRequestURI().getRawQuery();
        int at = raw == null ? -1 : raw.indexOf(PREFIX);
        if (at < 0) {
            call.error(1404, "No such bus resource.");
            return;
        }
        String resource = raw.substring(at + PREFIX.length());
        Map<String, String> p = new LinkedHashMap<>();
        int q = resource.indexOf('?');
        if (q >= 0) {
            for (String part : resource.substring(q + 1).split("&")) {
                String[] kv = part.split("=", 2);
                if (kv.length == 2) {
                    p.put(decode(kv[0]), decode(kv[1]));
                }
            }
            resource = resource.substring(0, q);
        }
        String[] path = resource.split("/"); // {what, list, page, size, page}
        if (path.length < 5) {
            call.error(1404, "No such bus resource.");
            return;
        }
        String what = path[0];
        int size = (int) number(path[3]);
        int page = Math.max(1, (int) number(path[4]));
        data.count("bus." + what);
        List<JSONObject> rows;
        switch (what) {
            case "workingPlace":
                rows = areas(p);
                break;
            case "busType":
                rows = lines(p);
                break;
            case "busTypeCount":
                rows = counts(p);
                break;
            case "lineDetail":
                rows = stops(p);
                break;
            case "nearby":
                rows = nearby(p);
                break;
            case "searchKeyword":
                rows = suggestions(p);
                break;
            case "searchKeywordLine":
                rows = lines(p);
                break;
            case "contactTel":
                rows = contacts(p);
                break;
            default:
                call.error(1404, "No such bus resource: " + what);
                return;
        }
        call.json(page(rows, size, page));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JSONObject section() {
        JSONObject bus = data.seed.getJSONObject("bus");
        return bus == null ? new JSONObject() : bus;
    }

    private List<JSONObject> list(String key) {
        JSONArray array = section().getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static Map<String, Object> page(List<JSONObject> rows, int size, int page) {
        size = size <= 0 ? 15 : size;
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> pageVO = new LinkedHashMap<>();
        pageVO.put("curPage", page);
        pageVO.put("totalPages", (rows.size() + size - 1) / size);
        pageVO.put("totalRows", rows.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", rows.subList(from, to));
        out.put("pageVO", pageVO);
        return out;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** All areas, or with x/y (latitude/longitude) those within 50 km of it. */
    private List<JSONObject> areas(Map<String, String> p) {
        boolean near = p.containsKey("x") && p.containsKey("y");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject area : list("areas")) {
            if (near && distance(number(p.get("x")), number(p.get("y")), area.getDoubleValue("x"),
                    area.getDoubleValue("y")) > 50000) {
                continue;
            }
            JSONObject vo = new JSONObject(new LinkedHashMap<>());
            for (String key : new String[] {"areaId", "areaName", "cityNameCn", "cityNameEn", "cityCode"}) {
                vo.put(key, area.get(key));
            }
            vo.put("cityAreaName", area.getString("cityNameCn") + "-" + area.getString("areaName"));
            out.add(vo);
        }
        return out;
    }

    private JSONObject station(String name) {
        for (JSONObject s : list("stations")) {
            if (s.getString("stopName").equals(name)) {
                return s;
            }
        }
        return null;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** Does a line match the request's keyword (a stop it passes, or its name)? */
    private static boolean matches(JSONObject line, Map<String, String> p) {
        String keyword = p.get("keyword");
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        if ("2".equals(p.get("keywordType"))) {
            return contains(line.getString("lineName"), keyword);
        }
        for (Object stop : line.getJSONArray("stops")) {
            if (contains((String) stop, keyword)) {
                return true;
            }
        }
        return !"1".equals(p.get("keywordType")) && contains(line.getString("lineName"), keyword);
    }

    private List<JSONObject> linesOf(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : list("lines")) {
            if (line.getString("areaId").equals(p.get("areaId")) && matches(line, p)) {
                out.add(line);
            }
        }
        return out;
    }

    private static JSONObject lineVO(JSONObject line) {
        JSONObject vo = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[] {"lineId", "lineName", "startAddress", "destination", "startTime", "price",
                "busType", "serviceType"}) {
            vo.put(key, line.get(key));
        }
        return vo;
    }

    private List<JSONObject> lines(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        String busType = p.get("busType");
        for (JSONObject line : linesOf(p)) {
            if (busType == null || "0".equals(busType) || busType.equals(line.getString("busType"))) {
                out.add(lineVO(line));
            }
        }
        return out;
    }

    /** The number of lines per bus type; type 0 counts them all. */
    private List<JSONObject> counts(Map<String, String> p) {
        Map<Integer, Integer> counts = new java.util.TreeMap<>();
        List<JSONObject> lines = linesOf(p);
        counts.put(0, lines.size());
        for (JSONObject line : lines) {
            counts.merge(line.getIntValue("busType"), 1, Integer::sum);
        }
        List<JSONObject> out = new ArrayList<>();
        counts.forEach((type, n) -> {
            JSONObject vo = new JSONObject(new LinkedHashMap<>());
            vo.put("busType", type);
            vo.put("busCount", n);
            out.add(vo);
        });
        return out;
    }

    /** The stops of a line in order, with the line's dispatcher, supplier and contact. */
    private List<JSONObject> stops(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject line : list("lines")) {
            if (line.getString("lineId").equals(p.get("lineId"))) {
                for (Object name : line.getJSONArray("stops")) {
                    JSONObject s = station((String) name);
                    JSONObject vo = new JSONObject(new LinkedHashMap<>());
                    vo.put("stopName", name);
                    if (s != null) {
                        vo.put("detail", s.getString("detail"));
                        vo.put("nearby", s.getString("nearby"));
                        vo.put("x", s.get("x"));
                        vo.put("y", s.get("y"));
                    }
                    vo.put("dispatcherName", line.getString("dispatcherName"));
                    vo.put("supplierName", line.getString("supplierName"));
                    vo.put("contact", line.getString("contact"));
                    out.add(vo);
                }
            }
        }
        return out;
    }

    /** Stops of the area within 5 km of x/y (latitude/longitude), nearest first, with the distance. */
    private List<JSONObject> nearby(Map<String, String> p) {
        double lat = number(p.get("x"));
        double lon = number(p.get("y"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : list("stations")) {
            if (!s.getString("areaId").equals(p.get("areaId"))) {
                continue;
            }
            double metres = distance(lat, lon, s.getDoubleValue("x"), s.getDoubleValue("y"));
            if (metres <= NEARBY_METRES) {
                JSONObject vo = new JSONObject(new LinkedHashMap<>());
                vo.put("stopName", s.getString("stopName"));
                vo.put("detail", s.getString("detail"));
                vo.put("distance", Math.round(metres));
                vo.put("x", s.get("x"));
                vo.put("y", s.get("y"));
                out.add(vo);
            }
        }
        out.sort(Comparator.comparingDouble(vo -> vo.getDoubleValue("distance")));
        return out;
    }

    /** Stops and line names of the area (of the bus type, if given) containing the keyword. */
    private List<JSONObject> suggestions(Map<String, String> p) {
        String keyword = p.getOrDefault("keyword", "");
        String busType = p.get("busType");
        Set<String> stops = new LinkedHashSet<>();
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject line : list("lines")) {
            if (!line.getString("areaId").equals(p.get("areaId"))
                    || (busType != null && !"0".equals(busType) && !busType.equals(line.getString("busType")))) {
                continue;
            }
            for (Object stop : line.getJSONArray("stops")) {
                if (contains((String) stop, keyword)) {
                    stops.add((String) stop);
                }
            }
            if (contains(line.getString("lineName"), keyword)) {
                names.add(line.getString("lineName"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (String stop : stops) {
            out.add(suggestion(stop, "1", p.get("areaId")));
        }
        for (String name : names) {
            out.add(suggestion(name, "2", p.get("areaId")));
        }
        return out;
    }

    private static JSONObject suggestion(String keyword, String type, String areaId) {
        JSONObject vo = new JSONObject(new LinkedHashMap<>());
        vo.put("keyword", keyword);
        vo.put("keywordType", type);
        vo.put("areaId", areaId);
        return vo;
    }

    private List<JSONObject> contacts(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list("contacts")) {
            if (c.getString("cityCode").equals(p.get("cityCode"))) {
                JSONObject vo = new JSONObject(new LinkedHashMap<>(c));
                vo.remove("cityCode");
                out.add(vo);
            }
        }
        return out;
    }
}
