/*
 * Drives the seller's Customer tab under Robolectric. Each test gets a fresh shop whose chat is
 * ready, then feeds it custom notifications and buyer messages through IncomingTraffic. It then
 * waits for the recent-contact list to settle and checks its rows, row badges, the tab's unread
 * total and the activities that row clicks start. The helpers list, rows, row and badge all read
 * the RecyclerView of the fragment kept in recent, so they depend on openCustomerTab having run
 * first.
 */
package com.velteza.smartlife.seller;

import static com.velteza.smartlife.seller.ChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.IncomingTraffic;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.OrderStateActivity;
import com.velteza.smartlife.seller.ui.SysMessageActivity;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.costum.RecentContactFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.CommunitySearchFragment;
import com.velteza.smartlife.seller.view.bga.BGABadgeTextView;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/** The Customer tab's recent list, contact search, system and order messages. */
@RunWith(RobolectricTestRunner.class)
public class CustomerMessagesTest {
    /**
     * A new account per test, so notifications sent to it belong to this test alone.
     */
    private Backend.Account shop;
    private MainActivity main;
    private RecentContactFragment recent;

    @Before
    public void openCustomerTab() {
        // The phone-like name is "1391" plus nanoTime modulo 10,000,000 (up to seven digits),
        // which keeps tests in one run from sharing a shop.
        shop = TestApp.account("1391" + System.nanoTime() % 10000000, "seller");
        main = ChatTest.chatReady(shop);
        // The Customer tab's fragment; its parent is MainFragment, whose bottomBar carries the
        // tab's unread total read by the tests.
        recent = main.customerFragment;
    }

    @Test
    public void recentListShowsNoticesAndChatsWithUnreadBadges() {
        String buyer = "buyer" + System.nanoTime();
        // Each custom notification is a JSON body; "notice" bodies are expected under the
        // system-message row.
        IncomingTraffic.receiveCustomNotification("admin", "{\"type\":\"notice\",\"contentString\":\"平台维护通知\"}");
        IncomingTraffic.receiveCustomNotification("admin", "{\"type\":\"notice\",\"contentString\":\"新功能上线\"}");
        IncomingTraffic.receiveCustomNotification("admin", TestApp.server().backend.chat.orderEvent(shop, "SO1", buyer, "待发货", "买家已付款"));
        IncomingTraffic.receiveCustomNotification("pay", TestApp.server().backend.wallet.qrPaid(shop, 12, 0.12, "孙八"));
        ChatTest.fromBuyer(buyer, "小王", "在吗");
        // Five inputs give four rows: both notices share the system row, and the order event, the
        // QR payment and the buyer chat get one row each.
        waitFor(() -> rows().size() == 4);
        MainFragment mainFragment = (MainFragment) recent.getParentFragment();
        // The total counts each input: 2 notices + 1 order + 1 payment + 1 chat = 5.
        assertEquals(5, mainFragment.bottomBar.getItem(MainFragment.CUSTOMER).getUnreadCount());
        assertTrue(ChatTest.texts(row(main.getString(R.string.system_msg))).contains("新功能上线"));
        // The system row's badge counts both notices, while its text shows the later one.
        assertEquals("2", badge(main.getString(R.string.system_msg)));
        assertEquals("1", badge("小王"));
        assertTrue(ChatTest.texts(row(main.getString(R.string.order_msg))).contains("买家已付款"));
        // A payment of 12 is shown with two decimals as 收款12.00元.
        assertTrue(ChatTest.texts(row(main.getString(R.string.qr_msg))).contains("收款12.00元"));
        assertTrue(ChatTest.texts(row("小王")).contains("在吗"));

        // Opening the chat must pass the buyer's id and nickname to NewChatActivity as extras.
        row("小王").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(buyer, chat.getStringExtra("contactId"));
        assertEquals("小王", chat.getStringExtra("nickName"));
        // Opening the chat clears its single unread message, so the total drops from 5 to 4.
        waitFor(() -> mainFragment.bottomBar.getItem(MainFragment.CUSTOMER).getUnreadCount() == 4);
    }

