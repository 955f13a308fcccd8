/*
 * Supplies the photo grid and turns taps into changes to PhotoActivity.mSelectList. When
 * showCamera is on, position 0 is a camera tile and each photo moves one place later; getCount,
 * getItem, getItemId and getItemViewType all account for this shift. setSelectMode chooses the tap
 * behaviour. Single mode appends the tapped path. Multi mode toggles it, up to maxNum, and updates
 * the mask and check mark. Each accepted tap is reported to the PhotoClickListener, which decides
 * what happens next. The context must be a PhotoActivity, because the constructor casts it.
 */
package com.velteza.smartlife.seller.ui.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 相册展示适配器
 */

public class PhotoGridAdapter extends BaseAdapter {


    /**
     * Called after each accepted tap. It may be null, in which case taps still change mSelectList.
     */
    private PhotoClickListener photoClickCallback;
    /**
     * Created only in setSelectMode and attached to each photo tile in getView, so setSelectMode
     * must run before the grid is drawn for tiles to respond.
     */
    private View.OnClickListener clickListener;//点击响应
    private Context context;

    private PhotoActivity activity;

    public boolean isShowCamera() {
        return showCamera;
    }

    private boolean showCamera = false;
    private int selectMode = PhotoActivity.MODE_SINGLE;
    /**
     * Multi-select limit; it stays 9 until setMaxNum is called.
     */
    private int maxNum = 9;
    /**
     * Side of one square tile in pixels: screen width less 4 dp, split over three columns. For
     * example, (1080 − 12) / 3 = 356 at 3× density.
     */
    private int itemSize;//图片size

    private List<String> selectedPaths;
    private List<Photo> photos;

    public PhotoGridAdapter(Context context, List<Photo> photoList) {
        this.photos = photoList;
        this.context = context;
        this.activity = (PhotoActivity) context;
        this.itemSize = (CommonUtil.getScreanWidth() - CommonUtil.dp2px(4)) / 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the camera tile and type 1 is every photo; getViewTypeCount returns 2 to
        // match.
        if (position == 0 && showCamera) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // One extra slot for the camera tile, e.g. 20 photos give 21 items.
        return showCamera ? photos.size() + 1 : photos.size();
    }

    @Override
    public Photo getItem(int position) {
        // The camera tile has no Photo, so it yields null, and each later position reads the photo
        // at position − 1.
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return photos.get(position - 1);
        } else {
            return photos.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        if (showCamera) {
            // The camera tile reports id −1; photos report their own id.
            return position == 0 ? -1 : photos.get(position - 1).getId();
        }
        return photos.get(position).getId();
    }


    /**
     * 重置每个Adapter显示的数据
     */
    public void setDatas(List<Photo> photos) {
        // Replaces only the reference; getCount, getItem and getView read the new list from then
        // on.
        this.photos = photos;
    }


    /**
     * 设置是否显示拍照按钮
     */
    public void setIsShowCamera(boolean isShow) {
        this.showCamera = isShow;
    }


    /**
     * 设置最大选择图片数目
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * 选择某张图片的回调
     */
    public interface PhotoClickListener {
        void onPhotoClick();
    }

    /**
     * 选择某张图片后的回调
     */
    public void setPhotoClickCallBack(PhotoClickListener callBack) {
        this.photoClickCallback = callBack;
    }


    /**
     * 设置选择模式
     */
    public void setSelectMode(int selectMode) {
        // Any value other than MODE_MULTI gets single-mode behaviour.
        this.selectMode = selectMode;
        if (this.selectMode == PhotoActivity.MODE_MULTI) {
            initMultiClickListener();
        } else {
            initSingleClickListener();
        }
    }

