/*
 * Connects the history screen's four views to the fragment's fields, sends back-icon clicks to its
 * onClick, and reverses both on unbind. Only the back icon has a listener, so it alone is kept in
 * a field for removal. The list and refresh views are just looked up and cast, and unbind throws
 * if it is called a second time.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class InvoiceHistoryFragment_ViewBinding<T extends InvoiceHistoryFragment> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public InvoiceHistoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw, so the layout must contain each of these views.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rvInvoiceHistory = Utils.findRequiredViewAsType(source, R.id.rv_invoiceHistory, "field 'rvInvoiceHistory'", RecyclerView.class);
    target.srlInvoiceHistory = Utils.findRequiredViewAsType(source, R.id.srl_invoiceHistory, "field 'srlInvoiceHistory'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.rvInvoiceHistory = null;
    target.srlInvoiceHistory = null;

    // Removing the listener drops the inner class's reference back to the fragment.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
