/*
 * Working replacement of the app's backend, part 2: the state the server keeps (accounts with
 * their shops, SMS codes) and the endpoints that answer from it. Nothing is canned: each answer is
 * computed from what the app sent and what was stored before. SMS codes can't be sent here; they
 * wait in the server's inbox (captcha) for a test or the start to read.
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Accounts are kept in two maps, by mobile and by accId, and caller resolves a request by the
 * first of five id params that names a known accId, else by a matching appKey or shopManageId.
 * sendCaptcha stores a six-digit code under mobile + "/" + scene; checkCaptcha removes that code
 * and marks the same key verified. register and setNewPassword each remove the verified key for
 * their own scene (businessRegister, businessRetrieve), so one checked code allows one
 * registration or reset. The constructor registers its routes before building the other endpoint
 * objects, which receive this Backend and lock on it; login reads the balance through wallet.
 */
public class Backend {

    public static class Account {
        public String accId, mobile, password, type, token, appKey, accessToken;
        public int shopManageId;
        public final Map<String, Object> shop = new LinkedHashMap<>();
    }

    final ReplacementServer server;
    private final Random random = new Random();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byAccId = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private int nextId = 1000;
    public final ObjectStore store;
    public final ThemeEndpoints themes;
    public final CommunityEndpoints communities;
    public final WalletEndpoints wallet;
    public final RedPacketEndpoints redPackets;
    public final ChatEndpoints chat;
    public final UpdateEndpoints update;
    public final GoodsEndpoints goods;

    Backend(ReplacementServer server) {
        this.server = server;
        server.post("/contactServer/familyMemberRest/sendCaptcha", this::sendCaptcha);
        server.post("/contactServer/familyMemberRest/checkCaptcha", this::checkCaptcha);
        server.post("/businessServer/businessRest/register", this::register);
        server.post("/businessServer/businessRest/login", this::login);
        server.post("/businessServer/businessRest/setNewPassword", this::setNewPassword);
        server.post("/contactServer/familyMemberRest/logOut", p -> ok(""));
        store = new ObjectStore(server);
        themes = new ThemeEndpoints(server);
        communities = new CommunityEndpoints(server, this);
        wallet = new WalletEndpoints(this);
        redPackets = new RedPacketEndpoints(this);
        new ShopEndpoints(this);
        chat = new ChatEndpoints(this);
        new GeoEndpoints(server);
        update = new UpdateEndpoints(server);
        goods = new GoodsEndpoints(this);
    }

    /** The SMS inbox: the last code sent to mobile for scene, or null. */
    public synchronized String captcha(String mobile, String scene) {
        return captchas.get(mobile + "/" + scene);
    }

    public synchronized Account account(String mobile) {
        return byMobile.get(mobile);
    }

    /** Makes an account with its shop, as register does once the phone is verified. */
    public synchronized Account createAccount(String mobile, String password, String type, String shopName) {
        Account a = new Account();
        int id = nextId++;
        a.accId = "acc" + id;
        a.mobile = mobile;
        a.password = password;
        a.type = type;
        a.token = "token" + id + "-" + random.nextInt(100000);
        a.appKey = "appKey" + id;
        a.accessToken = "accessToken" + id;
        a.shopManageId = id;
        a.shop.put("name", shopName);
        a.shop.put("shopName", shopName);
        byMobile.put(mobile, a);
        byAccId.put(a.accId, a);
        return a;
    }

    /** The account a request names by one of the id params the app sends. */
    Account caller(Map<String, String> p) {
        for (String key : new String[]{"shopMemberAccId", "accId", "sellerAccId", "fromAccId", "payerAccid"}) {
            Account a = byAccId.get(p.get(key));
            if (a != null) {
                return a;
            }
        }
        for (Account a : byAccId.values()) {
            if (a.appKey.equals(p.get("appKey")) || String.valueOf(a.shopManageId).equals(p.get("shopManageId"))) {
                return a;
            }
        }
        return null;
    }

    private JSONObject sendCaptcha(Map<String, String> p) {
        String mobile = p.get("mobile"), scene = p.get("scene");
        boolean registered = byMobile.containsKey(mobile);
        if ("businessRegister".equals(scene) && registered) {
            return fail("该手机号已注册", "9101");
        }
        if ("businessRetrieve".equals(scene) && !registered) {
            return fail("该手机号未注册", "9102");
        }
        captchas.put(mobile + "/" + scene, String.format("%06d", random.nextInt(1000000)));
        return ok("");
    }

    private JSONObject checkCaptcha(Map<String, String> p) {
        String key = p.get("mobile") + "/" + p.get("scene");
        if (p.get("captcha") == null || !p.get("captcha").equals(captchas.get(key))) {
            return fail("验证码错误", "9104");
        }
        captchas.remove(key);
        verified.add(key);
        return ok("");
    }

    private JSONObject register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (byMobile.containsKey(mobile)) {
            return fail("该手机号已注册", "9101");
        }
        if (!verified.remove(mobile + "/businessRegister")) {
            return fail("请先验证手机号", "9105");
        }
        Account a = createAccount(mobile, p.get("password"), p.get("type"), p.get("shopManageName"));
        a.shop.put("address", p.get("location"));
        a.shop.put("street", p.get("street"));
        a.shop.put("openTime", p.get("openTime"));
        a.shop.put("closeTime", p.get("closeTime"));
        a.shop.put("weekDay", p.get("weekDay"));
        a.shop.put("imgPic", p.get("imgPic") == null ? "" : p.get("imgPic"));
        return ok("");
    }

    private JSONObject login(Map<String, String> p) {
        Account a = byMobile.get(p.get("mobile"));
        if (a == null) {
            return fail("该手机号未注册", "9102");
        }
        if (!a.password.equals(p.get("password"))) {
            return fail("密码错误", "9103");
        }
        JSONObject c = new JSONObject();
        for (String key : new String[]{"name", "shopName", "headImage", "imgPic", "address", "street", "businessHours",
                "customerServiceNumber", "supportPayMethod", "companyName", "registerAddress", "contacts",
                "licenseMobile", "licensePic", "openTime", "closeTime", "weekDay"}) {
            Object v = a.shop.get(key);
            c.put(key, v == null ? "" : v);
        }
        c.put("accId", a.accId);
        c.put("token", a.token);
        c.put("isLogin", true);
        c.put("appKey", a.appKey);
        c.put("accessToken", a.accessToken);
        c.put("shopManageId", a.shopManageId);
        c.put("busShopManageId", String.valueOf(a.shopManageId));
        c.put("type", a.type);
        c.put("id", String.valueOf(a.shopManageId));
        c.put("mobile", a.mobile);
        c.put("shopMemberMobile", a.mobile);
        c.put("balance", String.format("%.2f", balance(a)));
        c.put("hasPayPassword", a.shop.get("payPass") != null);
        return ok(c);
    }

    private JSONObject setNewPassword(Map<String, String> p) {
        Account a = byMobile.get(p.get("mobile"));
        if (a == null) {
            return fail("该手机号未注册", "9102");
        }
        if (!verified.remove(a.mobile + "/businessRetrieve")) {
            return fail("请先验证手机号", "9105");
        }
        a.password = p.get("password");
        return ok("");
    }

    /** The account's wallet balance, from its ledger. */
    double balance(Account a) {
        return wallet.balance(a);
    }
}
