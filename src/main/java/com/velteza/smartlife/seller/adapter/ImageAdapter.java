/*
 * Drives an image grid where the string "default" stands for an add tile and every other string is
 * an image path shown with a delete button. Taps are forwarded to an ImageActionListener: addImage
 * for the add tile, editImage with the path's list index, and deleteImage with the path itself.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds the same list reference given to the constructor, so editImage looks up indexes
     * against the list's content at click time.
     */
    private List<String> images;

    private ImageActionListener listener;

    public ImageAdapter(@LayoutRes int layoutResId, @Nullable List<String> data,ImageActionListener listener) {
        super(layoutResId, data);
        this.images = data;
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        // the "default" entry is the placeholder used to add a new image
        if (TextUtils.equals("default", item)) {
            Picasso.with(mContext).load(R.mipmap.publicity_img_upload).placeholder(R.mipmap.publicity_img_upload).error(R.mipmap.publicity_img_upload).into((ImageView) helper.getView(R.id.rp_image));
            // The delete button is hidden on the add tile and shown again for real images, since a
            // recycled row can switch between the two kinds.
            helper.setVisible(R.id.iv_delete,false);
            helper.setOnClickListener(R.id.rp_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.addImage();
                }
            });
        } else {
            helper.setVisible(R.id.iv_delete,true);
            // Resizing both sides to the dp_60 dimension gives centerCrop the target size it
            // needs.
            Picasso.with(mContext).load(item).placeholder(R.mipmap.ic_placeholderimg).resize((int) mContext.getResources().getDimension(R.dimen.dp_60), (int) mContext.getResources().getDimension(R.dimen.dp_60)).error(R.mipmap.ic_placeholderimg).centerCrop().into((ImageView) helper.getView(R.id.rp_image));
            helper.setOnClickListener(R.id.rp_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // indexOf returns the first match, so if one path appears twice, both tiles
                    // report the lower index.
                    listener.editImage(images.indexOf(item));
                }
            });

            helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.deleteImage(item);
                }
            });
        }
    }


    public interface ImageActionListener {
        void addImage();
        void deleteImage(String deleteImgPath);
        void editImage(int position);
    }
}
