/*
 * Lets the user choose a label text and return it to the calling screen with result code 101 and
 * the extras "label_content" and "label_type". Typed text and history tags return type 0 and come
 * from locally stored search history. The store address returns type 1, the business hours type 2
 * and the shop name type 3, each sending its displayed text. onCreate makes the system bars
 * transparent before inflating the layout, binds the views, and then initView loads the history
 * and fills the store details from AppPreferences. Typed text is also saved to history before it
 * is returned.
 */
package com.velteza.smartlife.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.RpSearchHistoryBean;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.HistoryUtils;
import com.velteza.smartlife.seller.view.flowlayout.FlowLayout;
import com.velteza.smartlife.seller.view.flowlayout.TagAdapter;
import com.velteza.smartlife.seller.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 选择标签内容
 */
public class LabelContentActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

  @BindView(R.id.guidelineBegin) Guideline guidelineBegin;
  @BindView(R.id.tv_name) TextView tvName;
  @BindView(R.id.tv_store_name) TextView tvStoreName;
  @BindView(R.id.tv_label_history) TextView tvLabelHistory;
  /**
   * 营业时间
   */
  @BindView(R.id.tv_time) TextView tvTime;
  @BindView(R.id.tv_store_time) TextView tvStoreTime;
  @BindView(R.id.tv_address) TextView tvAddress;
  @BindView(R.id.tv_store_address) TextView tvStoreAddress;
  @BindView(R.id.iv_delete) ImageView ivDelete;
  @BindView(R.id.tv_cancel) TextView tvCancel;
  @BindView(R.id.et_label) EditText etLabel;
  @BindView(R.id.ftl_history) TagFlowLayout ftlHistory;
  /**
   * Replaced on every loadHistory call; the tag click listener reads the entry at the clicked
   * position from it.
   */
  private List<RpSearchHistoryBean> historyList;
  private LayoutInflater inflater;
  /**
   * Holds the ButterKnife binding so onDestroy can release the view references.
   */
  private Unbinder unbinder;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflater = LayoutInflater.from(this);
    // 状态栏、导航栏透明
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
      // transparent bar colours below have no effect.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
          .FLAG_TRANSLUCENT_NAVIGATION);
      // Lets the layout extend behind the status bar and hides the navigation bar.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
      window.setNavigationBarColor(Color.TRANSPARENT);
    }
    setContentView(R.layout.activity_label_text);
    unbinder = ButterKnife.bind(this);
    initView();
  }


  private void loadHistory() {
    // 获取搜索历史
    historyList = HistoryUtils.getRpHistory();
    // With no history, the tag list, the delete icon and the heading are all hidden; this is also
    // the state shown right after a clear.
    if (historyList.size() == 0) {
      ftlHistory.setVisibility(View.GONE);
      ivDelete.setVisibility(View.GONE);
      tvLabelHistory.setVisibility(View.GONE);
    } else {
      ftlHistory.setAdapter(new TagAdapter<RpSearchHistoryBean>(historyList) {
        @Override
        public View getView(FlowLayout parent, int position, RpSearchHistoryBean historyBean) {
          // The parent supplies layout params, but attachToRoot is false because the flow layout
          // adds the returned view itself.
          TextView tv = (TextView) inflater.inflate(R.layout.tv_label, ftlHistory, false);
          tv.setText(historyBean.rpHistory);
          return tv;
        }
      });

      ftlHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
          // The tag position matches the index in historyList, because the adapter was built from
          // the same list.
          returnResult(historyList.get(position).rpHistory, 0);
          return true;
        }
      });
    }
  }


  private void initView() {
    loadHistory();
    tvStoreName.setText(AppPreferences.getShopName());

    // An empty business-hours value hides both the caption and the value; the address below
    // follows the same rule.
    if (TextUtils.isEmpty(AppPreferences.getBussinessHour())) {
      tvStoreTime.setVisibility(View.GONE);
      tvTime.setVisibility(View.GONE);
    } else {
      tvStoreTime.setText(AppPreferences.getBussinessHour());
    }

    if (TextUtils.isEmpty(AppPreferences.getAddress())) {
      tvStoreAddress.setVisibility(View.GONE);
      tvAddress.setVisibility(View.GONE);
    } else {
      tvStoreAddress.setText(AppPreferences.getAddress());
    }

    etLabel.setOnEditorActionListener(this);
    // Sets the keyboard action to DONE so it matches the action onEditorAction checks for.
    etLabel.setImeOptions(EditorInfo.IME_ACTION_DONE);

    // The three store fields return their displayed text, and their type code tells the caller
    // which field was chosen.
    ivDelete.setOnClickListener(this);
    tvCancel.setOnClickListener(this);
    tvStoreName.setOnClickListener(this);
    tvStoreTime.setOnClickListener(this);
    tvStoreAddress.setOnClickListener(this);
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_delete:
        // Deletes all stored history, then reloads so the now-empty list hides the history
        // section.
        HistoryUtils.clearRpHistory(RpSearchHistoryBean.class);
        loadHistory();
        break;
      case R.id.tv_cancel:
        finish();
        break;
      case R.id.tv_choose:
        returnResult(((TextView)view).getText().toString(), 0);
        break;
      case R.id.tv_store_address:
        returnResult(((TextView)view).getText().toString(), 1);
        break;
      case R.id.tv_store_time:
        returnResult(((TextView)view).getText().toString(), 2);
        break;
      case R.id.tv_store_name:
        returnResult(((TextView)view).getText().toString(), 3);
        break;
      default:
        break;
    }
  }

  private void returnResult(String value, int type) {
    Intent intent = new Intent();
    intent.putExtra("label_content", value);
    intent.putExtra("label_type", type);

    // The caller must check for result code 101; RESULT_OK is never sent.
    setResult(101, intent);
    finish();
  }

  @Override
  public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
    String etContent = etLabel.getText().toString();
    // Any other action, or an empty field, does nothing, but true is still returned, so the event
    // is always consumed.
    if (action == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(etContent)) {
      HistoryUtils.insertOrUpdateRpHistory(new RpSearchHistoryBean(etContent));
      // The size is checked after the insert, so the 31st entry triggers one removeLabel call.
      if (HistoryUtils.getRpHistory().size() > 30) {
        HistoryUtils.removeLabel();
      }
      returnResult(etContent,0);
    }
    return true;
  }
}
