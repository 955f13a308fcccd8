/*
 * Checks how incoming NIM custom notifications become recent-conversation rows, system messages
 * and bus events, and how the custom attachment parser maps the JSON type field to attachment
 * classes. The first test logs a shop in and registers an Events receiver on the bus. It then
 * pushes four notifications through the simulated IncomingTraffic, drains the main looper, and
 * reads the shop's RecentBean and SysMessageBean rows back from the database. The second test
 * calls the parser directly on JSON strings.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.netease.nimlib.sdk.IncomingTraffic;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.velteza.smartlife.seller.bean.EstateMessage;
import com.velteza.smartlife.seller.bean.OrderInfoBean;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.bean.SysMessageBean;
import com.velteza.smartlife.seller.util.DbHolder;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.velteza.smartlife.seller.yuntx.CustomeAttachment;
import com.velteza.smartlife.seller.yuntx.CustomeOrderAttachParser;
import com.velteza.smartlife.seller.yuntx.OrderAttachment;
import com.velteza.smartlife.seller.yuntx.RedPackageAttachment;
import com.velteza.smartlife.seller.yuntx.RpOpenAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Records each EstateMessage and OrderInfoBean in the order the bus delivers them, so the test
     * can check positions as well as counts.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @BusReceiver
        public void onEvent(EstateMessage message) {
            got.add(message);
        }

        @BusReceiver
        public void onEvent(OrderInfoBean order) {
            got.add(order);
        }
    }

    @Test
    public void orderQrPayAndOtherNotificationsBecomeRecentRowsSystemMessagesAndBusEvents() {
        Backend.Account shop = TestApp.account("13900000701", "seller");
        TestApp.loggedIn(shop);
        Events events = new Events();
        Bus.getDefault().register(events);
        // An order status, an offline QR pay and two notices arrive in that order. The order and
        // the last notice are kept so their timestamps can be compared with the stored rows.
        CustomNotification order = IncomingTraffic.receiveCustomNotification("buyer7", "{\"type\":\"orderStatus\","
                + "\"orderInfo\":{\"sellerMessage\":\"新订单\",\"buyerAccId\":\"buyer7\",\"orderSn\":\"SN7\"},\"contentString\":\"订单\"}");
        IncomingTraffic.receiveCustomNotification("pay", "{\"type\":\"offlineQrPay\","
                + "\"orderInfo\":{\"sellerMessage\":\"收款8元\",\"price\":\"8\",\"orderSn\":\"QR8\"},\"contentString\":\"收款通知\"}");
        IncomingTraffic.receiveCustomNotification("admin", "{\"type\":\"notice\",\"contentString\":\"系统维护\"}");
        CustomNotification last = IncomingTraffic.receiveCustomNotification("admin", "{\"type\":\"notice\",\"contentString\":\"维护结束\"}");
        // Drains the main looper so the work posted for each notification runs before the receiver
        // is unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        Bus.getDefault().unregister(events);

        // Rows are keyed by msgType, so the test expects one row per type. The two notices share a
        // single row whose unread count is 2 and whose time is that of the last notice.
        Map<String, RecentBean> rows = new HashMap<>();
        for (RecentBean row : DbHolder.getDbUtil().query(new QueryBuilder<>(RecentBean.class).whereEquals("storeAccId", shop.accId))) {
            rows.put(row.msgType, row);
        }
        // The order row takes its system message, buyer and order number from the nested orderInfo
        // object, and its time from the notification.
        RecentBean orderRow = rows.get("5");
        assertEquals("新订单", orderRow.systemMsg);
        assertEquals("buyer7", orderRow.buyersAccId);
        assertEquals("SN7", orderRow.orderId);
        assertEquals("123", orderRow.pKey);
        assertEquals(1, orderRow.unreadCount);
        assertEquals(order.getTime(), orderRow.time);
        assertEquals("收款8元", rows.get("3").systemMsg);
        assertEquals("345", rows.get("3").pKey);
        assertEquals("维护结束", rows.get("1").systemMsg);
        assertEquals(2, rows.get("1").unreadCount);
        assertEquals(last.getTime(), rows.get("1").time);

        // System messages hold contentString, not the seller message. Only the QR pay and the two
        // notices add them; the order notification adds none.
        List<String> systemMessages = new ArrayList<>();
        for (SysMessageBean message : DbHolder.getDbUtil().query(new QueryBuilder<>(SysMessageBean.class).whereEquals("storeAccId", shop.accId))) {
            systemMessages.add(message.systemMsg);
        }
        assertEquals(List.of("收款通知", "系统维护", "维护结束"), systemMessages);

        // There are five events: one EstateMessage per notification, plus one OrderInfoBean
        // carrying the QR pay's order number, delivered in second place.
        assertEquals(5, events.got.size());
        assertTrue(events.got.get(1) instanceof OrderInfoBean);
        assertEquals("QR8", ((OrderInfoBean) events.got.get(1)).orderSn);
        assertEquals(4, events.got.stream().filter(e -> e instanceof EstateMessage).count());
    }

    @Test
    public void parserReadsOrderRedPacketAndOpenedAttachmentsAndLeavesUnknownTypesBare() {
        CustomeOrderAttachParser parser = new CustomeOrderAttachParser();
        // Type 101 gives an OrderAttachment, with each order field read as a string, count
        // included.
        OrderAttachment order = (OrderAttachment) parser.parse("{\"type\":\"101\",\"orderDescribe\":\"苹果\","
                + "\"orderImg\":\"http://img/1.jpg\",\"orderCount\":\"2\",\"orderId\":\"SN9\"}");
        assertEquals("苹果", order.getOrderDescribe());
        assertEquals("http://img/1.jpg", order.getOrderImg());
        assertEquals("2", order.getOrderCount());
        assertEquals("SN9", order.getOrderId());
        assertEquals("101", order.getType());

        // Type 500 reads the red packet id and content from the nested redPacketDict object.
        RedPackageAttachment packet = (RedPackageAttachment) parser.parse(
                "{\"type\":\"500\",\"redPacketDict\":{\"redPacketId\":\"R1\",\"redPacketContent\":\"恭喜发财\"}}");
        assertEquals("R1", packet.getRedPacketId());
        assertEquals("恭喜发财", packet.getRedPacketContent());

        // Type 600 gives an RpOpenAttachment whose toJson(false) keeps only the type, so isOpen is
        // not echoed back.
        MsgAttachment opened = parser.parse("{\"type\":\"600\",\"isOpen\":true}");
        assertTrue(opened instanceof RpOpenAttachment);
        assertEquals("{\"type\":\"600\"}", opened.toJson(false));

        // An unknown type still yields a bare CustomeAttachment rather than null, and none of the
        // subclasses, so its orderId is not exposed as an order.
        MsgAttachment unknown = parser.parse("{\"type\":\"999\",\"orderId\":\"SN9\"}");
        assertTrue(unknown instanceof CustomeAttachment);
        assertFalse(unknown instanceof OrderAttachment || unknown instanceof RedPackageAttachment || unknown instanceof RpOpenAttachment);
    }
}
