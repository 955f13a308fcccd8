/*
 * Robolectric tests cover three pieces of the seller app's UI. One test calls the JavaScript
 * interface registered on the goods shelf's BridgeWebView and checks that a known handler name
 * opens the goods editor while an unknown one opens nothing. Another types into the
 * PasswordDialog's two-entry setting flow, and a third checks that LabelContentActivity remembers
 * typed labels as history tags and returns a tapped tag as its result.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velteza.smartlife.seller.ui.LabelContentActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.dialog.PasswordDialog;
import com.velteza.smartlife.seller.ui.fragment.EditGoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.GoodsFragment;
import com.velteza.smartlife.seller.view.bridgewebview.BridgeWebView;
import com.velteza.smartlife.seller.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeAndViewsTest {

    /** The shelf page's call reaches its fragment's handler with the page's data; unknown names are ignored. */
    @Test
    public void pageCallReachesTheRegisteredHandlerWithItsData() {
        MainActivity main = TestApp.loggedIn(TestApp.account("13900000901", "seller"));
        MainFragment home = main.findFragment(MainFragment.class);
        home.bottomBar.getItem(MainFragment.GOOD).performClick();
        BridgeWebView shelf = home.findChildFragment(GoodsFragment.class).bw_goods;
        // The shelf's BridgeWebView registers its interface under the name AndroidBridge; the
        // Robolectric shadow gives it back.
        BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) shadowOf(shelf).getJavascriptInterface("AndroidBridge");

        bridge.callHandler("noSuchHandler", "{}", "cb_1");
        // Running the main looper lets any work posted by the call happen before checking that no
        // editor was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findFragment(EditGoodsFragment.class));

        // param is itself a JSON string inside the outer JSON, so its quotes are escaped twice;
        // the callback id is empty.
        bridge.callHandler("toLinkUrlByAndroid", "{\"htmlName\":\"editGoods.html\",\"param\":\"{\\\"goodsId\\\":\\\"G1\\\"}\"}", "");
        TestApp.waitFor(() -> main.findFragment(EditGoodsFragment.class) != null);
        String edited = shadowOf(main.findFragment(EditGoodsFragment.class).bw_editGoods).getLastLoadedUrl();
        // The editor's page URL is built from htmlName with the param fields as query arguments:
        // editGoods.html with goodsId=G1.
        assertTrue(edited, edited.contains("/editGoods.html?") && edited.contains("goodsId=G1"));
    }

    @Test
    public void passwordFieldReportsSixDigitsThenAsksAgain() {
        MainActivity main = TestApp.loggedIn(TestApp.account("13900000902", "seller"));
        main.showPassWord(R.id.rl_change_pass);
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.passwordView.inputView;
        for (char digit : "12345".toCharArray()) {
            input.append(String.valueOf(digit));
        }
        // Five digits are not yet a full entry, so nothing is stored.
        assertNull(dialog.ps1);
        input.append("6");
        // The sixth digit completes the first entry: it is stored in ps1, the prompt becomes
        // input_again and the field is emptied for the second entry.
        assertEquals("123456", dialog.ps1);
        assertEquals(main.getString(R.string.input_again), dialog.set_main_dec.getText().toString());
        assertEquals("", dialog.passwordView.getPassWord());

        input.setText("6543210");
        // Of the seven digits only the first six, 654321, are taken as the second entry.
        assertEquals("654321", dialog.ps2);
        assertEquals(main.getString(R.string.input_inequality), ShadowToast.getTextOfLatestToast());
        // The two entries differ (123456 and 654321), so input_inequality is shown and the prompt
        // goes back to the first step.
        assertEquals(main.getString(R.string.setPayPassword), dialog.set_main_dec.getText().toString());
    }

    @Test
    public void tappedHistoryTagIsReturnedAsTheLabel() {
        // Each label is typed in its own new activity; the Done action returns it under
        // label_content and, as the next activity's tags show, keeps it as history.
        for (String label : new String[]{"标签甲", "标签乙"}) {
            LabelContentActivity typing = Robolectric.buildActivity(LabelContentActivity.class).setup().get();
            EditText field = typing.findViewById(R.id.et_label);
            field.setText(label);
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(label, shadowOf(typing).getResultIntent().getStringExtra("label_content"));
        }
        LabelContentActivity picking = Robolectric.buildActivity(LabelContentActivity.class).setup().get();
        TagFlowLayout tags = picking.findViewById(R.id.ftl_history);
        // The history tags are looked through by text, since their order is not checked here.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if ("标签甲".equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
        // Picking a history tag answers result code 101 with label_type 0 and then finishes the
        // activity.
        assertEquals(101, shadowOf(picking).getResultCode());
        assertEquals("标签甲", shadowOf(picking).getResultIntent().getStringExtra("label_content"));
        assertEquals(0, shadowOf(picking).getResultIntent().getIntExtra("label_type", -1));
        assertTrue(picking.isFinishing());
    }
}
