/*
 * Lets the user pick the community a red packet is sent to. The list arrives in the arguments
 * under "communityBean" and the current pick under "choosenCommunity". Tapping a row asks
 * RedPacketApi.judgeCommunity about that community's id. When the response's result is true, the
 * community is returned to the previous fragment with result code 2 and this screen is popped.
 * Views are bound by ChooseCommunityFragment_ViewBinding.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.CommunityPickAdapter;
import com.velteza.smartlife.seller.bean.CommunityBean;
import com.velteza.smartlife.seller.decoration.SpaceItemDecoration;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.RedPacketApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ChooseCommunityFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.rv_choose_community)
    RecyclerView rvChooseCommunity;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_text)
    TextView rightText;
    private CommunityPickAdapter adapter;
    private List<CommunityBean> communities;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvChooseCommunity.setLayoutManager(new LinearLayoutManager(activity));
        // Both argument keys must be present. The cast needs the serialized list to be an
        // ArrayList of CommunityBean.
        communities = (ArrayList<CommunityBean>) getArguments().getSerializable("communityBean");
        CommunityBean choosen = (CommunityBean) getArguments().getSerializable("choosenCommunity");
        // Communities are matched by communityName, not id, and every item's flag is reset first.
        // Two communities sharing the current name would both be marked.
        for (CommunityBean communityBean : communities) {
            if (TextUtils.equals(choosen.communityName, communityBean.communityName)) {
                communityBean.choosen = true;
            }else{
                communityBean.choosen = false;
            }
        }
        // Passes this fragment as the click listener. onClick expects a clicked cl_community view
        // to carry its CommunityBean as the tag.
        adapter = new CommunityPickAdapter(R.layout.item_community_choose, communities, this);
        rvChooseCommunity.setAdapter(adapter);
        rvChooseCommunity.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_5)));
        toolTitle.setText(getString(R.string.sent_community));
    }

    /**
     * Sends the back icon through onBackPressedSupport, so both back paths pop the same way.
     */
    @OnClick(R.id.iv_back)
    public void backClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressedSupport();
                break;
        }
    }



    @Override
    public int getContentViewId() {
        return R.layout.fragment_choose_community;
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        // Returning true reports the back press as handled after popping.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_community:
                CommunityBean communityBean = (CommunityBean) v.getTag();
                chooseCommunity(communityBean);
                break;
        }
    }

    private void chooseCommunity(final CommunityBean community) {
        // Nothing is returned until the server accepts the community. A false result only shows
        // the response's "msg" text and leaves the screen open.
        RedPacketApi.judgeCommunity(String.valueOf(community.communityId), new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                if (jsonObject.getBoolean("result")) {
                    Bundle bundle = new Bundle();
                    // The result key is "chosenCommunity", which is spelled differently from the
                    // "choosenCommunity" input key. The receiver must read this spelling.
                    bundle.putSerializable("chosenCommunity",community);
                    setFragmentResult(2,bundle);
                    pop();
                }else {
                    ToastUtil.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }
}
