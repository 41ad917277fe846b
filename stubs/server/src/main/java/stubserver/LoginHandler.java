package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in: LoginServlet (MPIntranetLoginRequest) and device binding, ContactServlet
 * (MPIntranetBindDeviceRequest). uid and password arrive RSA-encrypted with the login key; the
 * server decrypts them with its private key and checks them against its users. A good sign-in
 * opens a session (cookie) and sends the AES session key in the MS_LOGIN_FLAG header; a user with a
 * second factor gets isSFReg=false and a session that only the second-factor servlets accept.
 */
final class LoginHandler implements StubServer.Feature {

    private final ServerData data;

    LoginHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.endsWith("/ContactServlet")) {
            bind(call);
        } else {
            login(call);
        }
    }

    /** The user whose account and password the request carries, or null after answering the error. */
    private JSONObject checkAccount(Call call) throws IOException {
        String account = data.decrypt(call.param("uid"));
        String password = data.decrypt(call.param("password"));
        if (account == null || password == null) {
            call.error(1100, "The account or password could not be read. Please sign in again.");
            return null;
        }
        JSONObject user = data.user(account);
        if (user == null || !user.getString("password").equals(password)) {
            call.error(1021, "Incorrect account or password.");
            return null;
        }
        return user;
    }

    private void login(Call call) throws IOException {
        data.count("login");
        JSONObject user = checkAccount(call);
        if (user == null) {
            return;
        }
        String uuid = call.header("uuid");
        if (user.getIntValue("maxDevices") > 0 && !devices(user).contains(uuid)) {
            if (devices(user).size() < user.getIntValue("maxDevices")) {
                call.error(1006, "This device is not bound to your account. Bind it now?");
            } else {
                call.error(1016, "Your account is bound to " + devices(user).size()
                        + " devices already. Replace the oldest one with this device?");
            }
            return;
        }
        int auType = user.getIntValue("auType");
        ServerData.Session session = data.openSession(user, uuid, auType == 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("login", "successed");
        for (String key : new String[] {"userType", "userNameEN", "userNameZH", "userCN", "mailAddr", "phoneNumber"}) {
            if (user.containsKey(key)) {
                answer.put(key, user.getString(key));
            }
        }
        answer.put("dynamicPublicRSAKey", data.publicKey);
        answer.put("isSFReg", String.valueOf(auType == 0));
        answer.put("auType", String.valueOf(auType));
        if (user.containsKey("passwordExpired")) {
            answer.put("expired", user.getString("passwordExpired"));
        }
        call.exchange.getResponseHeaders().add("Set-Cookie", StubServer.SESSION_COOKIE + "=" + session.token + "; Path=/");
        if (session.verified) {
            sendSessionKey(call, session);
        }
        call.json(answer);
    }

    /** Makes the session's AES key (16 random bytes, Base64) and sends it in MS_LOGIN_FLAG. */
    static void sendSessionKey(Call call, ServerData.Session session) {
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        session.aesKey = Base64.getEncoder().encodeToString(key);
        call.exchange.getResponseHeaders().add("MS_LOGIN_FLAG", session.aesKey);
    }

    private static JSONArray devices(JSONObject user) {
        JSONArray devices = user.getJSONArray("devices");
        if (devices == null) {
            devices = new JSONArray();
            user.put("devices", devices);
        }
        return devices;
    }

    /** bindDevice adds this device while there is room; binderExchange replaces the oldest. */
    private void bind(Call call) throws IOException {
        data.count("bindDevice");
        JSONObject user = checkAccount(call);
        if (user == null) {
            return;
        }
        String uuid = call.header("uuid");
        Map<String, String> answer = new LinkedHashMap<>();
        synchronized (user) {
            JSONArray devices = devices(user);
            if (uuid == null || uuid.isEmpty()) {
                answer.put("contact", "failed");
            } else if (devices.contains(uuid)) {
                answer.put("contact", "successed");
            } else if ("binderExchange".equals(call.param("method"))) {
                if (!devices.isEmpty()) {
                    devices.remove(0);
                }
                devices.add(uuid);
                answer.put("contact", "successed");
            } else if (devices.size() < Math.max(1, user.getIntValue("maxDevices"))) {
                devices.add(uuid);
                answer.put("contact", "successed");
            } else {
                answer.put("contact", "failed");
            }
        }
        call.json(answer);
    }
}
