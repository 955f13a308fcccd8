/*
 * Lets the seller place text labels and sticker images over a set of picked images, one ViewPager
 * page per image, then flattens each edited page into a new image file. onCreate decodes every URI
 * from the "imgs" extra into a bitmap and a SaveLabelBean, and the pager adapter renders those
 * beans. The adapter's changeArea callback points drawingContainer, drawableOverlay, gpuImageView
 * and currentBean at the page on screen, so sticker, label and delete actions act on that page. On
 * next, saveAndFinish redraws only pages that hold labels or stickers, swaps their URIs in
 * imageUris, posts the list on the bus and opens SendRedPackageActivity.
 */
package com.velteza.smartlife.seller.view.cropview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.ImagePagerAdapter;
import com.velteza.smartlife.seller.bean.Addon;
import com.velteza.smartlife.seller.bean.SaveLabelBean;
import com.velteza.smartlife.seller.bean.TagItem;
import com.velteza.smartlife.seller.ui.LabelContentActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.AddonHolder;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.LabelSelectPopup;
import com.velteza.smartlife.seller.view.customview.LabelView;
import com.velteza.smartlife.seller.view.customview.MyHighlightView;
import com.velteza.smartlife.seller.view.customview.MyImageViewDrawableOverlay;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LabelCropActivity extends BaseActivity implements
		ImagePagerAdapter.OnAreaChangeListener {
	private Unbinder unbinder;
	@BindView(R.id.tv_tag)
	TextView tvTag;
	@BindView(R.id.tv_label)
	TextView tvLabel;
	@BindView(R.id.iv_label_next)
	ImageView ivLabelNext;
	@BindView(R.id.rl_label_choose)
	RelativeLayout rlLabelChoose;
	@BindView(R.id.vp_draw)
	ViewPager vpDraw;
	@BindView(R.id.back)
	ImageView back;
	@BindView(R.id.edit_name)
	TextView editName;
	@BindView(R.id.iv_delete)
	ImageView ivDelete;
	private LabelSelectPopup tagSelectPopup;
	private ImagePagerAdapter pagerAdapter;
	private ArrayList<Uri> imageUris;
	private List<Bitmap> bitmaps;
	/**
	 * Per-image edit state, index-aligned with bitmaps and imageUris; each bean's position is kept
	 * equal to its index so saving can write the new file back into imageUris at that slot.
	 */
	private List<SaveLabelBean> saveBeans = new ArrayList<>();
	/**
	 * Bean of the page last reported by changeArea; the sticker, label and bus-removal handlers
	 * all write into it, so they rely on changeArea having run for the shown page.
	 */
	private SaveLabelBean currentBean;
	/**
	 * Views of the page on screen, refreshed by changeArea; addLabelView adds labels to
	 * drawingContainer and stickers go onto drawableOverlay.
	 */
	private RelativeLayout drawingContainer;
	private MyImageViewDrawableOverlay drawableOverlay;
	private GPUImageView gpuImageView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_crop);
		unbinder = ButterKnife.bind(this);
		// Resets AddonHolder before this screen adds stickers through it.
		AddonHolder.clear();
		// Must be read before loadBitmaps, which iterates this list.
		imageUris = getIntent().getParcelableArrayListExtra("imgs");

		loadBitmaps();
		setupPager();


	}
	//注册标记，接受通过xbus发来的消息
	@BusReceiver
	public void onEvent(LabelView filterItem) {
		// A LabelView posted on the bus is dropped from the current page's list, so saveBeanImage
		// no longer draws it.
		currentBean.labelViews.remove(filterItem);
	}
	/**
	 * Decodes each URI in order and wraps it in a SaveLabelBean with the same index; three URIs
	 * give beans at positions 0, 1 and 2.
	 */
	private void loadBitmaps() {
		bitmaps = new ArrayList<>();
		saveBeans = new ArrayList<>();
		for (int i = 0; i < imageUris.size(); i++) {

			Bitmap bitmap_from_uri = CommonUtil.getBitmapFromUri(imageUris.get(i));
			bitmaps.add(bitmap_from_uri);
			saveBeans.add(new SaveLabelBean(bitmap_from_uri, imageUris.get(i), i));
			saveBeans.get(i).position = i;

		}
	}

	@SuppressLint("StringFormatMatches")
	private void setupPager() {
		// Keeps up to 8 pages on each side alive, so the views stored in beans are not torn down
		// while paging.
		vpDraw.setOffscreenPageLimit(8);
		pagerAdapter = new ImagePagerAdapter(this, saveBeans, this);
		vpDraw.setAdapter(pagerAdapter);
		vpDraw.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {
				Log.e("pageTest", "onPageScrolled" + position);
				// Shows the counter as current of total, using position + 1 because positions
				// start at 0; on the second of three pages it formats 2 and 3.
				editName.setText(getString(R.string.edit_draw_sum, position + 1, bitmaps.size()));
				// Closes the delete control of every label on every page whenever the pager
				// scrolls.
				for (SaveLabelBean saveLabelBean : saveBeans) {
					if (saveLabelBean.labelViews != null && saveLabelBean.labelViews.size() > 0) {
						for (LabelView labelView : saveLabelBean.labelViews) {
							labelView.closeDelete();
						}
					}
				}

			}

			@Override
			public void onPageSelected(int position) {
				Log.e("pageTest", "onPageSelected" + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.e("pageTest", "onPageScrollStateChanged" + state);
			}
		});
		// Sets the counter for page one before any scroll event arrives.
		editName.setText(getString(R.string.edit_draw_sum, "1", bitmaps.size()));
	}

	@OnClick({R.id.tv_tag, R.id.tv_label, R.id.iv_label_next, R.id.back, R.id.iv_delete})
	public void onclick(View view) {

		// Ignores clicks that CommonUtil.isFastClick flags, on top of the debouncing the binding
		// already applies.
		if (CommonUtil.isFastClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.iv_delete:
				// With one image left, deleting it leaves nothing to edit, so the screen just
				// closes.
				if (bitmaps.size() == 1) {
					finish();
				} else {
					//删除当前的
					bitmaps.remove(vpDraw.getCurrentItem());
					imageUris.remove(vpDraw.getCurrentItem());
					saveBeans.remove(vpDraw.getCurrentItem());
					// Renumbers the remaining beans so position equals index again; deleting page
					// 1 of three turns the old position 2 into 1, which saveBeanImage later uses
					// to index imageUris.
					for (int i = 0; i < saveBeans.size(); i++) {
						saveBeans.get(i).position = i;

					}
					// Drops the pager's page views before notifying, so pages are built again for
					// the shortened list.
					vpDraw.removeAllViews();
					pagerAdapter.notifyDataSetChanged();
				}

				break;
			case R.id.tv_tag:
				// Picking a sticker in the popup adds that AddonHolder.addonList entry to the
				// current overlay and records the returned view in currentBean.
				tagSelectPopup = new LabelSelectPopup(this, new LabelSelectPopup.LabelSelectListener() {
					@Override
					public void OnSelectLabel(int position) {
						//添加贴纸
						MyHighlightView myHighlightView = AddonHolder
								.addStickerImage(drawableOverlay,
										LabelCropActivity.this, AddonHolder
												.addonList
												.get(position),
										new AddonHolder
												.OnStickerRemoveListener() {
											@Override
											public void onRemoveSticker
													(Addon addon) {
												// Drops every view of the current page whose addon
												// is the very same object; the iterator allows
												// removal while looping.
												Iterator<MyHighlightView> iterator =
														currentBean.myHighlightViews.iterator();
												while (iterator.hasNext()) {
													if (iterator.next().addon ==
															addon) {
														iterator.remove();
													}
												}
											}

										}
								);
						// The list is created on the page's first sticker.
						if (currentBean.myHighlightViews == null) {
							List<MyHighlightView> highlightViews = new ArrayList<MyHighlightView>();
							highlightViews.add(myHighlightView);
							currentBean.myHighlightViews = highlightViews;
						} else {
							currentBean.myHighlightViews.add(myHighlightView);
						}
					}
				});
				tagSelectPopup.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.tv_label:
				// Request code 100 opens the label text screen; its reply is handled in
				// onActivityResult.
				startActivityForResult(new Intent(LabelCropActivity.this, LabelContentActivity.class), 100);
				break;
			case R.id.iv_label_next:
				//可以关掉了
				if (currentBean.labelViews != null && currentBean.labelViews.size() > 0) {
					for (LabelView labelView : currentBean.labelViews) {
						labelView.closeDelete();
					}
				}
				post(new Runnable() {
					@Override
					public void run() {
						saveAndFinish();
					}
				});


				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bindings made in onCreate.
		unbinder.unbind();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 101 carries a label type (default 0) and its text; any other result adds
		// nothing.
		if (resultCode == 101) {
			TagItem tagItem = new TagItem(data.getIntExtra("label_type", 0),
					data.getStringExtra("label_content"));
			addLabelView(tagItem);
		}

	}

	private void addLabelView(TagItem tagItem) {
		LabelView labelView = new LabelView(this);

		// Labels start at the horizontal center and a random height in the upper half: x is 0.5
		// and y falls in [0, 0.5), both scaled by the container, so a 1000x800 container with y
		// 0.25 puts the label at 500, 200.
		tagItem.setX(0.5f);
		tagItem.setY(new Random().nextFloat() * 0.5f);
		labelView.initTagView(tagItem, drawingContainer.getWidth() * tagItem.getX(),
				tagItem.getY() * drawingContainer.getHeight(), false);
		drawingContainer.addView(labelView);
		//添加到链表中
		if (currentBean.labelViews == null) {
			List<LabelView> labelViews = new ArrayList<>();
			labelViews.add(labelView);
			currentBean.labelViews = labelViews;
		} else {
			currentBean.labelViews.add(labelView);
		}
	}

	//保存图片
	//保存的时候逐张保存，
	private void saveAndFinish() {
		// Only pages with at least one label or sticker are redrawn; the others keep their
		// original URI.
		for (SaveLabelBean saveLabelBean : saveBeans) {
			boolean hasLabels = saveLabelBean.labelViews != null &&
					saveLabelBean.labelViews.size() > 0;
			boolean hasHighLights = saveLabelBean.myHighlightViews != null &&
					saveLabelBean.myHighlightViews.size() > 0;
			if (!hasLabels && !hasHighLights) {
				//都没有就不保存呗
				continue;
			}
			Log.e("saveTest", "now save=" + saveLabelBean.position + ",saveUri=" +
					saveLabelBean
							.uri);
			saveBeanImage(saveLabelBean);
		}
		String uriStr = "";
		for (Uri uri : imageUris) {
			uriStr += (uri.getPath() +"\r\n" );

		}
		Log.e("saveTest",uriStr);
		// Posts the possibly replaced URI list on the bus before opening the next screen and
		// closing this one.
		Bus.getDefault().post(imageUris);
		startActivity(new Intent(this, SendRedPackageActivity.class));
		finish();
	}

	/**
	 * Flattens one page: the GPUImageView capture, or the original bitmap if capture is
	 * interrupted, is stretched over a bitmap the size of the overlay, with stickers and then
	 * labels drawn on top.
	 */
	private void saveBeanImage(SaveLabelBean saveLabelBean) {
		// 生成与 MyImageView 同宽高的位图
		MyImageViewDrawableOverlay mImageView = saveLabelBean.mImageView;
		GPUImageView gpuImageView = saveLabelBean.mGPUImageView;
		Bitmap mBitmap = Bitmap.createBitmap(mImageView.getWidth(),
				mImageView.getHeight(), Bitmap.Config.ARGB_8888);
		//创建一个使用 mBitmap 作为绘制区域的画布
		Canvas mCanvas = new Canvas(mBitmap);
		RectF showArea = new RectF(0.0f, 0.0f, mImageView.getWidth(),
				mImageView.getHeight());
		try {
			Bitmap bitmap = gpuImageView.capture();
			mCanvas.drawBitmap(bitmap, null, showArea, null);
		} catch (InterruptedException e) {
			e.printStackTrace();
			mCanvas.drawBitmap(saveLabelBean.bitmap, null, showArea, null);
		}
		//绘制贴纸
		if(saveLabelBean.myHighlightViews!=null && saveLabelBean.myHighlightViews.size() > 0){
			AddonHolder.applyOnSave(mCanvas, saveLabelBean.myHighlightViews, mImageView);
		}
		if(saveLabelBean.labelViews!=null && saveLabelBean.labelViews.size() > 0){
		//绘制label
		AddonHolder.labelOnSave(mCanvas, saveLabelBean.labelViews, mImageView);
		}
		//保存图片
		String savePath = BitmapUtils.saveBitmap(mBitmap, CommonUtil.getTimeDataToString(System
				.currentTimeMillis(), "yyyyMMddHHmmssSSS"), 100);
		//替换
		imageUris.set(saveLabelBean.position, Uri.parse(savePath));
		Log.e("saveTest", "now position=" + saveLabelBean.position + "nowfile=" + savePath);
	}

	/**
	 * The adapter calls this with a page position; it looks up the views inside the pager's
	 * current child through CommonUtil.getCurChild_vp and makes them, with the bean at position,
	 * the active page. The bean also keeps the overlay and GPU view, so saveBeanImage can draw any
	 * page later.
	 */
	@Override
	public void changeArea(int position) {
		drawingContainer =
				(RelativeLayout) CommonUtil.getCurChild_vp(vpDraw).findViewById(R.id
						.drawing_view_container);
		drawableOverlay = (MyImageViewDrawableOverlay) drawingContainer.findViewById(R.id
				.drawable_overlay);
		gpuImageView = (GPUImageView) drawingContainer
				.findViewById(R.id.iv_vp);
		drawableOverlay.setOnDrawableEventListener(drawableListener);
		//记录当前页的视图
		currentBean = saveBeans.get(position);
		currentBean.mImageView = drawableOverlay;
		currentBean.mGPUImageView = gpuImageView;
	}


	/**
	 * Only a click on a sticker does anything: it toggles that sticker's anchors.
	 */
	private MyImageViewDrawableOverlay.OnDrawableEventListener drawableListener = new
			MyImageViewDrawableOverlay.OnDrawableEventListener() {
				@Override
				public void onDown(MyHighlightView view) {
				}

				@Override
				public void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus) {
				}

				@Override
				public void onClick(MyHighlightView newFocus) {
					newFocus.showAnchors(!newFocus.getAnchors());
				}

				@Override
				public void onClick(LabelView view) {
				}

				@Override
				public void onMove(MyHighlightView view) {

				}
			};
}
