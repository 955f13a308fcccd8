/*
 * Working replacement of the backend's HTML bundle (themes) service: getThemesUpdate tells the app
 * where the bundle of its language lies and its time stamp; GET /themes/<lang>/files.json lists
 * each file with its MD5, GET /themes/<lang>/<file> serves one. A bundle starts as the pages the
 * app ships (src/main/assets/htmls_<lang>), with this server's address filled into js/config.js,
 * where the pages read the backend's address from; setFile changes a file and gives a new time
 * stamp. Each language's bundle has its own time stamp.
 */
package backend;

import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class ThemeEndpoints {
    private final ReplacementServer server;
    private final Map<String, Map<String, byte[]>> bundles = new TreeMap<>();
    private int version = 1;
    /** The bundle files the server has sent, as "<lang>/<file>". */
    public final List<String> served = new ArrayList<>();

    ThemeEndpoints(ReplacementServer server) {
        this.server = server;
        server.post("/contactServer/themesRest/getThemesUpdate", this::update);
        server.route("/themes", (method, path, headers, body) -> file(path.substring("/themes/".length())));
    }

    /** Puts new content into the bundle of lang ("zh" or "en") under filename, e.g. "html/shelves.html". */
    public synchronized void setFile(String lang, String filename, String content) {
        bundle(lang).put(filename, content.getBytes(StandardCharsets.UTF_8));
        version++;
    }

    private synchronized Map<String, byte[]> bundle(String lang) {
        Map<String, byte[]> files = bundles.get(lang);
        if (files == null) {
            files = new TreeMap<>();
            Path dir = Paths.get("src/main/assets/htmls_" + lang);
            if (Files.isDirectory(dir)) {
                try (Stream<Path> paths = Files.walk(dir)) {
                    for (Path f : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                        files.put(dir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            files.computeIfPresent("js/config.js", (name, text) -> new String(text, StandardCharsets.UTF_8)
                    .replace("SERVER_URL = ''", "SERVER_URL = '" + server.url() + "'").getBytes(StandardCharsets.UTF_8));
            bundles.put(lang, files);
        }
        return files;
    }

    private JSONObject update(Map<String, String> p) {
        // softVersion is the bundle version, "en" before it for the English bundle.
        String version = p.get("softVersion");
        String lang = version != null && version.startsWith("en") ? "en" : "zh";
        String base = server.url() + "/themes/" + lang + "/";
        JSONObject c = new JSONObject();
        c.put("themesPath", base);
        c.put("updateJsonPath", base + "files.json");
        synchronized (this) {
            c.put("timeStamp", lang + this.version);
        }
        return ok(c);
    }

    private synchronized ReplacementServer.Reply file(String langAndName) {
        int slash = langAndName.indexOf('/');
        if (slash < 0) {
            return null;
        }
        Map<String, byte[]> files = bundle(langAndName.substring(0, slash));
        String name = langAndName.substring(slash + 1);
        if ("files.json".equals(name)) {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                JSONObject f = new JSONObject();
                f.put("filename", e.getKey());
                f.put("hash", md5(e.getValue()));
                f.put("status", "1");
                list.add(f);
            }
            return new ReplacementServer.Reply(200, "application/json; charset=UTF-8", list.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] content = files.get(name);
        if (content == null) {
            return null;
        }
        served.add(langAndName);
        return new ReplacementServer.Reply(200, name.endsWith(".js") ? "application/javascript" : "text/html; charset=UTF-8", content);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
