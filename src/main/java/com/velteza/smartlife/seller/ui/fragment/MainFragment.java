/*
 * Main tabbed screen, holding five child fragments under a bottom bar and a toolbar. The tab
 * constants serve both as bar positions and as indices into mFragments. The stored account type
 * decides whether the order and goods tabs use the seller or the service fragment classes. On
 * first creation all five children are built and loaded; when the children already exist they are
 * looked up again instead. Tab changes show and hide children and toggle the toolbar icons, and
 * the left icon on the last tab checks the payment setup before opening the money-code screen or a
 * password prompt.
 */
package com.velteza.smartlife.seller.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.GoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.ServiceFragment;
import com.velteza.smartlife.seller.ui.fragment.costum.RecentContactFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.MyOwnFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.card.MoneyCodeFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.SettingFragment;
import com.velteza.smartlife.seller.ui.fragment.order.BusinessOrderFragment;
import com.velteza.smartlife.seller.ui.fragment.order.ServiceOrderFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.CommunityFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ShopApi;
import com.velteza.smartlife.seller.view.BottomBar;
import com.velteza.smartlife.seller.view.TabItemView;

import me.yokeyword.fragmentation.SupportFragment;
import rx.functions.Action1;

/**
 * tab part
 */
public class MainFragment extends BaseFragment implements View.OnClickListener{

    /**
     * These values must match the order of the addItem calls in initViews, because a bar position
     * is used directly as an index into mFragments.
     */
    public static final int CUSTOMER = 0;
    public static final int ORDER = 1;
    public static final int GOOD = 2;
    public static final int COMMINITY = 3;
    public static final int MYOWN = 4;
    /**
     * Compared with AppPreferences.getType(); any other value, including an empty one, selects the
     * service variants.
     */
    public static final String TYPE_SELLER = "seller";
    public boolean isSeller = true;

    public ImageView ivGoBack;
    public BottomBar bottomBar;
    public TextView toolTitle;
    public Toolbar toolbar;
    public ImageView ivSetting;
    /**
     * Filled in onViewCreated before initViews registers the tab listener that indexes into it.
     */
    public SupportFragment[] mFragments = new SupportFragment[5];

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For example, a stored type of "seller" gives BusinessOrderFragment and GoodsFragment;
        // anything else gives ServiceOrderFragment and ServiceFragment.
        if(TextUtils.equals(AppPreferences.getType(), TYPE_SELLER))
             isSeller = true;
        else
            isSeller = false;

