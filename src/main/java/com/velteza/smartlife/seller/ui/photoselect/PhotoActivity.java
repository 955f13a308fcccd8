/*
 * Hosts a photo picker that first shows a list of albums and, when one is picked, shows a grid of
 * that album's photos. Both views are fragments added to android.R.id.content. The fragments and
 * adapters read this activity's public fields: mSelectList holds the chosen paths, and
 * select_mode, max_num and is_show_camera come from the launching intent. A selection ends in
 * returnData, or, when isFromRed is set, in opening LabelCropActivity.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.view.cropview.LabelCropActivity;

import java.util.ArrayList;

/**
 * 图片选择界面
 */

public class PhotoActivity extends BaseActivity {
    /**
     * Chosen paths in the order they were picked; the grid adapter adds and removes entries
     * directly.
     */
    public ArrayList<String> mSelectList;

    /**
     * 单选模式
     */
    public static final int MODE_SINGLE = 0;
    /**
     * 多选模式
     */
    public static final int MODE_MULTI = 1;
    /**
     * When the extra is missing, select_mode defaults to 1 (MODE_MULTI) and max_num defaults to 1.
     */
    public int select_mode;
    public int max_num;

    public final static String RESULT_DATA = "data";

    public PhotoGridFragment photoFragment;
    public PhotoFolderFragment photoSelectFragment;
    public boolean is_show_camera;
    public boolean isFromRed;

    /**
     * Finishes with RESULT_OK and the same list under RESULT_DATA, even when the list is empty.
     */
    public void returnData() {
        photoFragment = null;
        photoSelectFragment = null;
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_DATA, mSelectList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null view closes the picker without a result. The photo_num view confirms the selection.
     * Any other view acts as back: from the album list it finishes, and from the grid it swaps
     * back to the album list.
     */
    public void PhotoClick(View v) {
        if (v == null) {
            finish();
            return;
        }
        if (v.getId() == R.id.photo_num) {
            if (isFromRed == true) {
                Intent intent = new Intent(this, LabelCropActivity.class);
                // The paths go under "imgs" as file Uris. This activity stays open and sets no
                // result.
                intent.putParcelableArrayListExtra("imgs", (ArrayList<? extends Parcelable>) UriUtils.getUriByIntent(mSelectList));
                startActivity(intent);
                return;
            }
            returnData();
        } else {

            if (photoSelectFragment.isVisible()) {
                finish();
            }

            if (photoFragment != null && photoFragment.isVisible()) {
                fragmentManager.beginTransaction().remove(photoFragment)
                        .show(photoSelectFragment).commitAllowingStateLoss();
            }

        }
    }

    public FragmentManager fragmentManager;


    /**
     * A new grid is built on each pick; it reads the album fragment's mPhotoLists, which must
     * already be refilled.
     */
    public void change() {
        photoFragment = new PhotoGridFragment();
        fragmentManager.beginTransaction().hide(photoSelectFragment).add(
                android.R.id.content, photoFragment).show(photoFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectList = new ArrayList<>();
        is_show_camera = getIntent().getBooleanExtra("is_show_camera", false);
        select_mode = getIntent().getIntExtra("select_mode", 1);
        max_num = getIntent().getIntExtra("max_num", 1);
        isFromRed = getIntent().getBooleanExtra("isFromRed", false);
        fragmentManager = getSupportFragmentManager();
        photoSelectFragment = new PhotoFolderFragment();
        fragmentManager.beginTransaction()
                .add(android.R.id.content, photoSelectFragment)
                .commitAllowingStateLoss();


    }


    /**
     * Back from the grid returns to the album list instead of leaving.
     */
    @Override
    public void onBackPressedSupport() {

        if (photoFragment != null && photoFragment.isVisible()) {
            fragmentManager.beginTransaction().remove(photoFragment)
                    .show(photoSelectFragment).commitAllowingStateLoss();
        } else {
            super.onBackPressedSupport();


        }
    }


}
