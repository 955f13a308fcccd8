/*
 * Connects a fragment's layout to its fields and its click handler, and later disconnects them.
 * The constructor looks up the back button, the title bar views, four template images and four
 * radio buttons inside the supplied root view, and stores them in the target's fields. The back
 * button and the four template images each get a listener that forwards the click to
 * target.onclick. unbind reverses this: it nulls every field, detaches those five listeners and
 * clears the stored target, so it can run only once per binding.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class SelectTempleteFragment_ViewBinding<T extends SelectTempleteFragment> implements Unbinder {
  /**
   * The bound fragment, set in the constructor and nulled at the end of unbind; a null value marks
   * the binding as already cleared.
   */
  protected T target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners after the
   * target's own fields have been nulled.
   */
  private View viewIvBack;

  private View viewIvTempOne;

  private View viewIvTempTwo;

  private View viewIvTempThree;

  private View viewIvTempFour;

  @UiThread
  public SelectTempleteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception if the id is absent from the layout; the
    // description string names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onclick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener from ButterKnife suppresses rapid repeated clicks before forwarding
    // the view to the fragment's onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, for views that need a field but no
    // click handler.
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_temp_one, "field 'ivTempOne' and method 'onclick'");
    target.ivTempOne = Utils.castView(view, R.id.iv_temp_one, "field 'ivTempOne'", ImageView.class);
    viewIvTempOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // The radio buttons get no listener here, so their checked state is only read or changed
    // through the fragment's field.
    target.rbTempOne = Utils.findRequiredViewAsType(source, R.id.rb_temp_one, "field 'rbTempOne'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_temp_two, "field 'ivTempTwo' and method 'onclick'");
    target.ivTempTwo = Utils.castView(view, R.id.iv_temp_two, "field 'ivTempTwo'", ImageView.class);
    viewIvTempTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.rbTempTwo = Utils.findRequiredViewAsType(source, R.id.rb_temp_two, "field 'rbTempTwo'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_temp_three, "field 'ivTempThree' and method 'onclick'");
    target.ivTempThree = Utils.castView(view, R.id.iv_temp_three, "field 'ivTempThree'", ImageView.class);
    viewIvTempThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.rbTempThree = Utils.findRequiredViewAsType(source, R.id.rb_temp_three, "field 'rbTempThree'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_temp_four, "field 'ivTempFour' and method 'onclick'");
    target.ivTempFour = Utils.castView(view, R.id.iv_temp_four, "field 'ivTempFour'", ImageView.class);
    viewIvTempFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.rbTempFour = Utils.findRequiredViewAsType(source, R.id.rb_temp_four, "field 'rbTempFour'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because this.target is nulled at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.rightImage = null;
    target.rightText = null;
    target.ivTempOne = null;
    target.rbTempOne = null;
    target.ivTempTwo = null;
    target.rbTempTwo = null;
    target.ivTempThree = null;
    target.rbTempThree = null;
    target.ivTempFour = null;
    target.rbTempFour = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer keep it reachable.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvTempOne.setOnClickListener(null);
    viewIvTempOne = null;
    viewIvTempTwo.setOnClickListener(null);
    viewIvTempTwo = null;
    viewIvTempThree.setOnClickListener(null);
    viewIvTempThree = null;
    viewIvTempFour.setOnClickListener(null);
    viewIvTempFour = null;
    this.target = null;
  }
}
