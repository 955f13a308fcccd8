/*
 * Binds the layout views of ChooseCommunityFragment into its fields and wires the back icon to
 * backClick. unbind clears those fields and the listener, so the fragment must not touch them
 * afterwards.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class ChooseCommunityFragment_ViewBinding<T extends ChooseCommunityFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the back view so that unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public ChooseCommunityFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if R.id.iv_back is missing from the layout. The one view serves both
    // the ivBack field and the click handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'backClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap calls backClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick(v);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
    target.rvChooseCommunity = Utils.findRequiredViewAsType(source, R.id.rv_choose_community, "field 'rvChooseCommunity'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.rightImage = null;
    target.rightText = null;
    target.rvChooseCommunity = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
