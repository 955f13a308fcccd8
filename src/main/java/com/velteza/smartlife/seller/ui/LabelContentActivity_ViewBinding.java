/*
 * Connects LabelContentActivity's twelve annotated fields to views found in source, casting each
 * one to its declared type. No listeners are attached here; the activity registers its own in
 * initView. unbind nulls all twelve fields and then clears target, and calling it a second time
 * throws IllegalStateException.
 */
package com.velteza.smartlife.seller.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.view.flowlayout.TagFlowLayout;

public class LabelContentActivity_ViewBinding<T extends LabelContentActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public LabelContentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name appears in that message.
    target.guidelineBegin = Utils.findRequiredViewAsType(source, R.id.guidelineBegin, "field 'guidelineBegin'", Guideline.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.etLabel = Utils.findRequiredViewAsType(source, R.id.et_label, "field 'etLabel'", EditText.class);
    target.tvLabelHistory = Utils.findRequiredViewAsType(source, R.id.tv_label_history, "field 'tvLabelHistory'", TextView.class);
    target.ftlHistory = Utils.findRequiredViewAsType(source, R.id.ftl_history, "field 'ftlHistory'", TagFlowLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvStoreTime = Utils.findRequiredViewAsType(source, R.id.tv_store_time, "field 'tvStoreTime'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvStoreAddress = Utils.findRequiredViewAsType(source, R.id.tv_store_address, "field 'tvStoreAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Prevents a second unbind, for example a repeated onDestroy path, from acting on bindings
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets the destroyed activity's view tree be garbage-collected even if the
    // activity object itself is still referenced.
    target.guidelineBegin = null;
    target.tvCancel = null;
    target.etLabel = null;
    target.tvLabelHistory = null;
    target.ftlHistory = null;
    target.ivDelete = null;
    target.tvName = null;
    target.tvStoreName = null;
    target.tvTime = null;
    target.tvStoreTime = null;
    target.tvAddress = null;
    target.tvStoreAddress = null;

    // Clearing target last makes any later unbind call fail at the check above.
    this.target = null;
  }
}
