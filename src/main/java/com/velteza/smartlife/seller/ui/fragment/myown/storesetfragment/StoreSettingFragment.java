/*
 * Store settings screen that fills each row from the shop profile kept in AppPreferences and sends
 * the merchant's edits to the server. onViewCreated binds the rows and hides some of them by
 * account type: "seller" accounts see the real-shot and address rows, and every other type sees
 * the payment row instead. onClick sends each tap to a photo picker, a child edit fragment opened
 * for result, the business-hours dialog or the payment popup. Changes go out through
 * ShopApi.shopSetting or shopTimeSetting, and a reply whose "result" is true updates the
 * preference and the row. Uploaded images come back through the bus event onEvent, and child edit
 * screens report back through onFragmentResult.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.a.awesomeqr.AwesomeQRCode.Callback;
import com.github.a.awesomeqr.AwesomeQRCode.Renderer;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.EditAddressBean;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.dialog.BusinessTimeDialog;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.EditCompanyAddressFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.RealNameFragment;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ImageUtils;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.PaymentPopup;
import com.velteza.smartlife.seller.view.RoundImageView;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every row and the back icon, and as the center-button listener of
 * the business-hours dialog it opens.
 */
public class StoreSettingFragment extends BaseFragment implements View.OnClickListener, BusinessTimeDialog.ItemClickListener {
    public RelativeLayout reHeadSetting;
    public RelativeLayout reStoreNameSetting;
    public RelativeLayout reCustomerServiceTelSeting;
    public RelativeLayout reBusinessTimeSetting;
    public RelativeLayout reCertificationSetting;
    public RelativeLayout reStorePaymentSetting;
    public RelativeLayout reRealshotSetting;
    public RelativeLayout reAddressSetting;
    public RoundImageView rivHeadSetting;
    public TextView tvStoreNameSetting;
    public TextView tvCustomerServiceTel;
    public TextView tvBusinessTime;
    public TextView tvCertification;
    public TextView tvStorePayment;
    public TextView tvStoreAddress;
    public ImageView ivRealShot;
    private String payMethod;
    public ImageView ivBack;
    public TextView toolTitle;
    /**
     * The most recently opened business-hours dialog, replaced on each tap of that row;
     * onCenterItemClick reads its pickers.
     */
    private BusinessTimeDialog businessHourDialog;

