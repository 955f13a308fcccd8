/*
 * Exercises the settings screen of a logged-in seller. Switching the language recreates
 * MainActivity and moves the toolbar text, the web pages and the protocol link to the chosen
 * language. The pay password is set and then changed through the same dialog. Logging out clears
 * the login but keeps the mobile, the first-run flag and the language. The helpers open the
 * settings fragment, choose a language row and read the protocol page's URL, each waiting on
 * TestApp.waitFor until the fragment or activity it needs exists.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.velteza.smartlife.seller.service.NimLoginService;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.ProtocalActivity;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.order.BusinessOrderFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.ChangeLanguageFragmet;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.SettingFragment;
import com.velteza.smartlife.seller.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh app process for each test, so language and pay-password state from one test cannot
     * reach the next.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestApp.newProcess();
    }

    /**
     * Clicks the settings icon and waits until the fragment is attached before returning it.
     */
    private static SettingFragment openSettings(MainActivity main) {
        main.findViewById(R.id.iv_setting).performClick();
        TestApp.waitFor(() -> main.findFragment(SettingFragment.class) != null);
        return main.findFragment(SettingFragment.class);
    }

    /** Picks the language at row (0 is the current one) and saves: the activity is recreated. */
    private static MainActivity chooseLanguage(MainActivity main, int row) {
        openSettings(main).getView().findViewById(R.id.rl_change_lan).performClick();
        TestApp.waitFor(() -> main.findFragment(ChangeLanguageFragmet.class) != null);
        ChangeLanguageFragmet languages = main.findFragment(ChangeLanguageFragmet.class);
        RecyclerView list = languages.getView().findViewById(R.id.rv_change_lan);
        // List rows bind later, so this waits for the row's view holder before clicking it.
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        languages.getView().findViewById(R.id.right_text).performClick();
        // Saving recreates the activity; the new MainActivity is the application's last activity
        // once that differs from main.
        TestApp.waitFor(() -> SmartApplication.application.getLastActivity() != main);
        return (MainActivity) SmartApplication.application.getLastActivity();
    }

    /** Opens the protocol page from the settings screen: the page it loads. */
    private static String protocolUrl(Activity from) {
        from.findViewById(R.id.rl_protocol).performClick();
        ProtocalActivity protocol = TestApp.next(ProtocalActivity.class);
        // The URL that the protocol page loaded into its bw_law WebView.
        return shadowOf((android.webkit.WebView) protocol.findViewById(R.id.bw_law)).getLastLoadedUrl();
    }

    @Test
    public void languageSwitchesToEnglishAndBack() throws Exception {
        MainActivity main = TestApp.loggedIn(TestApp.account("13800000101", "seller"));
        LocalPage.bundle(); // the app's HTML service, started with the app, has brought the Chinese pages
        assertEquals("客户", ((TextView) main.findViewById(R.id.tool_title)).getText().toString());

        // Row 1 is the other language: from Chinese this picks English, and the call below picks
        // Chinese again from English.
        MainActivity english = chooseLanguage(main, 1);
        assertEquals("en", AppPreferences.getLanguage());
        assertEquals("Customers", ((TextView) english.findViewById(R.id.tool_title)).getText().toString());
        // The new language's pages come at once: the Orders tab's page is there.
        english.findFragment(MainFragment.class).bottomBar.getItem(MainFragment.ORDER).performClick();
        // The Orders tab's web view loads a local file URL with a query; the part before '?'
        // becomes a File, used to check the folder and read the page.
        String orders = shadowOf(((BusinessOrderFragment) english.findFragment(MainFragment.class).mFragments[MainFragment.ORDER]).bw_order).getLastLoadedUrl();
        File page = new File(new URI(orders.substring(0, orders.indexOf('?'))));
        assertTrue(page.getPath(), page.getPath().contains("/htmls_en/html/"));
        // Waits until the stored H5 update time starts with "en" before reading the English page's
        // contents.
        TestApp.waitFor(() -> AppPreferences.getLastUpdateH5Time().startsWith("en"));
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<title>Orders</title>"));
        openSettings(english);
        assertTrue(protocolUrl(english).endsWith("/htmls_en/agreement.html"));

        MainActivity chinese = chooseLanguage(english, 1);
        assertEquals("zh", AppPreferences.getLanguage());
        assertEquals("客户", ((TextView) chinese.findViewById(R.id.tool_title)).getText().toString());
        openSettings(chinese);
        assertTrue(protocolUrl(chinese).endsWith("/htmls_zh/agreement.html"));
    }

    /** Enters six digits in the open pay-password dialog and waits for what the app says. */
    private static void enter(MainActivity main, String digits, int said) {
        main.passwordDialog.passwordView.inputView.setText(digits);
        TestApp.waitFor(() -> main.getString(said).equals(ShadowToast.getTextOfLatestToast()));
        // Resets the toast record so the next wait cannot match this same toast.
        ShadowToast.reset();
    }

    @Test
    public void payPasswordIsSetThenChangedWithTheOldOne() {
        Backend.Account account = TestApp.account("13800000102", "seller");
        MainActivity main = TestApp.loggedIn(account);
        View changePass = openSettings(main).getView().findViewById(R.id.rl_change_pass);

        changePass.performClick();
        // The first setting needs six digits typed twice: 123456 then 654321 gives
        // input_inequality, and after that mismatch 123456 is typed twice more and accepted.
        main.passwordDialog.passwordView.inputView.setText("123456");
        enter(main, "654321", R.string.input_inequality);
        main.passwordDialog.passwordView.inputView.setText("123456");
        main.passwordDialog.passwordView.inputView.setText("123456");
        TestApp.waitFor(AppPreferences::hasPayPassword);
        assertEquals("123456", account.shop.get("payPass"));
        // On success tv_iKnow is shown, and clicking it closes the dialog.
        assertEquals(View.VISIBLE, main.passwordDialog.tv_iKnow.getVisibility());
        main.passwordDialog.tv_iKnow.performClick();
        assertFalse(main.passwordDialog.isShowing());

        // With a password set, the dialog first asks for the old one: 000000 gives pass_incorrect
        // and 123456 gives code_correct. The new one is then typed twice, with a mismatch refused
        // first.
        changePass.performClick();
        enter(main, "000000", R.string.pass_incorrect);
        enter(main, "123456", R.string.code_correct);
        main.passwordDialog.passwordView.inputView.setText("111111");
        enter(main, "222222", R.string.input_inequality);
        main.passwordDialog.passwordView.inputView.setText("111111");
        main.passwordDialog.passwordView.inputView.setText("111111");
        TestApp.waitFor(() -> "111111".equals(account.shop.get("payPass")));
    }

    @Test
    public void settingsShowVersionAndLogOut() {
        Backend.Account account = TestApp.account("13800000103", "seller");
        MainActivity main = TestApp.loggedIn(account);
        // Runs the NIM login service from the Intent that the login queued, so NIM reaches LOGINED
        // before logout is tested.
        Robolectric.buildService(NimLoginService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        TestApp.waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        AppPreferences.setLanguage("en"); // chosen before: logging out keeps it

        SettingFragment settings = openSettings(main);
        // The version line shown in settings, with the label text in Chinese.
        assertEquals("版本：2.1.2", ((TextView) settings.getView().findViewById(R.id.tv_version)).getText().toString());

        settings.getView().findViewById(R.id.tv_logff).performClick();
        // Logout finishes MainActivity and opens LoginMainActivity. It clears the login flag and
        // accid but keeps the shop mobile, the first-run flag and the language, and it logs NIM
        // out.
        assertTrue(main.isFinishing());
        TestApp.next(LoginMainActivity.class);
        assertFalse(AppPreferences.isLogin());
        assertEquals("", AppPreferences.getAccid());
        assertEquals(account.mobile, AppPreferences.getShopMemberMobile());
        assertFalse(AppPreferences.isFirst());
        assertEquals("en", AppPreferences.getLanguage());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
    }
}
