/*
 * Robolectric tests that drive the seller's chat screen against the test backend, one fresh
 * process, shop and buyer per test. Before each test the shop logs in and its IM login is run,
 * then the buyer's incoming text adds a recent contact to the Customer tab, and that contact is
 * tapped to open the chat. Each test presses a tool-row button (text, emoji, voice, pictures,
 * camera, location, red packet or goods shelf) and hands any started activity's result back
 * through the chat's shadow. It then polls the message list until the expected rows and states
 * appear. Polling goes through waitFor, which advances the main looper 20 ms per try, and texts,
 * find and rowState read what the laid-out rows show.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.netease.nimlib.SdkCache;
import com.netease.nimlib.sdk.IncomingTraffic;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velteza.smartlife.seller.service.NimLoginService;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.fragment.TempGoodsFragment;
import com.velteza.smartlife.seller.ui.MapActivity;
import com.velteza.smartlife.seller.ui.PreviewImgActivity;
import com.velteza.smartlife.seller.ui.RedPacketInfoActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.RedPacketApi;
import com.velteza.smartlife.seller.yuntx.CustomeOrderAttachParser;
import com.velteza.smartlife.seller.yuntx.OrderAttachment;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.GoodsEndpoints;

/** Chatting with a customer in NewChatActivity, opened from the Customer tab. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Set anew before each test; its accId and token serve the IM relogin in the text test, and
     * its wallet and pay password back the red packets.
     */
    private Backend.Account shop;
    /**
     * The buyer's account id carries the nanosecond clock, so recent contacts and orders left on
     * the shared backend by earlier tests do not match it.
     */
    private String buyer;
    /**
     * The chat opened from the buyer's recent contact; messages() and every row helper look inside
     * it.
     */
    private NewChatActivity chat;

    /**
     * The order matters. The IM login must finish before the buyer's text arrives, and the contact
     * row can only be tapped once the list shows the nickname. The audio/camera, camera/storage
     * and location permissions are then granted, so the tool-row buttons used below go ahead
     * without a permission request.
     */
    @Before
    public void openChat() throws ReflectiveOperationException {
        TestApp.newProcess();
        // The account is a prefix plus up to seven digits of the clock modulo 10,000,000; a clock
        // of 123456789012 gives the suffix 6789012.
        shop = TestApp.account("1392" + System.nanoTime() % 10000000, "seller");
        MainActivity main = chatReady(shop);
        buyer = "buyer" + System.nanoTime();
        fromBuyer(buyer, "小王", "你好");
        RecyclerView recent = main.customerFragment.getView().findViewById(R.id.rv_recentContact);
        // The recent contact row appears asynchronously after the incoming message, so the
        // nickname must show before the row can be clicked.
        waitFor(() -> texts(recent).contains("小王"));
        find(recent, "小王").performClick();
        chat = TestApp.next(NewChatActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.AUDIO_CAMERA_PERMISSION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.LOCATION_PERMISSION);
    }

    /**
     * Covers a send of text plus emoji until the row shows as sent, and an incoming reply. It then
     * covers the refusal of blank text, the length cap, and a failed send that is resent from its
     * mark.
     */
    @Test
    public void textAndEmojiSentWithStatusIncomingShownAndLengthLimited() {
        // The greeting from openChat must be listed first, so later item counts start from the
        // loaded history.
        waitFor(() -> texts(messages()).contains("你好"));
        EditText input = chat.findViewById(R.id.chat_ed);
        input.setText("有货，今天发");
        // The cursor goes to the end so the emoji picked next is appended after the typed text,
        // which the startsWith check relies on.
        input.setSelection(input.length());
        chat.findViewById(R.id.emoji_iv).performClick();
        // Gives the picker 300 ms of looper time to open before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View picker = chat.findViewById(R.id.emoticon_picker_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Takes the first child of the picker's first child as an emoji cell; this depends on how
        // the picker nests its views.
        View firstEmoji = ((ViewGroup) ((ViewGroup) picker).getChildAt(0)).getChildAt(0);
        firstEmoji.performClick();
        String sent = input.getText().toString();
        // The emoji must add at least one character after the typed text; the sent string doubles
        // as the failure message.
        assertTrue(sent, sent.startsWith("有货，今天发") && sent.length() > "有货，今天发".length());
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("", input.getText().toString());
        waitFor(() -> texts(messages()).contains(sent));
        View row = find(messages(), sent);
        // A state of 0 means neither the progress bar nor the resend mark is visible in the row.
        waitFor(() -> rowState(row) == 0);

        // A reply without the nickname extension still shows in the open chat.
        IncomingTraffic.receiveMessage(MessageBuilder.createTextMessage(buyer, SessionTypeEnum.P2P, "好的谢谢"), "小王");
        waitFor(() -> texts(messages()).contains("好的谢谢"));

        // Empty text is refused; the box is cleared anyway.
        int count = messages().getAdapter().getItemCount();
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(chat.getString(R.string.no_empty_msg), ShadowToast.getTextOfLatestToast());
        // Running the queued work first means a row added for the blank text would already be
        // counted, so an unchanged count shows none was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, messages().getAdapter().getItemCount());

        // At most 140 characters.
        input.setText(new String(new char[150]).replace('\0', 'a'));
        // The text set was a 150-char NUL array with every NUL turned into 'a'; the field keeps
        // only the first 140.
        assertEquals(140, input.getText().length());

        // Without the IM login a message fails and shows its resend mark; a tap on it sends again.
        NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).logout();
        // With the IM session logged out, this send cannot complete, so its row ends in state 2
        // (resend mark visible).
        input.setText("稍等");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> texts(messages()).contains("稍等"));
        View failed = find(messages(), "稍等");
        waitFor(() -> rowState(failed) == 2);
        // Logs back in with the shop's own credentials before the resend, so the second attempt
        // can go through.
        NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).login(new com.netease.nimlib.sdk.auth.LoginInfo(shop.accId, shop.token));
        // Slot 1 of statusIcons is the resend mark, the row's ImageView child.
        statusIcons(failed)[1].performClick();
        // The row is looked up again rather than reusing the old view, since the list may rebind
        // it after the state change.
        waitFor(() -> rowState(find(messages(), "稍等")) == 0);
    }

    /**
     * Covers the storage check before voice input, the drop of a double tap, and the drop of a
     * short recording, then checks that a 3 s recording is sent.
     */
    @Test
    public void voiceNeedsStorageAndShortRecordingIsDropped() {
        waitFor(() -> texts(messages()).contains("你好"));
        chat.findViewById(R.id.mic_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Storage is not mounted yet, so the mic tap only shows the storage-lack toast.
        assertEquals(chat.getString(R.string.sd_lack), ShadowToast.getTextOfLatestToast());

        // Mounts external storage and registers StatFs block count, free and available blocks for
        // it, so the space check passes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // A second tap right after the first is dropped: the voice area opens once.
        chat.findViewById(R.id.mic_iv).performClick();
        // The second tap comes right after the first with no looper time between them.
        chat.findViewById(R.id.mic_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // On failure the latest toast is shown, which tells why the voice area stayed hidden.
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, chat.findViewById(R.id.ll_voice_area).getVisibility());
        View button = chat.findViewById(R.id.voice_record_imgbtn);
        int count = messages().getAdapter().getItemCount();

        // A 500 ms hold is too short, so the unchanged item count shows the recording was dropped.
        press(button, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(texts(messages()).toString(), count, messages().getAdapter().getItemCount());

        // A 3000 ms hold on the test clock adds one row whose duration label reads 3".
        press(button, 3000);
        waitFor(() -> messages().getAdapter().getItemCount() == count + 1);
        waitFor(() -> texts(messages()).contains("3\""));
    }

    /**
     * Covers pictures sent from the picker and from the camera, the preview position, and saving
     * one picture from the preview to the camera folder.
     */
    @Test
    public void photosFromPickerAndCameraSentAndPreviewSavesOne() throws IOException {
        // Must be registered before the camera result arrives; the stub answers call() with the
        // file uri of the path it is given.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        chat.findViewById(R.id.image_iv).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for at most nine pictures through the max_num extra.
        assertEquals(9, pick.getIntExtra("max_num", 0));
        // Two real 40x30 JPEGs are written to the cache dir, so the returned paths name existing
        // image files.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture("a.jpg"), picture("b.jpg")));
        // The picker result goes back under the data extra as a list of paths, as the chat reads
        // it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // Each picture becomes its own row with a thumbnail, so two picked pictures make two rows.
        waitFor(() -> pictureCount() == 2);

        chat.findViewById(R.id.camera_iv).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Stands in for the camera app by copying a third JPEG to the file named in EXTRA_OUTPUT;
        // the result below then carries no data intent.
        copy(new File(picture("c.jpg")), new File(camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> pictureCount() == 3);

        // The second picture opens full screen at its place; a long press offers to save it.
        bubble(pictureRows().get(1), R.id.message_item_thumb_thumbnail).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewImgActivity.class.getName(), show.getComponent().getClassName());
        // Built from the very intent the chat started, so the preview gets the chat's extras.
        PreviewImgActivity preview = Robolectric.buildActivity(PreviewImgActivity.class, show).setup().get();
        // The indicator is one-based position over total: the second of three pictures reads 2 /
        // 3.
        assertEquals("2 / 3", ((TextView) preview.findViewById(R.id.indicator)).getText().toString());
        // The device has its camera folder, mounted storage and room to spare.
        File gallery = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // The camera folder starts empty and must be created here, so the single file counted at
        // the end is the saved picture.
        assertTrue(gallery.mkdirs());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        View page = preview.findViewById(R.id.each_photo);
        // A long press raises a confirm dialog, and its positive button starts the save.
        page.performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> preview.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gallery.list().length);
    }

    /**
     * Covers picking a location on the map, first with no fix and then with an injected one, and
     * sending it. It then opens the sent location in view-only mode.
     */
    @Test
    public void locationPickedOnMapSentAndShownOnMap() {
        chat.findViewById(R.id.location_iv).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), pick.getComponent().getClassName());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        // No device location is set yet, so confirming only toasts the failure and the map stays
        // open.
        map.findViewById(R.id.ensure_locate).performClick();
        assertEquals(map.getString(R.string.get_location_failed), ShadowToast.getTextOfLatestToast());
        // Injects a fixed location with one point of interest; the map shows its address once the
        // locating callback runs.
        LocationClient.setDeviceLocation(new BDLocation(31.23, 121.47, 10f, "上海市黄浦区南京东路1号", Arrays.asList(new Poi("步行街"))));
        waitFor(() -> "上海市黄浦区南京东路1号".equals(((TextView) map.findViewById(R.id.tv_map_locate)).getText().toString()));
        map.findViewById(R.id.ensure_locate).performClick();
        assertTrue(map.isFinishing());
        // The map's own result code and intent are passed to the chat, just as a finished activity
        // would return them.
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Clears the injected location right away, so later steps and tests do not see it.
        LocationClient.setDeviceLocation(null);
        waitFor(() -> texts(messages()).contains("上海市黄浦区南京东路1号"));

        // The shared location opens on the map, with nothing to send back.
        bubble(find(messages(), "上海市黄浦区南京东路1号"), R.id.message_item_location_image).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        // The receive flag marks a view-only map; the coordinates travel as double extras and are
        // compared within 1e-9.
        assertTrue(show.getBooleanExtra("receive", false));
        assertEquals(31.23, show.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(121.47, show.getDoubleExtra("longitude", 0), 1e-9);
        MapActivity shown = Robolectric.buildActivity(MapActivity.class, show).setup().get();
        // In view-only mode the relocate control is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.re_locate).getVisibility());
    }

    /**
     * Covers two paid red packets sent as cards, one received by the buyer and one expired.
     * Opening each card's info screen turns its label into the matching state.
     */
    @Test
    public void redPacketSentAsCardThatOpensAndTurnsReceivedOrExpired() {
        chat.findViewById(R.id.style_iv).performClick();
        Intent send = shadowOf(chat).getNextStartedActivity();
        assertEquals(SendRedPackageActivity.class.getName(), send.getComponent().getClassName());
        // The extra is read with a default of true, so false here proves the chat set it to false.
        assertFalse(send.getBooleanExtra("rpType", true));
        assertEquals(buyer, send.getStringExtra("sessionId"));
        // Both packets are funded and paid on the backend before the send screen's results reach
        // the chat.
        String received = paidRedPacket("恭喜发财");
        String expired = paidRedPacket("新年快乐");
        for (String paySn : new String[]{received, expired}) {
            Bundle result = new Bundle();
            result.putString("paySn", paySn);
            result.putString("wish", paySn.equals(received) ? "恭喜发财" : "新年快乐");
            // Each result is delivered with code 1100 and a bundle holding paySn and the wish, one
            // card per packet.
            shadowOf(chat).receiveResult(send, 1100, new Intent().putExtras(result));
        }
        waitFor(() -> texts(messages()).containsAll(Arrays.asList("恭喜发财", "新年快乐")));
        // A new card reads 查看红包 until its state changes.
        assertEquals("查看红包", ((TextView) find(messages(), "恭喜发财").findViewById(R.id.rpState)).getText().toString());

        // The customer took the first; the second has run out of time.
        TestApp.server().backend.redPackets.receive(received, buyer, "小王", null);
        // The backend is changed directly: the first packet is received by the buyer and the
        // second's expiry is set one second in the past.
        TestApp.server().backend.redPackets.packet(expired).expireDate = System.currentTimeMillis() - 1000;
        for (String wish : new String[]{"恭喜发财", "新年快乐"}) {
            bubble(find(messages(), wish), R.id.redPacketTop).performClick();
            // The info activity is started asynchronously after the tap, so the test waits for a
            // started activity before building it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            RedPacketInfoActivity info = TestApp.next(RedPacketInfoActivity.class);
            assertTrue(texts(info.findViewById(R.id.recyclerView_rp_info)).contains(wish));
        }
        // Each card's label turns to received or expired only after its info screen has been
        // opened.
        waitFor(() -> "红包已领取".equals(((TextView) find(messages(), "恭喜发财").findViewById(R.id.rpState)).getText().toString()));
        waitFor(() -> "已过期".equals(((TextView) find(messages(), "新年快乐").findViewById(R.id.rpState)).getText().toString()));
    }

    /** The device's media store, as far as the camera hand-over asks it: a scanned file keeps its file uri. */
    public static class MediaProvider extends android.content.ContentProvider {
        /**
         * Treats arg as a file path and returns its file uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * This and the members below are stubs: no rows, no type, and nothing inserted, deleted or
         * updated.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A paid ordinary red packet from the shop to the buyer, sent and paid by the app's calls. */
    private String paidRedPacket(String wish) {
        // Credits the shop's wallet with an order income of 100 from the buyer before the 8.88
        // packet is paid.
        TestApp.server().backend.wallet.income(shop, "orderIncome", 100, 0, buyer, System.currentTimeMillis());
        // Sets the pay password that the wallet payment below sends.
        shop.shop.put("payPass", "123456");
        // One-element arrays let the callbacks hand back the pay serial and the paid flag.
        String[] paySn = new String[1];
        boolean[] paid = new boolean[1];
        // The send call's response content becomes the pay serial, which walletAppPay then pays
        // with the password; a true result marks it paid.
        RedPacketApi.sendCommonRedPackage(buyer, wish, "8.88", sent -> RedPacketApi.walletAppPay(paySn[0] = sent.getString("content"), "123456",
                pay -> paid[0] = pay.getBoolean("result")));
        waitFor(() -> paid[0]);
        return paySn[0];
    }

    /**
     * Down and up events share one down time, with the looper run for millis between them, so the
     * press lasts that long on the test clock.
     */
    private void press(View button, long millis) {
        int[] at = new int[2];
        // Touch coordinates are one pixel inside the button's top-left corner on screen.
        button.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
    }

    /** From the tool row, the shelf's goods; an order of two of one good is made for this customer and sent as its card. */
    @Test
    public void temporaryOrderOfShelfGoodSentAsCard() throws Exception {
        // The shelf holds one good priced 5, listed on the page as 苹果 ¥5.00.
        GoodsEndpoints goods = TestApp.server().backend.goods;
        goods.addGood(shop, "苹果", 5);
        chat.findViewById(R.id.goods_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shelf is taken as the first fragment the chat holds once the button's work has run.
        TempGoodsFragment shelf = (TempGoodsFragment) chat.getSupportFragmentManager().getFragments().get(0);
        LocalPage page = new LocalPage(shelf.bw_tempGoods);
        // Clicks the listed good, types 2 into the count field and saves.
        page.click("苹果 ¥5.00").type("count", "2").click("保存");
        // Saving removes the shelf fragment from the chat.
        assertFalse(shelf.isAdded());
        waitFor(() -> texts(messages()).contains("苹果"));
        assertTrue(texts(find(messages(), "苹果")).contains("x2"));
        GoodsEndpoints.Order order = goods.orders(shop).get(0);
        // The first backend order for this shop must be for this buyer, the apple and two items,
        // and must wait for payment.
        assertEquals(Arrays.asList(buyer, "苹果", 2, "toPay"), Arrays.asList(order.buyerAccId, order.productName, order.count, order.status));

        // A card as received, and a custom message of a kind this app does not know, are written back as they came.
        CustomeOrderAttachParser parser = new CustomeOrderAttachParser();
        // A card is written with toJson(true), parsed back, then written again with toJson(false).
        // The two are compared as parsed JSON objects, so key order does not matter.
        String card = new OrderAttachment(JSON.parseObject(
                "{\"productName\":\"苹果\",\"img\":\"a.png\",\"count\":\"2\",\"orderNo\":\"" + order.orderSn + "\"}")).toJson(true);
        assertEquals(JSON.parseObject(card), JSON.parseObject(parser.parse(card).toJson(false)));
        String other = "{\"type\":\"700\",\"text\":\"到店自提\"}";
        assertEquals(JSON.parseObject(other), JSON.parseObject(parser.parse(other).toJson(false)));

        // Closing the shelf goes back to the chat.
        chat.findViewById(R.id.goods_iv).performClick();
        // A new LocalPage over the same web view, which the second tap has shown again.
        new LocalPage(shelf.bw_tempGoods).click("关闭");
        assertFalse(shelf.isAdded());
        assertFalse(chat.isFinishing());
    }

    private RecyclerView messages() {
        return chat.findViewById(R.id.messageListView);
    }

    /**
     * Only the rows now laid out as children are scanned, so pictures scrolled out of view are not
     * counted.
     */
    private List<View> pictureRows() {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < messages().getChildCount(); i++) {
            if (messages().getChildAt(i).findViewById(R.id.message_item_thumb_thumbnail) != null) {
                rows.add(messages().getChildAt(i));
            }
        }
        return rows;
    }

    private int pictureCount() {
        return pictureRows().size();
    }

    /** The bubble of a message row: the layout that holds the view with this id. */
    private static View bubble(View row, int id) {
        return (View) row.findViewById(id).getParent();
    }

    /** The sending bar and the resend mark of a message row. */
    private static View[] statusIcons(View row) {
        // When several children share a type the last one wins; a row without a bar or mark leaves
        // null in that slot.
        ViewGroup group = (ViewGroup) row;
        View bar = null, alert = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.ProgressBar) {
                bar = child;
            } else if (child instanceof android.widget.ImageView) {
                alert = child;
            }
        }
        return new View[]{bar, alert};
    }

    /** 0 sent, 1 sending, 2 failed, as the row shows it. */
    private static int rowState(View row) {
        View[] icons = statusIcons(row);
        // The bar is checked first: a visible bar gives 1 even if the mark is also visible, and
        // only then does a visible mark give 2.
        return icons[0].getVisibility() == View.VISIBLE ? 1 : icons[1].getVisibility() == View.VISIBLE ? 2 : 0;
    }

    private static String picture(String name) {
        // A blank 40x30 bitmap saved as JPEG at quality 90 yields a real image file; a write
        // failure fails the test.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    private static void copy(File from, File to) throws IOException {
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    // Helpers shared with CustomerMessagesTest and CallTest.

    /** TestApp.waitFor, with the clock running so that the screens are laid out and drawn. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        // Because each try advances 20 ms, a condition waiting on a 300 ms timer needs about 15
        // tries.
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** Logs the shop in as the app does, and runs the IM login it starts (the new process starts logged out). */
    static MainActivity chatReady(Backend.Account account) {
        MainActivity main = TestApp.loggedIn(account);
        // Logs out first and then drains every started service, running only NimLoginService
        // starts with flags 0 and start id 1.
        NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).logout();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (NimLoginService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(NimLoginService.class, service).create().startCommand(0, 1);
            }
        }
        // Both the logged-in status and the SDK's cached account must match this shop.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED && account.accId.equals(SdkCache.getAccount()));
        waitFor(() -> main.customerFragment != null && main.customerFragment.getView() != null);
        return main;
    }

    /** The buyer's app sends a text, with the buyer's nickname in the remote extension. */
    static IMMessage fromBuyer(String buyer, String nickName, String text) {
        // The nickname goes both in the remote extension, next to an empty imgPic, and as the
        // sender name passed to receiveMessage.
        IMMessage message = MessageBuilder.createTextMessage(buyer, SessionTypeEnum.P2P, text);
        Map<String, Object> extension = new HashMap<>();
        extension.put("nickName", nickName);
        extension.put("imgPic", "");
        message.setRemoteExtension(extension);
        return IncomingTraffic.receiveMessage(message, nickName);
    }

    /** The texts shown under root. */
    static List<String> texts(View root) {
        // Depth-first in child order; an EditText is a TextView, so typed text counts. Callers
        // check with List.contains, which needs an exact match.
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of the list that shows this text, scrolled into view. */
    static View find(RecyclerView list, String text) {
        // First checks the laid-out rows, then scrolls to each position from 0 upward and rechecks
        // after 20 ms. With 3 items the passes run for 0 to 3, scrolling to 0, 1 and 2, so the
        // last scroll is also checked before failing.
        for (int position = 0; position <= list.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            if (position < list.getAdapter().getItemCount()) {
                list.scrollToPosition(position);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }
}