        // Marks the session as logged in whenever an accid is stored; an empty accid leaves the
        // flag untouched.
        if(!TextUtils.isEmpty(AppPreferences.getAccid())){
            AppPreferences.setLogin(true);
        }
        // An existing RecentContactFragment child means the children were already added, as after
        // recreation, so new ones are not added on top of them.
        SupportFragment firstFragment = findChildFragment(RecentContactFragment.class);
        if (firstFragment == null) {
            createFragments();
            // Adds all five children to main_content at once, with the CUSTOMER fragment shown
            // first.
            loadMultipleRootFragment(R.id.main_content,CUSTOMER,
                    mFragments[CUSTOMER],
                    mFragments[ORDER],
                    mFragments[GOOD],
                    mFragments[COMMINITY],
                    mFragments[MYOWN]);
        } else {
            mFragments[CUSTOMER] = firstFragment;
            // The lookup has to follow the same isSeller branch as createFragments, or it searches
            // for classes that were never added.
            if(isSeller){
                mFragments[ORDER] = findChildFragment(BusinessOrderFragment.class);
                mFragments[GOOD] = findChildFragment(GoodsFragment.class);
            }else {
                mFragments[ORDER] = findChildFragment(ServiceOrderFragment.class);
                mFragments[GOOD] = findChildFragment(ServiceFragment.class);
            }
            mFragments[COMMINITY] = findChildFragment(CommunityFragment.class);
            mFragments[MYOWN] = findChildFragment(MyOwnFragment.class);
        }
        initViews(view);
    }

    private void createFragments(){
        mFragments[CUSTOMER] = RecentContactFragment.newInstance();
        if(isSeller){
            mFragments[ORDER] = BusinessOrderFragment.newInstance();
            mFragments[GOOD] = GoodsFragment.newInstance();
        }else {
            mFragments[ORDER] = ServiceOrderFragment.newInstance();
            mFragments[GOOD] = ServiceFragment.newInstance();
        }
        mFragments[COMMINITY] = CommunityFragment.newInstance();
        mFragments[MYOWN] = MyOwnFragment.newInstance();
    }

    private void initViews(View view) {
        toolTitle = (TextView) view.findViewById(R.id.tool_title);
        ivGoBack = (ImageView) view.findViewById(R.id.iv_goBack);
        ivGoBack.setOnClickListener(this);

        bottomBar = (BottomBar) view.findViewById(R.id.bottom_bar);
        ivSetting = (ImageView)view.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);

        bottomBar.addItem(new TabItemView(_mActivity, R.mipmap.home_tabbar_message, getString(R.string.customer)))
                .addItem(new TabItemView(_mActivity, R.mipmap.home_tabbar_order, getString(R.string.order)))
                .addItem(new TabItemView(_mActivity, R.mipmap.home_tabbar_goodshelf, getString(R.string.goods)))
                .addItem(new TabItemView(_mActivity, R.mipmap.home_tabbar_community, getString(R.string.community)))
                .addItem(new TabItemView(_mActivity, R.mipmap.home_tabbar_mine, getString(R.string.myOwn)));

        // The toolbar starts with the first tab's title, matching the fragment shown first.
        toolTitle.setText(bottomBar.getItem(CUSTOMER).getTabTitle());
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {


            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the new tab's fragment and hides the previous one; the others stay as they
                // were.
                showHideFragment(mFragments[position], mFragments[prePosition]);
                toolTitle.setText(bottomBar.getItem(position).getTabTitle());
                // On the last tab, sellers get the code icon on the left button, and every user
                // gets the settings icon. All other tabs reset the icon and hide both buttons.
                if(position == MYOWN) {
                    if(isSeller) {
                        ivGoBack.setImageResource(R.mipmap.mine_icon_code);
                        ivGoBack.setVisibility(View.VISIBLE);
                    }
                    ivSetting.setVisibility(View.VISIBLE);
                }else {
                    ivGoBack.setImageResource(R.mipmap.ic_arrow_w);
                    ivGoBack.setVisibility(View.GONE);
                    ivSetting.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }
    /**
     * click listener
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goBack:
                // The left button means different things per tab: on ORDER it is passed to the
                // order fragment as a back press, and on MYOWN it starts the payment check. On
                // other tabs it does nothing.
                if(bottomBar.getCurrentItemPosition() == ORDER){
                    mFragments[ORDER].onBackPressedSupport();
                }else if(bottomBar.getCurrentItemPosition() == MYOWN){
                    checkPayType();
                }
                break;
            case R.id.iv_setting:
                start(SettingFragment.newInstance());
                break;
        }
    }

    /**
     *
     * callback
     * */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 200 goes to the goods tab (index 2). Every other code goes to index 1, the
        // ORDER tab; for example, 201 reaches the order fragment.
        if (requestCode == 200){
            mFragments[GOOD].onFragmentResult(requestCode,resultCode,data);
        } else {
            mFragments[1].onFragmentResult(requestCode,resultCode,data);
        }
    }

    /**
     * get payment type
     */
    private void checkPayType(){

        // Asynchronous. If the result is true and content is empty, the activity is asked to show
        // the password prompt for iv_goBack. If the result is true and content is non-empty, the
        // money-code screen opens. A false result does nothing.
        ShopApi.judgePayType(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                if (jsonObject.getBoolean("result")){
                    if (TextUtils.isEmpty(jsonObject.getString("content"))){
                        ((MainActivity) _mActivity).showPassWord(R.id.iv_goBack);

                    } else {
                        //跳转到收款码界面
                        start(MoneyCodeFragment.newInstance());
                    }
                }
            }
        });
    }

    @Override
    public int getContentViewId() {
        // Layout that BaseFragment inflates for this screen.
        return R.layout.fragment_main;
    }
}
