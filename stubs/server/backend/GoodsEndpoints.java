/*
 * Working replacement of the app's backend, part for what the local pages ask: each shop's goods
 * (a service provider's services are its goods), on the shelf until taken off; their prices in
 * the communities they are put into; the shop's orders, made by buyers on the other side
 * (placeOrder, which also raises the order event) or as temporary orders in a customer's chat,
 * with the seller's one step, sending (toSend → toReceive); and a community's buyers, from its
 * orders. Answers are computed from that, for the shop that the page's parameters name.
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each route first resolves the signed-in account through wallet.signedIn, then good() or order()
 * looks up an item that this account owns, answering 9801 or 9802 when there is none. A good
 * counts only while onShelf, and taking it off also clears all its community prices. price()
 * accepts only positive numbers rounded to cents: "19.999" gives 1999.9, which rounds to 2000, so
 * 20.0, while "0" or "abc" gives null. Orders are stored oldest first and orders() reverses them,
 * so lists and pages of 10 come newest first. placeOrder charges the community price when one is
 * set, otherwise the shelf price.
 */
public class GoodsEndpoints {

    public static class Good {
        public int id;
        public Backend.Account shop;
        public String name, description;
        public double price;
        public List<String> images = new ArrayList<>();
        public boolean onShelf = true;
        /** communityId → the good's price there. */
        public final Map<Integer, Double> communityPrices = new LinkedHashMap<>();
    }

    public static class Order {
        public String orderSn, buyerAccId, buyerName, buyerImg, productName, img, status;
        public Backend.Account shop;
        public Good good;
        public int count, communityId;
        public double amount;
        public long createDate;
        public boolean temporary;
    }

    private final Backend backend;
    private final Map<Integer, Good> goods = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextId = 1;

    GoodsEndpoints(Backend backend) {
        this.backend = backend;
        ReplacementServer s = backend.server;
        s.post("/businessServer/goodsRest/getGoodsList", p -> shop(p, a -> ok(goodsList(a, null))));
        s.post("/businessServer/goodsRest/getGoods", p -> shop(p, a -> good(a, p, g -> ok(json(g, null)))));
        s.post("/businessServer/goodsRest/saveGoods", p -> shop(p, a -> save(a, p)));
        s.post("/businessServer/goodsRest/offShelf", p -> shop(p, a -> good(a, p, g -> {
            g.onShelf = false;
            g.communityPrices.clear();
            return ok("");
        })));
        s.post("/businessServer/shopOrderRest/getShopOrderList", p -> shop(p, a -> orderList(a, p)));
        s.post("/businessServer/shopOrderRest/getShopOrderDetail", p -> shop(p, a -> order(a, p, o -> ok(json(o)))));
        s.post("/businessServer/shopOrderRest/deliverOrder", p -> shop(p, a -> order(a, p, this::deliver)));
        s.post("/businessServer/shopOrderRest/createTemporaryOrder", p -> shop(p, a -> temporaryOrder(a, p)));
        s.post("/businessServer/communityGoodsRest/getCommunityGoodsList", p -> shop(p, a -> ok(goodsList(a, communityId(p)))));
        s.post("/businessServer/communityGoodsRest/addCommunityGoods", p -> shop(p, a -> addToCommunity(a, p)));
        s.post("/businessServer/communityGoodsRest/setCommunityPrice", p -> shop(p, a -> good(a, p, g -> setCommunityPrice(g, p))));
        s.post("/businessServer/communityGoodsRest/removeCommunityGoods", p -> shop(p, a -> good(a, p, g -> {
            g.communityPrices.remove(communityId(p));
            return ok("");
        })));
        s.post("/businessServer/communityGoodsRest/getCommunityBuyers", p -> shop(p, a -> buyers(a, communityId(p))));
    }

    interface GoodEndpoint {
        JSONObject answer(Good g);
    }

    interface OrderEndpoint {
        JSONObject answer(Order o);
    }

    /** A good (service) that the shop puts on its shelf, as its shelf page saves one. */
    public Good addGood(Backend.Account shop, String name, double price) {
        synchronized (backend) {
            Good g = new Good();
            g.id = nextId++;
            g.shop = shop;
            g.name = name;
            g.price = price;
            goods.put(g.id, g);
            return g;
        }
    }

