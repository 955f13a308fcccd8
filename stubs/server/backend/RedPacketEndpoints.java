/*
 * Working replacement of the app's backend, red-packet part: the red packets a shop sends (to a
 * customer in chat, or as publicity to a community), unpaid until the wallet's payment of
 * "redPacket:" + paySn is made, then open for 24 hours; the yearly records of one's sent packets
 * and a packet's detail with who received what. Customers are not modelled: receive() is their
 * opening of a packet, for a test or the chat part to call.
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RedPacketEndpoints {

    public static class RedPacket {
        public String paySn, type, msg, toAccId;
        public Backend.Account from;
        public int count, communityId;
        public double totalAmount;
        public long createDate, expireDate;
        public boolean paid;
        public List<String> images = new ArrayList<>();
        /** Who opened it: receivedMemberName, receivedMemberHeadImage, receivedMemberAccId, price, createDate. */
        public final List<JSONObject> received = new ArrayList<>();
    }

    private final Backend backend;
    private final Map<String, RedPacket> packets = new LinkedHashMap<>();
    private int nextId = 1;

    RedPacketEndpoints(Backend backend) {
        this.backend = backend;
        backend.server.post("/businessServer/redPacketRest/sendRedPacket", this::send);
        backend.server.post("/businessServer/redPacketRest/listRedPacketReceiveLog", this::list);
        backend.server.post("/businessServer/redPacketRest/getRedPacketInfo", this::info);
    }

    public RedPacket packet(String paySn) {
        synchronized (backend) {
            return packets.get(paySn);
        }
    }

    /** A customer opens the packet: an equal share of what is left, null when none can be had. */
    public JSONObject receive(String paySn, String accId, String name, String headImage) {
        synchronized (backend) {
            RedPacket rp = packets.get(paySn);
            if (rp == null || !rp.paid || rp.received.size() >= rp.count || System.currentTimeMillis() > rp.expireDate) {
                return null;
            }
            double left = rp.totalAmount;
            for (JSONObject r : rp.received) {
                left -= r.getDoubleValue("price");
            }
            JSONObject r = new JSONObject();
            r.put("receivedMemberAccId", accId);
            r.put("receivedMemberName", name);
            r.put("receivedMemberHeadImage", headImage);
            r.put("price", Math.round(left / (rp.count - rp.received.size()) * 100) / 100.0);
            r.put("createDate", System.currentTimeMillis());
            rp.received.add(r);
            return r;
        }
    }

    private JSONObject send(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        final RedPacket rp = new RedPacket();
        rp.type = p.get("redPacketType");
        boolean business = "business".equals(rp.type);
        try {
            rp.totalAmount = Double.parseDouble(p.get("price"));
            rp.count = Integer.parseInt(p.get("sum"));
            rp.communityId = business ? Integer.parseInt(p.get("communityId")) : 0;
        } catch (NumberFormatException | NullPointerException e) {
            return fail("红包信息有误", "9601");
        }
        if (a == null) {
            return fail("请重新登录", "9001");
        }
        if (rp.count < 1 || rp.totalAmount / rp.count < 0.01 || rp.totalAmount > 10000) {
            return fail("每个红包金额不能少于0.01元，总额不能超过10000元", "9602");
        }
        if (!business && !"ordinary".equals(rp.type) || business && (p.get("msg") == null || p.get("msg").isEmpty())) {
            return fail("红包信息有误", "9601");
        }
        rp.from = a;
        rp.toAccId = p.get("toAccId");
        rp.msg = p.get("msg");
        if (p.get("images") != null && !p.get("images").isEmpty()) {
            rp.images.addAll(Arrays.asList(p.get("images").split(",")));
        }
        rp.createDate = System.currentTimeMillis();
        rp.expireDate = rp.createDate + 24 * 3600 * 1000L;
        rp.paySn = "RP" + rp.createDate + nextId++;
        packets.put(rp.paySn, rp);
        backend.wallet.owe("redPacket:" + rp.paySn, a, rp.totalAmount, "redPacket", () -> {
            rp.paid = true;
            rp.expireDate = System.currentTimeMillis() + 24 * 3600 * 1000L;
        });
        return ok(rp.paySn);
    }

    private JSONObject list(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        if (a == null) {
            return fail("请重新登录", "9001");
        }
        List<JSONObject> rows = new ArrayList<>();
        double total = 0;
        for (RedPacket rp : packets.values()) {
            if (rp.from == a && rp.paid && new SimpleDateFormat("yyyy").format(new Date(rp.createDate)).equals(p.get("date"))) {
                JSONObject row = new JSONObject();
                row.put("paySn", rp.paySn);
                row.put("type", rp.type);
                row.put("typeValue", "business".equals(rp.type) ? "商家红包" : "普通红包");
                row.put("sum", String.valueOf(rp.count));
                row.put("createDate", rp.createDate);
                row.put("expireDate", rp.expireDate);
                row.put("fromMemberAccId", a.accId);
                row.put("toMemberAccId", rp.toAccId);
                row.put("haveReceivedCount", String.valueOf(rp.received.size()));
                row.put("senderName", a.shop.get("shopName"));
                row.put("price", String.format("%.2f", rp.totalAmount));
                row.put("totalAmount", String.format("%.2f", rp.totalAmount));
                rows.add(0, row);
                total += rp.totalAmount;
            }
        }
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("pageIndex")) - 1) * size;
        JSONObject c = new JSONObject();
        c.put("totalAmount", Math.round(total * 100) / 100.0);
        c.put("count", rows.size());
        c.put("record", rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(from + size, rows.size())));
        return ok(c);
    }

    private JSONObject info(Map<String, String> p) {
        RedPacket rp = packets.get(p.get("redPacketPaySn"));
        if (rp == null || !rp.paid) {
            return fail("红包不存在", "9603");
        }
        double mine = 0;
        for (JSONObject r : rp.received) {
            if (String.valueOf(r.getString("receivedMemberAccId")).equals(p.get("accId"))) {
                mine = r.getDoubleValue("price");
            }
        }
        JSONObject from = new JSONObject();
        from.put("nickName", rp.from.shop.get("shopName"));
        from.put("headImage", rp.from.shop.get("headImage"));
        from.put("accid", rp.from.accId);
        from.put("mobile", rp.from.mobile);
        JSONObject c = new JSONObject();
        c.put("count", rp.count);
        c.put("receiveCount", rp.received.size());
        c.put("totalAmount", rp.totalAmount);
        c.put("receivePrice", mine);
        c.put("expireDate", rp.expireDate);
        c.put("msg", rp.msg);
        c.put("imageList", new JSONArray(new ArrayList<Object>(rp.images)));
        c.put("fromMember", from);
        c.put("record", new JSONArray(new ArrayList<Object>(rp.received)));
        return ok(c);
    }
}
