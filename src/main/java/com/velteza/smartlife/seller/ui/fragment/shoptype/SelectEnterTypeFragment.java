/*
 * Lets an applicant pick shop categories within a community. The community bean comes from the
 * arguments. The stored account type selects one of two modes. A "seller" sees a three-column grid
 * of categories loaded from the server, with earlier applications already checked, and can choose
 * several before Next passes them on to CompanyInfoApplyFragment. Any other type sees the
 * community's name and address and a submit button that applies to manage the community's
 * services. Selections live in shopTypeId as strings and are kept in step with the checked flags
 * of enterTypeList. In non-seller mode, shopTypeId never holds more than one entry.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.EnterTypeAdapter;
import com.velteza.smartlife.seller.bean.EnterType;
import com.velteza.smartlife.seller.bean.NearCommunity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.dialog.SubmitDialog;
import com.velteza.smartlife.seller.ui.fragment.CompanyInfoApplyFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommunityApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 需要店铺类型
 * 底部是下一步按钮.
 *
 */

public class SelectEnterTypeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvNext;
    private TextView tvNoStoreType;
    private RecyclerView rvEnterType;
    private StaggeredGridLayoutManager layoutManager;
    private JSONArray typeArray;
    private EnterTypeAdapter adapter;
    /**
     * Chosen category ids as strings; a seller may hold several, and any other type keeps at most
     * one, at index 0.
     */
    public ArrayList<String> shopTypeId = new ArrayList<>();
    /**
     * Full category list from the server and the adapter's data; each checked flag mirrors whether
     * its id is in shopTypeId.
     */
    public List<EnterType> enterTypeList = new ArrayList<>();
    /**
     * Categories the shop has already applied for, used only to pre-check items after loading.
     */
    public List<EnterType> manageList = new ArrayList<>();
    private NearCommunity.ContentsBean community;

    private LinearLayout llStore;
    private RelativeLayout rlServer;
    private TextView tvComName;
    private TextView tvSubmit;
    private TextView tvAddress;
    private boolean isSeller;

    public static SelectEnterTypeFragment newInstance(Bundle args) {
        SelectEnterTypeFragment fragment = new SelectEnterTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isAdded()) {
            // The key "community_id" holds the whole serialized community bean, not just an id; it
            // is read here so onViewCreated can use it.
            community = (NearCommunity.ContentsBean) getArguments().getSerializable("community_id");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Role is decided once per view; every later branch between multi-choice and single-choice
        // depends on it.
        isSeller = TextUtils.equals(AppPreferences.getType(), "seller");
        ivBack = view.findViewById(R.id.iv_back);
        tvTitle = view.findViewById(R.id.tool_title);
        tvNext = view.findViewById(R.id.tv_enterTypeNext);
        tvNoStoreType = view.findViewById(R.id.tv_noStoreType);
        rvEnterType = view.findViewById(R.id.rv_enterType);
        rvEnterType.setHasFixedSize(true);
        // Three vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items
        // around to close gaps.
        layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvEnterType.setLayoutManager(layoutManager);
        tvComName = (TextView) view.findViewById(R.id.tv_com_name);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        llStore = (LinearLayout) view.findViewById(R.id.ll_store);
        rlServer = (RelativeLayout) view.findViewById(R.id.rl_server);

        tvSubmit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        // Only one of the two panels is shown: the category picker for sellers, the community card
        // for everyone else.
        llStore.setVisibility(isSeller ? View.VISIBLE : View.GONE);
        rlServer.setVisibility(isSeller ? View.GONE : View.VISIBLE);
        if (isSeller) {
            tvTitle.setText(getString(R.string.select_enter_type));
            loadShopCategories();
        } else {
            tvTitle.setText(getString(R.string.welcome_comein));
            // Non-sellers skip loading categories and only show the community's name and address.
            tvComName.setText(community.getCommunity_name());
            tvAddress.setText(community.getAddress());
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (typeArray != null) {
            typeArray.clear();
        }
        adapter = null;
    }

    private void loadShopCategories() {
        CommunityApi.getShopCategoryList(String.valueOf(community.getCommunity_id()),
                new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject post) {
                        // On a false result the screen is left as it was, with no message shown.
                        if (post.getBoolean("result")) {
                            JSONObject jsonObject = post.getJSONObject("content");
                            String manageCategoryList = jsonObject.getString("shopManageApplyCategoryList");
                            JSONArray shopCategoryArray = jsonObject.getJSONArray("shopCategoryList");
                            // An empty category list shows the no-type message, hides the grid and
                            // Next, and returns before any parsing.
                            if (shopCategoryArray.size() == 0) {
                                tvNoStoreType.setVisibility(View.VISIBLE);
                                rvEnterType.setVisibility(View.GONE);
                                tvNext.setVisibility(View.GONE);
                                return;
                            }
                            enterTypeList = JSON.parseArray(shopCategoryArray.toJSONString(), EnterType.class);
                            tvNoStoreType.setVisibility(View.GONE);
                            rvEnterType.setVisibility(View.VISIBLE);
                            tvNext.setVisibility(View.VISIBLE);
                            // Earlier applications arrive as a JSON string inside the content, not
                            // as an array, so they are parsed from text.
                            manageList = JSON.parseArray(manageCategoryList, EnterType.class);
                            // Each already-applied id is matched against the full list to check
                            // the item and record it. For example, with applied [5, 8] and all [3,
                            // 5, 8], items 5 and 8 are checked and a seller gets ["5","8"]. A
                            // non-seller ends with ["8"] because each match overwrites index 0.
                            for (EnterType check : manageList) {
                                int manageId = check.getShopCategoryId();
                                for (EnterType all : enterTypeList) {
                                    int shopId = all.getShopCategoryId();
                                    if (manageId == shopId) {
                                        all.setChecked(true);
                                        if (isSeller) {
                                            shopTypeId.add(String.valueOf(manageId));
                                        } else {
                                            if (shopTypeId.size() > 0) {
                                                shopTypeId.set(0,String.valueOf(manageId));
                                            } else {
                                                shopTypeId.add(String.valueOf(manageId));
                                            }
                                        }
                                    }
                                }
                            }
                            if (enterTypeList != null && enterTypeList.size() > 0) {
                                // Checkbox clicks reach onClick as views with id
                                // cb_enterTypeSelected whose tag is their EnterType.
                                adapter = new EnterTypeAdapter(enterTypeList, SelectEnterTypeFragment.this);
                                rvEnterType.setAdapter(adapter);
                            }

                        }
                    }
                });

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_select_erter_type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.tv_enterTypeNext://下一步
                // Next needs at least one chosen category; the ids travel under "shopTypes" and
                // the community id under "communityId".
                if (shopTypeId.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("shopTypes", shopTypeId);
                    bundle.putInt("communityId", community.getCommunity_id());
                    start(CompanyInfoApplyFragment.newInstance(bundle));
                } else {
                    ToastUtil.showToast(getString(R.string.select_enter_type));
                }
                break;
            // Tapping toggles the tapped id. A seller with ["5"] tapping 8 gets ["5","8"], and
            // tapping 5 again leaves ["8"]. A non-seller with ["5"] tapping 8 gets ["8"]: index 0
            // is replaced and every other item is unchecked, like a radio group. Tapping the
            // chosen item again empties the list.
            case R.id.cb_enterTypeSelected://选中或者取消选择
                EnterType enterType = (EnterType) view.getTag();
                for (int i = 0; i < enterTypeList.size(); i++) {
                    if (enterTypeList.get(i).getShopCategoryId() == enterType.getShopCategoryId()) {
                        if (!shopTypeId.contains(String.valueOf(enterType.getShopCategoryId()))) {
                            if (isSeller) {
                                shopTypeId.add(String.valueOf(enterType.getShopCategoryId()));
                            } else {
                                if (shopTypeId.size() == 0) {
                                    shopTypeId.add(String.valueOf(enterType.getShopCategoryId()));
                                } else {
                                    shopTypeId.set(0,String.valueOf(enterType.getShopCategoryId()));
                                }
                            }
                            enterTypeList.get(i).setChecked(true);
                        } else {
                            // The argument is a String, so remove deletes the first equal element
                            // by value, not by position.
                            shopTypeId.remove(String.valueOf(enterType.getShopCategoryId()));
                            enterTypeList.get(i).setChecked(false);
                        }

                    } else {
                        if (!isSeller) {
                            enterTypeList.get(i).setChecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_submit:
                // Sends the community id as a service-manage application. On success a dialog is
                // shown and the fragment pops when the dialog reports back; on failure the
                // server's "msg" is shown as a toast.
                CommunityApi.applyNewCommunityServerManage(String.valueOf(community.getCommunity_id()), new
                        Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                if (jsonObject.getBoolean("result")) {
                                    SubmitDialog sd = new SubmitDialog(activity, new Action1<Integer>() {
                                        @Override
                                        public void call(Integer result) {
                                            // The integer the dialog passes back is ignored; any
                                            // callback closes this screen.
                                            pop();
                                        }
                                    });
                                    sd.show();
                                } else {
                                    ToastUtil.showToast(jsonObject.get("msg").toString());
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }


}
