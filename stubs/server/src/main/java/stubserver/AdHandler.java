package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Start-up advertisement (DownLoadService): service=advPicture, resource
 * services/manage/advPicture/check/{device} answers the ImageInfo of the ad for that device type
 * that runs now (highest level first, then the newest); method=getStream with
 * .../download/{device} streams its image file from the data folder.
 */
final class AdHandler implements StubServer.Feature {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    private final ServerData data;

    AdHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("ad");
        String resource = call.resource();
        String device = resource.substring(resource.lastIndexOf('/') + 1);
        JSONObject ad = current(device);
        if ("getStream".equals(call.query.get("method")) || resource.contains("/download/")) {
            if (ad == null) {
                call.send(404, "text/plain", new byte[0]);
            } else {
                call.send(200, "image/png", Files.readAllBytes(data.dir.resolve(ad.getString("file"))));
            }
            return;
        }
        if (ad == null) {
            call.error(1301, "No advertisement for device type " + device + ".");
            return;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        JSONObject link = new JSONObject();
        link.put("linkUri", ad.getString("linkUri"));
        link.put("linkParams", ad.getString("linkParams"));
        info.put("linkJsonData", link);
        for (String key : new String[] {"name", "device", "level", "createDate", "expireDate", "lastupdatetime"}) {
            info.put(key, ad.getString(key));
        }
        info.put("expire4Long", time(ad.getString("expireDate")));
        call.json(info);
    }

    private JSONObject current(String device) {
        long now = System.currentTimeMillis();
        JSONObject best = null;
        for (Object o : data.array("ads")) {
            JSONObject ad = (JSONObject) o;
            if (!device.equals(ad.getString("device")) || time(ad.getString("createDate")) > now
                    || time(ad.getString("expireDate")) < now) {
                continue;
            }
            if (best == null || ad.getIntValue("level") > best.getIntValue("level")
                    || (ad.getIntValue("level") == best.getIntValue("level")
                    && time(ad.getString("createDate")) > time(best.getString("createDate")))) {
                best = ad;
            }
        }
        return best;
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
