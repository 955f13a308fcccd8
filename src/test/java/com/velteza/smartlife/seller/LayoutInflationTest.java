/*
 * Inflates each file in src/main/res/layout by its resource id under AppTheme into a throwaway
 * FrameLayout parent. Any failure is rethrown with the layout's name.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** Every layout file of the app inflates: the view classes it names exist and its attributes resolve. */
    @Test
    public void everyLayoutOfTheAppInflatesUnderItsTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the working directory, which must be the module root.
        String[] files = new File("src/main/res/layout").list();
        // A directory holding few files fails here, rather than passing with little inflated.
        assertTrue(files.length > 100);
        for (String file : files) {
            // The resource name is the file name without ".xml".
            String name = file.substring(0, file.length() - ".xml".length());
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                // Not attached, but the parent still supplies layout params for the root view.
                assertNotNull(inflater.inflate(id, new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
