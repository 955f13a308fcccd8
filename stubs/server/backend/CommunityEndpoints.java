/*
 * Working replacement of the backend's community service and of the Baidu LBS geotable list that
 * the app reads nearby communities from: the communities (added as the property side would, by the
 * start or a test), their shop categories, and each shop's applications to enter them with their
 * review state (0 under review, 1 entered, 2 rejected, 3 closed). Answers are computed from that.
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Communities get ids from the current count plus one, while category ids come from one counter
 * shared by all communities, so they never repeat across communities. An Application pairs a shop
 * account and a community, compared by identity; application() finds that pair or, when asked,
 * creates it, so review can set a status for a shop that never applied. apply accepts only when no
 * application exists or the last one was rejected (2); it then resets the status to 0 and replaces
 * the categories. A companyName param marks the seller form, which must carry every required field
 * and copies the company details into the shop map. shopStatus answers -1 when no application
 * exists.
 */
public class CommunityEndpoints {

    public static class Community {
        public int id, memberCount;
        /** image and managerHeadImage stay null until the property side gives one. */
        public String name, address, street, image, managerAccid, managerNickName, managerHeadImage;
        public final Map<Integer, String> categories = new LinkedHashMap<>();
    }

    static class Application {
        Backend.Account shop;
        Community community;
        int status;
        final List<Integer> categories = new ArrayList<>();
    }

    private final Backend backend;
    private final Map<Integer, Community> communities = new LinkedHashMap<>();
    private final List<Application> applications = new ArrayList<>();
    private int nextCategory = 1;

    CommunityEndpoints(ReplacementServer server, Backend backend) {
        this.backend = backend;
        String rest = "/businessServer/businessRest/";
        server.post(rest + "getCommunityByShopManage", this::byShop);
        server.post(rest + "getCommunityShopStatus", this::shopStatus);
        server.post(rest + "getShopCategoryListWithShopManage", this::categories);
        server.post(rest + "applyNewCommunityShopManage", this::apply);
        server.post("/businessServer/service/applyNewCommunityShopManage", this::apply);
        server.post(rest + "getShopManageApplyStatus", this::applyStatus);
        server.route("api.map.baidu.com/geodata", (method, pathAndQuery, headers, body) -> geotable(pathAndQuery));
    }

    /** A community with its property manager's chat account and the shop categories it takes. */
    public Community addCommunity(String name, String address, String street, String manager, String... categories) {
        Community c = new Community();
        c.name = name;
        c.address = address;
        c.street = street;
        c.managerNickName = manager;
        synchronized (backend) {
            c.id = communities.size() + 1;
            c.managerAccid = "manager" + c.id;
            for (String category : categories) {
                c.categories.put(nextCategory++, category);
            }
            communities.put(c.id, c);
        }
        return c;
    }

    /** The property side's decision on a shop (0 under review, 1 entered, 2 rejected, 3 closed), applied for or not. */
    public void review(Backend.Account shop, int communityId, int status) {
        synchronized (backend) {
            application(shop, communities.get(communityId), true).status = status;
        }
    }

