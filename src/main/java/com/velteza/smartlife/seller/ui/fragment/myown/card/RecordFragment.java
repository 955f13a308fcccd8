/*
 * Shows the shop's collection records as a paged, grouped list. Each page request asks for 9 rows
 * and appends to one flat item list: a total entry once at the top, then a header per month, then
 * that month's rows. Headers already present are not added again, so a month that continues onto
 * the next page keeps its single header. The adapter is created on the first successful response,
 * and its load-more listener drives later pages while faild() undoes a failed page advance.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.RecordAdapter;
import com.velteza.smartlife.seller.bean.RecordHeaderBean;
import com.velteza.smartlife.seller.bean.RecordTopBean;
import com.velteza.smartlife.seller.bean.TotalRecord;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.ActionCallback;
import com.velteza.smartlife.seller.util.ShopApi;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment implements View.OnClickListener {
  private ImageView backButton;
  private TextView titleView;
  private RecordAdapter recordAdapter;
  private RecyclerView recordList;
  private List<RecordHeaderBean> headers = new ArrayList<>();
  /**
   * Flat list shared with the adapter; appending here and calling notifyDataSetChanged is how new
   * pages appear.
   */
  private List<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();
  /**
   * Next page to request, starting at 1; the load-more listener increments it and faild()
   * decrements it.
   */
  private int page = 1;

  public static RecordFragment newInstance() {
    return new RecordFragment();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleView = (TextView) view.findViewById(R.id.tool_title);
    titleView.setText(getString(R.string.collection_record));
    backButton = (ImageView) view.findViewById(R.id.iv_back);
    backButton.setOnClickListener(this);
    recordList = (RecyclerView) view.findViewById(R.id.rv_record);
    loadRecords();
  }

  @Override public int getContentViewId() {
    return R.layout.fragment_record;
  }

  private void loadRecords() {
    // The page size of 9 here must match the check at the end, where fewer than 9 rows marks the
    // last page.
    ShopApi.getRecord(page, 9, new ActionCallback<JSONObject>() {
      @Override public void call(JSONObject jsonObject) {
        if (jsonObject.getBoolean("result")) {
          TotalRecord record = JSON.parseObject(jsonObject.getString("content"), TotalRecord.class);
          RecordTopBean top = new RecordTopBean(record.sumPrice);
          List lastQrData = new ArrayList<>();

          // The total entry is added only while the list is empty, so only the first page's
          // sumPrice is shown.
          if (items.size() == 0) {
            items.add(top);
          }

          for (TotalRecord.QrDataBean data : record.qrData) {
            RecordHeaderBean header = new RecordHeaderBean(data.month, data.sum);
            // A header already in the list is skipped, so rows from the next page of the same
            // month are appended under the existing header.
            if (!headers.contains(header)) {
              headers.add(header);
              items.add(header);
            }
            items.addAll(data.data);
            lastQrData.addAll(data.data);
          }

          // With only the total entry and no rows, the list is cleared so the adapter's blank view
          // shows instead of a lone total.
          if (items.size() <= 1) {
            items.clear();
          }

          // First success: the adapter is created with the blank view and the load-more listener;
          // later pages take the else branch.
          if (recordAdapter == null) {
            recordAdapter = new RecordAdapter(items);
            recordAdapter.setEmptyView(R.layout.item_blank, (ViewGroup) recordList.getParent());
            recordList.setLayoutManager(new LinearLayoutManager(activity));
            recordList.setAdapter(recordAdapter);
            recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
              @Override public void onLoadMoreRequested() {
                // The page advances before the request is made and is rolled back if the
                // request fails.
                page++;
                loadRecords();
              }
            }, recordList);
          } else {
            recordAdapter.notifyDataSetChanged();
            // While an up-fetch is in progress, the load-more state is left untouched.
            if (recordAdapter.isUpFetching()) return;
            // Example: a page returning 4 rows ends paging with loadMoreEnd, while one returning 9
            // allows another request.
            if (lastQrData.size() < 9) {
              recordAdapter.loadMoreEnd();
            } else {
              recordAdapter.loadMoreComplete();
            }
          }
        } else {
          faild();
        }
      }

      public void faild() {
        // Without an adapter, page is left alone, so a failed first load keeps page at 1.
        if (recordAdapter != null) {
          page--;
          recordAdapter.loadMoreFail();
        }
      }
    });
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {
      pop();
    }
  }
}
