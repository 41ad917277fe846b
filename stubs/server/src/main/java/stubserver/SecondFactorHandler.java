package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Second factor (huawei.w3.multifactor.RequestTask): GetSecondFactorServlet sends a fresh code to
 * the user's phone (factorType 1) or mail (2), kept in the outbox; a static code (3) is the user's
 * own from the data file. VerifySecondFactorServlet checks it against the half signed-in session,
 * completes the session and sends the session key. sferrorCode "0" is success.
 */
final class SecondFactorHandler implements StubServer.Feature {

    private final ServerData data;

    SecondFactorHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("secondFactor");
        ServerData.Session session = data.session(call);
        if (session == null) {
            call.error(1000, "Your session has expired. Please sign in again.");
            return;
        }
        int type = parse(call.param("factorType"));
        if (call.path.endsWith("/GetSecondFactorServlet")) {
            send(call, session, type);
        } else {
            verify(call, session, type);
        }
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void send(Call call, ServerData.Session session, int type) throws IOException {
        JSONObject user = session.user;
        String address = type == 1 ? user.getString("phoneNumber") : type == 2 ? user.getString("mailAddr") : null;
        Map<String, String> answer = new LinkedHashMap<>();
        if (address == null) {
            answer.put("sferrorCode", "1");
        } else {
            session.code = String.format("%06d", data.random.nextInt(1000000));
            session.codeType = type;
            data.outbox.add(new ServerData.Message(session.account(), type == 1 ? "sms" : "mail", address,
                    "Your verification code is " + session.code));
            answer.put("sferrorCode", "0");
        }
        call.json(answer);
    }

    private void verify(Call call, ServerData.Session session, int type) throws IOException {
        String value = call.param("factorValue");
        String expected = type == 3 ? session.user.getString("staticCode")
                : type == session.codeType ? session.code : null;
        if (expected == null || value == null || !expected.equals(value.trim())) {
            call.error(1024, "The verification code is wrong or has expired.");
            return;
        }
        session.code = null;
        session.verified = true;
        LoginHandler.sendSessionKey(call, session);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("sferrorCode", "0");
        answer.put("dynamicPublicRSAKey", data.publicKey);
        call.json(answer);
    }
}
