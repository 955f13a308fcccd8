/*
 * Binds RedPacketInfoActivity's six view fields from a source view and clears them again. The
 * constructor looks each field up by id and requires it to exist with the expected type. unbind
 * nulls every field and then the stored target, so a second unbind throws IllegalStateException.
 */
package com.velteza.smartlife.seller.ui;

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

public class RedPacketInfoActivity_ViewBinding<T extends RedPacketInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RedPacketInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // quoted field name is used in that error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
    target.recyclerViewRpInfo = Utils.findRequiredViewAsType(source, R.id.recyclerView_rp_info, "field 'recyclerViewRpInfo'", RecyclerView.class);
    target.realTopBar = Utils.findRequiredViewAsType(source, R.id.real_top_bar, "field 'realTopBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.rightImage = null;
    target.rightText = null;
    target.recyclerViewRpInfo = null;
    target.realTopBar = null;

    this.target = null;
  }
}
