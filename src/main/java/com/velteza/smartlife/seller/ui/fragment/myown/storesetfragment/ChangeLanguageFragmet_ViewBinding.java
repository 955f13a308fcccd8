/*
 * Connects ChangeLanguageFragmet's @BindView fields and its onClick method to the views in the
 * inflated layout, and undoes this in unbind. The constructor looks up each id in source and fails
 * if a required view is missing or has the wrong type. It keeps the two clickable views so their
 * listeners can be removed later.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class ChangeLanguageFragmet_ViewBinding<T extends ChangeLanguageFragmet> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View rightTextView;

  @UiThread
  public ChangeLanguageFragmet_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, then
    // forwards the click to target.onClick, which switches on the view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.right_text, "field 'rightText' and method 'onClick'");
    target.rightText = Utils.castView(view, R.id.right_text, "field 'rightText'", TextView.class);
    rightTextView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", RelativeLayout.class);
    target.rvChangeLan = Utils.findRequiredViewAsType(source, R.id.rv_change_lan, "field 'rvChangeLan'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws. Every bound field is
    // nulled and both click listeners are removed, so the fragment holds no view references
    // afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.rightImage = null;
    target.rightText = null;
    target.topbar = null;
    target.rvChangeLan = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;

    this.target = null;
  }
}
