/*
 * Feeds the album ListView. Each row shows the album name, its photo count, a check mark when
 * selected, and a Picasso thumbnail of its first photo. Rows are recycled through a
 * FolderViewHolder kept in the view tag. Thumbnails are scaled to a fixed pixel width taken from
 * 90 dp, keeping the source aspect ratio.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

/**
 * 相册适配器
 */

public class PhotoFolderAdapter extends BaseAdapter {

    List<PhotoFloder> folders;
    Context context;

    /**
     * Thumbnail target width in pixels, converted from 90 dp by CommonUtil.dp2px.
     */
    int thumbSize;

    public PhotoFolderAdapter(Context context, List<PhotoFloder> photoFloders) {
        this.folders = photoFloders;
        this.context = context;
        this.thumbSize = CommonUtil.dp2px(90);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            holder = new FolderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_floder_layout, null);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.imageview_floder_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.textview_floder_name);
            holder.countView = (TextView) convertView.findViewById(R.id.textview_photo_num);
            holder.checkView = (ImageView) convertView.findViewById(R.id.imageview_floder_select);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // Reset first because a recycled row may still carry the check of a previously selected
        // album.
        holder.checkView.setVisibility(View.GONE);
        PhotoFloder floder = folders.get(position);
        if (floder.isSelected()) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        holder.nameView.setText(floder.getName());
        // Shows the list size followed by 张, e.g. "12张". getPhotoList must not return null here.
        holder.countView.setText(floder.getPhotoList().size() + "张");

        // Built anew for each row. It fixes the width at thumbSize and scales the height by
        // height/width. For example, a 1000×750 source with a thumbSize of 270 becomes 270×202
        // after the int cast.
        transformation = new Transformation() {

            @Override
            public Bitmap transform(Bitmap source) {
                int targetWidth = thumbSize;

                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                int targetHeight = (int) (targetWidth * aspectRatio);
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                // Picasso expects the source to be recycled only when a different bitmap is
                // returned; recycling the returned bitmap would break its display.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override
            public String key() {
                return "transformation " + "desiredWidth";
            }
        };
        // An empty album still gets the placeholder through the same transformation, so its
        // thumbnail is scaled like the others.
        if (floder.getPhotoList().size() > 0) {
            // The first photo's file represents the album. RGB_565 drops alpha and uses half the
            // memory per pixel of ARGB_8888. The error drawable appears if the file can't be
            // decoded.
            Picasso.with(context).load(new File(floder.getPhotoList().get(0).getPath()))
                    .transform(transformation)
                    .error(R.mipmap.ic_placeholderimg)
                    .config(Bitmap.Config.RGB_565)
                    .into(holder.thumbView);
        } else {
            Picasso.with(context).load(R.mipmap.ic_placeholderimg)
                    .transform(transformation)
                    .error(R.mipmap.ic_placeholderimg).config(Bitmap.Config.RGB_565)
                    .into(holder.thumbView);
        }

        return convertView;
    }

    private Transformation transformation;

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    private class FolderViewHolder {
        private ImageView thumbView;
        private TextView nameView;
        private ImageView checkView;
        private TextView countView;
    }
}
