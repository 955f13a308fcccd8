/*
 * Drives publicity red packets and invoice payments through the seller app, with Robolectric and
 * the in-process TestApp backend. sendScreen opens the red-packet form from the main screen and
 * send submits it to get the PayTypeFragment. installWeChat registers a package that the WeChat
 * SDK accepts as installed, and addLabelledPhoto takes a device photo through the picker, label
 * crop and label text screens back to the form. The first test checks the form's validation, then
 * pays one packet by WeChat, after a failed Alipay attempt, and another from the wallet. It
 * confirms the server state and opens the records. The second test requests an invoice, gets a
 * cancelled WeChat answer, then pays by Alipay.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velteza.smartlife.seller.ui.InvoiceMainActivity;
import com.velteza.smartlife.seller.ui.LabelContentActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.RedPacketInfoActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.InvoiceFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.PaySuccessFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.PayTypeFragment;
import com.velteza.smartlife.seller.ui.fragment.redpacket.RPListFragment;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.view.cropview.LabelCropActivity;
import com.velteza.smartlife.seller.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.CommunityEndpoints;
import backend.RedPacketEndpoints;

/** Publicity red packets, their records, invoices and their payment. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * Runs before every test so StoreTest's remembered last tap does not carry over from an
     * earlier test.
     */
    @org.junit.Before
    public void freshTaps() throws Exception {
        StoreTest.forgetLastTap();
    }

    @After
    public void unpaid() {
        // Clears the canned Alipay pay result; with none set, Alipay payment fails, which the
        // first test's Alipay attempt relies on.
        PayTask.setResultForTest(null);
    }

    /**
     * Shorthand for StoreTest.afterAWhile, called before taps that follow closely on an earlier
     * one.
     */
    private static void later() {
        StoreTest.afterAWhile();
    }

    private static SendRedPackageActivity sendScreen(MainActivity main) {
        // The publicity tap is repeated on every poll until the application has a started activity
        // queued, so a tap that did not start the screen is tried again.
        TestApp.waitFor(() -> {
            main.findViewById(R.id.ll_rp_publicity).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return TestApp.next(SendRedPackageActivity.class);
    }

    private static PayTypeFragment send(SendRedPackageActivity screen) {
        later();
        screen.findViewById(R.id.tv_rp_send).performClick();
        // Waiting for both the fragment and its view avoids reading views from a fragment that has
        // been added but not yet laid out.
        TestApp.waitFor(() -> screen.findFragment(PayTypeFragment.class) != null && screen.findFragment(PayTypeFragment.class).getView() != null);
        return screen.findFragment(PayTypeFragment.class);
    }

    /** Makes WeChat look installed as its SDK checks: its package, signed with WeChat's certificate, naming its pay entry. */
    private static void installWeChat() throws ReflectiveOperationException {
        // Reads the SDK's private certificate constant by reflection so the fake package carries
        // the exact signature the SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK also looks for a pay entry class name in the package's metadata; without it
        // WeChat would not count as able to pay.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** A photo on the device, picked on the form, labelled in LabelCropActivity and saved to the camera folder: the saved file. */
    private static File addLabelledPhoto(SendRedPackageActivity screen) throws Exception {
        // The crop screen saves its result to the camera folder, so storage must be mounted,
        // report free space and have that folder before the flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // Granting the photo permission up front keeps the pick from stopping at a permission
        // request.
        shadowOf(screen.getApplication()).grantPermissions(CommonUtil.PHOTO_PERMISSION);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "shop.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (OutputStream out = screen.getContentResolver().openOutputStream(screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        RecyclerView tiles = screen.findViewById(R.id.rv_rp_imageview);
        // Tile 0 on the form is where a photo is added; tapping it opens the popup with the pick
        // button.
        WalletTest.row(tiles, 0).itemView.findViewById(R.id.rp_image).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        PhotoActivity picker = TestApp.next(PhotoActivity.class);
        ((ListView) picker.findViewById(R.id.listview_floder)).performItemClick(null, 0, 0);
        // Idling the main looper lets the folder's photos appear in the grid before the first cell
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((GridView) picker.findViewById(R.id.photo_gridview)).getChildAt(0).findViewById(R.id.wrap_layout).performClick();
        // The done tap on the picker leads to LabelCropActivity.
        picker.findViewById(R.id.photo_num).performClick();
        LabelCropActivity crop = TestApp.next(LabelCropActivity.class);
        later();
        crop.findViewById(R.id.tv_label).performClick();
        LabelContentActivity typing = TestApp.next(LabelContentActivity.class);
        ((EditText) typing.findViewById(R.id.et_label)).setText("新店开张");
        ((EditText) typing.findViewById(R.id.et_label)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Robolectric does not pass results between activities by itself, so the label screen's
        // result code and intent are handed to the crop activity here.
        shadowOf(crop).receiveResult(typing.getIntent(), shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());
        later();
        crop.findViewById(R.id.iv_label_next).performClick();
        // The form's image list grows from one tile to two once the labelled photo is back on it.
        TestApp.waitFor(() -> tiles.getAdapter().getItemCount() == 2);
        assertEquals(SendRedPackageActivity.class.getName(), shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Only the one labelled image is saved to the camera folder, so the first entry is that
        // file.
        return camera.listFiles()[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publicityRedPacketWithALabelledPhotoIsPaidByWeChatOrTheWalletAndListed() throws Exception {
        Backend.Account account = TestApp.account("13700000031", "seller");
        account.shop.put("payPass", "135790");
        // The wallet starts at 100, so paying a packet of 1 from it later leaves 99.
        TestApp.server().backend.wallet.income(account, "orderIncome", 100, 0, "张三", System.currentTimeMillis());
        CommunityEndpoints.Community community = TestApp.server().backend.communities.addCommunity("阳光花园", "广州市", "1号", "物业");
        // The account is reviewed into the community, so the form can show it as the chosen
        // community.
        TestApp.server().backend.communities.review(account, community.id, 1);
        MainActivity main = StoreTest.mine(account);
        SendRedPackageActivity screen = sendScreen(main);
        assertEquals("阳光花园", ((TextView) screen.findViewById(R.id.tv_chosen_community)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_rp_amount)).setText("1");
        ((EditText) screen.findViewById(R.id.et_rp_size)).setText("101");
        // A count of 101 raises the min_num toast and keeps the send button unclickable; a count
        // of 2 enables it and an empty count disables it again.
        assertEquals(screen.getString(R.string.min_num), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.tv_rp_send).isClickable());
        ((EditText) screen.findViewById(R.id.et_rp_size)).setText("2");
        assertTrue(screen.findViewById(R.id.tv_rp_send).isClickable());
        ((EditText) screen.findViewById(R.id.et_rp_size)).setText("");
        assertFalse(screen.findViewById(R.id.tv_rp_send).isClickable());
        ((EditText) screen.findViewById(R.id.et_rp_size)).setText("2");
        later();
        screen.findViewById(R.id.tv_rp_send).performClick();
        // With amount and count valid but no wish typed, sending raises the input_slogan toast
        // instead of opening payment.
        assertEquals(screen.getString(R.string.input_slogan), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_rp_wish)).setText("开业大吉");
        File labelled = addLabelledPhoto(screen);

        // Alipay answers unpaid: back to the form, the packet stays unpaid.
        PayTypeFragment pay = send(screen);
        pay.getView().findViewById(R.id.rl_aliPay).performClick();
        TestApp.waitFor(() -> screen.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed Alipay payment the pay fragment is removed, returning to the form with
        // the packet still unpaid.
        TestApp.waitFor(() -> screen.findFragment(PayTypeFragment.class) == null);

        // WeChat, made to look installed, gets the server's prepay order; the packet is paid when WeChat's
        // server says so, and the form closes only on WeChat's answer. The packet holds the uploaded photo.
        installWeChat();
        PayTypeFragment weChat = send(screen);
        weChat.getView().findViewById(R.id.rl_wxPay).performClick();
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The app hands the payment to WeChat by starting an activity in WeChat's package; its
        // extras carry the PayReq.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq order = new PayReq();
        order.fromBundle(toWeChat.getExtras());
        // The pay fragment's paySn argument names the server-side packet being paid.
        RedPacketEndpoints.RedPacket byWeChat = TestApp.server().backend.redPackets.packet(weChat.getArguments().getString("paySn"));
        assertFalse(byWeChat.paid);
        // Marking the prepay order paid on the server marks the packet paid even before the app
        // hears from WeChat.
        TestApp.server().backend.wallet.providerPaid(order.prepayId);
        assertTrue(byWeChat.paid);
        assertFalse(screen.isFinishing());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = order.prepayId;
        // The PayResp carrying the same prepay id goes to the app's WeChat pay entry activity, as
        // WeChat would send it.
        WalletTest.weChatAnswers(paid, WXPayEntryActivity.class);
        TestApp.waitFor(screen::isFinishing);
        assertEquals(1100, shadowOf(screen).getResultCode());
        assertEquals(1, byWeChat.images.size());
        // The stored upload is compared byte for byte with the labelled file run through
        // compressBitmap with 800. The packet's image URL is OSS_PATH followed by the store key,
        // so the prefix is cut off to look up the object.
        assertArrayEquals(CommonUtil.compressBitmap(BitmapFactory.decodeFile(labelled.getPath()), 800),
                TestApp.server().backend.store.object(byWeChat.images.get(0).substring(ConfigUtil.OSS_PATH.length())));

        // A second packet is sent with no photo, to be paid from the wallet.
        SendRedPackageActivity form = sendScreen(main);
        ((EditText) form.findViewById(R.id.et_rp_amount)).setText("1");
        ((EditText) form.findViewById(R.id.et_rp_size)).setText("2");
        ((EditText) form.findViewById(R.id.et_rp_wish)).setText("开业大吉");
        PayTypeFragment wallet = send(form);
        wallet.getView().findViewById(R.id.rl_wallet).performClick();
        WalletTest.typePayPassword("000000");
        // A wrong pay password raises pass_incorrect and keeps the form open; the right one pays.
        assertEquals(form.getString(R.string.pass_incorrect), ShadowToast.getTextOfLatestToast());
        WalletTest.typePayPassword("135790");
        TestApp.waitFor(form::isFinishing);
        assertEquals(1100, shadowOf(form).getResultCode());
        // The form's result intent carries the paySn of the packet it paid.
        String paySn = shadowOf(form).getResultIntent().getStringExtra("paySn");
        RedPacketEndpoints.RedPacket packet = TestApp.server().backend.redPackets.packet(paySn);
        assertTrue(packet.paid);
        assertEquals(community.id, packet.communityId);
        // The wallet balance drops from 100 to 99 after paying the packet of 1.
        assertEquals(99, TestApp.server().backend.wallet.balance(account), 0.001);
        // A neighbour receiving from the paid packet gets a non-null result, so the packet can be
        // drawn from.
        assertNotNull(TestApp.server().backend.redPackets.receive(paySn, "fam1", "邻居甲", ConfigUtil.OSS_PATH + "head/fam1.jpg"));

        SendRedPackageActivity again = sendScreen(main);
        later();
        // The title bar's right text opens the red-packet records list on the form.
        again.findViewById(R.id.right_text).performClick();
        TestApp.waitFor(() -> again.findFragment(RPListFragment.class) != null && again.findFragment(RPListFragment.class).getView() != null);
        RecyclerView records = again.findViewById(R.id.rv_rp_list);
        // Row 1 of the records list opens that packet's detail screen.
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
        // The not-yet-invoiced amount equals the 300 of income, shown with one decimal.
        TestApp.waitFor(() -> ((TextView) invoices.findViewById(R.id.tv_notInvoiceCount)).getText().toString().equals("¥300.0"));
        invoices.findViewById(R.id.rl_notInvoice).performClick();
        TestApp.waitFor(() -> invoices.findFragment(InvoiceFragment.class) != null && invoices.findFragment(InvoiceFragment.class).getView() != null);
        ((EditText) invoices.findViewById(R.id.et_taker)).setText("王五");
        ((EditText) invoices.findViewById(R.id.et_takerTel)).setText("13700000099");
        ((EditText) invoices.findViewById(R.id.et_takerAddress)).setText("广州市天河区1号");
        // Choosing unit as the title type with no company title given raises correct_invoice_title
        // instead of going on to payment.
        invoices.findViewById(R.id.rb_unit).performClick();
        invoices.findViewById(R.id.tv_invoice).performClick();
        assertEquals(invoices.getString(R.string.correct_invoice_title), ShadowToast.getTextOfLatestToast());
        invoices.findViewById(R.id.rb_personal).performClick();
        later();
        invoices.findViewById(R.id.tv_invoice).performClick();
        TestApp.waitFor(() -> invoices.findFragment(PayTypeFragment.class) != null && invoices.findFragment(PayTypeFragment.class).getView() != null);
        PayTypeFragment pay = invoices.findFragment(PayTypeFragment.class);
        // Invoice payment offers no wallet option, so that row is hidden.
        assertEquals(android.view.View.GONE, pay.getView().findViewById(R.id.rl_wallet).getVisibility());

        // No WeChat on this device; WeChat's payment answer comes back as WeChat sends it.
        pay.getView().findViewById(R.id.rl_wxPay).performClick();
        // No WeChat package is installed in this test, so the WeChat tap only raises
        // install_weixin.
        assertEquals(invoices.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.errStr = "用户取消";
        // A cancelled answer still reaches the app through the WeChat pay entry activity, which
        // finishes and leaves pay_failed as the last toast.
        Activity entry = WalletTest.weChatAnswers(cancelled, WXPayEntryActivity.class);
        TestApp.waitFor(entry::isFinishing);
        assertEquals(invoices.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{}");
        // With a canned Alipay result in place, the Alipay tap completes payment and shows the pay
        // success fragment.
        PayTask.setResultForTest(paid);
        pay.getView().findViewById(R.id.rl_aliPay).performClick();
        TestApp.waitFor(() -> invoices.findFragment(PaySuccessFragment.class) != null);
    }
}
