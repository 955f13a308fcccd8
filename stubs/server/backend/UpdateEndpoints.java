/*
 * Working replacement of the backend's app update service (romServer): GET
 * /romServer/checkMobile?type=<type> lists the packages published for that type with their
 * version, size, mandatory flag and download address, and the remark of the last release; GET
 * /romServer/apk/<type>/<packageName> serves the published package file. Nothing is published
 * until a test or the start calls publish.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateEndpoints {
    private final ReplacementServer server;
    /** type → packageName → the release: its info and its file. */
    private final Map<String, Map<String, Object[]>> releases = new HashMap<>();
    private final Map<String, String> remarks = new HashMap<>();
    /** How many times apps have asked for updates. */
    public volatile int checks;

    UpdateEndpoints(ReplacementServer server) {
        this.server = server;
        server.route("/romServer", (method, path, headers, body) -> answer(path));
    }

    /** Publishes version of packageName for the app type (the seller app asks for "sale"). */
    public synchronized void publish(String type, String packageName, String version, boolean mandatory, String remark, byte[] apk) {
        JSONObject info = new JSONObject();
        info.put("packageName", packageName);
        info.put("version", version);
        info.put("imageurl", server.url() + "/romServer/apk/" + type + "/" + packageName + "-" + version + ".apk");
        info.put("fileSize", String.valueOf(apk.length));
        info.put("necessaryUpdate", String.valueOf(mandatory));
        releases.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(packageName, new Object[]{info, apk});
        remarks.put(type, remark);
    }

    private synchronized ReplacementServer.Reply answer(String path) {
        if (path.startsWith("/romServer/checkMobile?type=")) {
            String type = path.substring("/romServer/checkMobile?type=".length());
            checks++;
            JSONArray infoList = new JSONArray();
            for (Object[] release : releases.getOrDefault(type, new HashMap<>()).values()) {
                infoList.add(release[0]);
            }
            JSONObject answer = new JSONObject();
            answer.put("remark", remarks.getOrDefault(type, ""));
            answer.put("infoList", infoList);
            return new ReplacementServer.Reply(200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, Map<String, Object[]>> type : releases.entrySet()) {
            for (Object[] release : type.getValue().values()) {
                if (((JSONObject) release[0]).getString("imageurl").endsWith(path)) {
                    return new ReplacementServer.Reply(200, "application/vnd.android.package-archive", (byte[]) release[1]);
                }
            }
        }
        return null;
    }
}
