/*
 * Two groups of checks. The first opens the Add Goods web page, calls its native bridge handler
 * addImagesandroid as the page would, and feeds a picked photo to MainActivity.onFinish. It then
 * checks the JavaScript callback gets a stored-object URL whose bytes equal the app's own
 * compression of that photo. It repeats the pick with the object store refusing uploads, and
 * checks for the failure toast and no new answer. The second builds PayResult and AuthResult from
 * Alipay-style result maps and checks the fields read back.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.velteza.smartlife.seller.bean.AuthResult;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.AddGoodsFragment;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.PayResult;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.ObjectStore;

/**
 * Native graphics mode makes Bitmap compress and decode produce real pixel data, so the compared
 * bytes mean something.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadTest {

    /** The add-goods page asks for a photo: it goes to the store and its URL back to the page's callback. */
    @Test
    public void pickedPhotoIsStoredAndItsUrlAnsweredToThePageOrTheRefusalShown() throws Exception {
        MainActivity main = TestApp.loggedIn(TestApp.account("13900000801", "seller"));
        // With the permission granted, the pick goes ahead without a permission prompt.
        shadowOf(main.getApplication()).grantPermissions(CommonUtil.PHOTO_PERMISSION);
        main.findFragment(MainFragment.class).bottomBar.getItem(MainFragment.GOOD).performClick();
        main.findViewById(R.id.add_good).performClick();
        TestApp.waitFor(() -> main.findFragment(AddGoodsFragment.class) != null);
        ShadowWebView page = shadowOf(main.findFragment(AddGoodsFragment.class).bw_addGoods);
        BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) page.getJavascriptInterface("AndroidBridge");
        File photo = new File(main.getCacheDir(), "photo.png");
        // A solid red 60×40 image written as PNG stands as the picked photo.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The callback id cb_1 is what the answer must quote back in _onCallBack.
        bridge.callHandler("addImagesandroid", "", "cb_1");
        // Running posted main-thread work lets the handler set up before the pick result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        main.onFinish(Collections.singletonList(Uri.fromFile(photo)));
        TestApp.waitFor(() -> page.getLastEvaluatedJavascript() != null);
        // The group captures the URL between the quotes after the callback id.
        Matcher answer = Pattern.compile("_onCallBack\\(\"cb_1\",\"(.+)\"\\)").matcher(page.getLastEvaluatedJavascript());
        assertTrue(page.getLastEvaluatedJavascript(), answer.find());
        String url = answer.group(1);
        assertTrue(url, url.startsWith(ConfigUtil.OSS_PATH + "shop/") && url.endsWith(".jpg"));
        // The expected upload is the decoded photo passed through compressBitmap with 800,
        // compared byte for byte with what the URL serves.
        byte[] sent = CommonUtil.compressBitmap(BitmapFactory.decodeFile(photo.getPath()), 800);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }

        ObjectStore store = TestApp.server().backend.store;
        // The store is part of the shared test server.
        store.refuseUploads(true);
        try {
            bridge.callHandler("addImagesandroid", "", "cb_2");
            shadowOf(Looper.getMainLooper()).idle();
            main.onFinish(Collections.singletonList(Uri.fromFile(photo)));
            TestApp.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idle();
            // The last evaluated script is still cb_1's answer, so cb_2 was never answered.
            assertTrue(page.getLastEvaluatedJavascript().contains("\"cb_1\""));
        } finally {
            // Restored in finally so later tests are not refused.
            store.refuseUploads(false);
        }
    }

    @Test
    public void alipayResultMapsAreRead() {
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}");
        PayResult pay = new PayResult(paid);
        assertEquals("9000", pay.getResultStatus());
        assertEquals(paid.get("result"), pay.getResult());

        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        // The sign-in result is a string of key="value" pairs joined by &.
        signedIn.put("result", "success=\"true\"&auth_code=\"A7\"&result_code=\"200\"&user_id=\"2088001\"");
        AuthResult auth = new AuthResult(signedIn, true);
        assertEquals("9000", auth.getResultStatus());
        // With true the quotes are stripped, giving 200; with false, as the next check shows, they
        // are kept.
        assertEquals("200", auth.getResultCode());
        assertEquals("2088001", auth.getUserId());
        assertEquals("\"200\"", new AuthResult(signedIn, false).getResultCode());

        Map<String, String> cancelled = new HashMap<>();
        cancelled.put("resultStatus", "6001");
        cancelled.put("result", "");
        AuthResult none = new AuthResult(cancelled, true);
        assertEquals("6001", none.getResultStatus());
        // An empty result leaves both the result code and the user id null.
        assertNull(none.getResultCode());
        assertNull(none.getUserId());
    }
}
