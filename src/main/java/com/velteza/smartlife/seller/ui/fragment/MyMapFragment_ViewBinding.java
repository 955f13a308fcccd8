/*
 * Connects MyMapFragment's fields to views found under a source view, and wires the back and
 * confirm views to onMapClick through debounced click listeners. The constructor looks up each
 * required view by id and casts it, failing with the quoted field description if the view is
 * missing or has the wrong type. unbind clears those fields and both listeners, then drops the
 * target; calling it a second time throws.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.velteza.smartlife.seller.R;

public class MyMapFragment_ViewBinding<T extends MyMapFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the same view is also stored in ivBack.
   */
  private View backClickView;

  private View ensureClickView;

  @UiThread
  public MyMapFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves as both the field value and the click source, so ivBack and backClickView
    // are the same view.
    view = Utils.findRequiredView(source, R.id.iv_map_back, "field 'ivBack' and method 'onMapClick'");
    target.ivBack = Utils.castView(view, R.id.iv_map_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    // The debouncing listener drops clicks that come too close together, so a double tap on back
    // does not pop twice.
    backClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMapClick(v);
      }
    });
    target.tvLocate = Utils.findRequiredViewAsType(source, R.id.tv_map_locate, "field 'tvLocate'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_map_detail, "field 'tvDetail'", TextView.class);
    target.reLocate = Utils.findRequiredViewAsType(source, R.id.re_locate, "field 'reLocate'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ensure_locate, "field 'ensureLocate' and method 'onMapClick'");
    target.ensureLocate = Utils.castView(view, R.id.ensure_locate, "field 'ensureLocate'", TextView.class);
    ensureClickView = view;
    ensureClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMapClick(v);
      }
    });
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvLocate = null;
    target.tvDetail = null;
    target.reLocate = null;
    target.ensureLocate = null;
    target.map = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    backClickView.setOnClickListener(null);
    backClickView = null;
    ensureClickView.setOnClickListener(null);
    ensureClickView = null;

    this.target = null;
  }
}
