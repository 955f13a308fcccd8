/*
 * Shows edited images in a ViewPager, one page per SaveLabelBean. Each page inflates a
 * GPUImageView holding the bean's bitmap, builds new label views on top from the saved tag items,
 * and adds the saved highlight views to a drawable overlay. Deleting a highlight removes it from
 * the overlay and from the bean's list, so a rebuilt page does not show it again. Each time the
 * pager sets the primary page, that position goes to the OnAreaChangeListener.
 */
package com.velteza.smartlife.seller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.SaveLabelBean;
import com.velteza.smartlife.seller.bean.TagItem;
import com.velteza.smartlife.seller.view.customview.LabelView;
import com.velteza.smartlife.seller.view.customview.MyHighlightView;
import com.velteza.smartlife.seller.view.customview.MyImageViewDrawableOverlay;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<SaveLabelBean> mImgs;
    private OnAreaChangeListener areaChangeListener;

    public ImagePagerAdapter(Context mContext, List<SaveLabelBean> imgs, OnAreaChangeListener areaChangeListener) {
        this.mContext = mContext;
        this.mImgs = imgs;
        this.areaChangeListener = areaChangeListener;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View inflate = View.inflate(mContext, R.layout.item_vp, null);
        GPUImageView iv_vp = (GPUImageView) inflate.findViewById(R.id.iv_vp);
        final MyImageViewDrawableOverlay my_iv_overlay = (MyImageViewDrawableOverlay) inflate.findViewById(R.id.drawable_overlay);
        // The bean is final so the delete listeners below can reach it and edit its highlight list
        // after this method returns.
        final SaveLabelBean saveLabelBeanSingle = mImgs.get(position);
        iv_vp.setImage(saveLabelBeanSingle.bitmap);
        final RelativeLayout drawing_view_container = (RelativeLayout) inflate.findViewById(R.id.drawing_view_container);
        //添加标签
        if (saveLabelBeanSingle.labelViews != null && saveLabelBeanSingle.labelViews.size() > 0) {
            for (LabelView labelViewSingle : saveLabelBeanSingle.labelViews) {
                // A new LabelView is built from each saved TagItem's position and side instead of
                // adding the saved view itself, so the page container gets a view with no other
                // parent.
                LabelView labelView_real = new LabelView(mContext);
                TagItem tagItemSingle = labelViewSingle.getTagItem();
                labelView_real.initTagView(tagItemSingle, tagItemSingle.getX(), tagItemSingle.getY(), tagItemSingle.isLeft());
                drawing_view_container.addView(labelView_real);
            }
        }
        //添加圆圈
        if (saveLabelBeanSingle.myHighlightViews != null && saveLabelBeanSingle.myHighlightViews.size() > 0) {
            for (final MyHighlightView hightlightViewSingle : saveLabelBeanSingle.myHighlightViews) {
                my_iv_overlay.addHighlightView(hightlightViewSingle);
                hightlightViewSingle.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick() {
                        // The highlight is removed from both the overlay and the bean, then the
                        // overlay is invalidated so the circle disappears at once.
                        my_iv_overlay.removeHightlightView(hightlightViewSingle);
                        saveLabelBeanSingle.myHighlightViews.remove(hightlightViewSingle);
                        my_iv_overlay.invalidate();
                    }
                });
            }
        }
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager may call this more than once for the same position, so the listener can
        // receive a position it has already seen.
        areaChangeListener.changeArea(position);
        Log.e("pageCurrent", "now page=" + position);
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page be destroyed and rebuilt from the beans on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the inflated page view itself, so identity
        // comparison is enough here.
        return view == object;
    }

    /**
     * Receives the index of the page the pager currently treats as primary.
     */
    public interface OnAreaChangeListener {
        void changeArea(int position);
    }
}