    /** A buyer orders count of the good (in a community, or 0) and pays: the shop is to send it. */
    public Order placeOrder(int goodsId, int count, String buyerAccId, String buyerName, int communityId) {
        synchronized (backend) {
            Good g = goods.get(goodsId);
            Double price = g.communityPrices.get(communityId);
            Order o = newOrder(g.shop, g, g.name, g.images.isEmpty() ? null : g.images.get(0), count, buyerAccId);
            o.buyerName = buyerName;
            o.communityId = communityId;
            o.amount = count * (price != null ? price : g.price);
            o.status = "toSend";
            backend.chat.orderEvent(g.shop, o.orderSn, buyerAccId, "待发货", "买家已付款");
            return o;
        }
    }

    /** The shop's goods on its shelf. */
    public List<Good> shelf(Backend.Account shop) {
        synchronized (backend) {
            List<Good> list = new ArrayList<>();
            for (Good g : goods.values()) {
                if (g.shop == shop && g.onShelf) {
                    list.add(g);
                }
            }
            return list;
        }
    }

    /** The shop's orders, newest first. */
    public List<Order> orders(Backend.Account shop) {
        synchronized (backend) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.shop == shop) {
                    list.add(0, o);
                }
            }
            return list;
        }
    }

    private Order newOrder(Backend.Account shop, Good g, String productName, String img, int count, String buyerAccId) {
        Order o = new Order();
        o.orderSn = "SO" + System.currentTimeMillis() % 1000000000 + nextId++;
        o.shop = shop;
        o.good = g;
        o.productName = productName;
        o.img = img;
        o.count = count;
        o.buyerAccId = buyerAccId;
        o.createDate = System.currentTimeMillis();
        orders.add(o);
        return o;
    }

    private JSONObject shop(Map<String, String> p, WalletEndpoints.AccountEndpoint endpoint) {
        return backend.wallet.signedIn(p, endpoint);
    }

    /** The shop's good on the shelf that goodsId names, or null. */
    private Good find(Backend.Account a, Map<String, String> p) {
        Good g = p.get("goodsId") == null || !p.get("goodsId").matches("\\d+") ? null : goods.get(Integer.valueOf(p.get("goodsId")));
        return g == null || g.shop != a || !g.onShelf ? null : g;
    }

    private JSONObject good(Backend.Account a, Map<String, String> p, GoodEndpoint endpoint) {
        Good g = find(a, p);
        return g == null ? fail("商品不存在", "9801") : endpoint.answer(g);
    }

    private JSONObject order(Backend.Account a, Map<String, String> p, OrderEndpoint endpoint) {
        for (Order o : orders) {
            if (o.orderSn.equals(p.get("orderSn")) && o.shop == a) {
                return endpoint.answer(o);
            }
        }
        return fail("订单不存在", "9802");
    }

    private static Integer communityId(Map<String, String> p) {
        String id = p.get("communityId");
        return id == null || !id.matches("\\d+") ? -1 : Integer.valueOf(id);
    }

    private static Double price(String text) {
        try {
            double price = Double.parseDouble(text);
            return price > 0 ? Math.round(price * 100) / 100.0 : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static JSONObject json(Good g, Integer communityId) {
        JSONObject o = new JSONObject();
        o.put("goodsId", g.id);
        o.put("name", g.name);
        o.put("price", String.format("%.2f", g.price));
        o.put("description", g.description);
        o.put("images", new JSONArray(new ArrayList<Object>(g.images)));
        o.put("img", g.images.isEmpty() ? null : g.images.get(0));
        if (communityId != null) {
            o.put("communityPrice", String.format("%.2f", g.communityPrices.get(communityId)));
        }
        return o;
    }

    private static JSONObject json(Order o) {
        JSONObject j = new JSONObject();
        j.put("orderSn", o.orderSn);
        j.put("buyerAccId", o.buyerAccId);
        j.put("buyerName", o.buyerName);
        j.put("buyerImg", o.buyerImg);
        j.put("productName", o.productName);
        j.put("img", o.img);
        j.put("count", o.count);
        j.put("amount", String.format("%.2f", o.amount));
        j.put("status", o.status);
        j.put("temporary", o.temporary);
        j.put("createDate", o.createDate);
        return j;
    }

    /** The shop's goods on the shelf, or those in the community with their price there. */
    private JSONArray goodsList(Backend.Account a, Integer communityId) {
        JSONArray list = new JSONArray();
        for (Good g : goods.values()) {
            if (g.shop == a && g.onShelf && (communityId == null || g.communityPrices.containsKey(communityId))) {
                list.add(json(g, communityId));
            }
        }
        return list;
    }

    private JSONObject save(Backend.Account a, Map<String, String> p) {
        Double price = price(p.get("price"));
        if (p.get("name") == null || p.get("name").trim().isEmpty() || price == null) {
            return fail("请填写商品名称和价格", "9803");
        }
        Good g;
        if (p.get("goodsId") == null || p.get("goodsId").isEmpty()) {
            g = addGood(a, null, 0);
        } else if ((g = find(a, p)) == null) {
            return fail("商品不存在", "9801");
        }
        g.name = p.get("name").trim();
        g.price = price;
        g.description = p.get("description");
        g.images.clear();
        String images = p.get("images");
        if (images != null && !images.isEmpty()) {
            g.images.addAll(Arrays.asList(images.split(",")));
        }
        JSONObject c = new JSONObject();
        c.put("goodsId", g.id);
        return ok(c);
    }

    /** state: all, toPay, toSend or toReceive; page (or pageIndex) of 10, from 1. */
    private JSONObject orderList(Backend.Account a, Map<String, String> p) {
        String state = p.getOrDefault("state", "all");
        List<Object> rows = new ArrayList<>();
        for (Order o : orders(a)) {
            if ("all".equals(state) || o.status.equals(state)) {
                rows.add(json(o));
            }
        }
        String pageText = p.getOrDefault("page", p.getOrDefault("pageIndex", "1"));
        int page = pageText.matches("\\d+") ? Math.max(1, Integer.parseInt(pageText)) : 1;
        int from = Math.min(rows.size(), (page - 1) * 10);
        JSONObject answer = ok(new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 10)))));
        answer.put("totalSize", rows.size());
        return answer;
    }

    private JSONObject deliver(Order o) {
        if (!"toSend".equals(o.status)) {
            return fail("该订单不能发货", "9804");
        }
        o.status = "toReceive";
        return ok("");
    }

    /** Made in the chat with a customer (sessionid): a good from the shelf, or one named there. */
    private JSONObject temporaryOrder(Backend.Account a, Map<String, String> p) {
        String customer = p.get("sessionid");
        String countText = p.get("count");
        int count = countText != null && countText.matches("\\d{1,4}") ? Integer.parseInt(countText) : 0;
        Good g = find(a, p);
        if (g == null && p.get("goodsId") != null && !p.get("goodsId").isEmpty()) {
            return fail("商品不存在", "9801");
        }
        String name = g != null ? g.name : p.get("productName");
        Double price = g != null ? Double.valueOf(g.price) : price(p.get("price"));
        if (customer == null || customer.isEmpty() || count < 1 || name == null || name.trim().isEmpty() || price == null) {
            return fail("请填写订单信息", "9805");
        }
        String img = p.get("img") != null && !p.get("img").isEmpty() ? p.get("img") : g != null && !g.images.isEmpty() ? g.images.get(0) : null;
        Order o = newOrder(a, g, name.trim(), img, count, customer);
        o.amount = count * price;
        o.status = "toPay";
        o.temporary = true;
        return ok(json(o));
    }

    private JSONObject addToCommunity(Backend.Account a, Map<String, String> p) {
        int communityId = communityId(p);
        if (communityId < 0 || p.get("goodsIds") == null) {
            return fail("请选择商品", "9806");
        }
        for (String id : p.get("goodsIds").split(",")) {
            Good g = id.matches("\\d+") ? goods.get(Integer.valueOf(id)) : null;
            if (g != null && g.shop == a && g.onShelf) {
                g.communityPrices.putIfAbsent(communityId, g.price);
            }
        }
        return ok("");
    }

    private JSONObject setCommunityPrice(Good g, Map<String, String> p) {
        Double price = price(p.get("price"));
        if (price == null || !g.communityPrices.containsKey(communityId(p))) {
            return fail("价格有误", "9807");
        }
        g.communityPrices.put(communityId(p), price);
        return ok("");
    }

    /** Who bought the shop's goods in the community, each once, with how many orders. */
    private JSONObject buyers(Backend.Account a, int communityId) {
        Map<String, JSONObject> buyers = new LinkedHashMap<>();
        for (Order o : orders(a)) {
            if (o.communityId == communityId && !o.temporary) {
                JSONObject b = buyers.computeIfAbsent(o.buyerAccId, k -> new JSONObject());
                b.put("accId", o.buyerAccId);
                b.put("name", o.buyerName);
                b.put("img", o.buyerImg);
                b.put("orderCount", b.getIntValue("orderCount") + 1);
            }
        }
        return ok(new JSONArray(new ArrayList<Object>(buyers.values())));
    }
}
