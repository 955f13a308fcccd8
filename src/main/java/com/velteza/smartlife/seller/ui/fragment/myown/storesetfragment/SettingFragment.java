/*
 * Settings screen with rows for language, password change, logout and the protocol page, plus the
 * app version. Views are bound with ButterKnife in onCreateView and released in onDestroyView. The
 * language row opens ChangeLanguageFragmet and the password row is handed to MainActivity. Logout
 * clears local state and restarts at the login screen.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.cache.FragmentCache;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.ProtocalActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ShopApi;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import rx.functions.Action1;

public class SettingFragment extends BaseFragment {


    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_setting;
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.right_text)
    TextView rightText;
    @BindView(R.id.topbar)
    RelativeLayout topbar;
    @BindView(R.id.rl_change_lan)
    RelativeLayout reChangeLan;
    @BindView(R.id.rl_change_pass)
    RelativeLayout changePass;
    @BindView(R.id.tv_logff)
    TextView tvLogff;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle.setText(R.string.setting);
        // tvVersion is bound in onCreateView, which runs before onViewCreated, so it is ready
        // here; the version name fills the new_version format string.
        tvVersion.setText(this.getString(R.string.new_version, CommonUtil.getVersionName()));

    }


    @OnClick({R.id.iv_back, R.id.rl_change_lan, R.id.rl_change_pass, R.id.tv_logff,R.id.rl_protocol})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.rl_change_lan:
                start(ChangeLanguageFragmet.newInstance());
                break;
            case R.id.rl_change_pass:
                ((MainActivity) hostActivity).showPassWord(R.id.rl_change_pass);
                break;
            case R.id.tv_logff:
                // The server logout is sent with an empty callback and is not waited for; local
                // logout goes ahead at once, whatever the reply.
                ShopApi.logOut(AppPreferences.getAppKey(), new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {

                    }
                });
                FragmentCache.get(hostActivity).clear();
                // These three values are read before clearData and written back after it, so the
                // account mobile, the first-run flag and the language survive logout while the
                // rest of the stored data is wiped.
                boolean isFirst= AppPreferences.isFirst();
                String auccount = AppPreferences.getShopMemberMobile();
                String language= AppPreferences.getLanguage();
                AppPreferences.clearData();
                AppPreferences.setShopMemberMobile(auccount);
                AppPreferences.setFirst(isFirst);
                AppPreferences.setLanguage(language);
                AppPreferences.setLogin(false);
                NIMClient.getService(AuthService.class).logout();
                // Starts the login screen and finishes the host, so Back does not return to the
                // signed-out main screen.
                startActivity(new Intent(hostActivity, LoginMainActivity.class));
                hostActivity.finish();
                break;
            case R.id.rl_protocol:
                // The protocol page is started from the application's last tracked activity; if
                // there is none, nothing happens.
                Activity activity = SmartApplication.application.getLastActivity();
                if(activity!=null){
                    activity.startActivity(new Intent(activity, ProtocalActivity.class));
                }
                break;
        }
    }

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_protocol)
    RelativeLayout mRlProtocol;


    Unbinder unbinder2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // unbinder2 holds this binding so onDestroyView can release it after super runs.
        unbinder2 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder2.unbind();
    }
}
