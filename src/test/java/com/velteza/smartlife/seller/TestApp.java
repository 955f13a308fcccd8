package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.util.AccountApi;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.HtmlFileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;
import backend.ReplacementServer;
import backend.Settings;

/** Test support: the app from its start, against the replacement server. */
public final class TestApp {

    private TestApp() {
    }

    public static ReplacementServer server() {
        return Settings.pointAppAtServer();
    }

    /**
     * What a new process starts with, for a test's start: Robolectric keeps the app's static fields
     * from test to test, so AppPreferences would still hold the last test's preferences, the HTML
     * bundle its last refresh time and the IM service its login.
     */
    public static void newProcess() throws ReflectiveOperationException {
        Field preferences = AppPreferences.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, RuntimeEnvironment.getApplication().getSharedPreferences("app", 32768));
        HtmlFileUtils.lastUpdataTime = 0;
        NIMClient.getService(AuthService.class).logout();
    }

    /** Runs the main looper until done holds; answers from the server arrive from other threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds the server's answers to the requests of methodName that which picks until the latch is counted down. */
    public static CountDownLatch hold(String methodName, Predicate<Map<String, String>> which) {
        ReplacementServer.Endpoint endpoint = server().endpoint(methodName);
        CountDownLatch latch = new CountDownLatch(1);
        server().post(methodName, p -> {
            if (which.test(p)) {
                try {
                    // Answers are made under the backend's lock: waiting on it lets the others through.
                    while (latch.getCount() > 0) {
                        server().backend.wait(20);
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return endpoint.answer(p);
        });
        return latch;
    }

    /** A shop account on the server, as registration makes it; type is "seller" or "ServiceProviders". */
    public static Backend.Account account(String mobile, String type) {
        return server().backend.createAccount(mobile, "secret1", type, "小店" + mobile.substring(7));
    }

    /** Starts the app as the launcher does, the agreement of this version given before. */
    public static ActivityController<LoginMainActivity> launch() {
        server();
        AppPreferences.putLastVersionCode(CommonUtil.getVersionName());
        AppPreferences.setFirst(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LoginMainActivity.class, launch).setup();
    }

    /** Logs the account in as the login screen stores its reply, then starts the app: it opens MainActivity. */
    public static MainActivity loggedIn(Backend.Account account) {
        return signedIn(account).get();
    }

    /** As loggedIn: MainActivity's controller. */
    public static ActivityController<MainActivity> signedIn(Backend.Account account) {
        server();
        AccountApi.storeLogin(account.mobile, account.password, data -> CommonUtil.saveJsontoSp(data.getJSONObject("content")));
        waitFor(AppPreferences::isLogin);
        launch();
        return started(MainActivity.class);
    }

    /** Builds and shows the activity that the app started last. */
    public static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** The controller of the activity that the app started last, built and shown. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
