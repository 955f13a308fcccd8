/*
 * Tests the in-app update flow against the test backend. A version is published on the backend,
 * and the logged-in main screen's version check shows the discoveryUpdate dialog with that version
 * and its notes. Accepting the update downloads the APK through FileDownloadService and hands the
 * file to the package installer. A table of cases then checks which published versions give no
 * dialog, an optional one that can be closed, or a mandatory one that ignores the back key.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velteza.smartlife.seller.service.CheckVersionService;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.util.AppUpdateManager;
import com.velteza.smartlife.seller.util.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import backend.UpdateEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Gives each test a new app process, so state from an earlier test's check does not carry
        // over; external storage reports mounted, so the app sees it as available.
        TestApp.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Publishes version for this package under "sale" with the given mandatory flag, fixed notes
     * and APK bytes, and returns the endpoints so callers can read their check count.
     */
    private static UpdateEndpoints publish(String version, boolean mandatory, byte[] apk) {
        UpdateEndpoints update = TestApp.server().backend.update;
        update.publish("sale", RuntimeEnvironment.getApplication().getPackageName(), version, mandatory, "修复若干问题", apk);
        return update;
    }

    /** Waits for the update dialog on activity; its close button is shown only for an optional update. */
    private static DialogFragment updateDialog(Activity activity) {
        // Polls until a fragment with the dialog's tag exists, then returns it.
        TestApp.waitFor(() -> activity.getFragmentManager().findFragmentByTag("discoveryUpdate") != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("discoveryUpdate");
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionIsDownloadedFromServerAndHandedToInstaller() throws Exception {
        // The fixed seed 7 gives the same 300000 random bytes on every run, which makes the
        // byte-for-byte comparison at the end meaningful.
        byte[] apk = new byte[300000];
        new Random(7).nextBytes(apk);
        // Published with the mandatory flag false, so the close button must be visible.
        publish("2.1.3", false, apk);
        MainActivity main = TestApp.loggedIn(TestApp.account("13800000201", "seller"));
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Started services come out in order; any started before the version check service are
        // skipped.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(CheckVersionService.class.getName()));
        // Robolectric does not run started services by itself, so the captured intent is run
        // through create and startCommand (flags 0, start id 1) here.
        Robolectric.buildService(CheckVersionService.class, started).create().startCommand(0, 1);

        DialogFragment dialog = updateDialog(main);
        assertEquals(main.getString(R.string.new_version, "2.1.3"), text(dialog, R.id.tv_newestVersion));
        assertEquals("修复若干问题", text(dialog, R.id.tv_updateContent));
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.iv_closeUpdate).getVisibility());

        // The phone's storage has room for it, as a device's has; the download service runs in this
        // process: its binder is what binding it gives.
        ShadowStatFs.registerStats(StorageUtil.getDownloadPathName(), 100000, 50000, 50000);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // Tapping update starts the download and shows the dialog tagged updateDownLoad.
        dialog.getDialog().findViewById(R.id.iv_update).performClick();
        TestApp.waitFor(() -> main.getFragmentManager().findFragmentByTag("updateDownLoad") != null);
        // The downloader hands its news to the main thread in timed batches: the clock runs on.
        TestApp.waitFor(() -> {
            // Each poll advances the main clock by 20 ms and stops once an activity has been
            // started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return shadowOf(app).peekNextStartedActivity() != null;
        });

        // The install request must be a VIEW intent with the package-archive MIME type, pointing
        // at the downloaded file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri file = install.getData();
        // The file at that path must hold exactly the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(file.getPath()).toPath()));
        // Runs pending fragment transactions so the download dialog's removal has taken effect
        // before the lookup.
        main.getFragmentManager().executePendingTransactions();
        assertEquals(null, main.getFragmentManager().findFragmentByTag("updateDownLoad"));
    }

    @Test
    public void versionRulesDecideOptionalMandatoryOrNoDialog() {
        MainActivity main = TestApp.loggedIn(TestApp.account("13800000202", "seller"));
        // Traced: 2.1.3 differs from the installed version only in the last part, so it is
        // optional; 3.1.2 and 2.2.0 change the first or second part, so they are mandatory even
        // with the flag false; 2.1.4 is mandatory because of its flag.
        String[][] cases = {
                // installed 2.1.2: {published, mandatory flag, dialog}
                {"2.1.2", "false", "none"},
                {"2.1.3", "false", "optional"},
                {"3.1.2", "false", "mandatory"},
                {"2.2.0", "false", "mandatory"},
                {"2.1.4", "true", "mandatory"},
        };
        for (String[] c : cases) {
            UpdateEndpoints update = publish(c[0], Boolean.parseBoolean(c[1]), new byte[1024]);
            // The check count before this check; waiting for it to grow shows that the app's
            // request reached the backend.
            int asked = update.checks;
            AppUpdateManager.getInstance().checkSelfVersion();
            TestApp.waitFor(() -> update.checks > asked);
            if (c[2].equals("none")) {
                // The next check with a dialog must show its own version.
                continue;
            }
            DialogFragment dialog = updateDialog(main);
            assertEquals(main.getString(R.string.new_version, c[0]), text(dialog, R.id.tv_newestVersion));
            boolean mandatory = c[2].equals("mandatory");
            // The case's version is the assertion message, so a failure names its row.
            assertEquals(c[0], mandatory ? View.GONE : View.VISIBLE, dialog.getDialog().findViewById(R.id.iv_closeUpdate).getVisibility());
            // A back press sent as key down and then key up; a mandatory dialog must stay open,
            // and an optional one must close.
            dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // The dialog may be null once it is closed, hence the null check.
            assertEquals(c[0], mandatory, dialog.getDialog() != null && dialog.getDialog().isShowing());
            // Dismissed and flushed so the next case's wait does not find this dialog.
            dialog.dismiss();
            main.getFragmentManager().executePendingTransactions();
        }
    }
}