    @Test
    public void searchFindsContactByNicknameAndOpensChat() {
        String buyer = "buyer" + System.nanoTime();
        ChatTest.fromBuyer(buyer, "李小姐", "有货吗");
        waitFor(() -> rows().size() == 1);
        recent.getView().findViewById(R.id.tv_recentSearch).performClick();
        // The search fragment is added to MainFragment's child fragments, not to recent's, and
        // et_search can only be read once its view exists.
        waitFor(() -> recent.getParentFragment().getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommunitySearchFragment && f.getView() != null));
        CommunitySearchFragment search = (CommunitySearchFragment) recent.getParentFragment().getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof CommunitySearchFragment).findFirst().get();
        EditText input = search.et_search;

        // "王" is not part of the nickname 李小姐, so the search ends in the no-such-contact toast.
        input.setText("王");
        // The search runs on an Enter key-up rather than on each change of the text.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(main.getString(R.string.no_such_contector), ShadowToast.getTextOfLatestToast());

        // A part of the nickname is enough to find the contact.
        input.setText("小姐");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.getView().findViewById(R.id.rv_search);
        waitFor(() -> ChatTest.texts(results).contains("李小姐"));
        ChatTest.find(results, "李小姐").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(buyer, chat.getStringExtra("contactId"));
    }

    @Test
    public void systemMessagesListedAndBackClearsTheirUnreadCount() {
        IncomingTraffic.receiveCustomNotification("admin", "{\"type\":\"notice\",\"contentString\":\"平台维护通知\"}");
        IncomingTraffic.receiveCustomNotification("admin", "{\"type\":\"notice\",\"contentString\":\"新功能上线\"}");
        IncomingTraffic.receiveCustomNotification("pay", TestApp.server().backend.wallet.qrPaid(shop, 8, 0.08, "孙八"));
        // Two rows: the system row holding both notices, and the QR payment row.
        waitFor(() -> rows().size() == 2);
        row(main.getString(R.string.system_msg)).performClick();
        SysMessageActivity messages = TestApp.next(SysMessageActivity.class);
        // The system list also shows the payment, worded as 孙八通过收款码付款8.00元 for an amount of 8.
        waitFor(() -> ChatTest.texts(messages.findViewById(R.id.rv_sysMessageList)).containsAll(Arrays.asList("平台维护通知", "新功能上线",
                "孙八通过收款码付款8.00元")));

        // Three unread before going back: two notices and one payment.
        messages.findViewById(R.id.iv_back).performClick();
        assertTrue(messages.isFinishing());
        MainFragment mainFragment = (MainFragment) recent.getParentFragment();
        waitFor(() -> mainFragment.bottomBar.getItem(MainFragment.CUSTOMER).getUnreadCount() == 1); // the payment code's row keeps its own
    }

    @Test
    public void orderMessagesPagedAndOpeningOneMarksItReadAndShowsOrders() {
        // Eleven order events, SO1 to SO11, all fold into the single order-message row, which
        // shows the latest text.
        for (int i = 1; i <= 11; i++) {
            IncomingTraffic.receiveCustomNotification("admin", TestApp.server().backend.chat.orderEvent(shop, "SO" + i, "buyer", "待发货", "订单" + i + "已付款"));
        }
        // Waiting for the row to show 订单11已付款 makes sure every event has arrived before the row is
        // opened.
        waitFor(() -> rows().size() == 1 && ChatTest.texts(list()).contains("订单11已付款"));
        row(main.getString(R.string.order_msg)).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent, so the order activity is built from that
        // same intent.
        ActivityController<OrderStateActivity> controller = Robolectric.buildActivity(OrderStateActivity.class, request).setup();
        RecyclerView orders = controller.get().findViewById(R.id.rv_orderList);
        // The first load brings 11 items.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 11);
        assertTrue(ChatTest.texts(orders).contains("订单11已付款"));

        // Scrolling to the last item makes the list load more, and its count grows from 11 to 12.
        orders.smoothScrollToPosition(10);
        waitFor(() -> orders.getAdapter().getItemCount() == 12);

        ChatTest.find(orders, "订单11已付款").performClick();
        assertTrue(controller.get().isFinishing());
        // Picking an order finishes the activity with ORDER_STATE as its result code.
        assertEquals(OrderStateActivity.ORDER_STATE, shadowOf(controller.get()).getResultCode());
        controller.pause().stop().destroy();
        // The result is handed to MainActivity by hand with the original request, since
        // Robolectric does not route it.
        shadowOf(main).receiveResult(request, OrderStateActivity.ORDER_STATE, null);
        MainFragment mainFragment = (MainFragment) recent.getParentFragment();
        // After that result the Customer total drops to 0 and the bottom bar switches to the Order
        // tab.
        waitFor(() -> mainFragment.bottomBar.getItem(MainFragment.CUSTOMER).getUnreadCount() == 0);
        assertEquals(MainFragment.ORDER, mainFragment.bottomBar.getCurrentItemPosition());

        // A second activity built from the same intent shows that reading is remembered.
        OrderStateActivity again = Robolectric.buildActivity(OrderStateActivity.class, request).setup().get();
        RecyclerView reopened = again.findViewById(R.id.rv_orderList);
        waitFor(() -> reopened.getAdapter() != null && reopened.getChildCount() > 1);
        // The order that was opened hides its status icon, while an unopened one still shows it.
        assertEquals(View.INVISIBLE, ChatTest.find(reopened, "订单11已付款").findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.VISIBLE, ChatTest.find(reopened, "订单10已付款").findViewById(R.id.iv_status).getVisibility());
    }

    private RecyclerView list() {
        return recent.getView().findViewById(R.id.rv_recentContact);
    }

    private List<Object> rows() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // Only the size is used: a list of item-count nulls, so waitFor conditions can compare
        // rows().size().
        return Collections.nCopies(adapter.getItemCount(), null);
    }

    /** The unread badge of the row, null when it shows none. */
    private String badge(String text) {
        BGABadgeTextView view = row(text).findViewById(R.id.tv_recentTime);
        // Returns text only while the helper draws the badge background; otherwise the row counts
        // as having no badge.
        return view.mBadgeViewHeler.isShowBg() ? view.mBadgeViewHeler.mBadgeText : null;
    }

    /** The row of the recent list that shows this text. */
    private View row(String text) {
        return ChatTest.find(list(), text);
    }
}
