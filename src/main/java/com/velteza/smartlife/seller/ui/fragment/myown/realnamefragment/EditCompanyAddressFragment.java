/*
 * Edits one address for one of four callers, chosen by the type field of the EditAddressBean
 * passed under "address-info". reset fills the title, labels and fields for that type, and tapping
 * the location opens MyMapFragment, whose result fills the address and detail. On submit,
 * company-info and store-type addresses go straight back to the caller. Delivery and store
 * addresses are first saved through ShopApi and returned only on success. A text watcher on the
 * detail field rejects inserted text that contains characters outside the accepted set and
 * restores the previous text.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.EditAddressBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.MyMapFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;

import rx.functions.Action1;

public class EditCompanyAddressFragment extends BaseFragment {
    /**
     * Address kinds. Each value is also used as the result code passed to setFragmentResult.
     */
    public static int TYPE_CARD = 1;
    public static int TYPE_INFO = 2;
    public static int TYPE_STORE_TYPE = 3;
    public static int TYPE_STORE_SET = 4;

    /**
     * Read from the arguments in onCreateView, before onViewCreated calls reset, which
     * dereferences addressInfo.
     */
    private EditAddressBean addressInfo;
    private int addressType;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.topbar)
    RelativeLayout topbar;
    @BindView(R.id.tv_contector)
    TextView tvContector;
    @BindView(R.id.et_contector)
    EditText etContector;
    @BindView(R.id.re_contector)
    RelativeLayout reContector;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.re_phone)
    RelativeLayout rePhone;
    @BindView(R.id.tv_locate)
    TextView tvLocate;
    @BindView(R.id.et_locate)
    TextView etLocate;
    @BindView(R.id.re_locate)
    RelativeLayout reLocate;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.et_detail)
    EditText etDetail;
    @BindView(R.id.re_detail)
    RelativeLayout reDetail;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    public static EditCompanyAddressFragment newInstance(Bundle bundle) {
        EditCompanyAddressFragment fragment = new EditCompanyAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (isAdded()) {
            addressInfo = (EditAddressBean) getArguments().getSerializable("address-info");
            addressType = addressInfo.type;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reset();
        etDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records where the change starts and the text before it, so onTextChanged can
                // inspect the inserted span and undo it. This is skipped while a restore is in
                // progress.
                if (!ignoreTextChange) {
                    changeStart = start;
                    previousText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreTextChange) {
                    // Only insertions of two or more chars are checked, which covers pastes and
                    // surrogate-pair emoji; a one-char insertion is never checked. Setting
                    // ignoreTextChange first makes the setText below skip this check once, and
                    // that nested onTextChanged call clears the flag again.
                    if (count >= 2 && containsEmoji(s.subSequence(changeStart, changeStart + count).toString())) {
                        ignoreTextChange = true;
                        ToastUtil.showToast(getString(R.string.input_illegal_character));
                        etDetail.setText(previousText);
                        CharSequence text = etDetail.getText();
                        // Moves the cursor to the end of the restored text rather than leaving it
                        // wherever setText puts it.
                        if (text instanceof Spannable) {
                            Selection.setSelection((Spannable) text, text.length());
                        }
                    }
                } else {
                    ignoreTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as one char fails isValidChar. An empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint))
                return true;
        }
        return false;
    }

    private static boolean isValidChar(char codePoint) {
        // Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. A char never
        // exceeds 0xFFFF, so the last range never matches. Characters beyond the Basic
        // Multilingual Plane arrive as surrogate halves in 0xD800–0xDFFF and are rejected. For
        // example, a grinning-face emoji is the pair 0xD83D 0xDE00, and 0xD83D fails.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Taps that CommonUtil.isFastClick reports as too quick are dropped before any case runs.
     */
    @OnClick({R.id.iv_back, R.id.et_locate, R.id.tv_submit})
    public void editAddressOnclick(View v) {
        if (CommonUtil.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.et_locate:
                bundle.putSerializable("address", addressInfo);
                startForResult(MyMapFragment.newInstance(bundle), 300);
                break;
            case R.id.tv_submit:
                // An empty location stops every type. For the delivery type, the contact and phone
                // must also be non-empty before the server call.
                if (TextUtils.equals(etLocate.getText().toString(), "")) {
                    ToastUtil.showToast(getString(R.string.empty_address));
                    break;
                }
                bundle.putString("address", etLocate.getText().toString());
                bundle.putString("detail", etDetail.getText().toString());
                // A type outside the four constants passes validation but then does nothing.
                if (addressType == TYPE_INFO) {
                    setFragmentResult(TYPE_INFO, bundle);
                    pop();
                } else if (addressType == TYPE_CARD) {
                    if (TextUtils.equals(etContector.getText().toString(), "")) {
                        ToastUtil.showToast(getString(R.string.empty_contector));
                        break;
                    }
                    if (TextUtils.equals(etPhone.getText().toString(), "")) {
                        ToastUtil.showToast(getString(R.string.empty_contact));
                        break;
                    }
                    saveDeliveryInfo();
                } else if (addressType == TYPE_STORE_SET) {
                    saveStoreSettings();
                } else if (addressType == TYPE_STORE_TYPE) {
                    setFragmentResult(TYPE_STORE_TYPE, bundle);
                    pop();
                }
                break;
        }
    }


    /**
     * Sends the contact, phone, address and detail. On success it returns them under contector,
     * phone, address and street with result code TYPE_CARD. On failure it shows the server msg and
     * the screen stays open.
     */
    private void saveDeliveryInfo() {
        ShopApi.saveDelivery(etContector.getText().toString(), etPhone.getText().toString(), etLocate.getText().toString(), etDetail.getText().toString(), new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                if (json.getBoolean("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("contector", etContector.getText().toString());
                    bundle.putString("phone", etPhone.getText().toString());
                    bundle.putString("address", etLocate.getText().toString());
                    bundle.putString("street", etDetail.getText().toString());
                    setFragmentResult(TYPE_CARD, bundle);
                    pop();
                } else {
                    ToastUtil.showToast(json.get("msg").toString());
                }
            }
        });
    }

    private void saveStoreSettings() {
        // Only the shop name, address and detail are sent, and the other arguments are empty
        // strings. On success the new address and street are also written to AppPreferences and
        // the server msg is shown.
        ShopApi.shopSetting("", "", AppPreferences.getShopName(), "", "", etLocate.getText().toString(), etDetail.getText().toString(), "", new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                if (json.getBoolean("result")) {
                    Bundle bundle = new Bundle();
                    setFragmentResult(TYPE_STORE_SET, bundle);
                    pop();
                    AppPreferences.setAddress(etLocate.getText().toString());
                    AppPreferences.setStreet(etDetail.getText().toString());
                    ToastUtil.showToast(json.get("msg").toString());
                } else {
                    ToastUtil.showToast(json.get("msg").toString());
                }
            }
        });
    }


    /**
     * TYPE_STORE_SET and TYPE_CARD each get their own title and label, and every other type uses
     * the company wording. Only TYPE_CARD shows and fills the contact and phone rows.
     */
    public void reset() {
        if (addressType == TYPE_STORE_SET) {
            toolTitle.setText(getString(R.string.edit_store_address));
            tvLocate.setText(getString(R.string.storeAddress));
        } else if (addressType == TYPE_CARD) {
            reContector.setVisibility(View.VISIBLE);
            rePhone.setVisibility(View.VISIBLE);
            toolTitle.setText(getString(R.string.edit_delivery_address));
            tvLocate.setText(getString(R.string.card_address));
            etContector.setText(addressInfo.contector);
            etPhone.setText(addressInfo.phone);
        } else {
            toolTitle.setText(getString(R.string.edit_company_address));
            tvLocate.setText(getString(R.string.company_address));
        }

        // Once the location view holds an address, its compound drawables are dropped.
        // onFragmentResult does the same.
        if (!TextUtils.isEmpty(addressInfo.address)) {
            etLocate.setCompoundDrawables(null, null, null, null);
            etLocate.setText(addressInfo.address);
        }
        etDetail.setText(addressInfo.street);
    }

    /**
     * Any non-null bundle, such as the one from the map screen opened with code 300, replaces both
     * the address and the detail.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            etLocate.setCompoundDrawables(null, null, null, null);
            etLocate.setText(data.getString("address"));
            etDetail.setText(data.getString("detail"));
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_editcompany_address;
    }

    /**
     * State shared by the detail field's text watcher: the text and start position before a
     * change, and a flag that suppresses one check after a restore.
     */
    private String previousText;
    private int changeStart;
    private boolean ignoreTextChange;
}
