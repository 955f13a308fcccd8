/*
 * Working replacement of the app's backend, shop part: the shop's settings kept on
 * Backend.Account.shop under the keys the login reply reads (partial updates: only the keys sent
 * change), the company's real-name data, the shop's credit score, the delivery address of the
 * payment-code card and its one application, and whether the shop may send a publicity red
 * packet (it must be certified first).
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ShopEndpoints {

    private final Backend backend;

    ShopEndpoints(Backend backend) {
        this.backend = backend;
        ReplacementServer s = backend.server;
        s.post("/businessServer/businessRest/shopSetting", this::shopSetting);
        s.post("/businessServer/businessRest/realNameAuthentication", this::realName);
        s.post("/businessServer/businessRest/shopStar", p -> shop(p, a -> ok(a.shop.computeIfAbsent("creditScore", k -> 100))));
        s.post("/businessServer/businessRest/getShopMemberShippingAddress", p -> shop(p, this::delivery));
        s.post("/businessServer/businessRest/saveShopMemberShippingAddress", p -> shop(p, a -> saveDelivery(a, p)));
        s.post("/businessServer/businessRest/applyQr", p -> shop(p, a -> applyQr(a, p)));
        s.post("/businessServer/businessRest/verifyStoreInformation", p -> shop(p, a -> empty(a.shop.get("contacts"))
                ? fail("请先完成店铺实名认证", "9701") : ok("")));
    }

    private JSONObject shop(Map<String, String> p, WalletEndpoints.AccountEndpoint endpoint) {
        return backend.wallet.signedIn(p, endpoint);
    }

    private static boolean empty(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    private JSONObject shopSetting(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        if (a == null) {
            return fail("请重新登录", "9001");
        }
        if (p.containsKey("openTime")) {
            String open = p.get("openTime"), close = p.get("closeTime");
            if (open == null || close == null || !open.matches("\\d\\d:\\d\\d") || open.compareTo(close) >= 0) {
                return fail("营业时间有误", "9702");
            }
            a.shop.put("openTime", open);
            a.shop.put("closeTime", close);
            a.shop.put("weekDay", p.get("weekDay"));
            // The label the app shows and reads back: "HH:mm~HH:mm " and the holiday rule.
            a.shop.put("businessHours", open + "~" + close + ("1,2,3,4,5,6,7".equals(p.get("weekDay")) ? " 节假日无休" : " 节假日休息"));
            return ok("");
        }
        if (empty(p.get("name"))) {
            return fail("店铺名称不能为空", "9703");
        }
        if (p.containsKey("supportPayMethod") && !p.get("supportPayMethod").matches("online|offline")) {
            return fail("收款方式有误", "9704");
        }
        a.shop.put("name", p.get("name"));
        a.shop.put("shopName", p.get("name"));
        for (String key : new String[]{"headImage", "imgPic", "customerServiceNumber", "businessHours", "address", "supportPayMethod", "street"}) {
            if (p.containsKey(key)) {
                a.shop.put(key, p.get(key));
            }
        }
        return ok("");
    }

    private JSONObject realName(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        if (a == null) {
            return fail("请重新登录", "9001");
        }
        for (String key : new String[]{"companyName", "registerAddress", "contacts", "mobile", "businessLicense"}) {
            if (empty(p.get(key))) {
                return fail("请填写完整的认证信息", "9705");
            }
        }
        a.shop.put("companyName", p.get("companyName"));
        a.shop.put("registerAddress", p.get("registerAddress"));
        a.shop.put("contacts", p.get("contacts"));
        a.shop.put("licenseMobile", p.get("mobile"));
        a.shop.put("licensePic", p.get("businessLicense"));
        return ok("");
    }

    /** The card's delivery address: saved, else the shop's own; needApply until applied. */
    private JSONObject delivery(Backend.Account a) {
        JSONObject d = (JSONObject) a.shop.get("delivery");
        JSONObject c = new JSONObject();
        c.put("id", a.shopManageId);
        c.put("name", d != null ? d.get("name") : a.shop.getOrDefault("contacts", ""));
        c.put("phone", d != null ? d.get("phone") : a.mobile);
        c.put("address", d != null ? d.get("address") : a.shop.getOrDefault("address", ""));
        c.put("street", d != null ? d.get("street") : a.shop.getOrDefault("street", ""));
        Object applied = a.shop.get("qrApplied");
        c.put("needApply", applied == null);
        c.put("qrMessage", applied == null ? "每个店铺可免费申请一张收款码台卡" : "已于" + applied + "申请，台卡制作后将寄往该地址");
        return ok(c);
    }

    private JSONObject saveDelivery(Backend.Account a, Map<String, String> p) {
        if (empty(p.get("name")) || empty(p.get("phone")) || empty(p.get("address"))) {
            return fail("请填写完整的收货信息", "9706");
        }
        JSONObject d = new JSONObject();
        for (String key : new String[]{"name", "phone", "address", "street"}) {
            d.put(key, p.get(key));
        }
        a.shop.put("delivery", d);
        return ok("");
    }

    private JSONObject applyQr(Backend.Account a, Map<String, String> p) {
        if (a.shop.get("qrApplied") != null) {
            return fail("已申请过收款码台卡", "9707");
        }
        if (empty(p.get("name")) || empty(p.get("phone")) || empty(p.get("address"))) {
            return fail("请填写完整的收货信息", "9706");
        }
        a.shop.put("qrApplied", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        JSONObject answer = ok("");
        answer.put("msg", "申请成功");
        return answer;
    }
}
