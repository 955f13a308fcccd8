/*
 * Pages through the red-packet records of one year. loadRecords fetches a page and, on the first
 * page of a year, adds a header row with count, total amount and year. It then appends the records
 * to the shared records list. The adapter is created on the first success and asks for further
 * pages through its load-more callback. getNewYear resets the page and the list. Tapping a record
 * fetches its detail and opens RedPacketInfoActivity with it.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.RpListAdapter;
import com.velteza.smartlife.seller.bean.RpHeadBean;
import com.velteza.smartlife.seller.bean.RpListBean;
import com.velteza.smartlife.seller.ui.RedPacketInfoActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.RedPacketApi;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class RPListFragment extends BaseFragment implements View.OnClickListener, RpListAdapter.OnYearChooseListener {


    @BindView(R.id.rv_rp_list)
    RecyclerView rvRpList;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_text)
    TextView rightText;
    /**
     * This list is shared with the adapter. Whenever it is non-empty, its first element is the
     * RpHeadBean header.
     */
    private List<MultiItemEntity> records;
    private RpListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The page number starts at 1. It is advanced by load-more and rolled back when a later page
     * fails.
     */
    private int pageIndex;
    private String year;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle.setText(getString(R.string.packetRecord));
        pageIndex = 1;
        records = new ArrayList<>();
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rvRpList.setLayoutManager(layoutManager);
        year = TimeUtils.getThisYear();
        loadRecords();

    }

    private void loadRecords() {
        // Captures the year and page this request was sent for. If the year changes while page 3
        // is in flight, pageIndex is reset to 1, so the page-3 response no longer matches and is
        // ignored. Only the first four characters of the year are sent, so the year string must be
        // at least four long.
        final String requestYear = year;
        final int requestPage = pageIndex;
        RedPacketApi.getRpList(year.substring(0, 4), pageIndex, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // A response for a year or page that is no longer current is dropped.
                if (!requestYear.equals(year) || requestPage != pageIndex) return;
                if (jsonObject.getBoolean("result")) {
                    RpListBean bean = JSONObject.parseObject(jsonObject.getString("content"), RpListBean.class);
                    // The list is empty only before the first page of a year, because getNewYear
                    // clears it. The header is therefore added once per year.
                    if (records.size() == 0) {
                        RpHeadBean headBean = new RpHeadBean();
                        headBean.count = bean.count;
                        headBean.totalAmount = bean.totalAmount;
                        headBean.dateYear = year;
                        records.add(headBean);
                    }
                    records.addAll(bean.record);
                    // The first success creates the adapter and registers load-more. That path
                    // calls neither loadMoreComplete nor loadMoreEnd.
                    if (adapter == null) {
                        adapter = new RpListAdapter(records, RPListFragment.this, RPListFragment.this);
                        adapter.setEmptyView(R.layout.item_blank, (ViewGroup) rvRpList.getParent());
                        rvRpList.setAdapter(adapter);
                        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                pageIndex++;
                                loadRecords();
                            }
                        }, rvRpList);

                    } else {
                        adapter.notifyDataSetChanged();
                        if (adapter.isUpFetching()) return;
                        // A page of 12 records ends paging. A full page of 20 completes the load,
                        // and the next page is requested even if it turns out empty.
                        if (bean.record.size() < 20) {//加载结束;
                            adapter.loadMoreEnd();
                            return;
                        }
                        adapter.loadMoreComplete();
                    }
                } else {
                    ToastUtil.showToast(jsonObject.get("msg").toString());
                    // The page number is decremented when a later page fails, so a retry asks for
                    // the same page again. A failed first page only shows the toast.
                    if (adapter != null && pageIndex > 1) {
                        pageIndex--;
                        adapter.loadMoreFail();
                    }
                }

            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_rp_list;
    }

    @OnClick(R.id.iv_back)
    public void onRpClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_rp_list:
                final RpListBean.RecordBean record = (RpListBean.RecordBean) v.getTag();
                // The detail is fetched by paySn. The activity gets the record's type, an empty
                // "uuid" and the raw content string.
                RedPacketApi.getRpDetail(record.paySn, new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject.getBoolean("result")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("redPacketType", record.type);
                            bundle.putString("uuid","");
                            bundle.putString("redPacketInfo", jsonObject.getString("content"));
                            Intent intent = new Intent(activity, RedPacketInfoActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            ToastUtil.showToast(jsonObject.getString("msg"));
                        }
                    }
                });

                break;
        }


    }

    @Override
    public void getNewYear(String y) {
        // Resets the page and year before loading, so the captured values match the new request,
        // and clears the list so the header is rebuilt.
        pageIndex = 1;
        year = y;
        records.clear();
        loadRecords();
    }
}
