/*
 * Shows a company-information form for a shop application, pre-filled from AppPreferences, and
 * submits it with the shop types and community id passed in the fragment arguments. The register
 * address comes back from EditCompanyAddressFragment through onFragmentResult. The license photo
 * is picked through MainActivity.getPhoto, and its uploaded URL arrives later as a bus event that
 * is saved to preferences. On save, the four fields and the stored license URL are checked, then
 * sent through CommunityApi. A successful reply writes the values back to preferences and opens
 * ApplySubmittedFragment.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.EditAddressBean;
import com.velteza.smartlife.seller.bean.UpdateResultBean;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.EditCompanyAddressFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.ApplySubmittedFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.CommunityApi;
import com.velteza.smartlife.seller.util.InputTypeFilter;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * All four clickable views share this fragment as their listener, and onClick tells them apart by
 * view id.
 */
public class CompanyInfoApplyFragment extends BaseFragment implements View.OnClickListener {

    public ImageView iv_back;
    public ImageView iv_realBusinessLicenseApply;
    public EditText et_companyNameApply;
    public EditText et_contactTelApply;
    public EditText et_contactApply;
    public TextView tv_registerAddressApply;
    public TextView tv_saveApply;
    /**
     * Read from the "shopTypes" argument and flattened to a comma-separated string on submit.
     */
    private ArrayList<String> shopTypes;
    /**
     * Read from the "communityId" argument; Bundle.getInt gives 0 when the key is absent.
     */
    private int communityId;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_select_store_type;
    }

    /**
     * The bundle should carry the "shopTypes" and "communityId" keys that onCreateView reads.
     */
    public static CompanyInfoApplyFragment newInstance(Bundle bundle) {
        CompanyInfoApplyFragment fragment = new CompanyInfoApplyFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here, before the view exists, so both fields are set by the time any
        // click can reach onClick.
        if (isAdded()) {
            shopTypes = getArguments().getStringArrayList("shopTypes");
            communityId = getArguments().getInt("communityId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the host activity's window so the soft keyboard neither resizes nor pans the
        // layout.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        iv_back = view.findViewById(R.id.iv_back);
        iv_realBusinessLicenseApply = view.findViewById(R.id.iv_realBusinessLicenseApply);
        et_companyNameApply = view.findViewById(R.id.et_companyNameApply);
        et_contactTelApply = view.findViewById(R.id.et_contactTelApply);
        et_contactApply = view.findViewById(R.id.et_contactApply);
        tv_registerAddressApply = view.findViewById(R.id.tv_registerAddressApply);
        tv_saveApply = view.findViewById(R.id.tv_saveApply);

        // Each field starts from the last values saved by a successful submit.
        et_companyNameApply.setText(AppPreferences.getCompanyName());
        tv_registerAddressApply.setText(AppPreferences.getRegisterAddress());
        et_contactApply.setText(AppPreferences.getContact());
        et_contactTelApply.setText(AppPreferences.getLicenseMobile());
        // The camera_gray image shows while the license loads and also when loading fails.
        Picasso.with(activity).load(CommonUtil.getImg(AppPreferences.getLicensePic())).
                placeholder(R.mipmap.camera_gray).error(R.mipmap.camera_gray).into(iv_realBusinessLicenseApply);

        iv_back.setOnClickListener(this);
        tv_registerAddressApply.setOnClickListener(this);
        iv_realBusinessLicenseApply.setOnClickListener(this);
        tv_saveApply.setOnClickListener(this);
        // The LengthFilter caps the company name at 20 characters and the contact at 11.
        et_companyNameApply.setFilters(new InputFilter[]{new InputTypeFilter(activity, 0), new InputFilter.LengthFilter(20)});
        et_contactApply.setFilters(new InputFilter[]{new InputTypeFilter(activity, 0), new InputFilter.LengthFilter(11)});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        et_companyNameApply = null;
        et_contactTelApply = null;
        et_contactApply = null;
        tv_registerAddressApply = null;
        iv_realBusinessLicenseApply = null;
    }

    /**
     * Only the "license" flag is handled, which is the tag onClick passes to getPhoto. Saving the
     * URL to preferences matters because submit validates and sends the preference value, not the
     * image view.
     */
    @BusReceiver
    public void onEvent(UpdateResultBean update) {
        if (TextUtils.equals(update.flag, "license")) {
            BitmapUtils.setPicassoImage(iv_realBusinessLicenseApply,
                    update.imageHttp, R.mipmap.camera_gray, R.mipmap.camera_gray);
            AppPreferences.setLicensePic(update.imageHttp);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.tv_registerAddressApply://注册地址
                bundle = new Bundle();
                EditAddressBean bean = new EditAddressBean();
                // A saved value "A_B" splits into address "A" and street "B". "A_" keeps an empty
                // street because of the -1 limit. With more than one "_", only the first two parts
                // are used.
                if (AppPreferences.getRegisterAddress().contains("_")) {
                    String[] address = AppPreferences.getRegisterAddress().split("_", -1);
                    bean.address = address[0];
                    bean.street = address[1];
                } else {
                    bean.address = AppPreferences.getRegisterAddress();
                    bean.street = "";
                }
                bean.type = EditCompanyAddressFragment.TYPE_STORE_TYPE;
                bundle.putSerializable("address-info", bean);
                // The reply is matched in onFragmentResult by result code, not by this request
                // code 400.
                startForResult(EditCompanyAddressFragment.newInstance(bundle), 400);
                break;
            case R.id.iv_realBusinessLicenseApply:
                // When permission is missing, only the request (code 5) is made, and the picker
                // does not open on this tap.
                if (PermissionUtils.lacksPermissions(activity, BaseActivity.CAMERA_STORAGE_PERMISSION)) {
                    ((MainActivity) activity).requestBasicPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION,
                            5);
                } else {
                    ((MainActivity) activity).getPhoto("license", true, 0, 1);
                }
                break;
            case R.id.tv_saveApply:
                // The license is checked through preferences, so a photo shows up here only after
                // its upload event has been saved.
                if (TextUtils.isEmpty(et_companyNameApply.getText().toString()) ||
                        TextUtils.isEmpty(tv_registerAddressApply.getText().toString()) ||
                        TextUtils.isEmpty(et_contactApply.getText().toString()) ||
                        TextUtils.isEmpty(et_contactTelApply.getText().toString()) ||
                        TextUtils.isEmpty(AppPreferences.getLicensePic())) {
                    ToastUtil.showToast(getString(R.string.imperfectInfo));
                } else if (((MainActivity) activity).isUpload) {
                    ToastUtil.showToast(getString(R.string.loading));
                } else {
                    // ArrayList.toString gives "[1, 3]". Removing spaces gives "[1,3]", and the
                    // substring drops the brackets, giving "1,3". An empty list gives "[]" and
                    // then "". Spaces inside items are removed as well.
                    CommunityApi.applyNewCommunityShopManage(shopTypes.toString().replaceAll(" ", "").
                                    substring(1, shopTypes.toString().replaceAll(" ", "").length() - 1),
                            String.valueOf(communityId),
                            et_companyNameApply.getText().toString(),
                            tv_registerAddressApply.getText().toString(),
                            et_contactApply.getText().toString(),
                            et_contactTelApply.getText().toString(),
                            AppPreferences.getLicensePic(),
                            new Action1<JSONObject>() {
                                @Override
                                public void call(JSONObject jsonObject) {
                                    // Fields are saved only after the server reports success, so a
                                    // failed submit leaves the previous preference values in
                                    // place.
                                    if (jsonObject.getBoolean("result")) {
                                        ToastUtil.showToast(getString(R.string.submit_success));
                                        AppPreferences.setCompanyName(et_companyNameApply.getText().toString());
                                        AppPreferences.setRegisterAddress(tv_registerAddressApply.getText().toString());
                                        AppPreferences.setContact(et_contactApply.getText().toString());
                                        AppPreferences.setLicenseMobile(et_contactTelApply.getText().toString());
                                        AppPreferences.setRealName(true);
                                        start(ApplySubmittedFragment.newInstance());
                                    } else {
                                        // On failure the server's "msg" text is shown and the user
                                        // stays on the form.
                                        ToastUtil.showToast(jsonObject.get("msg").toString());
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The address screen answers with TYPE_STORE_TYPE as its result code, the same type set on
        // the bean in onClick.
        if (resultCode == EditCompanyAddressFragment.TYPE_STORE_TYPE) {
            // The two parts are joined with "_". This text is only saved on a successful
            // submit, and the next edit splits the saved value on "_".
            tv_registerAddressApply.setText(data.getString("address") + "_" + data.getString("detail"));
        }
    }

    /**
     * 检查是否包含emoji符号
     */
    public static boolean containsEmoji(String string) {
        // Returns true as soon as one char falls outside isValidXmlChar's ranges. A character
        // above U+FFFF is stored as two surrogate chars in 0xD800–0xDFFF, so such a character
        // makes this return true.
        int len = string.length();
        for (int i = 0; i < len; i++) {
            if (!isValidXmlChar(string.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidXmlChar(char c) {
        // Checks one UTF-16 char at a time. Control chars other than 0x0, tab, LF and CR fail, and
        // so do the surrogates 0xD800–0xDFFF and 0xFFFE–0xFFFF.
        return c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || c >= 0x20 && c <= 0xD7FF
                || c >= 0xE000 && c <= 0xFFFD
                || c >= 0x10000 && c <= 0x10FFFF;
    }
}
