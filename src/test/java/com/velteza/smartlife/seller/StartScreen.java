/*
 * Drives the app the way the launcher opens it, under Robolectric with native graphics, and
 * records what the first screen shows. It points the app at the replacement server, builds
 * LoginMainActivity from the package's launch intent, then drains the main looper. It prints every
 * visible text and draws the decor view into a bitmap. If a dialog is still showing, its texts are
 * printed too, and it is drawn centred over a half-dark shade. The picture is written as a PNG
 * under target, and printTexts walks each view tree depth first.
 */
package com.velteza.smartlife.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velteza.smartlife.seller.ui.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.ReplacementServer;
import backend.Settings;

/** Run by Start (not a test): the app as the launcher opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void show() throws IOException {
        // The server is set up before the activity exists, so any request sent while the activity
        // starts already finds it.
        ReplacementServer server = Settings.pointAppAtServer();
        System.out.println("Replacement server: " + server.url());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // This is the intent the package manager gives for the app's own package, so the activity
        // sees the same extras and flags as a launch from the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(LoginMainActivity.class, launch).setup().get();
        // Runs the tasks that setup posted to the main looper, so the printed screen and picture
        // show their outcome.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
        // of zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        printTexts(screen);
        // This is the most recently created dialog, or null; it is only drawn if it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("Dialog over it:");
            printTexts(window);
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            // Centres the dialog over the screen: for a 480x800 screen and a 400x300 dialog, the
            // shift is (40, 250).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File("target", "start-screen.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Skips any view that is not shown, together with its whole subtree. A TextView, which
     * includes EditText and Button, prints its text, or else its hint in brackets, or nothing. A
     * ViewGroup recurses into its children in child order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (!TextUtils.isEmpty(text)) {
                System.out.println("  " + text);
            } else if (!TextUtils.isEmpty(hint)) {
                System.out.println("  [" + hint + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
