package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: the query split into its parameters (a bare part such as
 * "services/manage/advPicture/check/6" becomes the resource path), the form body, the headers and
 * the session named by the cookie; and the ways to answer.
 */
final class Call {

    final HttpExchange exchange;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    /** Bare query parts of the MEAP servlets: the resource path behind service=. */
    final List<String> resources = new ArrayList<>();
    String body;
    /** The body's bytes as sent (uploads are binary). */
    final byte[] raw;
    final Map<String, String> form = new LinkedHashMap<>();

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        // the client may prefix the service level: /m/Service/{vip|fast|slow}/...
        this.path = exchange.getRequestURI().getRawPath().replaceFirst("^/m/Service/(vip|fast|slow)/", "/m/Service/");
        split(exchange.getRequestURI().getRawQuery(), query, resources);
        this.raw = exchange.getRequestBody().readAllBytes();
        this.body = new String(raw, StandardCharsets.UTF_8);
        String type = header("Content-Type");
        if (!body.startsWith("{") && !body.startsWith("[") && (type == null || !type.contains("json") && !type.startsWith("multipart/"))) {
            split(body, form, null);
        }
    }

    private static void split(String text, Map<String, String> into, List<String> bare) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String part : text.split("&")) {
            int eq = part.indexOf('=');
            int q = part.indexOf('?');
            if (bare != null && q >= 0 && (eq < 0 || q < eq)) {
                // a MEAP resource path that carries its first parameter: "path?name=value"
                bare.add(decode(part.substring(0, q)));
                part = part.substring(q + 1);
                eq = part.indexOf('=');
                if (part.isEmpty()) {
                    continue;
                }
            }
            if (eq < 0) {
                if (bare != null) {
                    bare.add(decode(part));
                }
            } else {
                into.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * Undoes the client's request encryption (header clientParams=1, MPHttpMethod): the query string,
     * the form's keys and values, or the whole body, each as upper-case hex of AES/ECB/PKCS5Padding
     * under the session's Base64 key. Parts that are not hex stay as they are.
     */
    void decrypt(String base64Key) {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String q = rawQuery == null ? null : decrypt(base64Key, rawQuery);
        if (q != null) {
            query.clear();
            resources.clear();
            split(q, query, resources);
        }
        if (!form.isEmpty()) {
            Map<String, String> plain = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : form.entrySet()) {
                String key = decrypt(base64Key, e.getKey());
                String value = decrypt(base64Key, e.getValue());
                plain.put(key == null ? e.getKey() : key, value == null ? e.getValue() : value);
            }
            form.clear();
            form.putAll(plain);
        } else if (!body.isEmpty()) {
            String plain = decrypt(base64Key, body.trim());
            if (plain != null) {
                body = plain;
                if (!body.startsWith("{") && !body.startsWith("[")) {
                    split(body, form, null);
                }
            }
        }
    }

    private static String decrypt(String base64Key, String hex) {
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
            return null;
        }
        try {
            byte[] raw = new byte[hex.length() / 2];
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.util.Base64.getMimeDecoder().decode(base64Key), "AES"));
            return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A parameter from the form body, else from the query. */
    String param(String name) {
        String value = form.get(name);
        return value != null ? value : query.get(name);
    }

    String resource() {
        return resources.isEmpty() ? "" : resources.get(0);
    }

    /** The value of a request cookie, or null. */
    String cookie(String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    void json(Object value) throws IOException {
        send(200, "application/json;charset=UTF-8",
                (value instanceof String ? (String) value : JSON.toJSONString(value)).getBytes(StandardCharsets.UTF_8));
    }

    /** The error form the client parses: {"errorInfo":"[NNNN]:text"}. */
    void error(int code, String text) throws IOException {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("errorInfo", "[" + code + "]:" + text);
        json(error);
    }

    void send(int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
