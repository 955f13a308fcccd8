/*
 * Drives the send-red-packet screen in one of two modes, chosen by the boolean "rpType" argument:
 * a community "publicity" packet with a community, count, slogan and images, or a common packet
 * tied to a session id. Text watchers on the amount and count fields update two validity flags,
 * and updateSendButton turns them into the send button's look and clickability. onClick submits
 * through RedPacketApi, and sendCallback either opens the payment fragment or shows the server
 * message. The images list is shared by the image adapter callbacks and the photo bus event, and
 * it ends with a "default" placeholder entry that acts as the add slot.
 */
package com.velteza.smartlife.seller.ui.fragment.redpacket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.ImageAdapter;
import com.velteza.smartlife.seller.bean.CommunityBean;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.PreviewImgActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.PayTypeFragment;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.DecimalInputWatcher;
import com.velteza.smartlife.seller.util.RedPacketApi;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.view.FlowLayoutManager;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * 发红包界面
 */
@SuppressLint("NewApi")
public class SendRedPacketFragment extends BaseFragment implements ImageAdapter.ImageActionListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_text)
    TextView rightText;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.et_rp_amount)
    EditText etRpAmount;
    @BindView(R.id.tv_money_limit)
    TextView tvMoneyLimit;
    @BindView(R.id.tv_rp_community)
    TextView tvRpCommunity;
    @BindView(R.id.tv_chosen_community)
    TextView tvChosenCommunity;
    @BindView(R.id.iv_community)
    ImageView ivCommunity;
    @BindView(R.id.tv_rp_size)
    TextView tvRpSize;
    @BindView(R.id.et_rp_size)
    EditText etRpSize;
    @BindView(R.id.tv_community_size)
    TextView tvCommunitySize;
    @BindView(R.id.et_rp_wish)
    EditText etRpWish;
    @BindView(R.id.rv_rp_imageview)
    RecyclerView rvRpImageview;
    @BindView(R.id.tv_currency_symbol)
    TextView tvCurrencySymbol;
    @BindView(R.id.tv_rp_amount)
    TextView tvRpAmount;
    @BindView(R.id.tv_rp_send)
    TextView tvRpSend;
    @BindView(R.id.gp_rp)
    Group gpRp;
    /**
     * Set from the "rpType" argument in onViewCreated and read everywhere else to choose between
     * the community-packet path and the common-packet path.
     */
    private boolean publicity = false;
    private List<CommunityBean> communities;
    private CommunityBean community;
    /**
     * Selected image URLs followed, while there is room, by the literal "default" entry that
     * represents the add button; only used in publicity mode.
     */
    private List<String> images;
    private Bundle arguments;
    private ImageAdapter adapter;
    /**
     * Handles both send APIs: on "result" true it passes the returned "content" as paySn, together
     * with the amount and wish, to PayTypeFragment; otherwise it shows the server's "msg".
     */
    Action1<JSONObject> sendCallback = new Action1<JSONObject>() {
        @Override
        public void call(JSONObject jsonObject) {
            if (jsonObject.getBoolean("result")) {
                Bundle bundle = new Bundle();
                // The pay type code depends only on the mode flag, 12 for publicity and 11 for
                // common.
                bundle.putInt("payType", publicity ? 12 : 11);
                bundle.putString("paySn", jsonObject.getString("content"));
                // An empty wish falls back to the field's hint, which in common mode is the
                // default wish string set in setupViews.
                bundle.putString("wish", TextUtils.isEmpty(etRpWish.getText().toString()) ? etRpWish.getHint().toString() : etRpWish.getText().toString());
                bundle.putString("payCount", etRpAmount.getText().toString());
                start(PayTypeFragment.newInstance(bundle));
            } else {
                ToastUtil.showToast(jsonObject.getString("msg"));
            }
        }
    };
    /**
     * Both flags must be true before updateSendButton enables sending; the amount watcher sets
     * amountValid and checkSize sets sizeValid.
     */
    private boolean amountValid = false;
    private boolean sizeValid = false;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_send_red_package;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        // The mode flag must be read before setupViews, which branches on it.
        publicity = arguments.getBoolean("rpType");
        setupViews();
        KeyboardUtil.hideSoftInput(activity);
    }

    @SuppressLint("StringFormatMatches")
    private void setupViews() {
        // The send button starts disabled, and only the text watchers can enable it.
        tvRpSend.setClickable(false);
        rightText.setText(getString(R.string.packetRecord));
        rightText.setVisibility(View.VISIBLE);
        if (publicity) {
            gpRp.setVisibility(View.VISIBLE);
            communities = (ArrayList) arguments.getSerializable("communityList");
            // With exactly one community there is nothing to choose from, so the picker text is
            // made unclickable and its arrow is hidden.
            if (null != communities && communities.size() == 1) {
                tvChosenCommunity.setClickable(false);
                ivCommunity.setVisibility(View.GONE);
            }
            tvCurrencySymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_40));
            // The first community in the list becomes the default selection, and its member count
            // is shown.
            community = communities.get(0);
            tvChosenCommunity.setText(community.communityName);
            tvCommunitySize.setText(getString(R.string.total_community, community.memberCount));
            rvRpImageview.setFocusableInTouchMode(false);
            rvRpImageview.requestFocus();
            rvRpImageview.setLayoutManager(new FlowLayoutManager(getContext(), true));
            rvRpImageview.setNestedScrollingEnabled(false);
            images = new ArrayList<>();
            // Seeds the list with just the placeholder, so the adapter first shows only the add
            // slot.
            images.add("default");
            // The adapter is created only once; on a later call the existing adapter is kept while
            // images is replaced by a new list.
            if (adapter == null) {
                adapter = new ImageAdapter(R.layout.item_rp_image, images, this);
                rvRpImageview.setAdapter(adapter);
            }
        } else {
            gpRp.setVisibility(View.GONE);
            ivCommunity.setVisibility(View.GONE);
            etRpWish.setHint(getString(R.string.wishDefault));
            // In common mode the wish is capped at 50 characters and the image row is hidden.
            InputFilter[] wishFilter = new InputFilter[]{new InputFilter.LengthFilter(50)};
            etRpWish.setFilters(wishFilter);
            rvRpImageview.setVisibility(View.GONE);
        }
        toolTitle.setText(getString(R.string.sent_rp));
        etRpAmount.addTextChangedListener(new DecimalInputWatcher(etRpAmount) {
            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is rewritten to "0.". That setText fires this watcher again with
                // "0.", which parses as 0 and takes the else branch, so the preview shows "0.00".
                // Control then returns here, and the flag is cleared and the cursor moved to the
                // end.
                if (TextUtils.equals(s.toString(), ".")) {
                    tvRpAmount.setText("0.");
                    etRpAmount.setText("0.");
                    updateSendButton();
                    amountValid = false;
                    etRpAmount.setSelection(etRpAmount.length());
                    return;
                }
                // Empty text and any value that parses to zero, such as "0" or "0.00", both go to
                // the else branch and show "0.00".
                if (!TextUtils.isEmpty(s.toString()) && Double.valueOf(s.toString()) != 0) {
                    tvRpAmount.setText(AddressUtil.getNumber2(etRpAmount.getText().toString()));
                    // Amounts above 10000 show a toast and mark the amount invalid, but the text
                    // is left in the field.
                    if (Double.valueOf(s.toString()) > 10000) {
                        ToastUtil.showToast(getString(R.string.max_num));
                        amountValid = false;
                        updateSendButton();
                        return;
                    }
                    // In publicity mode the count is rechecked against the new amount, because the
                    // per-packet minimum depends on both values.
                    if (publicity) {
                        if (Double.valueOf(s.toString()) < 0.01) {
                            amountValid = false;
                            updateSendButton();
                        } else {
                            amountValid = true;
                            checkSize(etRpSize.getText().toString());
                        }
                    } else {
                        // In common mode any nonzero amount up to 10000 enables sending directly,
                        // without using the two flags.
                        tvRpSend.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_paynow_bg));
                        tvRpSend.setClickable(true);
                    }
                } else {
                    tvRpAmount.setText("0.00");
                    amountValid = false;
                    updateSendButton();
                }

            }
        });
        etRpSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is checked on every text change, using the current amount field.
                checkSize(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void checkSize(String s) {
        // Validates the packet count against the amount: an empty count is invalid without a
        // toast, and a count of 0 shows the minimum-count toast.
        if (TextUtils.isEmpty(s.toString())) {
            sizeValid = false;
            updateSendButton();
            return;
        }
        if (Double.valueOf(s.toString()) == 0) {
            sizeValid = false;
            ToastUtil.showToast(getString(R.string.min_count));
            updateSendButton();
            return;
        }
        if (!TextUtils.isEmpty(etRpAmount.getText())) {
            // Each packet must average at least 0.01. For example, amount 1 with count 200 gives
            // 0.005 and is rejected with a toast, while amount 2 with count 200 gives 0.01 and is
            // accepted.
            if (Double.valueOf(etRpAmount.getText().toString()) / Double.valueOf(s) >= 0.01) {
                sizeValid = true;
            } else {
                ToastUtil.showToast(getString(R.string.min_num));
                sizeValid = false;
            }
        } else {
            // With no amount entered, the count is marked invalid but the button state is left as
            // it was.
            sizeValid = false;
            return;
        }
        updateSendButton();
    }

    private void updateSendButton() {
        // The button is enabled only when both the amount and the count are valid; otherwise it
        // gets the disabled background and cannot be clicked.
        if (amountValid && sizeValid) {
            tvRpSend.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_paynow_bg));
            tvRpSend.setClickable(true);
        } else {
            tvRpSend.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_unable_pay_bg));
            tvRpSend.setClickable(false);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_rp_send, R.id.right_text, R.id.tv_chosen_community})
    public void onClick(View view) {
        // Repeated taps within the CommonUtil fast-click window are ignored before the keyboard is
        // hidden or anything is dispatched.
        if (CommonUtil.isFastClick()) {
            return;
        }
        KeyboardUtil.hideSoftInput(activity);
        switch (view.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_chosen_community:
                ChooseCommunityFragment communityFragment = new ChooseCommunityFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("choosenCommunity", community);
                bundle.putSerializable("communityBean", (Serializable) communities);
                communityFragment.setArguments(bundle);
                // The chooser gets the current selection and the full list; its result arrives in
                // onFragmentResult.
                startForResult(communityFragment, 2);
                break;
            case R.id.right_text:
                RPListFragment rpListFragment = new RPListFragment();
                start(rpListFragment);
                break;
            case R.id.tv_rp_send:
                if (publicity) {
                    if (TextUtils.isEmpty(etRpWish.getText().toString())) {
                        ToastUtil.showToast(getString(R.string.input_slogan));
                        return;
                    }
                    // The placeholder is removed from a copy, so the adapter's list keeps its add
                    // slot.
                    List<String> sendImages = new ArrayList<>(images);
                    for (String img : images) {
                        if (TextUtils.equals(img, "default")) {
                            sendImages.remove(img);
                        }
                    }
                    // The list's toString is used as a join. For example, [a, b] becomes "[a,b]"
                    // once spaces are removed, and the substring strips the brackets to give
                    // "a,b"; an empty list gives "".
                    String imgs = sendImages.toString().replaceAll(" ", "");
                    RedPacketApi.sendPublicityRedPackage(community.communityId, etRpSize.getText().toString(), etRpWish.getText().toString(),
                            imgs.substring(1, imgs.length() - 1), etRpAmount.getText().toString(), sendCallback);
                } else {
                    // A common packet sends only the session id from the arguments, the wish text
                    // and the amount.
                    RedPacketApi.sendCommonRedPackage(arguments.getString("sessionId"), etRpWish.getText().toString(), etRpAmount.getText().toString(), sendCallback);
                }
                break;
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A community selection is applied only when the result code is 2; a blank name leaves the
        // old label but still updates the member count.
        if (resultCode == 2) {
            community = (CommunityBean) data.getSerializable("chosenCommunity");
            if (!TextUtils.isEmpty(community.communityName))
                tvChosenCommunity.setText(community.communityName);
            tvCommunitySize.setText(getString(R.string.total_community, community.memberCount));
        }
    }

    @SuppressLint("StringFormatMatches")
    @BusReceiver
    public void onEvent(UpdateResultBean updateResultBean) {
        if (TextUtils.equals(updateResultBean.flag, "rp")) {
            // The event's images are inserted before the existing ones after the trailing entry,
            // expected to be the placeholder, is removed. For example, 3 images plus the
            // placeholder and 2 new URLs give 5 entries, and since 5 < 6 the placeholder is added
            // back, making 6 entries.
            images.remove(images.size() - 1);
            images.addAll(0, Arrays.asList(updateResultBean.imageHttp.split(",")));
            if (images.size() < 6)
                images.add("default");
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void deleteImage(String data) {
        // After a removal the placeholder is re-added if the list no longer ends with it, which
        // restores the add slot once the list is below its limit.
        images.remove(data);
        if (!TextUtils.equals(images.get(images.size() - 1), "default"))
            images.add("default");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addImage() {
        // Without the photo permission this only requests it. Otherwise it asks the activity for
        // up to 7 - images.size() photos; with only the placeholder present that is 6.
        if (PermissionUtils.lacksPermissions(activity, CommonUtil.PHOTO_PERMISSION)) {
            //授权失败触发申请权限
            CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 1);
        } else {
            ((SendRedPackageActivity) activity).getPhoto(1, 7 - images.size());
        }
    }

    @Override
    public void editImage(int data) {
        // Opens a preview of the images at the given index, passing a copy of the list.
        Intent intent = new Intent(activity, PreviewImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", data);
        List<String> list = new ArrayList<>();
        list.addAll(images);
        // The placeholder is dropped from the copy, so the preview receives only real image URLs
        // and the indexes still match.
        if (TextUtils.equals(images.get(images.size() - 1), "default")) {
            list.remove(list.size() - 1);
        }
        bundle.putSerializable("data", (Serializable) list);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