    /** The Baidu LBS geotable list (GET /geodata/v4/geotable/list): every community, as POIs. */
    private ReplacementServer.Reply geotable(String pathAndQuery) {
        if (!pathAndQuery.startsWith("/geodata/v4/geotable/list")) {
            return null;
        }
        JSONArray contents = new JSONArray();
        for (Community c : communityList()) {
            JSONObject poi = new JSONObject();
            poi.put("address", c.address);
            poi.put("community_id", c.id);
            poi.put("community_name", c.name);
            poi.put("title", c.street);
            contents.add(poi);
        }
        JSONObject o = new JSONObject();
        o.put("status", 0);
        o.put("size", contents.size());
        o.put("total", contents.size());
        o.put("contents", contents);
        return new ReplacementServer.Reply(200, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private List<Community> communityList() {
        synchronized (backend) {
            return new ArrayList<>(communities.values());
        }
    }

    private Application application(Backend.Account shop, Community c, boolean create) {
        for (Application a : applications) {
            if (a.shop == shop && a.community == c) {
                return a;
            }
        }
        Application a = null;
        if (create) {
            a = new Application();
            a.shop = shop;
            a.community = c;
            applications.add(a);
        }
        return a;
    }

    private JSONObject byShop(Map<String, String> p) {
        Backend.Account shop = backend.caller(p);
        JSONArray list = new JSONArray();
        for (Application a : applications) {
            if (a.shop == shop && a.status == 1) {
                Community c = a.community;
                JSONObject o = new JSONObject();
                o.put("communityId", c.id);
                o.put("communityName", c.name);
                o.put("street", c.street);
                o.put("location", c.address);
                o.put("communityImage", c.image);
                o.put("managerAccid", c.managerAccid);
                o.put("managerNickName", c.managerNickName);
                o.put("managerHeadImage", c.managerHeadImage);
                o.put("memberCount", c.memberCount);
                list.add(o);
            }
        }
        return ok(list);
    }

    private JSONObject shopStatus(Map<String, String> p) {
        Community c = communities.get(Integer.valueOf(p.get("communityId")));
        if (c == null) {
            return fail("社区不存在", "404");
        }
        Application a = application(backend.caller(p), c, false);
        return ok(a == null ? -1 : a.status);
    }

    private JSONObject categories(Map<String, String> p) {
        Community c = communities.get(Integer.valueOf(p.get("communityId")));
        if (c == null) {
            return fail("社区不存在", "404");
        }
        Application a = application(backend.caller(p), c, false);
        JSONArray all = new JSONArray(), applied = new JSONArray();
        for (Map.Entry<Integer, String> e : c.categories.entrySet()) {
            JSONObject o = new JSONObject();
            o.put("shopCategoryId", e.getKey());
            o.put("name", e.getValue());
            all.add(o);
            if (a != null && a.categories.contains(e.getKey())) {
                applied.add(o);
            }
        }
        JSONObject content = new JSONObject();
        content.put("shopCategoryList", all);
        content.put("shopManageApplyCategoryList", applied);
        return ok(content);
    }

    /** Both forms: a seller's (categories and company details) and a service provider's (ids only). */
    private JSONObject apply(Map<String, String> p) {
        Backend.Account shop = backend.caller(p);
        Community c = communities.get(Integer.valueOf(p.get("communityId")));
        if (shop == null || c == null) {
            return fail("社区不存在", "404");
        }
        boolean seller = p.containsKey("companyName");
        if (seller) {
            for (String key : new String[]{"shopCategoryId", "companyName", "registerAddress", "contacts", "mobile", "businessLicensePic"}) {
                if (p.get(key) == null || p.get(key).isEmpty()) {
                    return fail("资料不完整", "9201");
                }
            }
        }
        Application a = application(shop, c, false);
        if (a != null && a.status != 2) {
            return fail(a.status == 0 ? "申请审核中" : a.status == 1 ? "已入驻该社区" : "该社区店铺停业整顿中", "9202");
        }
        a = application(shop, c, true);
        a.status = 0;
        a.categories.clear();
        if (seller) {
            for (String id : p.get("shopCategoryId").split(",")) {
                a.categories.add(Integer.valueOf(id.trim()));
            }
            shop.shop.put("companyName", p.get("companyName"));
            shop.shop.put("registerAddress", p.get("registerAddress"));
            shop.shop.put("contacts", p.get("contacts"));
            shop.shop.put("licenseMobile", p.get("mobile"));
            shop.shop.put("licensePic", p.get("businessLicensePic"));
        }
        return ok("");
    }

    private JSONObject applyStatus(Map<String, String> p) {
        Backend.Account shop = backend.caller(p);
        JSONArray list = new JSONArray();
        for (Application a : applications) {
            if (a.shop == shop) {
                JSONObject o = new JSONObject();
                o.put("status", a.status);
                o.put("name", a.community.name);
                o.put("location", a.community.address);
                o.put("street", a.community.street);
                list.add(o);
            }
        }
        return ok(list);
    }
}
