/*
 * Connects InvoiceMainActivity's annotated fields to views found in source. The constructor looks
 * up each required view, casts it and stores it in the target's field. For the back icon and the
 * two rows it also attaches a debouncing listener that forwards to target.onClick. It keeps its
 * own references to those three clickable views, so unbind can detach their listeners after
 * clearing the target's fields. unbind may run only once.
 */
package com.velteza.smartlife.seller.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class InvoiceMainActivity_ViewBinding<T extends InvoiceMainActivity> implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener even after target.ivBack has been nulled.
   */
  private View backView;

  private View rlNotInvoiceView;

  private View rlInvoiceHistoryView;

  @UiThread
  public InvoiceMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the view is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has finished
    // being handled, so a fast double tap cannot open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title and the amount text are display-only, so they get a typed lookup and no listener.
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.tvNotInvoiceCount = Utils.findRequiredViewAsType(source, R.id.tv_notInvoiceCount, "field 'tvNotInvoiceCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_notInvoice, "field 'rlNotInvoice' and method 'onClick'");
    target.rlNotInvoice = Utils.castView(view, R.id.rl_notInvoice, "field 'rlNotInvoice'", RelativeLayout.class);
    rlNotInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_invoiceHistory, "field 'rlInvoiceHistory' and method 'onClick'");
    target.rlInvoiceHistory = Utils.castView(view, R.id.rl_invoiceHistory, "field 'rlInvoiceHistory'", RelativeLayout.class);
    rlInvoiceHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently passing, because the view references below would
    // already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.tvNotInvoiceCount = null;
    target.rlNotInvoice = null;
    target.rlInvoiceHistory = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    backView.setOnClickListener(null);
    backView = null;
    rlNotInvoiceView.setOnClickListener(null);
    rlNotInvoiceView = null;
    rlInvoiceHistoryView.setOnClickListener(null);
    rlInvoiceHistoryView = null;

    this.target = null;
  }
}
