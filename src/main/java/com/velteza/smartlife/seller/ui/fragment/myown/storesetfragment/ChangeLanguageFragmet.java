/*
 * Lets the user pick the app language from a two-item list and apply it. The shared languages list
 * always keeps the chosen entry at index 0 with isSelect true: buildLanguageList puts the stored
 * language first, and a tap moves the tapped entry to the front. Save stores the code at index 0,
 * posts HtmlUpdateBean(1) on the bus and recreates the host activity.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.LanguageAdapter;
import com.velteza.smartlife.seller.bean.HtmlUpdateBean;
import com.velteza.smartlife.seller.bean.LanguageBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.xbus.Bus;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageFragmet extends BaseFragment {


    public static ChangeLanguageFragmet newInstance() {
        return new ChangeLanguageFragmet();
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
    @BindView(R.id.rv_change_lan)
    RecyclerView rvChangeLan;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_change_language;
    }

    private LanguageAdapter adapter;
    /**
     * The same list object that is handed to the adapter, so reordering it and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<LanguageBean> languages;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolTitle.setText(R.string.setting);
        rightText.setText(R.string.save);
        rightText.setVisibility(View.VISIBLE);
        setupAdapter(buildLanguageList());
    }


    @OnClick({R.id.iv_back, R.id.right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.right_text:
                // Saving reads index 0, which holds the selection; the HTML service then brings
                // that language's pages. recreate() rebuilds the activity so the stored language
                // takes effect.
                AppPreferences.setLanguage(languages.get(0).code);
                Bus.getDefault().post(new HtmlUpdateBean(1));
                hostActivity.recreate();
                break;
        }
    }

    private void setupAdapter(List<LanguageBean> list) {
        adapter = new LanguageAdapter(R.layout.item_language, list);
        rvChangeLan.setLayoutManager(new LinearLayoutManager(hostActivity));
        rvChangeLan.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the entry already chosen does nothing. Otherwise the old front entry is
                // deselected, and the tapped one is moved to index 0 and selected; for example,
                // tapping position 1 in [Chinese, English] gives [English, Chinese]. The
                // fragment's adapter is reached through ChangeLanguageFragmet.this because the
                // parameter hides the field.
                if (position == 0) {
                } else {
                    languages.get(0).isSelect = false;
                    languages.add(0, languages.remove(position));
                    languages.get(0).isSelect = true;
                    ChangeLanguageFragmet.this.adapter.notifyDataSetChanged();

                }
            }
        });
    }

    private List<LanguageBean> buildLanguageList() {
        LanguageBean chinese = new LanguageBean(getString(R.string.chinese), "zh", false);
        LanguageBean english = new LanguageBean(getString(R.string.english), "en", false);
        languages = new ArrayList<>();
        languages.add(0, chinese);
        languages.add(1, english);
        // Chinese comes first by default; only a stored "en" moves English to the front, so any
        // other stored value shows Chinese as selected.
        if (TextUtils.equals(AppPreferences.getLanguage(), "en")) {
            languages.add(0, languages.remove(1));
        }
        languages.get(0).isSelect = true;
        return languages;
    }
}
