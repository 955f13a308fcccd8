/*
 * Drives a seller account through first-time payment-code setup with Robolectric, against the
 * in-process TestApp backend. With no payout account bound, the pay-password dialog comes first.
 * Then Alipay binding through a canned AuthTask result, and confirming the payout page. The test
 * then saves the generated QR image to the camera folder and delivers a "pay" custom notification
 * to show a live payment banner. It finishes by reading the collection records list and applying
 * for a printed card with a delivery address. The before and after hooks reset the tap tracking
 * and the canned Alipay result so each test starts clean.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.netease.nimlib.sdk.IncomingTraffic;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.fragment.myown.account.PayAccountFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.CardFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.MoneyCodeFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.RecordFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.EditCompanyAddressFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.BindAccountFragment;
import com.velteza.smartlife.seller.util.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** The payment code (its first setup), its printed card and its collection records. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCodeTest {

    /**
     * Runs before every test so StoreTest's remembered last tap does not carry over from an
     * earlier test.
     */
    @org.junit.Before
    public void freshTaps() throws Exception {
        StoreTest.forgetLastTap();
    }

    @After
    public void signOutOfAlipay() {
        // Clears the canned Alipay auth result so a later test does not sign in through it without
        // setting one itself.
        AuthTask.setResultForTest(null);
    }

    @Test
    public void paymentCodeAfterFirstPayoutSetupIsSavedShowsPaymentsLiveAndItsRecordsAndCard() {
        // The pay password is written straight into the server-side shop record; the dialog below
        // must be typed with the same six digits.
        Backend.Account account = TestApp.account("13700000021", "seller");
        account.shop.put("payPass", "246810");
        // One code payment dated a month back and one order income dated now let the records list
        // show two months and leave the order income out.
        long now = System.currentTimeMillis();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        TestApp.server().backend.wallet.income(account, "codeToPay", 8, 0.08, "赵六", lastMonth.getTimeInMillis());
        TestApp.server().backend.wallet.income(account, "orderIncome", 99, 0, "钱七", now);
        MainActivity main = StoreTest.mine(account);

        // No payout account yet: pay password, then choose one (Alipay, signed in), then the code.
        StoreTest.click(main, R.id.iv_goBack);
        // The back tap with no payout account opens the pay-password dialog; waiting for it keeps
        // the typed digits from landing before the dialog exists.
        TestApp.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        WalletTest.typePayPassword("246810");
        BindAccountFragment accounts = StoreTest.open(main, BindAccountFragment.class);
        Map<String, String> signedIn = new HashMap<>();
        // The map is what AuthTask hands back to the app when the Alipay row is tapped; it must be
        // set before that tap, not after.
        signedIn.put("resultStatus", "9000");
        signedIn.put("result", "success=\"true\"&result_code=\"200\"&user_id=\"2088021\"");
        AuthTask.setResultForTest(signedIn);
        // The test uses the account-name view's tag as the bound flag. It waits for FALSE, which
        // marks the page as loaded and unbound, before the first tap. The first tap binds through
        // the canned sign-in and sets TRUE, and the second tap picks the bound account.
        TestApp.waitFor(() -> Boolean.FALSE.equals(accounts.getView().findViewById(R.id.tv_zfbAccountName).getTag()));
        StoreTest.click(main, R.id.rl_zfb);
        TestApp.waitFor(() -> Boolean.TRUE.equals(accounts.getView().findViewById(R.id.tv_zfbAccountName).getTag()));
        StoreTest.click(main, R.id.rl_zfb);
        PayAccountFragment payout = StoreTest.open(main, PayAccountFragment.class);
        // The next button only appears once the payout page has loaded the chosen account.
        TestApp.waitFor(() -> payout.getView().findViewById(R.id.tv_next).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.zhifubao), ((TextView) payout.getView().findViewById(R.id.tv_pay_type)).getText().toString());
        StoreTest.click(main, R.id.tv_next);

        MoneyCodeFragment code = StoreTest.open(main, MoneyCodeFragment.class);
        ImageView qr = code.getView().findViewById(R.id.iv_member_qr);
        // The QR bitmap is written to the file CommonUtil.getDataUrl names for "qr"; once that
        // file exists the image view is expected to hold a decoded bitmap.
        TestApp.waitFor(() -> new java.io.File(CommonUtil.getDataUrl(main, "qr")).exists());
        assertTrue(qr.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The phone's storage has room and its camera folder, as a device's has.
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registering StatFs figures for external storage gives the save code free space to find;
        // without it the save would see none.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        StoreTest.click(main, R.id.sava_qr);
        // The latest toast text is the assertion message, so a failed save reports what the app
        // said.
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, code.getView().findViewById(R.id.tv_save).getVisibility());
        // Exactly one file in the camera folder proves the save wrote one image and no extra copy.
        assertEquals(1, camera.list().length);

        // The server records a QR payment, and its returned payload is delivered as a "pay" custom
        // notification, which the open code page shows as a banner.
        IncomingTraffic.receiveCustomNotification("pay", TestApp.server().backend.wallet.qrPaid(account, 12.5, 0.13, "孙八"));
        TestApp.waitFor(() -> code.getView().findViewById(R.id.re_money).getVisibility() == View.VISIBLE);
        assertEquals("孙八", StoreTest.text(main, R.id.pay_name));
        // The amount is shown with two decimals, so 12.5 displays as 12.50.
        assertEquals("¥12.50", StoreTest.text(main, R.id.pay_money));

        StoreTest.click(main, R.id.re_collect_record);
        RecordFragment records = StoreTest.open(main, RecordFragment.class);
        RecyclerView list = records.getView().findViewById(R.id.rv_record);
        // The first row's total is 8 from last month plus the 12.50 just paid, giving 20.50; the
        // 99 order income is not a code payment and is left out.
        assertEquals("¥20.50", ((TextView) WalletTest.row(list, 0).itemView.findViewById(R.id.tv_total)).getText().toString());
        assertEquals("合计：¥13", ((TextView) WalletTest.row(list, 1).itemView.findViewById(R.id.tv_sum)).getText().toString());
        // The newer payer appears in row 2, above last month's payer in row 4.
        assertEquals("孙八", ((TextView) WalletTest.row(list, 2).itemView.findViewById(R.id.tv_payer)).getText().toString());
        assertEquals("赵六", ((TextView) WalletTest.row(list, 4).itemView.findViewById(R.id.tv_payer)).getText().toString());
        // Popping the records page returns to the code page so the card row can be tapped next.
        records.pop();

        StoreTest.click(main, R.id.re_order_card);
        CardFragment card = StoreTest.open(main, CardFragment.class);
        // The card page is loaded once it shows the account's own mobile number.
        TestApp.waitFor(() -> StoreTest.text(main, R.id.tv_phone).equals(account.mobile));
        StoreTest.click(main, R.id.re_card_address);
        EditCompanyAddressFragment address = StoreTest.open(main, EditCompanyAddressFragment.class);
        ((TextView) address.getView().findViewById(R.id.et_contector)).setText("周九");
        android.os.Bundle place = new android.os.Bundle();
        place.putString("address", "广州市海珠区");
        place.putString("detail", "3号");
        // Stands in for the address picker's reply: request code 300, result code 1, and the area
        // and detail strings the form reads from the bundle.
        address.onFragmentResult(300, 1, place);
        // Time is let pass before the submit tap, as before other taps that follow closely in
        // these tests.
        StoreTest.afterAWhile();
        address.getView().findViewById(R.id.tv_submit).performClick();
        // The card page shows the new contact name once the address save has returned to it.
        TestApp.waitFor(() -> StoreTest.text(main, R.id.tv_name).equals("周九"));
        StoreTest.click(main, R.id.order_card);
        TestApp.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful application the order button is no longer clickable, so the card
        // cannot be applied for twice from this page.
        assertFalse(card.getView().findViewById(R.id.order_card).isClickable());
        assertNotNull(account.shop.get("qrApplied"));
        // The server stores the delivery as a fastjson object in the shop record, holding the
        // contact name typed above.
        assertEquals("周九", ((com.alibaba.fastjson.JSONObject) account.shop.get("delivery")).get("name"));
        assertTrue(StoreTest.text(main, R.id.tv_card_address).startsWith("广州市海珠区"));
    }
}
