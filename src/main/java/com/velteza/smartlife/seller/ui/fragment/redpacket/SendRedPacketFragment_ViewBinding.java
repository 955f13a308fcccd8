/*
 * Connects SendRedPacketFragment's annotated fields to the views in its layout and routes four of
 * them to its onClick method. The constructor finds each required view by id inside the supplied
 * root. For the back button, the record link, the community picker and the send button, it also
 * keeps the view and attaches a listener that forwards the click. unbind nulls every field,
 * removes those four listeners and clears the target; a second call throws.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class SendRedPacketFragment_ViewBinding<T extends SendRedPacketFragment> implements Unbinder {
  /**
   * Held from construction until the end of unbind; null means the bindings have already been
   * released.
   */
  protected T target;

  /**
   * These four clickable views are stored only so that unbind can detach their listeners.
   */
  private View viewIvBack;

  private View viewTvChosenCommunity;

  private View viewTvRpSend;

  private View viewRightText;

  @UiThread
  public SendRedPacketFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the view and casts it, and fails with the quoted field name
    // if the id is absent or the type does not match.
    target.gpRp = Utils.findRequiredViewAsType(source, R.id.gp_rp, "field 'gpRp'", Group.class);
    // Views with a click handler are first looked up as plain Views and then cast, because the
    // same view object is also needed for the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks, and the fragment's onClick
    // then applies its own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.right_text, "field 'rightText' and method 'onClick'");
    target.rightText = Utils.castView(view, R.id.right_text, "field 'rightText'", TextView.class);
    viewRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining fields are plain lookups with no listener; the fragment attaches its own text
    // watchers to the two amount and count inputs.
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.etRpAmount = Utils.findRequiredViewAsType(source, R.id.et_rp_amount, "field 'etRpAmount'", EditText.class);
    target.tvMoneyLimit = Utils.findRequiredViewAsType(source, R.id.tv_money_limit, "field 'tvMoneyLimit'", TextView.class);
    target.tvRpCommunity = Utils.findRequiredViewAsType(source, R.id.tv_rp_community, "field 'tvRpCommunity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_chosen_community, "field 'tvChosenCommunity' and method 'onClick'");
    target.tvChosenCommunity = Utils.castView(view, R.id.tv_chosen_community, "field 'tvChosenCommunity'", TextView.class);
    viewTvChosenCommunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivCommunity = Utils.findRequiredViewAsType(source, R.id.iv_community, "field 'ivCommunity'", ImageView.class);
    target.tvRpSize = Utils.findRequiredViewAsType(source, R.id.tv_rp_size, "field 'tvRpSize'", TextView.class);
    target.etRpSize = Utils.findRequiredViewAsType(source, R.id.et_rp_size, "field 'etRpSize'", EditText.class);
    target.tvCommunitySize = Utils.findRequiredViewAsType(source, R.id.tv_community_size, "field 'tvCommunitySize'", TextView.class);
    target.etRpWish = Utils.findRequiredViewAsType(source, R.id.et_rp_wish, "field 'etRpWish'", EditText.class);
    target.rvRpImageview = Utils.findRequiredViewAsType(source, R.id.rv_rp_imageview, "field 'rvRpImageview'", RecyclerView.class);
    target.tvCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.tv_currency_symbol, "field 'tvCurrencySymbol'", TextView.class);
    target.tvRpAmount = Utils.findRequiredViewAsType(source, R.id.tv_rp_amount, "field 'tvRpAmount'", TextView.class);
    // The send button forwards to onClick even while the fragment has made it unclickable, so the
    // listener is attached unconditionally.
    view = Utils.findRequiredView(source, R.id.tv_rp_send, "field 'tvRpSend' and method 'onClick'");
    target.tvRpSend = Utils.castView(view, R.id.tv_rp_send, "field 'tvRpSend'", TextView.class);
    viewTvRpSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Running unbind a second time throws, because this.target is nulled at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gpRp = null;
    target.ivBack = null;
    target.toolTitle = null;
    target.rightImage = null;
    target.rightText = null;
    target.tvMoney = null;
    target.etRpAmount = null;
    target.tvMoneyLimit = null;
    target.tvRpCommunity = null;
    target.tvChosenCommunity = null;
    target.ivCommunity = null;
    target.tvRpSize = null;
    target.etRpSize = null;
    target.tvCommunitySize = null;
    target.etRpWish = null;
    target.rvRpImageview = null;
    target.tvCurrencySymbol = null;
    target.tvRpAmount = null;
    target.tvRpSend = null;

    // Detaching the listeners drops the anonymous classes' references to the fragment, so the
    // views no longer keep it reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewTvChosenCommunity.setOnClickListener(null);
    viewTvChosenCommunity = null;
    viewTvRpSend.setOnClickListener(null);
    viewTvRpSend = null;
    this.target = null;
  }
}
