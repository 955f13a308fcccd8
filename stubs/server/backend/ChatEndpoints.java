/*
 * Working replacement of the app's backend, part for the customer messages: the order status
 * messages of each shop (shopOrderRest), newest first, paged, unread until the shop opens one.
 * An order event is recorded when an order changes state (orderEvent, what the order side of the
 * backend does) and gives the notice that the IM service pushes to the shop. The red packets that
 * chat cards open are RedPacketEndpoints'.
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatEndpoints {

    private final Backend backend;
    private final Map<String, List<JSONObject>> orderMessages = new HashMap<>();
    private int nextId = 1;

    ChatEndpoints(Backend backend) {
        this.backend = backend;
        backend.server.post("/businessServer/shopOrderRest/getOrderSystemMessage", this::getOrderSystemMessage);
        backend.server.post("/businessServer/shopOrderRest/setOrderSystemMessageRead", this::setOrderSystemMessageRead);
    }

    /**
     * An order of the shop changes state: the shop's order message is recorded (unread), and the
     * notice that the IM service pushes to the shop is returned as its JSON text.
     */
    public String orderEvent(Backend.Account shop, String orderSn, String buyerAccId, String status, String message) {
        synchronized (backend) {
            JSONObject m = new JSONObject();
            m.put("id", nextId++);
            m.put("createDate", System.currentTimeMillis());
            m.put("shopStatusMsg", status);
            m.put("sellerMessage", message);
            m.put("orderNumber", orderSn);
            m.put("status", 0);
            orderMessages.computeIfAbsent(shop.accId, k -> new ArrayList<>()).add(0, m);
            JSONObject orderInfo = new JSONObject();
            orderInfo.put("orderSn", orderSn);
            orderInfo.put("buyerAccId", buyerAccId);
            orderInfo.put("sellerMessage", message);
            JSONObject notice = new JSONObject();
            notice.put("type", "orderStatus");
            notice.put("orderInfo", orderInfo);
            return notice.toJSONString();
        }
    }

    private JSONObject getOrderSystemMessage(Map<String, String> p) {
        List<JSONObject> all = orderMessages.getOrDefault(p.get("sellerAccId"), new ArrayList<>());
        int size = Integer.parseInt(p.get("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(p.get("pageIndex")) - 1) * size);
        JSONObject answer = ok(new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
        answer.put("totalSize", String.valueOf(all.size()));
        return answer;
    }

    private JSONObject setOrderSystemMessageRead(Map<String, String> p) {
        for (List<JSONObject> messages : orderMessages.values()) {
            for (JSONObject m : messages) {
                if (String.valueOf(m.getIntValue("id")).equals(p.get("messageId"))) {
                    m.put("status", 1);
                    return ok("");
                }
            }
        }
        return fail("消息不存在", "404");
    }
}
