package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * The server's state: seeded from the data file (users, key pair, ads, store apps, policy, client
 * version, MDM switch) and changed by the requests (sessions, sent codes, bound devices, uploaded
 * logs, push bindings). Handlers share one instance; every method is safe across threads.
 */
public final class ServerData {

    /** A signed-in (or, before the second factor, half signed-in) client. */
    public static final class Session {
        public final String token;
        public final JSONObject user;
        public final String uuid;
        public volatile boolean verified;
        public volatile String aesKey;
        /** The code last sent for the second factor, and its type. */
        volatile String code;
        volatile int codeType;

        Session(String token, JSONObject user, String uuid, boolean verified) {
            this.token = token;
            this.user = user;
            this.uuid = uuid;
            this.verified = verified;
        }

        public String account() {
            return user.getString("account");
        }
    }

    /** One message the server sent to a user (the second-factor code), as a mail or SMS gateway would. */
    public static final class Message {
        public final String account;
        public final String channel;
        public final String address;
        public final String text;

        Message(String account, String channel, String address, String text) {
            this.account = account;
            this.channel = channel;
            this.address = address;
            this.text = text;
        }
    }

    final Path dir;
    final JSONObject seed;
    /** The login key pair, then the older framework's (same head, its own tail). */
    private final PrivateKey[] loginKeys = new PrivateKey[2];
    final String publicKey;
    final SecureRandom random = new SecureRandom();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Each device's (uuid's) last session, kept after it lapses: its AES key still reads what the device sends. */
    final Map<String, Session> deviceSessions = new ConcurrentHashMap<>();
    final List<Message> outbox = new CopyOnWriteArrayList<>();
    final List<JSONObject> crashLogs = new CopyOnWriteArrayList<>();
    final List<JSONObject> clientLogs = new CopyOnWriteArrayList<>();
    final Map<String, JSONObject> pushBindings = new ConcurrentHashMap<>();
    /** When each account (lower case) last signed in to the IM server. */
    final Map<String, Long> imSignIns = new ConcurrentHashMap<>();
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** Feature handlers that keep their own state, by class (read by tests). */
    final Map<Class<?>, Object> features = new ConcurrentHashMap<>();

    ServerData(Path file) throws IOException {
        this.dir = file.toAbsolutePath().getParent();
        this.seed = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        JSONObject rsa = seed.getJSONObject("loginKey");
        String[] names = {"loginKey", "legacyLoginKey"};
        for (int i = 0; i < names.length; i++) {
            JSONObject pair = seed.getJSONObject(names[i]);
            try {
                loginKeys[i] = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(
                        new BigInteger(pair.getString("modulus")), new BigInteger(pair.getString("privateExponent"))));
            } catch (Exception e) {
                throw new IOException("bad " + names[i] + " in " + file, e);
            }
        }
        publicKey = rsa.getString("publicKey");
    }

    /** Decrypts a Base64 value the client encrypted with a login key (RSA/ECB/PKCS1Padding); null if it can't. */
    String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        for (PrivateKey key : loginKeys) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // not this key's
            }
        }
        return null;
    }

    JSONObject user(String account) {
        if (account == null) {
            return null;
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getString("account").equalsIgnoreCase(account.trim())) {
                return user;
            }
        }
        return null;
    }

    String newToken(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    Session openSession(JSONObject user, String uuid, boolean verified) {
        Session session = new Session(newToken(16), user, uuid, verified);
        sessions.put(session.token, session);
        if (uuid != null) {
            deviceSessions.put(uuid, session);
        }
        return session;
    }

    /** The session of the request's SSO cookie, or null. */
    Session session(Call call) {
        String token = call.cookie(StubServer.SESSION_COOKIE);
        return token == null ? null : sessions.get(token);
    }

    /** The fully signed-in session of the request, or null. */
    Session signedIn(Call call) {
        Session session = session(call);
        return session != null && session.verified ? session : null;
    }

    /** As signedIn; without a signed-in session the call is answered [1000] (session expired). */
    Session signedInOrExpired(Call call) throws IOException {
        Session session = signedIn(call);
        if (session == null) {
            call.error(1000, "Your session has expired. Please sign in again.");
        }
        return session;
    }

    JSONArray array(String key) {
        JSONArray array = seed.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    void count(String feature) {
        hits.computeIfAbsent(feature, k -> new AtomicInteger()).incrementAndGet();
    }

    // ---- read by tests and the start command ----

    public List<Message> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The code last sent to an account, or null. */
    public String lastCode(String account) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Message m = outbox.get(i);
            if (m.account.equalsIgnoreCase(account)) {
                return m.text.replaceAll("\\D", "");
            }
        }
        return null;
    }

    public List<JSONObject> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    public List<JSONObject> clientLogs() {
        return new ArrayList<>(clientLogs);
    }

    public Map<String, JSONObject> pushBindings() {
        return Map.copyOf(pushBindings);
    }

    /** The handler of a feature that keeps its own state (TimesHandler, AttendanceHandler), or null. */
    public <T> T feature(Class<T> type) {
        return type.cast(features.get(type));
    }

    /** Turns MDM on for a device type (3 = Android), as the administrator's console does. */
    public void enableMdm(String deviceType) {
        JSONObject mdm = seed.getJSONObject("mdm");
        if (mdm == null) {
            seed.put("mdm", mdm = new JSONObject());
        }
        if (mdm.getJSONArray("enabledDeviceTypes") == null) {
            mdm.put("enabledDeviceTypes", new com.alibaba.fastjson.JSONArray());
        }
        mdm.getJSONArray("enabledDeviceTypes").add(deviceType);
    }

    /** How many requests a feature served (login, policy, storeList, ...). */
    public int hits(String feature) {
        AtomicInteger n = hits.get(feature);
        return n == null ? 0 : n.get();
    }

    /** Ends every session of an account, as the server does when they time out. */
    public void expireSessions(String account) {
        sessions.values().removeIf(s -> s.account().equalsIgnoreCase(account));
    }

    /** The devices bound to an account. */
    public List<String> devices(String account) {
        JSONObject user = user(account);
        List<String> devices = new ArrayList<>();
        if (user != null && user.getJSONArray("devices") != null) {
            devices.addAll(user.getJSONArray("devices").toJavaList(String.class));
        }
        return devices;
    }
}
