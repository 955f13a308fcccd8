/*
 * Tests the photo picker activity against a Robolectric media store filled with four generated
 * JPEG photos. Setup records their file paths in insertion order, which is also newest-first by
 * modified date. The openFolder helper launches the picker from an intent and selects a folder
 * row, and tap clicks a grid cell's selection area. One test checks that a single-mode pick from
 * the Shop folder finishes with that photo's path. The other runs multi-select with a maximum of
 * two, once returning the list and once handing the photos to LabelCropActivity as file URIs.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.ui.photoselect.PhotoFloder;
import com.velteza.smartlife.seller.view.cropview.LabelCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /**
     * File paths of the inserted photos in insertion order: index 0 is a, 1 is d in Pictures/Shop,
     * 2 is b, 3 is c.
     */
    private final List<String> photos = new ArrayList<>();

    /** A device with storage: four photos in the media store, newest first: a (DCIM/Camera), d (Pictures/Shop), b, c (DCIM/Camera). */
    @Before
    public void deviceWithPhotos() throws ReflectiveOperationException, IOException {
        TestApp.newProcess();
        // With external storage mounted, the picker can read the external media store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        String[][] files = {{"a.jpg", "DCIM/Camera"}, {"d.jpg", "Pictures/Shop"}, {"b.jpg", "DCIM/Camera"}, {"c.jpg", "DCIM/Camera"}};
        for (int i = 0; i < files.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, files[i][0]);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, files[i][1]);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Modified dates run 1000, 999, 998, 997, so insertion order is also newest-first
            // order.
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 - i);
            Uri photo = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = media.openOutputStream(photo)) {
                // A real 40 by 30 JPEG is written so each entry has decodable image data behind
                // it.
                ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
            }
            // The DATA column gives the file path the picker reports back, which the tests compare
            // against.
            try (Cursor row = media.query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                photos.add(row.getString(0));
            }
        }
    }

    /** Opens the picker the intent names and, in its folder list, the folder at row. */
    private static PhotoActivity openFolder(Intent intent, int row) {
        // setup() takes the activity through create, start and resume so its folder list is
        // populated.
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ListView folders = picker.findViewById(R.id.listview_floder);
        // A null view is fine here; the row serves as both position and id for the folder list's
        // item click.
        folders.performItemClick(null, row, row);
        // Idling the main looper for 100 ms lets the grid pick up the chosen folder's photos
        // before any cell is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return picker;
    }

    private static void tap(PhotoActivity picker, int cell) {
        GridView grid = picker.findViewById(R.id.photo_gridview);
        // getChildAt indexes visible children, so cell is only valid for photos already laid out
        // in the grid.
        grid.getChildAt(cell).findViewById(R.id.wrap_layout).performClick();
    }

    @Test
    public void onePhotoPickedFromAFolderIsReturned() {
        MainActivity main = TestApp.loggedIn(TestApp.account("13800000401", "seller"));
        // Asks for a single photo; the popup it opens offers the pick-photo button tapped next.
        main.getPhoto("img", false, PhotoActivity.MODE_SINGLE, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The main activity starts the picker for a result; this intent is reused to build the
        // picker itself.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());

        PhotoActivity picker = openFolder(intent, 2);
        ListView folders = picker.findViewById(R.id.listview_floder);
        // The two photo directories give three folder rows, with the Shop folder at row 2.
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("Shop", ((PhotoFloder) folders.getAdapter().getItem(2)).getName());
        // Only d is in Pictures/Shop, so the grid has one cell.
        assertEquals(1, ((GridView) picker.findViewById(R.id.photo_gridview)).getAdapter().getCount());
        // In single mode one tap ends the pick: the picker finishes with RESULT_OK and d's path,
        // which is photos.get(1).
        tap(picker, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photos.get(1)), shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoActivity.RESULT_DATA));
    }

    @Test
    public void multiplePicksStopAtTheMaximumAndGoBackOrOnToLabelCrop() {
        // The same picks run twice, once returning to the caller and once with isFromRed set,
        // which goes on to LabelCropActivity.
        for (boolean fromRed : new boolean[]{false, true}) {
            // As PhotoPicker.selectPhoto asks for it (the red packet screen with isFromRed).
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("is_show_camera", false)
                    .putExtra("select_mode", PhotoActivity.MODE_MULTI).putExtra("max_num", 2).putExtra("isFromRed", fromRed);
            // Folder row 0 shows all four photos, in the same order as photos.
            PhotoActivity picker = openFolder(intent, 0);
            TextView done = picker.findViewById(R.id.photo_num);
            // With nothing selected the done button stays disabled.
            assertFalse(done.isEnabled());
            tap(picker, 0);
            tap(picker, 1);
            // The toast is reset so the next assertion can only see a toast raised by the third
            // tap.
            ShadowToast.reset();
            tap(picker, 2);
            // Selecting a and d fills the maximum of two, so tapping b is refused with the
            // max_photo toast and b is not added.
            assertEquals(SmartApplication.application.getString(R.string.max_photo), ShadowToast.getTextOfLatestToast());
            tap(picker, 0);
            tap(picker, 3);
            // Tapping a again deselects it and c takes the free place, leaving d then c in
            // selection order.
            assertEquals(Arrays.asList(photos.get(1), photos.get(3)), picker.mSelectList);
            assertTrue(done.isEnabled());
            done.performClick();
            if (!fromRed) {
                // Without isFromRed the done tap returns the selection list as the result and
                // finishes the picker.
                assertEquals(picker.mSelectList, shadowOf(picker).getResultIntent().getStringArrayListExtra(PhotoActivity.RESULT_DATA));
                assertTrue(picker.isFinishing());
            } else {
                // With isFromRed the picker starts LabelCropActivity instead, passing the selected
                // files as file URIs under "imgs" in selection order.
                Intent crop = shadowOf(picker).getNextStartedActivity();
                assertEquals(LabelCropActivity.class.getName(), crop.getComponent().getClassName());
                assertEquals(Arrays.asList(Uri.fromFile(new File(photos.get(1))), Uri.fromFile(new File(photos.get(3)))),
                        crop.getParcelableArrayListExtra("imgs"));
            }
        }
    }
}
