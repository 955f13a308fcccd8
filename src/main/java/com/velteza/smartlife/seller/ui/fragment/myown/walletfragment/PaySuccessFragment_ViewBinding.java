/*
 * Fills the success screen's title and finish-button fields and forwards finish clicks to the
 * fragment's onClick. On unbind it nulls both fields, removes the one listener and clears the
 * target, and it throws if the bindings were already cleared.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class PaySuccessFragment_ViewBinding<T extends PaySuccessFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener attached to the finish button.
   */
  private View payFinishView;

  @UiThread
  public PaySuccessFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_payFinish, "field 'tvPayFinish' and method 'onClick'");
    target.tvPayFinish = Utils.castView(view, R.id.tv_payFinish, "field 'tvPayFinish'", TextView.class);
    payFinishView = view;
    // Debounced, so a second quick tap is dropped and onClick runs once per press.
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
    // A null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolTitle = null;
    target.tvPayFinish = null;

    payFinishView.setOnClickListener(null);
    payFinishView = null;

    this.target = null;
  }
}
