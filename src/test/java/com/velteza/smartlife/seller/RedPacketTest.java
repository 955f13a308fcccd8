package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velteza.smartlife.seller.ui.InvoiceMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.RedPacketInfoActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.InvoiceFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.PaySuccessFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.PayTypeFragment;
import com.velteza.smartlife.seller.ui.fragment.redpacket.RPListFragment;
import com.velteza.smartlife.seller.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.CommunityEndpoints;
import backend.RedPacketEndpoints;

/** Jobs P14-P16 and P10: publicity red packets, their records, invoices and their payment. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @org.junit.Before
    public void freshTaps() throws Exception {
        StoreTest.forgetLastTap();
    }

    @After
    public void unpaid() {
        PayTask.setResultForTest(null);
    }

    private static void later() {
        StoreTest.afterAWhile();
    }

    private static SendRedPackageActivity sendScreen(MainActivity main) {
        TestApp.waitFor(() -> {
            main.findViewById(R.id.ll_rp_publicity).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return TestApp.next(SendRedPackageActivity.class);
    }

    private static PayTypeFragment send(SendRedPackageActivity screen) {
        later();
        screen.findViewById(R.id.tv_rp_send).performClick();
        TestApp.waitFor(() -> screen.findFragment(PayTypeFragment.class) != null && screen.findFragment(PayTypeFragment.class).getView() != null);
        return screen.findFragment(PayTypeFragment.class);
    }

    @Test
    public void publicityRedPacketIsPaidFromTheWalletAndListedWithItsDetail() {
        Backend.Account account = TestApp.account("13700000031", "seller");
        account.shop.put("payPass", "135790");
        TestApp.server().backend.wallet.income(account, "orderIncome", 100, 0, "张三", System.currentTimeMillis());
        CommunityEndpoints.Community community = TestApp.server().backend.communities.addCommunity("阳光花园", "广州市", "1号", "物业");
        TestApp.server().backend.communities.review(account, community.id, 1);
        MainActivity main = StoreTest.mine(account);
        SendRedPackageActivity screen = sendScreen(main);
        assertEquals("阳光花园", ((TextView) screen.findViewById(R.id.tv_chosen_community)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_rp_amount)).setText("1");
        ((EditText) screen.findViewById(R.id.et_rp_size)).setText("101");
        assertEquals(screen.getString(R.string.min_num), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.tv_rp_send).isClickable());
        ((EditText) screen.findViewById(R.id.et_rp_size)).setText("2");
        assertTrue(screen.findViewById(R.id.tv_rp_send).isClickable());
        later();
        screen.findViewById(R.id.tv_rp_send).performClick();
        assertEquals(screen.getString(R.string.input_slogan), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_rp_wish)).setText("开业大吉");

        // Alipay answers unpaid: back to the form, the packet stays unpaid.
        PayTypeFragment pay = send(screen);
        pay.getView().findViewById(R.id.rl_aliPay).performClick();
        TestApp.waitFor(() -> screen.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        TestApp.waitFor(() -> screen.findFragment(PayTypeFragment.class) == null);

        PayTypeFragment wallet = send(screen);
        wallet.getView().findViewById(R.id.rl_wallet).performClick();
        WalletTest.typePayPassword("000000");
        assertEquals(screen.getString(R.string.pass_incorrect), ShadowToast.getTextOfLatestToast());
        WalletTest.typePayPassword("135790");
        TestApp.waitFor(screen::isFinishing);
        assertEquals(1100, shadowOf(screen).getResultCode());
        String paySn = shadowOf(screen).getResultIntent().getStringExtra("paySn");
        RedPacketEndpoints.RedPacket packet = TestApp.server().backend.redPackets.packet(paySn);
        assertTrue(packet.paid);
        assertEquals(community.id, packet.communityId);
        assertEquals(99, TestApp.server().backend.wallet.balance(account), 0.001);
        assertNotNull(TestApp.server().backend.redPackets.receive(paySn, "fam1", "邻居甲", com.velteza.smartlife.seller.util.ConfigUtil.OSS_PATH + "head/fam1.jpg"));

        SendRedPackageActivity again = sendScreen(main);
        later();
        again.findViewById(R.id.right_text).performClick();
        TestApp.waitFor(() -> again.findFragment(RPListFragment.class) != null && again.findFragment(RPListFragment.class).getView() != null);
        RecyclerView records = again.findViewById(R.id.rv_rp_list);
        WalletTest.row(records, 1).itemView.findViewById(R.id.cl_rp_list).performClick();
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RedPacketInfoActivity detail = TestApp.next(RedPacketInfoActivity.class);
        assertEquals(detail.getString(R.string.sellerPacket), ((TextView) detail.findViewById(R.id.tool_title)).getText().toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recyclerView_rp_info)).getAdapter().getItemCount());
    }

    @Test
    public void invoiceIsRequestedAndPaidByWeChatsAnswerOrAlipay() {
        Backend.Account account = TestApp.account("13700000032", "seller");
        TestApp.server().backend.wallet.income(account, "orderIncome", 300, 0, "张三", System.currentTimeMillis());
        MainActivity main = StoreTest.mine(account);
        WalletTest.wallet(main);
        StoreTest.click(main, R.id.rl_invoicing);
        InvoiceMainActivity invoices = TestApp.next(InvoiceMainActivity.class);
        TestApp.waitFor(() -> ((TextView) invoices.findViewById(R.id.tv_notInvoiceCount)).getText().toString().equals("¥300.0"));
        invoices.findViewById(R.id.rl_notInvoice).performClick();
        TestApp.waitFor(() -> invoices.findFragment(InvoiceFragment.class) != null && invoices.findFragment(InvoiceFragment.class).getView() != null);
        ((EditText) invoices.findViewById(R.id.et_taker)).setText("王五");
        ((EditText) invoices.findViewById(R.id.et_takerTel)).setText("13700000099");
        ((EditText) invoices.findViewById(R.id.et_takerAddress)).setText("广州市天河区1号");
        invoices.findViewById(R.id.rb_unit).performClick();
        invoices.findViewById(R.id.tv_invoice).performClick();
        assertEquals(invoices.getString(R.string.correct_invoice_title), ShadowToast.getTextOfLatestToast());
        invoices.findViewById(R.id.rb_personal).performClick();
        later();
        invoices.findViewById(R.id.tv_invoice).performClick();
        TestApp.waitFor(() -> invoices.findFragment(PayTypeFragment.class) != null && invoices.findFragment(PayTypeFragment.class).getView() != null);
        PayTypeFragment pay = invoices.findFragment(PayTypeFragment.class);
        assertEquals(android.view.View.GONE, pay.getView().findViewById(R.id.rl_wallet).getVisibility());

        // No WeChat on this device; WeChat's payment answer comes back as WeChat sends it.
        pay.getView().findViewById(R.id.rl_wxPay).performClick();
        assertEquals(invoices.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.errStr = "用户取消";
        Activity entry = WalletTest.weChatAnswers(cancelled, WXPayEntryActivity.class);
        TestApp.waitFor(entry::isFinishing);
        assertEquals(invoices.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{}");
        PayTask.setResultForTest(paid);
        pay.getView().findViewById(R.id.rl_aliPay).performClick();
        TestApp.waitFor(() -> invoices.findFragment(PaySuccessFragment.class) != null);
    }
}
