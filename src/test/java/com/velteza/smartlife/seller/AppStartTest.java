/*
 * Checks the app's cold start under Robolectric. It confirms the manifest's application class and
 * launcher activity, then starts that activity and confirms that ProtocolDialog is showing while a
 * WelcomeFragment fills the content area.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.dialog.ProtocolDialog;
import com.velteza.smartlife.seller.ui.fragment.WelcomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Settings;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void pointAtServer() {
        // Runs before each test, so anything the activity requests at start goes to the server
        // that Settings sets up.
        Settings.pointAppAtServer();
    }

    @Test
    public void startsFromManifestWithAgreementOverWelcome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartApplication);
        // Resolves the launcher activity from the manifest, the same way the launcher does.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginMainActivity.class.getName(), launch.getComponent().getClassName());
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class, launch).setup().get();
        // Drains the work queued on the main looper during start, so a dialog shown from posted
        // work exists before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.content is the activity's root container, and the welcome fragment must be
        // the one placed in it.
        Fragment top = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(top instanceof WelcomeFragment);
    }
}
