/*
 * Shows and submits the shop's real-name certification form: company name, registered address,
 * contact, contact phone and a business licence photo. Fields are filled from AppPreferences when
 * the view is created. Text watchers reject emoji in the name and contact fields and strip
 * non-number input from the phone field. Tapping the address opens EditCompanyAddressFragment, and
 * its result comes back through onFragmentResult. Tapping the photo asks MainActivity for a
 * picture, and the uploaded URL arrives over the bus in onEvent and is stored in preferences.
 * Saving sends everything through ShopApi; on success it writes the values back to preferences and
 * pops with result 600.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.PermissionUtils;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.squareup.picasso.Picasso;

import rx.functions.Action1;

public class RealNameFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The view fields are public so onEvent can reach iv_realBusinessLicense through the instance
     * that findFragment returns; onDestroy nulls several of them.
     */
    public EditText et_companyName;
    public EditText et_contact;
    public EditText et_contactTel;
    public TextView tv_registerAddress;
    public ImageView iv_realBusinessLicense;
    public TextView tool_title;
    public ImageView iv_back;
    public TextView tv_save;


    public static RealNameFragment newInstance() {
        return new RealNameFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_realnameinfo;
    }

    /**
     * State passed from beforeTextChanged to onTextChanged for the company-name field: the
     * insertion offset, the text before the edit, and a flag that lets the watcher skip the change
     * it causes itself when it restores the backup.
     */
    private int companyNameStart;
    private String companyNameBackup;
    private boolean ignoreCompanyNameChange;

    /**
     * The same three-part state for the contact field, kept separate so the two watchers never
     * overwrite each other's backup.
     */
    private int contactStart;
    private String contactBackup;
    private boolean ignoreContactChange;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_NOTHING lets the soft keyboard cover the form instead of resizing or panning the
        // window; it is set on the host activity's window, not on this fragment's view.
        hostActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        //初始化视图
        et_companyName = (EditText) view.findViewById(R.id.et_companyName);
        et_contact = (EditText) view.findViewById(R.id.et_contact);
        et_contactTel = (EditText) view.findViewById(R.id.et_contactTel);
        tv_registerAddress = (TextView) view.findViewById(R.id.tv_registerAddress);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        iv_realBusinessLicense = (ImageView) view.findViewById(R.id.iv_realBusinessLicense);

        tool_title = (TextView) view.findViewById(R.id.tool_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);

        tool_title.setText(getString(R.string.certification));
        // These setText calls run before the watchers are attached below, so the stored values are
        // not checked for emoji or digits.
        et_companyName.setText(AppPreferences.getCompanyName());
        tv_registerAddress.setText(AppPreferences.getRegisterAddress());
        et_contact.setText(AppPreferences.getContact());
        et_contactTel.setText(AppPreferences.getLicenseMobile());
        // CommonUtil.getImg turns the stored licence value into the address Picasso loads; the
        // gray camera icon shows while loading and also if loading fails.
        Picasso.with(hostActivity).load(CommonUtil.getImg(AppPreferences.getLicensePic()))
                .placeholder(R.mipmap.camera_gray)
                .error(R.mipmap.camera_gray)
                .into(iv_realBusinessLicense);
        //点击事件
        iv_back.setOnClickListener(this);
        tv_registerAddress.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        iv_realBusinessLicense.setOnClickListener(this);
        et_companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // While the flag is set, the backup is left untouched, so the restore in
                // onTextChanged puts back the text from before the rejected input.
                if(!ignoreCompanyNameChange){
                    companyNameStart = start;
                    companyNameBackup = s.toString();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!ignoreCompanyNameChange){
                    // count is the number of chars just inserted at companyNameStart, so a single
                    // typed char is never checked, but a paste or a two-char emoji is. Example:
                    // typing a surrogate-pair emoji after "Shop" gives start 4 and count 2, so
                    // input is chars 4 to 6.
                    if(count>=2){ //表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(companyNameStart,companyNameStart + count);
                        if(containsEmoji(input.toString())){
                            ignoreCompanyNameChange = true;
                            ToastUtil.showToast(getString(R.string.input_illegal_character));
                            // Restoring the backup re-enters this watcher. With the flag set,
                            // beforeTextChanged skips saving and onTextChanged only clears the
                            // flag, so the restored text is not checked again. The cursor is then
                            // moved to the end.
                            et_companyName.setText(companyNameBackup);
                            Editable edt = et_companyName.getText();
                            if(edt instanceof Spannable){Selection.setSelection(edt,edt.length());}
                        }
                    }
                }else{
                    // Reached on the re-entry caused by the setText above; clearing the flag here
                    // turns the check back on for the next real edit.
                    ignoreCompanyNameChange = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!ignoreContactChange){
                    contactStart = start;
                    contactBackup = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!ignoreContactChange){
                    // Same scheme as the company-name watcher, using the contact field's own
                    // offset, backup and flag.
                    if(count>=2){ //表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(contactStart,contactStart + count);
                        if(containsEmoji(input.toString())){
                            ignoreContactChange = true;
                            ToastUtil.showToast(getString(R.string.input_illegal_character));
                            et_contact.setText(contactBackup);
                            Editable edt = et_contact.getText();
                            if(edt instanceof Spannable){Selection.setSelection(edt,edt.length());}
                        }
                    }
                }else{
                    ignoreContactChange = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_contactTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the whole field after each edit, not just the inserted span. When the
                // text differs from its numberFilter form, it is replaced and the cursor moves to
                // the end. That setText fires this method again, and the comparison then decides
                // again whether anything is left to replace.
                if (!TextUtils.equals(et_contactTel.getText().toString(), CommonUtil.numberFilter(et_contactTel.getText().toString()))) {
                    et_contactTel.setText(CommonUtil.numberFilter(et_contactTel.getText().toString()));
                    et_contactTel.setSelection(CommonUtil.numberFilter(et_contactTel.getText().toString()).length());
                    ToastUtil.showToast(getString(R.string.input_illegal_character));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only these five views are cleared; tool_title, iv_back and tv_save keep their
        // references.
        et_companyName = null;
        et_contact = null;
        et_contactTel = null;
        tv_registerAddress = null;
        iv_realBusinessLicense = null;
    }

    @Override
    public void onClick(View view) {
        Bundle data;
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.tv_registerAddress:

                data = new Bundle();
                EditAddressBean addressBean = new EditAddressBean();
                // The address passed to the editor comes from AppPreferences, not from the
                // on-screen text. Limit -1 keeps a trailing empty part, so "Area_" gives address
                // "Area" and street "". With "A_B_C" only "A" and "B" are used. With no
                // underscore, the whole value is the address and the street is empty.
                if (AppPreferences.getRegisterAddress().contains("_")) {
                    String[] address = AppPreferences.getRegisterAddress().split("_", -1);
                    addressBean.address = address[0];
                    addressBean.street = address[1];
                } else {
                    addressBean.address = AppPreferences.getRegisterAddress();
                    addressBean.street = "";
                }
                addressBean.type = EditCompanyAddressFragment.TYPE_INFO;
                data.putSerializable("address-info", addressBean);
                // Request code 200 is passed, but onFragmentResult recognises this result by
                // resultCode TYPE_INFO, not by requestCode.
                startForResult(EditCompanyAddressFragment.newInstance(data), 200);

                break;
            case R.id.tv_save:
                // All four text fields must be non-empty; the licence picture is not checked here.
                if (TextUtils.isEmpty(et_companyName.getText().toString()) ||
                        TextUtils.isEmpty(tv_registerAddress.getText().toString()) ||
                        TextUtils.isEmpty(et_contact.getText().toString()) ||
                        TextUtils.isEmpty(et_contactTel.getText().toString())) {
                    ToastUtil.showToast(getString(R.string.imperfectInfo));
                    return;
                }
                // Saving is refused while the host's isUpload flag is true; the cast assumes the
                // host is a MainActivity.
                if (((MainActivity) hostActivity).isUpload) {
                    ToastUtil.showToast(getString(R.string.updating));
                    return;
                }
                // The licence value sent is the one in preferences, where onEvent stores the URL
                // of the last uploaded photo, not whatever the ImageView shows.
                ShopApi.realNameAuthentication(
                        et_companyName.getText().toString(),
                        tv_registerAddress.getText().toString(),
                        et_contact.getText().toString(),
                        et_contactTel.getText().toString(),
                        AppPreferences.getLicensePic(),
                        new Action1<JSONObject>() {
                            @Override
                            public void call(JSONObject jsonObject) {
                                // On success the sent values become the new stored defaults and
                                // realName is set true; result code 600 goes to the fragment that
                                // started this one before it is popped. On failure the server's
                                // msg text is shown and the form stays open.
                                if (jsonObject.getBoolean("result")) {
                                    AppPreferences.setCompanyName(et_companyName.getText().toString());
                                    AppPreferences.setRegisterAddress(tv_registerAddress.getText().toString());
                                    AppPreferences.setContact(et_contact.getText().toString());
                                    AppPreferences.setLicenseMobile(et_contactTel.getText().toString());
                                    AppPreferences.setRealName(true);
                                    setFragmentResult(600, null);
                                    pop();
                                    ToastUtil.showToast(getString(R.string.save_success));

                                } else {
                                    ToastUtil.showToast(jsonObject.get("msg").toString());
                                }
                            }
                        });

                break;
            case R.id.iv_realBusinessLicense:
                // Without camera and storage permission, the tap only requests them with code 4
                // and returns, so the user must tap again once they are granted. The "license"
                // flag passed to getPhoto is the one onEvent matches when the upload result
                // arrives.
                if (PermissionUtils.lacksPermissions(hostActivity, BaseActivity.CAMERA_STORAGE_PERMISSION)) {
                    ((MainActivity) hostActivity).requestBasicPermissions(BaseActivity.CAMERA_STORAGE_PERMISSION, 4);
                    return;
                }
                ((MainActivity) hostActivity).getPhoto("license", true, 0, 1);
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only results with resultCode TYPE_INFO are taken. The address and detail extras are
        // joined with "_", the same separator onClick splits on; for example "Area" and "Room 3"
        // become "Area_Room 3".
        if (resultCode == EditCompanyAddressFragment.TYPE_INFO) {
            tv_registerAddress.setText(data.getString("address") + "_" + data.getString("detail"));

        }
    }

    @BusReceiver
    public void onEvent(UpdateResultBean bean) {
        // Bus events with other flags are ignored. The image is set on the instance that
        // findFragment finds, not necessarily this one, and the URL is stored so the next save
        // sends it.
        if (TextUtils.equals(bean.flag, "license")) {
            BitmapUtils.setPicassoImage(((RealNameFragment) (findFragment(RealNameFragment.class))).iv_realBusinessLicense, bean.imageHttp, R.mipmap.camera_gray, R.mipmap.camera_gray);
            AppPreferences.setLicensePic(bean.imageHttp);
        }
    }

    /**
     * Returns true as soon as any char falls outside isValidChar's ranges, and false for an empty
     * string. Emoji above U+FFFF are stored as surrogate pairs whose chars lie in 0xD800 to
     * 0xDFFF, which no range accepts, so they are caught. Control chars other than tab, LF and CR
     * are caught too, as are 0xFFFE and 0xFFFF.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isValidChar(codePoint)) {
                return true;
            }
        }

        return false;
    }
    /**
     * 判断字符是否合法
     */
    private static boolean isValidChar(char codePoint) {
        // Judges a single UTF-16 char, so each half of a surrogate pair is tested on its own.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
