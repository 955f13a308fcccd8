/*
 * Shows the details of one red packet. The packet arrives as JSON in the "redPacketInfo" extra and
 * is parsed into a RedPacketInfoBean. The bean itself becomes the first list item and its records
 * follow it. The "redPacketType" extra chooses the title and the adapter, and only "business" also
 * recolors the top bar and status bar.
 */
package com.velteza.smartlife.seller.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.RedPacketInfoAdapter;
import com.velteza.smartlife.seller.adapter.CommonRedPacketAdapter;
import com.velteza.smartlife.seller.bean.RedPacketInfoBean;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class RedPacketInfoActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_text)
    TextView rightText;
    @BindView(R.id.recyclerView_rp_info)
    RecyclerView recyclerViewRpInfo;


    private Unbinder unbinder;
    @BindView(R.id.real_top_bar)
    RelativeLayout realTopBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_info);
        // Binding has to follow setContentView, because the bindings look the fields up in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);
        recyclerViewRpInfo.setHasFixedSize(true);
        recyclerViewRpInfo.setLayoutManager(new LinearLayoutManager(this));
        Bundle bundle = getIntent().getExtras();
        String rpType = bundle.getString("redPacketType");//红包类型
        String redPacketInfoText = bundle.getString("redPacketInfo");//获取红包的详细信息
        String uuid = bundle.getString("uuid");
        // One list mixes the header bean and its record rows as multi-type items, so the adapter
        // can render each kind differently.
        List<com.chad.library.adapter.base.entity.MultiItemEntity> redPacketList = new ArrayList<>();
        RedPacketInfoBean redPacketInfoBean = JSON.parseObject(redPacketInfoText, RedPacketInfoBean.class);
        // Compared with TextUtils.equals, so a missing type (null) simply falls to the default
        // common title without throwing.
        if(TextUtils.equals(rpType,"ordinary")){
            toolTitle.setText(getString(R.string.commonPacket));

        }else if(TextUtils.equals(rpType,"business")){
            toolTitle.setText(getString(R.string.sellerPacket));
            realTopBar.setBackgroundColor(getResources().getColor(R.color.color_d63e43));
            CommonUtil.setWindowStatusBarColor(this,R.color.color_d63e43);
        }else {
            toolTitle.setText(getString(R.string.commonPacket));//其他类型的默认为普通红包
        }

        // The adapter choice only checks for "ordinary". An unknown type therefore gets the common
        // title but the RedPacketInfoAdapter; for example, a type of "group" shows the common
        // title with RedPacketInfoAdapter.
        boolean isCommonType = TextUtils.equals(rpType,"ordinary");
        redPacketList.add(redPacketInfoBean);
        if(!isCommonType){
            redPacketList.addAll(redPacketInfoBean.getRecord());
            RedPacketInfoAdapter redPacketInfoAdapter = new RedPacketInfoAdapter(redPacketList);
            recyclerViewRpInfo.setAdapter(redPacketInfoAdapter);
        }else {
            redPacketList.addAll(redPacketInfoBean.getRecord());
            // Only the common adapter receives the "uuid" extra.
            CommonRedPacketAdapter commonRedPacketAdapter = new CommonRedPacketAdapter(redPacketList,uuid);
            recyclerViewRpInfo.setAdapter(commonRedPacketAdapter);
        }

        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity is destroyed; calling unbind a second
        // time would throw.
        unbinder.unbind();
    }


}
