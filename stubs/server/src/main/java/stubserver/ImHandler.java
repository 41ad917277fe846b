package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Collections;

/**
 * The IM server's check of a client's credentials (prosody's mod_auth_w3 asks it, POST /xmpp/auth,
 * form account=&password=): the password is either the user's own or the IM auth info the client
 * sends when its password is synced (Commons.getIMAuthInfo: JSON whose username and password are
 * RSA-encrypted with the login key). Answers {"account": ...} or an error.
 */
final class ImHandler implements StubServer.Feature {

    private final ServerData data;

    ImHandler(ServerData data) {
        this.data = data;
    }

    @Override
    public void handle(Call call) throws IOException {
        data.count("xmppAuth");
        String account = call.param("account");
        String password = call.param("password");
        JSONObject user = data.user(account);
        if (user != null && password != null && password.startsWith("{")) {
            JSONObject info = JSON.parseObject(password);
            String named = data.decrypt(info.getString("username"));
            password = account.equalsIgnoreCase(named) ? data.decrypt(info.getString("password")) : null;
        }
        if (user == null || !user.getString("password").equals(password)) {
            call.error(1021, "Incorrect account or password.");
            return;
        }
        data.imSignIns.put(user.getString("account").toLowerCase(), System.currentTimeMillis());
        call.json(Collections.singletonMap("account", user.getString("account")));
    }
}