    public static StoreSettingFragment newInstance() {
        StoreSettingFragment fragment = new StoreSettingFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rivHeadSetting = (RoundImageView) view.findViewById(R.id.riv_headSetting);
        tvStoreNameSetting = (TextView) view.findViewById(R.id.tv_storeNameSetting);
        tvCustomerServiceTel = (TextView) view.findViewById(R.id.tv_customerServiceTel);
        tvBusinessTime = (TextView) view.findViewById(R.id.tv_businessTime);
        tvCertification = (TextView) view.findViewById(R.id.tv_certification);
        tvStorePayment = (TextView) view.findViewById(R.id.tv_storePaymentSetting);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        toolTitle = (TextView) view.findViewById(R.id.tool_title);
        toolTitle.setText(getString(R.string.storeSetting));
        // Shows the saved business-hours string as it stands; onCenterItemClick writes it as
        // start~end plus the chosen repeat label.
        tvBusinessTime.setText(AppPreferences.getBussinessHour());
        reStorePaymentSetting = (RelativeLayout) view.findViewById(R.id.re_storePaymentSetting);
        reRealshotSetting = (RelativeLayout) view.findViewById(R.id.re_realShotSetting);
        reAddressSetting = (RelativeLayout) view.findViewById(R.id.re_addressSetting);
        // Only the exact type "seller" binds tvStoreAddress and ivRealShot, so both stay null for
        // other account types.
        if (TextUtils.equals(AppPreferences.getType(), "seller")) {
            tvStoreAddress = (TextView) view.findViewById(R.id.tv_storeAddress);
            tvStoreAddress.setText(AddressUtil.getRealAddress(AppPreferences.getAddress(), AppPreferences.getStreet()));
            ivRealShot = (ImageView) view.findViewById(R.id.iv_realShot);
            // The real-shot photo is loaded only when one is stored and it differs from the head
            // image; otherwise the layout's own image stays.
            if (!TextUtils.isEmpty(AppPreferences.getImgPic()) && !TextUtils.equals(AppPreferences.getImgPic(), AppPreferences.getHeadImage())){
                Picasso.with(activity).load(CommonUtil.getImg(AppPreferences.getImgPic())).placeholder(R.mipmap.realshot).error(R.mipmap.realshot).into(ivRealShot);
            }
            // Sellers never see the payment row, so its listener set below can't fire for them.
            reStorePaymentSetting.setVisibility(View.GONE);
        } else {
            reRealshotSetting.setVisibility(View.GONE);
            reAddressSetting.setVisibility(View.GONE);
        }
        // The head image loads for every account type, with the placeholder also used on error.
        Picasso.with(activity).load(CommonUtil.getImg(AppPreferences.getHeadImage())).placeholder(R.mipmap.ic_placepersonimg).error(R.mipmap.ic_placepersonimg).into(rivHeadSetting);
        if (!TextUtils.isEmpty(AppPreferences.getShopName())) {
            tvStoreNameSetting.setText(AppPreferences.getShopName());
        }
        if (!TextUtils.isEmpty(AppPreferences.getCustomerServiceNumber())) {
            tvCustomerServiceTel.setText(AppPreferences.getCustomerServiceNumber());
        }
        if (AppPreferences.getRealName()) {
            tvCertification.setText(getString(R.string.complete));
        } else {
            tvCertification.setText(getString(R.string.imperfectInfo));
        }
        // Any stored value other than "online", including an empty one, is shown as offline
        // payment.
        if (TextUtils.equals(AppPreferences.getSupportPayMethod(), "online")) {
            tvStorePayment.setText(getString(R.string.pay_online));
        } else {
            tvStorePayment.setText(getString(R.string.pay_offline));
        }
        reHeadSetting = (RelativeLayout) view.findViewById(R.id.re_headSetting);
        reStoreNameSetting = (RelativeLayout) view.findViewById(R.id.re_storeNameSetting);
        reCustomerServiceTelSeting = (RelativeLayout) view.findViewById(R.id.re_customerServiceTelSetting);
        reBusinessTimeSetting = (RelativeLayout) view.findViewById(R.id.re_businessTimeSetting);
        reCertificationSetting = (RelativeLayout) view.findViewById(R.id.re_certificationSetting);
        // Listeners are also set on rows hidden above; hidden views receive no taps, so only
        // visible rows reach onClick.
        reHeadSetting.setOnClickListener(this);
        reStoreNameSetting.setOnClickListener(this);
        reCustomerServiceTelSeting.setOnClickListener(this);
        reCertificationSetting.setOnClickListener(this);
        reRealshotSetting.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        reAddressSetting.setOnClickListener(this);
        reBusinessTimeSetting.setOnClickListener(this);
        reStorePaymentSetting.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onClick(View view) {
        // A fresh Bundle is made on every click, but only the address case fills and passes it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.re_headSetting:
                // The picker opens only when the photo permissions are already held; otherwise
                // only the permission request is made. The "head" tag is the same string onEvent
                // checks in UpdateResultBean.flag.
                if (PermissionUtils.lacksPermissions(activity, CommonUtil.PHOTO_PERMISSION)) {
                    CommonUtil.requestBasicPermissions(activity, CommonUtil.PHOTO_PERMISSION, 0x02);
                } else {
                    ((MainActivity) activity).getPhoto("head", true, 0, 1);
                }
                break;
            case R.id.re_realShotSetting:
                // Same pattern as the head row but with camera and storage permissions, and the
                // "img" tag that onEvent matches.
                if (PermissionUtils.lacksPermissions(activity, BaseActivity.CAMERA_STORAGE_PERMISSION)) {
                    ((MainActivity) activity).requestBasicPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION, 0x03);
                } else {
                    ((MainActivity) activity).getPhoto("img", true, 0, 1);
                }
                break;
            case R.id.re_storeNameSetting:
                // Every edit screen shares request code 0x012c, so onFragmentResult tells them
                // apart by result code alone.
                startForResult(EditStoreNameFragment.newInstance(), 0x012c);
                break;
            case R.id.re_customerServiceTelSetting:
                startForResult(EditServiceTelFragment.newInstance(), 0x012c);
                break;
            case R.id.re_certificationSetting:
                startForResult(RealNameFragment.newInstance(), 0x012c);
                break;
            case R.id.iv_back:
                pop();
                break;
            case R.id.re_addressSetting:
                // The store-setting type is passed twice, as the "setType" int and inside the
                // bean, together with the saved address and street.
                bundle.putInt("setType", EditCompanyAddressFragment.TYPE_STORE_SET);
                EditAddressBean bean = new EditAddressBean();
                bean.address = AppPreferences.getAddress();
                bean.street = AppPreferences.getStreet();
                bean.type = EditCompanyAddressFragment.TYPE_STORE_SET;
                bundle.putSerializable("address-info", bean);
                startForResult(EditCompanyAddressFragment.newInstance(bundle), 0x012c);
                break;
            case R.id.re_businessTimeSetting:
                // The dialog is seeded with the row's current text and kept in a field, because
                // onCenterItemClick reads its pickers when the center button is pressed.
                businessHourDialog = new BusinessTimeDialog(activity, tvBusinessTime.getText().toString());
                businessHourDialog.setOnCenterItemClickListener(this);
                businessHourDialog.onCreateDialog();
                break;
            case R.id.re_storePaymentSetting:
                String supportPayMethod = AppPreferences.getSupportPayMethod();
                // With no saved method the popup preselects "online".
                if (TextUtils.isEmpty(supportPayMethod)) {
                    supportPayMethod = "online";
                }
                PaymentPopup paymentPopup = new PaymentPopup(activity, new PaymentPopup.PaymentListener() {
                    @Override
                    public void onPayOnline() {
                        // payMethod follows the taps in the popup; on confirm the popup hands over
                        // its choice, the preselected one when nothing was tapped.
                        payMethod = "online";
                    }

                    @Override
                    public void onPayOffline() {
                        payMethod = "offline";
                    }

                    @Override
                    public void onPaymentEnsure(final String payment) {
                        // The shop name is resent each time; here only the payment argument
                        // carries a value and the other text arguments are empty.
                        ShopApi.shopSetting("", "", AppPreferences.getShopName(), "", "", "", "", payment, new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                if (jsonObject.getBoolean("result")) {
                                    // The preference and the row change only after the server
                                    // reports success, so a failed call leaves both as they were.
                                    savePayment(payment);
                                    ToastUtil.showToast(getString(R.string.set_success));
                                } else {
                                    ToastUtil.showToast(getString(R.string.set_failure));
                                }
                            }
                        });
                    }

                }, supportPayMethod);
                paymentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                paymentPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @BusReceiver
    public void onEvent(final UpdateResultBean result) {
        // The flag picks the target: "head" updates the shop avatar and "img" updates the
        // real-shot photo, and any other flag is ignored. The preference is written before the
        // request is sent, whatever its outcome.
        if (TextUtils.equals(result.flag, "head")) {
            AppPreferences.setHeadImage(result.imageHttp);
            // The new image URL goes in the first argument, which the "img" branch leaves empty
            // and fills the second argument instead.
            ShopApi.shopSetting(result.imageHttp, "", AppPreferences.getShopName(), "", "", "", "", "", new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    if (!jsonObject.getBoolean("result")) {
                        ToastUtil.showToast(getString(R.string.set_failure));
                        return;
                    }
                    ToastUtil.showToast(getString(R.string.set_success));
                    // The stored QR image is regenerated only when a previous "onlyQR" file
                    // exists; if none was saved, nothing is rendered here.
                    File file = new File(CommonUtil.getDataUrl(activity, "onlyQR"));
                    if (file.exists()){
                        file.delete();
                        saveQrCode();
                    }
                    BitmapUtils.setPicassoImage(rivHeadSetting, result.imageHttp, R.mipmap.ic_shop, R.mipmap.ic_shop);
                }
            });
        } else if (TextUtils.equals(result.flag, "img")) {
            AppPreferences.setImgPic(result.imageHttp);
            ShopApi.shopSetting("", result.imageHttp, AppPreferences.getShopName(), "", "", "", "", "", new Action1<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    if (jsonObject.getBoolean("result")) {
                        ToastUtil.showToast(getString(R.string.set_success));
                        // Reaches ivRealShot through the fragment instance found by class rather
                        // than through this instance's field directly.
                        BitmapUtils.setPicassoImage(findFragment(StoreSettingFragment.class).ivRealShot, result.imageHttp, R.mipmap.camera_gray, R.mipmap.camera_gray);
                    } else {
                        ToastUtil.showToast(getString(R.string.set_failure));
                    }
                }
            });
        }

    }

    /**
     * Renders the shop QR code and stores two pictures from it: the bare code as "onlyQR", and a
     * composed image built with the shop name as "qr". Render and IO errors are only printed, so a
     * failure leaves both files absent, because the caller deleted "onlyQR" first.
     */
    private void saveQrCode() {
        // A single item is emitted so this onNext action runs once on a new thread and renders
        // the QR.
        Observable.just(new Object()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    BitmapUtils.getQRRender(activity).renderAsync(new Callback() {
                        @Override
                        public void onRendered(Renderer qrCode, Bitmap bitmap) {
                            CommonUtil.storePic("onlyQR", bitmap);
                            CommonUtil.storePic("qr", ImageUtils.getNeedImage(activity, bitmap, AppPreferences.getShopName()));
                        }

                        @Override
                        public void onError(Renderer qrCode, Exception error) {
                            error.printStackTrace();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates the payment row label and saves the raw method string, mapping "online" to the
     * online label and anything else to offline, as onViewCreated does. payment must not be null,
     * since equals is called on it.
     */
    public void savePayment(String payment) {
        String pay;
        if (payment.equals("online")) {
            pay = getResources().getString(R.string.pay_online);
        } else {
            pay = getResources().getString(R.string.pay_offline);
        }
        tvStorePayment.setText(pay);
        AppPreferences.setSupportPayMethod(payment);
    }

    @Override
    public void onCenterItemClick(final BusinessTimeDialog dialog, View view) {
        // Values come from the pickers of the businessHourDialog field, which was set when the row
        // was tapped.
        final int np_startHour = businessHourDialog.np_startHour.getValue();
        final int np_endHour = businessHourDialog.np_endHour.getValue();
        final int np_startMinute = businessHourDialog.np_startMinute.getValue();
        final int np_endMinute = businessHourDialog.np_endMinute.getValue();
        // The start must be strictly before the end within one day: 9:00 to 18:00 passes, 18:00 to
        // 9:00 fails on the hours, and 10:30 to 10:15 or 10:30 to 10:30 fails on the minutes.
        if (np_startHour > np_endHour) {
            ToastUtil.showToast(getString(R.string.time_limit));
            return;
        }
        if (np_startHour == np_endHour) {
            if (np_startMinute >= np_endMinute) {
                ToastUtil.showToast(getString(R.string.time_limit));
                return;
            }
        }
        final String startTime = CommonUtil.integerFormat(np_startHour) + ":" + CommonUtil.integerFormat(np_startMinute);
        final String endTime = CommonUtil.integerFormat(np_endHour) + ":" + CommonUtil.integerFormat(np_endMinute);
        // The workday radio button sends repeat "1,2,3,4,5"; any other checked button sends all
        // seven days "1,2,3,4,5,6,7".
        boolean isWorkDay = dialog.rg_businessTime.getCheckedRadioButtonId() == R.id.rb_workDay;
        final String repeat = isWorkDay ? "1,2,3,4,5" : "1,2,3,4,5,6,7";
        ShopApi.shopTimeSetting(startTime, endTime, repeat, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                if (jsonObject.getBoolean("result")) {
                    ToastUtil.showToast(getString(R.string.set_success));
                    // The saved label joins the two times with "~" and appends the checked radio
                    // button's own text, so the repeat part is shown as the button reads.
                    String start = startTime + "~" + endTime + " " + ((RadioButton) dialog.getContentView().findViewById(businessHourDialog.rg_businessTime.getCheckedRadioButtonId())).getText().toString();
                    tvBusinessTime.setText(start);
                    AppPreferences.setBussinessHour(start);
                    // The dialog closes only on success, so after a failure the user can adjust
                    // the times and press again.
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(getString(R.string.set_failure));
                }
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Each result code refreshes one row: the phone and name branches read their text from the
        // returned Bundle, which must be present, while the certification and address branches
        // reread AppPreferences.
        if (requestCode == 0x012c && resultCode == 0x190) {
            tvCustomerServiceTel.setText(data.getString("store_tel"));
        } else if (requestCode == 0x012c && resultCode == 0x1f4) {
            tvStoreNameSetting.setText(data.getString("store_name"));
        } else if (requestCode == 0x012c && resultCode == 0x258) {
            // The certification row is refreshed from the stored real-name flag instead of
            // anything carried in the result Bundle.
            boolean realName = AppPreferences.getRealName();
            tvCertification.setText(getString(realName ? R.string.complete : R.string.imperfectInfo));
        } else if (requestCode == 0x012c && resultCode == EditCompanyAddressFragment.TYPE_STORE_SET) {
            // The address is combined with the street, as in onViewCreated. tvStoreAddress is
            // bound only for sellers, and only sellers see the address row that leads here.
            tvStoreAddress.setText(AddressUtil.getRealAddress(AppPreferences.getAddress(), AppPreferences.getStreet()));
        }
    }

    @Override
    public int getContentViewId() {
        // Layout that BaseFragment inflates for this screen; onViewCreated looks up its views by
        // these ids.
        return R.layout.fragment_storesetting;
    }
}
