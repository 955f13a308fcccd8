/*
 * Shows a full-screen, swipeable image viewer for the paths passed in the intent extras "data" (a
 * list) and "index" (the page to start on). If the extra "image_width" is non-zero, onCreate first
 * loads the current image with Picasso into a scaled placeholder ImageView. It keeps the pager
 * invisible until that placeholder has had time to show. PreviewPagerAdapter builds one zoomable
 * PhotoDraweeView per page, from either an http URI or a local file URI. Tapping a photo goes
 * back, and long-pressing loads its bitmap off the main thread and offers to save it to the
 * gallery. onPause finishes the activity, so the viewer never stays in the back stack.
 */
package com.velteza.smartlife.seller.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ResourceCacheUtil;
import com.velteza.smartlife.seller.view.CircleProgressDrawable;
import com.velteza.smartlife.seller.view.HackyViewPager;
import com.velteza.smartlife.seller.view.photodraweeview.PhotoDraweeView;
import com.velteza.smartlife.seller.view.photodraweeview.OnViewTapListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PreviewImgActivity extends Activity {
    /**
     * Zero-based position of the page to open, then only used for the first indicator text; the
     * pager tracks the live page itself.
     */
    private int currentIndex;
    /**
     * Image paths or URLs, one per page; the adapter reads this field directly from the activity.
     */
    private ArrayList<String> imagePaths;
    private PreviewPagerAdapter pagerAdapter;
    private TextView indicatorText;
    /**
     * Single image used only when imagePaths is null, in which case the adapter reports exactly
     * one page.
     */
    private String imageUrl;
    private ImageButton backButton;
    HackyViewPager viewPager;
    /**
     * Stays null unless "image_width" was non-zero, so every later use must check for null first.
     */
    ImageView loadingImage;
    /**
     * 返回键点击事件
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so the title bar removal and
        // full-screen flags come before any layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.currentIndex = getIntent().getExtras().getInt("index", 0);
        this.imagePaths = getIntent().getExtras().getStringArrayList("data");
        setContentView(R.layout.activity_browseimage);
        // A width of 0, which is also the value when the extra is missing, skips the placeholder
        // entirely.
        int width = getIntent().getExtras().getInt("image_width");
        int height = getIntent().getExtras().getInt("image_height");
        if (width != 0) {
            // Fits the image inside the screen while keeping its aspect ratio. For example, a
            // 1000x500 image gives scale 2.0; on a 1080x1920 screen the screen ratio is 0.5625, so
            // width wins: showWidth 1080 and showHeight 540.
            float scale = (float) width / (float) height;
            int showWidth;
            int showHeight;
            // （按比例缩小适配屏幕）
            if (scale > ((float) ScreenUtil.screenWidth / ScreenUtil.screenHeight)) {
                showWidth = ScreenUtil.screenWidth;
                showHeight = (int) (ScreenUtil.screenWidth / scale);
            } else {
                showHeight = ScreenUtil.screenHeight;
                showWidth = (int) (ScreenUtil.screenHeight * scale);
            }
            loadingImage = (ImageView) findViewById(R.id.imageView);
            // Paths without an http prefix are treated as local files and loaded through File;
            // everything else is loaded as a URL.
            String img = imagePaths.get(currentIndex);
            (!img.startsWith("http") && !img.startsWith("https") ?
                    Picasso.with(this).load(new File(img)) : Picasso.with(this).load(img)).
                    config(Bitmap.Config.RGB_565).resize(showWidth, showHeight).centerInside().noFade().
                    into(loadingImage);
            // The placeholder is hidden after 1000 ms while the pager becomes visible after 800
            // ms, so for about 200 ms both are shown and the switch is not blank.
            loadingImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingImage.setVisibility(View.GONE);
                }
            }, 1000);
        }
        viewPager = (HackyViewPager) findViewById(R.id.bi_viewpager);
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setVisibility(View.VISIBLE);
            }
        }, 800);
        this.indicatorText = (TextView) findViewById(R.id.indicator);
        this.pagerAdapter = new PreviewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem is called after setAdapter, because the pager needs its adapter's count
        // to accept the starting index.
        viewPager.setCurrentItem(this.currentIndex);
        // Keeps up to nine pages on each side of the current one alive, so most small galleries
        // are never re-inflated while swiping.
        viewPager.setOffscreenPageLimit(9);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);
        // The indicator is one-based: index 0 in a list of 5 reads "1 / 5".
        this.indicatorText.setText(currentIndex + 1 + " / " + this.imagePaths.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                indicatorText.setText(arg0 + 1 + " / " + imagePaths.size());
            }
        });
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void onBackPressed() {
        // When a placeholder exists and has already been hidden, it is shown again and the pager
        // removed before finishing, so the exit shows the still placeholder image instead of the
        // pager.
        if (loadingImage != null && loadingImage.getVisibility() == View.GONE) {
            loadingImage.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and asks the resource cache tied to this activity to recycle
        // everything it holds.
        ResourceCacheUtil.getResourceCache(PreviewImgActivity.this).recycleAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here means any interruption, such as another activity coming to the front,
        // closes the viewer instead of pausing it.
        finish();
    }

    /**
     * Static nested adapter that reaches the activity's fields (imagePaths, imageUrl, backButton)
     * through a reference captured in the constructor. Each page is a freshly inflated
     * loading_layout whose root view is also the key object the pager stores.
     */
    public static class PreviewPagerAdapter extends PagerAdapter {
        WeakReference<PreviewImgActivity> activityRef;
        PreviewImgActivity activity;
        AlertDialog.Builder saveDialogBuilder;
        AlertDialog.Builder previewDialogBuilder;
        /**
         * Page views indexed by position; the array's length is 0 when imagePaths was null.
         */
        PhotoDraweeView[] photoViews;
        /**
         * Last bitmap loaded by a long-press, shared by every page and read by the save dialog's
         * confirm button.
         */
        Bitmap bitmap;
        /**
         * View whose long-press opened the current dialog, re-enabled when that dialog is
         * dismissed.
         */
        private View lastClickedView = null;
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                lastClickedView = v;
                // Disabling the view blocks further long-presses on it until dismissListener
                // re-enables it.
                v.setEnabled(false);
                // The view's tag is read as the Uri to load. CommonUtil.returnBitmap runs on an io
                // thread, and onNext is delivered on the main thread, so the dialogs are shown
                // from the UI thread.
                Observable.just((Uri) v.getTag()).observeOn(Schedulers.
                        io()).subscribeOn(Schedulers.io()).
                        map(new Func1<Uri, Bitmap>() {
                            @Override
                            public Bitmap call(Uri uri) {
                                Bitmap bitmap1 = CommonUtil.returnBitmap(uri);
                                return bitmap1;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).
                        subscribeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Subscriber<Bitmap>() {
                            @Override
                            public void onNext(Bitmap mBitmap) {
                                // A non-null bitmap is stored for the save dialog; a null result
                                // shows the other builder's dialog instead, which is also wired to
                                // dismissListener.
                                if (mBitmap != null) {
                                    bitmap = mBitmap;
                                    Log.i("bitmap", bitmap.getHeight() + "*********" + bitmap.getWidth());
                                    saveDialogBuilder.show();
                                } else {
                                    previewDialogBuilder.show();
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                return true;
            }
        };
        /**
         * Shared by both dialog builders, so any dismissal, whether by confirm, cancel or back,
         * restores the long-pressed view.
         */
        private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (lastClickedView != null) {
                    lastClickedView.setEnabled(true);
                }
            }
        };

        PreviewPagerAdapter(PreviewImgActivity activity) {
            this.activityRef = new WeakReference<PreviewImgActivity>(activity);
            this.activity = this.activityRef.get();
            // The dialog builders are created once per adapter and reused for every page and every
            // long-press.
            saveDialogBuilder = new AlertDialog.Builder(this.activity);
            saveDialogBuilder.
                    setMessage(this.activity.getString(R.string.member_sava));
            saveDialogBuilder.setPositiveButton(this.activity.getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Saves whatever bitmap the most recent successful long-press stored,
                            // and then shows the success toast.
                            CommonUtil.saveImageToGallery(bitmap);
                            ToastUtil.showToast(PreviewPagerAdapter.this.activity.getString(R.string.save_success));
                        }
                    }).setNegativeButton(this.activity.getString(R.string.cancel), null);
            previewDialogBuilder = new AlertDialog.Builder(this.activity);
            saveDialogBuilder.setOnDismissListener(dismissListener);
            previewDialogBuilder.setOnDismissListener(dismissListener);
            // Sized to the path count so instantiateItem can store each page by position; with no
            // paths it is empty and storing is skipped.
            this.photoViews = new PhotoDraweeView[this.activity.imagePaths == null ? 0 :
                    this.activity.imagePaths.size()];
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            longClickListener = null;
        }

        @Override
        public int getCount() {
            // A null path list falls back to a single page built from imageUrl.
            return this.activity.imagePaths == null ? 1 : this.activity.imagePaths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ViewGroup parentView = (ViewGroup) View.inflate(this.activity, R.layout.loading_layout, null);
            final Uri uri;
            final PhotoDraweeView eachPhoto = (PhotoDraweeView) parentView.
                    findViewById(R.id.each_photo);

            if (this.activity.imagePaths != null) {
                // Paths first pass through CommonUtil.getImg. A result starting with http is
                // parsed as a URI; any other result becomes a file-scheme URI built from the path.
                String path = CommonUtil.getImg(this.activity.imagePaths.get(position));
                if (path.startsWith("http")) {
                    uri = Uri.parse(path);
                } else {
                    uri = new Uri.Builder().scheme("file").path(path).build();
                }
            } else {
                if (this.activity.imageUrl.startsWith("http")) {
                    uri = Uri.parse(this.activity.imageUrl);
                } else {
                    uri = new Uri.Builder().scheme("file").path(CommonUtil.getImg(this.activity.imageUrl)).build();
                }
            }
            GenericDraweeHierarchy hierarchy = eachPhoto.getHierarchy();
            // A progress drawable in the app's main red is attached only when the view has no tag
            // yet; otherwise the URI is only logged.
            if (eachPhoto.getTag() == null) {
                CircleProgressDrawable progressDrawable = new CircleProgressDrawable();
                progressDrawable.setColor(SmartApplication.application.getResources().getColor(R.color.red_main_bg));
                hierarchy.setProgressBarImage(progressDrawable);
            } else {
                Log.e("PreviewLLL", uri.toString());
            }
            eachPhoto.setPhotoUri(uri);
            eachPhoto.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Tapping the photo simulates a click on the back button, which leads to
                    // onBackPressed.
                    activity.backButton.callOnClick();
                }
            });
            eachPhoto.setOnLongClickListener(longClickListener);

            container.addView(parentView);
            // Skipped when the array has length 0, which is the imageUrl-only case where position
            // 0 has no slot.
            if (this.photoViews.length != 0) {
                this.photoViews[position] = eachPhoto;
            }
            return parentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the root view returned by instantiateItem, so removing it
            // detaches the whole page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, so identity comparison is enough.
            return view == object;
        }
    }
}
