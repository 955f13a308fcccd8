/*
 * Connects LabelCropActivity's bound fields and click handling to the layout. The constructor
 * looks up each required view by id and casts it into the matching field. For the five clickable
 * views it installs a debouncing listener that forwards to target.onclick, and it keeps those
 * views so unbind can detach their listeners. unbind clears every bound field on the target and
 * drops the target, after which a second call throws.
 */
package com.velteza.smartlife.seller.view.cropview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class LabelCropActivity_ViewBinding<T extends LabelCropActivity> implements Unbinder {
  /**
   * Activity being bound; it is null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Clickable views are held here so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View tvTagView;

  private View tvLabelView;

  private View ivLabelNextView;

  private View backView;

  private View ivDeleteView;

  @UiThread
  public LabelCropActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from source, so a
    // layout lacking any of these views stops binding here.
    view = Utils.findRequiredView(source, R.id.tv_tag, "field 'tvTag' and method 'onclick'");
    target.tvTag = Utils.castView(view, R.id.tv_tag, "field 'tvTag'", TextView.class);
    tvTagView = view;
    // Every clickable view routes to the same onclick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_label, "field 'tvLabel' and method 'onclick'");
    target.tvLabel = Utils.castView(view, R.id.tv_label, "field 'tvLabel'", TextView.class);
    tvLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_label_next, "field 'ivLabelNext' and method 'onclick'");
    target.ivLabelNext = Utils.castView(view, R.id.iv_label_next, "field 'ivLabelNext'", ImageView.class);
    ivLabelNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    // rlLabelChoose, vpDraw and editName are bound without any click handling.
    target.rlLabelChoose = Utils.findRequiredViewAsType(source, R.id.rl_label_choose, "field 'rlLabelChoose'", RelativeLayout.class);
    target.vpDraw = Utils.findRequiredViewAsType(source, R.id.vp_draw, "field 'vpDraw'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onclick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onclick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; the activity calls it once, from onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTag = null;
    target.tvLabel = null;
    target.ivLabelNext = null;
    target.rlLabelChoose = null;
    target.vpDraw = null;
    target.back = null;
    target.editName = null;
    target.ivDelete = null;

    // Removing the listeners stops these views from holding handlers that refer to the target.
    tvTagView.setOnClickListener(null);
    tvTagView = null;
    tvLabelView.setOnClickListener(null);
    tvLabelView = null;
    ivLabelNextView.setOnClickListener(null);
    ivLabelNextView = null;
    backView.setOnClickListener(null);
    backView = null;
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;

    this.target = null;
  }
}
