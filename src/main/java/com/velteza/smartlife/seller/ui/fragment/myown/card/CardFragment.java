/*
 * Lets a seller apply for a card. It shows a QR image from local storage and loads the delivery
 * contact and address into text views. The address can be edited in EditCompanyAddressFragment,
 * whose result writes both the views and deliveryBean. submitCard sends whatever the views
 * currently show. When the server reports that no application is needed, or when a submission
 * succeeds, the apply button and the address row are disabled and the button is recoloured.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.card;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.DeliveryBean;
import com.velteza.smartlife.seller.bean.EditAddressBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.EditCompanyAddressFragment;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

import rx.functions.Action1;

public class CardFragment extends BaseFragment implements View.OnClickListener {
    private ImageView cardImage;
    private TextView nameView, phoneView, cardAddressView, qrMessageView, applyButton, titleView;
    /**
     * Request code passed to startForResult; onFragmentResult filters on the result code TYPE_CARD
     * instead.
     */
    public static int CARD_ADDRESS = 100;
    /**
     * Stays null until the first successful address response, and the address row ignores taps
     * until then.
     */
    private DeliveryBean deliveryBean;
    private ImageView backButton, goAddressIcon;
    private RelativeLayout addressLayout;

    public static CardFragment newInstance() {
        return new CardFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrMessageView = (TextView) view.findViewById(R.id.tv_qr_message);
        addressLayout = (RelativeLayout) view.findViewById(R.id.re_card_address);
        addressLayout.setOnClickListener(this);
        applyButton = (TextView) view.findViewById(R.id.order_card);
        applyButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tool_title);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        cardAddressView = (TextView) view.findViewById(R.id.tv_card_address);
        cardImage = (ImageView) view.findViewById(R.id.iv_card);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.apply_card));
        goAddressIcon = (ImageView) view.findViewById(R.id.iv_go_address);

        // Loads the image stored at the local path that CommonUtil.getDataUrl returns for the "qr"
        // key.
        File file = new File(CommonUtil.getDataUrl(activity, "qr"));
        Picasso.with(activity)
            .load(file)
            .into(cardImage);
        loadDeliveryAddress();
    }

    private void loadDeliveryAddress() {
        ShopApi.getDeliveryAddress(new Action1<JSONObject>() {
            @Override public void call(JSONObject bean) {
                // On success the fields are filled from the response; a false result shows the
                // server's msg, which must be present or toString() fails.
                if (bean.getBoolean("result")) {
                    deliveryBean = JSONObject.parseObject(bean.getString("content"),
                        DeliveryBean.class);
                    nameView.setText(deliveryBean.name);
                    phoneView.setText(deliveryBean.phone);
                    cardAddressView.setText(
                        AddressUtil.getRealAddress(deliveryBean.address, deliveryBean.street));
                    qrMessageView.setText(deliveryBean.qrMessage);
                    // needApply false means an application already exists, so the button shows the
                    // already-applied text and both the button and the address row are locked
                    // against further taps.
                    if (!deliveryBean.needApply) {
                        applyButton.setText(applyButton.getResources().getString(R.string.alreadyApply));
                        goAddressIcon.setVisibility(View.GONE);
                        addressLayout.setClickable(false);
                        applyButton.setBackgroundColor(
                            applyButton.getResources().getColor(R.color.color_fff99789));
                        applyButton.setClickable(false);
                        return;
                    }
                } else {
                    ToastUtil.showToast(bean.get("msg")
                        .toString());
                }
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_card;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.order_card:
                submitCard();
                break;
            case R.id.re_card_address:
                // Copies the loaded delivery details into the editor's bean; name travels under
                // the contector field, and the editor is opened in card mode.
                if (deliveryBean != null) {
                    Bundle bundle = new Bundle();
                    EditAddressBean bean = new EditAddressBean();
                    bean.address = deliveryBean.address;
                    bean.street = deliveryBean.street;
                    bean.contector = deliveryBean.name;
                    bean.phone = deliveryBean.phone;
                    bean.type = EditCompanyAddressFragment.TYPE_CARD;
                    bundle.putSerializable("address-info", bean);
                    startForResult(EditCompanyAddressFragment.newInstance(bundle), CARD_ADDRESS);
                }
                break;
        }
    }

    private void submitCard() {
        // Sends the displayed text, so an address returned from the editor is included, and the
        // address goes as the combined string built by AddressUtil.
        ShopApi.applyCard(nameView.getText()
                .toString(),
            phoneView.getText()
                .toString(), cardAddressView.getText()
                .toString(), new Action1<JSONObject>() {
                @Override public void call(JSONObject jsonObject) {
                    // Success locks the same controls as the already-applied case; either way the
                    // server's msg is toasted.
                    if (jsonObject.getBoolean("result")) {
                        applyButton.setBackgroundColor(
                            applyButton.getResources().getColor(R.color.color_fff99789));
                        ToastUtil.showToast(jsonObject.get("msg")
                            .toString());
                        applyButton.setClickable(false);
                        addressLayout.setClickable(false);
                        goAddressIcon.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showToast(jsonObject.get("msg")
                            .toString());
                    }
                }
            });
    }

    @Override public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a TYPE_CARD result is applied, and the requestCode is not checked.
        if (resultCode == EditCompanyAddressFragment.TYPE_CARD) {
            nameView.setText(data.getString("contector"));
            phoneView.setText(data.getString("phone"));
            cardAddressView.setText(
                AddressUtil.getRealAddress(data.getString("address"), data.getString("street")));
            // Mirrors the edit into deliveryBean so that reopening the editor starts from the new
            // values.
            deliveryBean.address = data.getString("address");
            deliveryBean.phone = data.getString("phone");
            deliveryBean.street = data.getString("street");
            deliveryBean.name = data.getString("contector");
        }
    }
}
