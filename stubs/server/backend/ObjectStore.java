/*
 * Working replacement of Aliyun OSS storage (the bucket the app uploads images to): the route
 * "/store" of the replacement server, to which the served OSS SDK sends path-style requests
 * (ConfigUtil.OSS_ENDPOINT is the server, bucket "store"). PUT keeps the bytes with their content
 * type and answers 200 with an ETag as OSS does; GET serves them back under ConfigUtil.OSS_PATH
 * (an image-processing query such as x-oss-process is ignored: the stored bytes are served).
 * The SDK's signature is accepted unchecked. A test may make it refuse uploads (the failure path).
 */
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ObjectStore implements ReplacementServer.Route {

    private final Map<String, ReplacementServer.Reply> objects = new HashMap<>();
    private volatile boolean refusing;

    ObjectStore(ReplacementServer server) {
        server.route("/store", this);
    }

    /** For tests: while on, every upload is refused with OSS's AccessDenied (403). */
    public void refuseUploads(boolean refuse) {
        refusing = refuse;
    }

    /** The bytes stored under the object key, or null. */
    public synchronized byte[] object(String key) {
        ReplacementServer.Reply stored = objects.get(key);
        return stored == null ? null : stored.body;
    }

    @Override
    public synchronized ReplacementServer.Reply answer(String method, String pathAndQuery, Map<String, String> headers, byte[] body) {
        String key = decode(pathAndQuery.split("\\?", 2)[0]).substring("/store/".length());
        if ("PUT".equals(method)) {
            if (refusing) {
                return error(403, "AccessDenied", "The bucket refuses uploads.");
            }
            String type = headers.get("content-type");
            ReplacementServer.Reply stored = new ReplacementServer.Reply(200, type == null ? "application/octet-stream" : type, body);
            stored.headers.put("ETag", "\"" + md5(body) + "\"");
            objects.put(key, stored);
            ReplacementServer.Reply reply = new ReplacementServer.Reply(200, "text/plain", new byte[0]);
            reply.headers.put("ETag", stored.headers.get("ETag"));
            return reply;
        }
        // Anything else stored is served back; the rest is the server's 404.
        return "GET".equals(method) ? objects.get(key) : null;
    }

    private static ReplacementServer.Reply error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>local</RequestId><HostId>store</HostId></Error>";
        return new ReplacementServer.Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String path) {
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
