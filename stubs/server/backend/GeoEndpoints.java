/*
 * Working replacement of the Baidu geocoder web API that MyMapFragment calls by its host
 * (http://api.map.baidu.com/geocoder/v2/, reached through the JVM's HTTP proxy, Settings). There
 * is no gazetteer here, so the answers are computed from the request: a reverse lookup
 * (location=lat,lng) names the point by its coordinates and describes it by its distance from the
 * nearest 0.01-degree grid point; a forward lookup (address=...) places the address text at a
 * stable point derived from a hash of the text, inside China's latitude and longitude range.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

class GeoEndpoints {

    GeoEndpoints(ReplacementServer server) {
        server.route("api.map.baidu.com/geocoder", (method, pathAndQuery, headers, body) -> {
            int q = pathAndQuery.indexOf('?');
            Map<String, String> p = ReplacementServer.parseForm(q < 0 ? "" : pathAndQuery.substring(q + 1));
            JSONObject answer = p.containsKey("location") ? reverse(p.get("location"))
                    : p.containsKey("address") ? forward(p.get("address")) : error("address or location required");
            return new ReplacementServer.Reply(200, "application/json; charset=UTF-8",
                    JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JSONObject reverse(String location) {
        String[] latLng = location.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            return error("location invalid");
        }
        double metresNorth = (lat - Math.round(lat * 100) / 100.0) * 111320;
        double metresEast = (lng - Math.round(lng * 100) / 100.0) * 111320 * Math.cos(Math.toRadians(lat));
        JSONObject result = new JSONObject();
        result.put("location", point(lat, lng));
        result.put("formatted_address", String.format(Locale.US, "%s%.5f° %s%.5f°",
                lat < 0 ? "南纬" : "北纬", Math.abs(lat), lng < 0 ? "西经" : "东经", Math.abs(lng)));
        result.put("sematic_description", String.format(Locale.US, "距网格点%.2f,%.2f约%d米",
                Math.round(lat * 100) / 100.0, Math.round(lng * 100) / 100.0, Math.round(Math.hypot(metresNorth, metresEast))));
        return status(result);
    }

    private static JSONObject forward(String address) {
        CRC32 crc = new CRC32();
        crc.update(address.getBytes(StandardCharsets.UTF_8));
        long hash = crc.getValue();
        JSONObject result = new JSONObject();
        result.put("location", point(22 + (hash & 0xffff) / 65536.0 * 20, 100 + (hash >>> 16) / 65536.0 * 22));
        result.put("precise", 1);
        result.put("confidence", 80);
        result.put("comprehension", 100);
        result.put("level", "门址");
        return status(result);
    }

    private static JSONObject point(double lat, double lng) {
        JSONObject point = new JSONObject();
        point.put("lat", lat);
        point.put("lng", lng);
        return point;
    }

    private static JSONObject status(JSONObject result) {
        JSONObject answer = new JSONObject();
        answer.put("status", 0);
        answer.put("result", result);
        return answer;
    }

    private static JSONObject error(String message) {
        JSONObject answer = new JSONObject();
        answer.put("status", 1);
        answer.put("message", message);
        return answer;
    }
}
