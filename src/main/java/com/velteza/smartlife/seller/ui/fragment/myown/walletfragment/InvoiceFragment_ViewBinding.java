/*
 * Binds the invoice form's views into the fragment's fields and routes their clicks and check
 * changes to the fragment's handlers, then undoes all of it on unbind. The constructor looks up
 * each view in the inflated layout and casts it to the field's type. The three clickable views and
 * the two radio buttons are also kept in private fields, so unbind can detach exactly the
 * listeners it attached. All clicks go to one onClick and both radio buttons to one
 * OnCheckedChanged, and those handlers branch on view id. A second unbind throws instead of
 * running again.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.walletfragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velteza.smartlife.seller.R;

public class InvoiceFragment_ViewBinding<T extends InvoiceFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * This and the next four view fields exist only so unbind can remove the listener it set on each
   * view.
   */
  private View backView;

  private View closeExpressCostView;

  private View personalRadioView;

  private View unitRadioView;

  private View invoiceView;

  @UiThread
  public InvoiceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // re-enabled on the main thread, so a fast double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'toolTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_closeExpressCost, "field 'ivCloseExpressCost' and method 'onClick'");
    target.ivCloseExpressCost = Utils.castView(view, R.id.iv_closeExpressCost, "field 'ivCloseExpressCost'", ImageView.class);
    closeExpressCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Radio buttons get a checked-change listener, which fires on both checking and unchecking, so
    // the fragment's handler receives the new state and must filter it.
    view = Utils.findRequiredView(source, R.id.rb_personal, "field 'rbPersonal' and method 'OnCheckedChanged'");
    target.rbPersonal = Utils.castView(view, R.id.rb_personal, "field 'rbPersonal'", RadioButton.class);
    personalRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_unit, "field 'rbUnit' and method 'OnCheckedChanged'");
    target.rbUnit = Utils.castView(view, R.id.rb_unit, "field 'rbUnit'", RadioButton.class);
    unitRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    // Views without handlers are only looked up and cast, so unbind simply nulls them.
    target.etInputUnitInfo = Utils.findRequiredViewAsType(source, R.id.et_inputUnitInfo, "field 'etInputUnitInfo'", EditText.class);
    target.etInputRecognitionNum = Utils.findRequiredViewAsType(source, R.id.et_inputRecognitionNum, "field 'etInputRecognitionNum'", EditText.class);
    target.etTaker = Utils.findRequiredViewAsType(source, R.id.et_taker, "field 'etTaker'", EditText.class);
    target.etTakerTel = Utils.findRequiredViewAsType(source, R.id.et_takerTel, "field 'etTakerTel'", EditText.class);
    target.etTakerAddress = Utils.findRequiredViewAsType(source, R.id.et_takerAddress, "field 'etTakerAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_invoice, "field 'tvInvoice' and method 'onClick'");
    target.tvInvoice = Utils.castView(view, R.id.tv_invoice, "field 'tvInvoice'", TextView.class);
    invoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlExpressCost = Utils.findRequiredViewAsType(source, R.id.rl_expressCost, "field 'rlExpressCost'", RelativeLayout.class);
    target.rgInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.rg_invoiceTitle, "field 'rgInvoiceTitle'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference doubles as the bound flag; once it is cleared, any further unbind fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolTitle = null;
    target.ivCloseExpressCost = null;
    target.rbPersonal = null;
    target.rbUnit = null;
    target.etInputUnitInfo = null;
    target.etInputRecognitionNum = null;
    target.etTaker = null;
    target.etTakerTel = null;
    target.etTakerAddress = null;
    target.tvInvoice = null;
    target.rlExpressCost = null;
    target.rgInvoiceTitle = null;

    // Listeners are removed before the view references are dropped, so the views stop pointing
    // back at the fragment through these inner listener classes.
    backView.setOnClickListener(null);
    backView = null;
    closeExpressCostView.setOnClickListener(null);
    closeExpressCostView = null;
    ((CompoundButton) personalRadioView).setOnCheckedChangeListener(null);
    personalRadioView = null;
    ((CompoundButton) unitRadioView).setOnCheckedChangeListener(null);
    unitRadioView = null;
    invoiceView.setOnClickListener(null);
    invoiceView = null;

    // Cleared last, after every listener is detached, which arms the guard for any later call.
    this.target = null;
  }
}
