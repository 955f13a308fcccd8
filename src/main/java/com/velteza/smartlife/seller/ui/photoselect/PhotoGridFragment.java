/*
 * Shows the chosen album's photos in a grid. In multi mode a bottom bar shows the selection count,
 * and the photo_num confirm view is enabled only when something is picked. The adapter is built on
 * PhotoFolderFragment's mPhotoLists and configured from PhotoActivity's fields, so
 * photoSelectFragment must already exist when this runs. Taps return through onPhotoClick: single
 * mode ends the picker via returnData, and multi mode refreshes the bar. tv_back behaves like the
 * back key.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;

/**
 * 相册展示界面
 */

public class PhotoGridFragment extends Fragment implements View.OnClickListener, PhotoGridAdapter.PhotoClickListener {

    private GridView gridView;

    private PhotoActivity activity;
    private int selectMode;
    public PhotoGridAdapter mPhotoAdapter;

    private View bottomBar;
    private TextView floderNameView;
    private TextView photoNumView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached because onPhotoClick branches on it.
        selectMode = activity.select_mode;
        ((TextView)activity.getWindow().findViewById(R.id.tv_back)).setOnClickListener(this);

        floderNameView = (TextView) activity.getWindow().findViewById(R.id.floder_name);
        photoNumView = (TextView) activity.getWindow().findViewById(R.id.photo_num);
        gridView = (GridView) activity.getWindow().findViewById(R.id.photo_gridview);
        bottomBar = (View) activity.getWindow().findViewById(R.id.bottom_tab_bar);
        // Shares the album fragment's list object, which was just refilled with the tapped album's
        // photos.
        mPhotoAdapter = new PhotoGridAdapter(activity, activity.photoSelectFragment.mPhotoLists);
        mPhotoAdapter.setIsShowCamera(activity.is_show_camera);
        // This must come before gridView.setAdapter, because it creates the click listener each
        // tile receives.
        mPhotoAdapter.setSelectMode(activity.select_mode);
        mPhotoAdapter.setPhotoClickCallBack(this);
        mPhotoAdapter.setMaxNum(activity.max_num);

        gridView.setAdapter(mPhotoAdapter);
        // Paths chosen earlier in another album are counted too, since mSelectList lives in the
        // activity.
        floderNameView.setText(getString(R.string.photo_selected,String.valueOf(activity.mSelectList.size())));
        if(selectMode==PhotoActivity.MODE_SINGLE){
            bottomBar.setVisibility(View.GONE);
        }else{
            bottomBar.setVisibility(View.VISIBLE);

            // Confirm is enabled only with at least one path; with none, the label is cleared and
            // the view is disabled and recoloured.
            if(activity.mSelectList.size()>0){
                photoNumView.setEnabled(true);
                photoNumView.setBackgroundResource(R.color.red_main_bg);
                floderNameView.setText(getString(R.string.photo_selected, String.valueOf(activity.mSelectList.size())));
            }else{
                photoNumView.setBackgroundResource(R.color.gary_text_tis);
                photoNumView.setEnabled(false);
                floderNameView.setText("");
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=((PhotoActivity) context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_photo_picker,container,false);
    }

    /**
     * Single mode finishes at once with the one tapped path. Multi mode keeps the grid open and
     * repeats the bar update from onActivityCreated with the new count.
     */
    @Override
    public void onPhotoClick() {
        if(this.selectMode==PhotoActivity.MODE_SINGLE) {
            activity.returnData();
        }else{
            if(activity.mSelectList.size()>0){
                photoNumView.setEnabled(true);
                photoNumView.setBackgroundResource(R.color.red_main_bg);
                floderNameView.setText(getString(R.string.photo_selected,String.valueOf(activity.mSelectList.size())));
            }else{
                photoNumView.setEnabled(false);
                photoNumView.setBackgroundResource(R.color.gary_text_tis);
                floderNameView.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("isTouch", "istouch=true");
        // tv_back is the only view registered here. It routes to onBackPressedSupport, which swaps
        // back to the album list.
        switch (v.getId()) {
            case R.id.tv_back:
                activity.onBackPressedSupport();

                break;
        }
    }
}
