/*
 * Drives the seller app's login flow under Robolectric against the test backend that TestApp
 * provides. It covers the first-launch agreement dialog, the welcome screen, password login,
 * password recovery by SMS code, and being kicked out by the NIM client. Each test clicks real
 * views and then either drains the main looper with idle, or polls with TestApp.waitFor when the
 * result depends on a backend answer. Toast checks reset the toast record after matching, so a
 * later check can only pass on a newer toast. The static helpers fragment, startedServices,
 * assertToast, awaitToast and idle are package-visible, so other tests in the package can use
 * them.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.netease.nimlib.sdk.IncomingTraffic;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.velteza.smartlife.seller.service.CheckVersionService;
import com.velteza.smartlife.seller.service.HtmlFileService;
import com.velteza.smartlife.seller.service.NimLoginService;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.ProtocalActivity;
import com.velteza.smartlife.seller.ui.fragment.AgreementFragment;
import com.velteza.smartlife.seller.ui.fragment.LoginByPasswordFragment;
import com.velteza.smartlife.seller.ui.fragment.LoginByVerificationCodeFragment;
import com.velteza.smartlife.seller.ui.fragment.SetLoginPasswordFragment;
import com.velteza.smartlife.seller.ui.fragment.WelcomeFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.HtmlFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** Agreement, welcome, login, password recovery, kick-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so each one starts from whatever state TestApp.newProcess sets up
     * rather than from the previous test's activities and preferences.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestApp.newProcess();
    }

    @Test
    public void agreementAsksPermissionsOnFirstAgreeOnlyAndDeclineFinishes() {
        // The first launch shows the agreement dialog. Its hint text carries a clickable span, and
        // the test calls the span's onClick directly, as a tap on the link would.
        LoginMainActivity first = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView hint = dialog.findViewById(R.id.tv_hint_message);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        // The span opens ProtocalActivity, whose WebView must load the local agreement.html under
        // the html root dir rather than a remote page.
        ProtocalActivity protocol = TestApp.next(ProtocalActivity.class);
        assertEquals(HtmlFileUtils.getHtmlRootDir() + "agreement.html",
                shadowOf((android.webkit.WebView) protocol.findViewById(R.id.bw_law)).getLastLoadedUrl());

        // Agreeing stores the current version name as the last version code and requests seven
        // permissions in one call, with read-external-storage first.
        dialog.findViewById(R.id.tv_affirm).performClick();
        assertEquals(CommonUtil.getVersionName(), AppPreferences.getLastVersionCode());
        assertEquals(7, shadowOf(first).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);

        // Storing an older version makes the next launch show the dialog again, as after an
        // upgrade. Agreeing this time requests no permission and keeps the activity open.
        AppPreferences.putLastVersionCode("1.0");
        LoginMainActivity updated = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_affirm).performClick();
        assertNull(shadowOf(updated).getLastRequestedPermission());
        assertFalse(updated.isFinishing());

        // Declining finishes the activity and leaves the stored "1.0" unchanged, so the agreement
        // is not recorded.
        AppPreferences.putLastVersionCode("1.0");
        LoginMainActivity declined = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(declined.isFinishing());
        assertEquals("1.0", AppPreferences.getLastVersionCode());
    }

    @Test
    public void storedSessionOpensMainAndStartsServices() {
        // With a stored session, launch goes to the main screen. That launch must have started
        // both the NIM login service and the version check service, read back from Robolectric's
        // started-service queue.
        TestApp.loggedIn(TestApp.account("13761000001", "seller"));
        Map<String, Intent> services = startedServices();
        assertTrue(services.containsKey(NimLoginService.class.getName()));
        assertTrue(services.containsKey(CheckVersionService.class.getName()));
    }

    @Test
    public void welcomeRefusesLoginAndRegisterUntilTermsTicked() {
        // Before the terms icon is ticked, both buttons only toast agree_law_first, and neither
        // click may start an activity.
        LoginMainActivity activity = TestApp.launch().get();
        WelcomeFragment welcome = fragment(activity, WelcomeFragment.class);
        welcome.getView().findViewById(R.id.bt_welcomeLogin).performClick();
        assertToast(activity, R.string.agree_law_first);
        welcome.getView().findViewById(R.id.bt_register).performClick();
        assertToast(activity, R.string.agree_law_first);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Ticking the terms unlocks login. idle runs the fragment transaction that replaces the
        // welcome fragment with the password login fragment.
        welcome.getView().findViewById(R.id.icon_select).performClick();
        welcome.getView().findViewById(R.id.bt_welcomeLogin).performClick();
        idle();
        assertTrue(fragment(activity, LoginByPasswordFragment.class).isVisible());
        assertFalse(welcome.isVisible());
    }

    @Test
    public void merchantAgreementPageShowsTheCopiedLocalPage() throws Exception {
        LoginMainActivity activity = TestApp.launch().get();
        // Robolectric only records a startService call, so the HtmlFileService the launch queued
        // is built with that intent and run by hand. This copies the html bundle before the
        // agreement page is opened.
        Robolectric.buildService(HtmlFileService.class, startedServices().get(HtmlFileService.class.getName()))
                .create().startCommand(0, 1);
        idle();
        // The rule link opens AgreementFragment inside the same activity. Its title is the
        // agreement name and its WebView loads agreement.html from the html root.
        fragment(activity, WelcomeFragment.class).getView().findViewById(R.id.tv_rule).performClick();
        idle();
        AgreementFragment page = fragment(activity, AgreementFragment.class);
        assertTrue(page.isVisible());
        assertEquals("商家入驻协议", ((TextView) page.getView().findViewById(R.id.tool_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.bw_law)).getLastLoadedUrl();
        assertEquals(HtmlFileUtils.getHtmlRootDir() + "agreement.html", url);
        assertTrue(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8").contains("商家入驻协议"));

        // Back pops the agreement page off the fragment stack, leaving the welcome fragment
        // visible.
        activity.onBackPressed();
        idle();
        assertTrue(fragment(activity, WelcomeFragment.class).isVisible());
    }

    @Test
    public void passwordLoginRefusesEmptyUnregisteredAndWrongThenLogsIn() {
        Backend.Account account = TestApp.account("13761000002", "seller");
        LoginMainActivity activity = TestApp.launch().get();
        LoginByPasswordFragment login = loginScreen(activity);
        // An empty form is refused for the phone first, then, with a phone set, for the missing
        // password. These toasts appear at once, so assertToast suffices.
        login.getView().findViewById(R.id.bt_login).performClick();
        assertToast(activity, R.string.correct_mobile);
        login.et_inputPhone.setText(account.mobile);
        login.getView().findViewById(R.id.bt_login).performClick();
        assertToast(activity, R.string.input_password);

        // An unregistered number and a wrong password are both answered by the backend, so their
        // toasts are awaited. Neither attempt may set the login flag.
        login.et_inputPhone.setText("13761000009");
        login.et_inputPassword.setText(account.password);
        login.getView().findViewById(R.id.bt_login).performClick();
        awaitToast(activity, R.string.mobile_unreg);
        login.et_inputPhone.setText(account.mobile);
        login.et_inputPassword.setText("wrong1");
        login.getView().findViewById(R.id.bt_login).performClick();
        awaitToast(activity, R.string.login_failed);
        assertFalse(AppPreferences.isLogin());

        // The right password stores the account's accid, token, shop manage id and type, and then
        // opens MainActivity.
        login.et_inputPassword.setText(account.password);
        login.getView().findViewById(R.id.bt_login).performClick();
        TestApp.waitFor(AppPreferences::isLogin);
        TestApp.next(MainActivity.class);
        assertEquals(account.accId, AppPreferences.getAccid());
        assertEquals(account.token, AppPreferences.getToken());
        assertEquals(account.shopManageId, AppPreferences.getShopManageId());
        assertEquals("seller", AppPreferences.getType());
        // The NIM login service queued by the login is run by hand, and the test waits until the
        // NIM client reports LOGINED.
        Robolectric.buildService(NimLoginService.class, startedServices().get(NimLoginService.class.getName()))
                .create().startCommand(0, 1);
        TestApp.waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
    }

    @Test
    public void passwordRecoveryChecksPhoneCodeAndPasswordsThenLogsIn() {
        Backend.Account account = TestApp.account("13761000003", "ServiceProviders");
        LoginMainActivity activity = TestApp.launch().get();
        // Forgot password leads from the login screen to the verification code fragment.
        loginScreen(activity).getView().findViewById(R.id.tv_forgetPassword).performClick();
        idle();
        LoginByVerificationCodeFragment code = fragment(activity, LoginByVerificationCodeFragment.class);
        // Requesting a code for a number with no account is refused by the backend.
        code.et_inputPhone.setText("13761000008");
        code.tv_getCode.performClick();
        awaitToast(activity, R.string.mobile_unreg);
        code.et_inputPhone.setText(account.mobile);
        code.tv_getCode.performClick();
        // After a successful send, the code button is disabled and counts down. After 30 seconds
        // of looper time it shows the second string formatted with 90.
        awaitToast(activity, R.string.send_success);
        assertFalse(code.tv_getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(activity.getString(R.string.second, 90), code.tv_getCode.getText().toString());

        // Reads the code the backend sent for businessRetrieve and swaps its first digit to build
        // a code that must differ: a leading 0 becomes 1 and anything else becomes 0, so 4321 is
        // typed as 0321.
        String sent = TestApp.server().backend.captcha(account.mobile, "businessRetrieve");
        code.et_inputVerificationCode.setText((sent.charAt(0) == '0' ? "1" : "0") + sent.substring(1));
        code.getView().findViewById(R.id.bt_next).performClick();
        // The wrong-code refusal is matched as literal toast text, not a string resource.
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The right code opens SetLoginPasswordFragment and re-enables the code button, ending the
        // countdown.
        code.et_inputVerificationCode.setText(sent);
        code.getView().findViewById(R.id.bt_next).performClick();
        TestApp.waitFor(() -> fragment(activity, SetLoginPasswordFragment.class) != null);
        assertTrue(code.tv_getCode.isEnabled());

        SetLoginPasswordFragment password = fragment(activity, SetLoginPasswordFragment.class);
        // A five-character password is refused for length, and two different passwords are refused
        // as unequal. Neither attempt changes the backend account, which keeps secret1.
        password.et_newPassword.setText("abc12");
        password.et_newPasswordAgain.setText("abc12");
        password.getView().findViewById(R.id.bt_finish).performClick();
        assertToast(activity, R.string.passwordLimit);
        password.et_newPassword.setText("abc123");
        password.et_newPasswordAgain.setText("abc124");
        password.getView().findViewById(R.id.bt_finish).performClick();
        assertToast(activity, R.string.input_inequality);
        assertEquals("secret1", account.password);

        // Matching six-character passwords replace the account's password on the backend and log
        // the user in.
        password.et_newPasswordAgain.setText("abc123");
        password.getView().findViewById(R.id.bt_finish).performClick();
        TestApp.waitFor(AppPreferences::isLogin);
        TestApp.next(MainActivity.class);
        assertEquals("abc123", account.password);
        assertEquals(account.accId, AppPreferences.getAccid());
    }

    @Test
    public void kickOutClearsSessionAndShowsLoginWithDialogs() {
        Backend.Account account = TestApp.account("13761000004", "seller");
        MainActivity main = TestApp.loggedIn(account);
        // The simulated NIM client reports KICKOUT, and idle lets the status observer handle it.
        IncomingTraffic.changeStatus(StatusCode.KICKOUT);
        idle();
        Dialog notice = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        // NotificationHandler builds it from the application's resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_another_way), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // The main screen finishes and the session is cleared, leaving the login flag off and the
        // accid empty. The shop member mobile is kept and the first-run flag stays false.
        assertTrue(main.isFinishing());
        assertFalse(AppPreferences.isLogin());
        assertEquals("", AppPreferences.getAccid());
        assertEquals(account.mobile, AppPreferences.getShopMemberMobile());
        assertFalse(AppPreferences.isFirst());

        // The next activity is the login screen, which shows the kick-out dialog. Its password
        // login has the kicked account's phone filled in from the kept mobile.
        LoginMainActivity login = TestApp.next(LoginMainActivity.class);
        idle();
        Dialog kicked = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.kick_out), ((TextView) kicked.findViewById(android.R.id.message)).getText().toString());
        assertEquals(account.mobile, loginScreen(login).et_inputPhone.getText().toString());
    }

    /**
     * Launches the activity the way the launcher does, through the package's launch intent.
     * TestApp.server is called first for its setup, and idle then runs any dialogs posted during
     * startup.
     */
    private static LoginMainActivity open() {
        TestApp.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Ticks the terms on the welcome screen and opens the password login. */
    private static LoginByPasswordFragment loginScreen(LoginMainActivity activity) {
        WelcomeFragment welcome = fragment(activity, WelcomeFragment.class);
        welcome.getView().findViewById(R.id.icon_select).performClick();
        welcome.getView().findViewById(R.id.bt_welcomeLogin).performClick();
        idle();
        return fragment(activity, LoginByPasswordFragment.class);
    }

    /**
     * Returns the first fragment of the given type held by the support fragment manager, or null
     * when none is added. The recovery test waits for this to turn non-null.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The services started so far, by class name. */
    static Map<String, Intent> startedServices() {
        Map<String, Intent> services = new HashMap<>();
        // Drains the queue of started service intents, so a second call sees only services started
        // since the first. A service started twice keeps only its last intent in the map.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.put(i.getComponent().getClassName(), i);
        }
        return services;
    }

    /** The toast just shown, in the screen's language. */
    static void assertToast(Context screen, int text) {
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
        // Resetting after the match stops an old toast from satisfying a later assertToast or
        // awaitToast.
        ShadowToast.reset();
    }

    /**
     * For toasts shown after a backend answer: polls until the latest toast has the text resolved
     * through the given context, then resets the record like assertToast.
     */
    static void awaitToast(Context screen, int text) {
        String expected = screen.getString(text);
        TestApp.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Runs the tasks already queued on the paused main looper without moving its clock, so delayed
     * tasks such as countdown ticks stay pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
