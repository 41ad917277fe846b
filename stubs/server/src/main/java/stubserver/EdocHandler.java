package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The document store (EDM) and its token. A signed-in session asks for a token (MEAP service
 * mchatToken, resource soainfo; service mchat, /mchat/service/prest/edoc/soainfo): {token,
 * expirydate in seconds}. Under /edoc/, with the token in header Hw-Soa-Token (EDM-encrypted):
 * <ul>
 * <li>rest/public/mobile2/upload?hw_upload_code=... takes one byte range of a file as the
 * multipart part "file"; hw_upload_code is the EDM-encrypted JSON {docName, docType, offset,
 * uuid (after the first range), crc (with the last range)}. The first answer names the upload's
 * uuid (status 1); the range that carries the CRC32 of the whole file closes the upload: a matching
 * CRC stores the document and answers status 2 with its docId, any other a message.</li>
 * <li>rest/public/mobile2/download? with {docId, docVersion[, thumb]} (the query or the body)
 * returns the stored bytes from the Range start, the size in EDM-Content-Range and the CRC32 in
 * EDM-Content-CRC32.</li>
 * </ul>
 * EDM encryption is AES/ECB/PKCS5 under the stand-in encryptor's key (system property
 * edm.aes.key, else "stub-edm-aes-key"), Base64. Documents can be seeded in server.json
 * ("edoc": {"documents": [{docId, docName, owner, base64}]}).
 */
public final class EdocHandler implements StubServer.Feature {

    /** A stored document. */
    public static final class Document {
        public final String docId;
        public final String docName;
        public final String docType;
        public final String owner;
        public final byte[] bytes;

        Document(String docId, String docName, String docType, String owner, byte[] bytes) {
            this.docId = docId;
            this.docName = docName;
            this.docType = docType;
            this.owner = owner;
            this.bytes = bytes;
        }
    }

    private final ServerData data;
    private final SecretKeySpec key;
    /** token -> account */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** upload uuid -> the bytes received so far */
    private final Map<String, ByteArrayOutputStream> uploads = new ConcurrentHashMap<>();
    private final Map<String, Document> documents = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);

    EdocHandler(ServerData data) {
        this.data = data;
        byte[] raw = new byte[16];
        byte[] given = System.getProperty("edm.aes.key", "stub-edm-aes-key").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, raw, 0, Math.min(16, given.length));
        key = new SecretKeySpec(raw, "AES");
        JSONObject section = data.seed.getJSONObject("edoc");
        if (section != null && section.getJSONArray("documents") != null) {
            for (JSONObject doc : section.getJSONArray("documents").toJavaList(JSONObject.class)) {
                documents.put(doc.getString("docId"), new Document(doc.getString("docId"), doc.getString("docName"),
                        "", doc.getString("owner"), Base64.getDecoder().decode(doc.getString("base64"))));
            }
        }
        data.features.put(EdocHandler.class, this);
    }

    /** A stored document, or null. */
    public Document document(String docId) {
        return documents.get(docId);
    }

    @Override
    public void handle(Call call) throws IOException {
        if (!call.path.startsWith("/edoc/")) {
            token(call);
        } else if (account(call) == null) {
            call.error(2001, "The document token is not valid.");
        } else if (call.path.endsWith("/mobile2/upload")) {
            upload(call);
        } else if (call.path.endsWith("/mobile2/download")) {
            download(call);
        } else {
            call.error(1404, "No such document service: " + call.path);
        }
    }

    private void token(Call call) throws IOException {
        ServerData.Session session = data.signedIn(call);
        if (!call.resource().endsWith("soainfo")) {
            call.error(1404, "Unknown resource: " + call.resource());
            return;
        }
        if (session == null) {
            call.error(1000, "Your session has expired. Please sign in again.");
            return;
        }
        data.count("edocToken");
        String token = Long.toHexString(data.random.nextLong()) + Long.toHexString(data.random.nextLong());
        tokens.put(token, session.account());
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("token", token);
        answer.put("expirydate", "3600");
        call.json(answer);
    }

    private String account(Call call) {
        String token = decrypt(call.header("Hw-Soa-Token"));
        return token == null ? null : tokens.get(token);
    }

    private void upload(Call call) throws IOException {
        data.count("edocUpload");
        JSONObject params = parse(decrypt(call.query.get("hw_upload_code")));
        byte[] part = filePart(call);
        if (params == null || part == null || params.getString("docName") == null) {
            call.error(2002, "The upload names no document.");
            return;
        }
        String uuid = params.getString("uuid");
        if (uuid == null) {
            uuid = "U" + next.getAndIncrement();
            uploads.put(uuid, new ByteArrayOutputStream());
        }
        ByteArrayOutputStream received = uploads.get(uuid);
        Map<String, String> answer = new LinkedHashMap<>();
        if (received == null || received.size() != params.getLongValue("offset")) {
            answer.put("message", "The range does not follow what was received.");
            call.json(answer);
            return;
        }
        received.write(part);
        answer.put("uuid", uuid);
        String crc = params.getString("crc");
        if (crc == null) {
            answer.put("status", "1");
        } else {
            uploads.remove(uuid);
            byte[] bytes = received.toByteArray();
            CRC32 check = new CRC32();
            check.update(bytes);
            if (!crc.equals(String.valueOf(check.getValue()))) {
                answer.put("message", "The file's CRC does not match what was received.");
            } else {
                String docId = "D" + next.getAndIncrement();
                documents.put(docId, new Document(docId, params.getString("docName"), params.getString("docType"),
                        account(call), bytes));
                answer.put("status", "2");
                answer.put("docId", docId);
                answer.put("docVersion", "1");
                answer.put("serverName", "edoc");
            }
        }
        call.json(answer);
    }

    private void download(Call call) throws IOException {
        data.count("edocDownload");
        JSONObject params = parse(call.body.startsWith("{") ? call.body : call.resource());
        Document doc = params == null ? null : documents.get(params.getString("docId"));
        if (doc == null) {
            // not a file: the download must not take the answer for the document
            call.send(404, "application/json;charset=UTF-8",
                    "{\"errorInfo\":\"[2004]:No such document.\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = call.header("Range");
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("^bytes=(\\d+)-.*$", "$1"));
        byte[] bytes = Arrays.copyOfRange(doc.bytes, Math.min(start, doc.bytes.length), doc.bytes.length);
        CRC32 check = new CRC32();
        check.update(doc.bytes);
        call.exchange.getResponseHeaders().set("EDM-Content-Range",
                "bytes " + start + "-" + (doc.bytes.length - 1) + "/" + doc.bytes.length);
        call.exchange.getResponseHeaders().set("EDM-Content-CRC32", String.valueOf(check.getValue()));
        call.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + doc.docName + "\"");
        call.send(200, "application/octet-stream", bytes);
    }

    /** The content of the multipart part "file", or null. */
    private static byte[] filePart(Call call) {
        String type = call.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = call.raw;
        int head = indexOf(raw, "name=\"file\"".getBytes(StandardCharsets.ISO_8859_1), 0);
        int start = head < 0 ? -1 : indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
        int end = start < 0 ? -1 : indexOf(raw, boundary, start + 4);
        return end < 0 ? null : Arrays.copyOfRange(raw, start + 4, end - 2);
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JSONObject parse(String text) {
        try {
            return text == null ? null : JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String decrypt(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