    /**
     * 初始化单选模式点击事件
     */
    private void initSingleClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path comes from the tag getView set on the image view, not from a position,
                // so it stays correct for recycled tiles.
                String photoPath = v.findViewById(R.id.imageview_photo).getTag().toString();
                // Paths that CommonUtil.checkImage rejects produce the damaged-image toast and
                // change nothing.
                if (CommonUtil.checkImage(photoPath) == false) {
                    ToastUtil.showToast(SmartApplication.application.getString(R.string.picker_image_error_damage));
                    return;
                }
                // Only appends. With PhotoGridFragment as the listener, returnData follows at once
                // with this path.
                activity.mSelectList.add(photoPath);
                if (photoClickCallback != null) {
                    photoClickCallback.onPhotoClick();
                }
            }
        };
    }

    /**
     * 初始化多选模式点击事件
     */
    private void initMultiClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String photoPath = v.findViewById(R.id.imageview_photo).getTag().toString();
                if (CommonUtil.checkImage(photoPath) == false) {
                    ToastUtil.showToast(SmartApplication.application.getString(R.string.picker_image_error_damage));
                    return;
                }
                // Tapping a chosen photo removes it. Otherwise the photo is added only while fewer
                // than maxNum are chosen. For example, with maxNum 9 and 9 chosen, the tenth tap
                // shows max_photo and returns before the callback.
                if (activity.mSelectList.contains(photoPath)) {
                    v.findViewById(R.id.mask).setVisibility(View.GONE);
                    v.findViewById(R.id.checkmark).setSelected(false);
                    activity.mSelectList.remove(photoPath);
                } else {
                    if (activity.mSelectList.size() >= maxNum) {
                        ToastUtil.showToast(SmartApplication.application.getResources().getString(R.string.max_photo));
                        return;
                    }
                    activity.mSelectList.add(photoPath);
                    v.findViewById(R.id.mask).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.checkmark).setSelected(true);
                }
                // Runs after both an add and a remove, so the listener can refresh the count and
                // the confirm view.
                if (photoClickCallback != null) {
                    photoClickCallback.onPhotoClick();
                }
            }
        };
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        int type = getItemViewType(position);
        // The camera tile is inflated anew on every call, ignoring convertView. It has a null tag
        // and is given an explicit square size.
        if (type == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_camera_layout, null);
            convertView.setTag(null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        } else {
            if (convertView == null) {
                holder = new PhotoViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_layout, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_photo);
                holder.checkView = (ImageView) convertView.findViewById(R.id.checkmark);
                holder.maskView = convertView.findViewById(R.id.mask);
                holder.wrapLayout = (FrameLayout) convertView.findViewById(R.id.wrap_layout);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            // A recycled tile first gets the ic_camera_hui drawable, so the previous photo does
            // not linger while Picasso loads. resize plus centerCrop then fills the square tile.
            holder.imageView.setImageResource(R.mipmap.ic_camera_hui);
            Photo photo = getItem(position);

            Picasso.with(context).load(new File(photo.getPath()))
                    .resize(itemSize, itemSize)
                    .centerCrop()
                    .into(holder.imageView);

            // This tag is what both click listeners read back as the photo's path.
            holder.imageView.setTag(photo.getPath());
            holder.wrapLayout.setOnClickListener(this.clickListener);
            // In multi mode the mask and check are reset on each bind, so a recycled tile does not
            // keep another photo's state. They are then set if the path is in selectedPaths or
            // mSelectList.
            if (selectMode == PhotoActivity.MODE_MULTI) {
                holder.checkView.setVisibility(View.VISIBLE);

                if (selectedPaths != null && selectedPaths.contains(photo.getPath())) {
                    holder.checkView.setSelected(true);
                    holder.maskView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setSelected(false);
                    holder.maskView.setVisibility(View.GONE);
                }
                if (activity.mSelectList.contains(photo.getPath())) {
                    holder.checkView.setSelected(true);
                    holder.maskView.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one photo tile, stored as the tile's tag.
     */
    private class PhotoViewHolder {
        private ImageView imageView;
        private ImageView checkView;
        private View maskView;
        private FrameLayout wrapLayout;
    }
}
