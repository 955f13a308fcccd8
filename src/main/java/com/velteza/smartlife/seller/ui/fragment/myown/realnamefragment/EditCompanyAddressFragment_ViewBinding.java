/*
 * Butter Knife binding for EditCompanyAddressFragment. The constructor looks up each annotated
 * view in the inflated layout and assigns it to the fragment's field. It also routes clicks on the
 * back, location and submit views to editAddressOnclick. unbind reverses this by nulling the
 * fields and removing the three click listeners, and it may be called only once.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class EditCompanyAddressFragment_ViewBinding<T extends EditCompanyAddressFragment> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View viewIvBack;

  private View viewEtLocate;

  private View viewTvSubmit;

  @UiThread
  public EditCompanyAddressFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'editAddressOnclick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores clicks that follow too soon after a handled one, and
    // editAddressOnclick adds its own fast-click check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editAddressOnclick(v);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RelativeLayout.class);
    target.tvContector = Utils.findRequiredViewAsType(source, R.id.tv_contector, "field 'tvContector'", TextView.class);
    target.etContector = Utils.findRequiredViewAsType(source, R.id.et_contector, "field 'etContector'", EditText.class);
    target.reContector = Utils.findRequiredViewAsType(source, R.id.re_contector, "field 'reContector'", RelativeLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.rePhone = Utils.findRequiredViewAsType(source, R.id.re_phone, "field 'rePhone'", RelativeLayout.class);
    target.tvLocate = Utils.findRequiredViewAsType(source, R.id.tv_locate, "field 'tvLocate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_locate, "field 'etLocate' and method 'editAddressOnclick'");
    target.etLocate = Utils.castView(view, R.id.et_locate, "field 'etLocate'", TextView.class);
    viewEtLocate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editAddressOnclick(v);
      }
    });
    target.reLocate = Utils.findRequiredViewAsType(source, R.id.re_locate, "field 'reLocate'", RelativeLayout.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.etDetail = Utils.findRequiredViewAsType(source, R.id.et_detail, "field 'etDetail'", EditText.class);
    target.reDetail = Utils.findRequiredViewAsType(source, R.id.re_detail, "field 'reDetail'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'editAddressOnclick'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editAddressOnclick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.topbar = null;
    target.tvContector = null;
    target.etContector = null;
    target.reContector = null;
    target.tvPhone = null;
    target.etPhone = null;
    target.rePhone = null;
    target.tvLocate = null;
    target.etLocate = null;
    target.reLocate = null;
    target.tvDetail = null;
    target.etDetail = null;
    target.reDetail = null;
    target.tvSubmit = null;

    // Removing the listeners stops these anonymous listeners, which hold target, from reaching the
    // fragment after unbinding.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewEtLocate.setOnClickListener(null);
    viewEtLocate = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;

    // Clearing target marks the binding as used, so the check above rejects any later call.
    this.target = null;
  }
}
