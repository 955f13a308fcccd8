/*
 * Lists the user's store applications fetched from CommunityApi and refreshes them each time the
 * screen resumes. When none come back, a text is shown in place of the list. The successInfo
 * argument, read when the view is created, decides where back leads: after a fresh submission it
 * unwinds to ChoosePlaceFragment, otherwise it pops one level. The toolbar back icon and the
 * system back key share that logic.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.PlaceAdapter;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.CommunityApi;

import rx.functions.Action1;

public class ApplicationStatusFragment extends BaseFragment implements View.OnClickListener{
    private boolean showSuccessInfo;
    private RecyclerView statusList;
    private PlaceAdapter statusAdapter;
    private TextView emptyText;
    private JSONArray statuses;

    public static ApplicationStatusFragment newInstance(Bundle bundle) {
        ApplicationStatusFragment fragment = new ApplicationStatusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here, which newInstance supplies, so create this
        // fragment through newInstance.
        if (isAdded()){
            showSuccessInfo = getArguments().getBoolean("successInfo");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusList = (RecyclerView) view.findViewById(R.id.rec_application_status);
        statusList.setLayoutManager(new LinearLayoutManager(activity));
        TextView title = (TextView) view.findViewById(R.id.tool_title);
        emptyText = (TextView) view.findViewById(R.id.tv_no_status);
        // Stays hidden until a load answers with an empty list.
        emptyText.setVisibility(View.INVISIBLE);
        title.setText(getString(R.string.apply_status));
        view.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void loadApplicationStatus(){
        CommunityApi.getApplicationStatus(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // When result is false nothing changes, so the list keeps whatever the previous
                // load showed.
                if (jsonObject.getBoolean("result")) {
                    statuses = jsonObject.getJSONArray("content");
                    if (statuses.size() >0){
                        statusList.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.INVISIBLE);
                        // The adapter is built on the first non-empty answer and afterwards only
                        // fed new data, so later resumes refresh the same adapter.
                        if (statusAdapter != null){
                            statusAdapter.setNewData(statuses);
                        }else{
                            statusAdapter = new PlaceAdapter(statuses);
                            statusList.setAdapter(statusAdapter);
                        }
                    }else{
                        // INVISIBLE rather than GONE keeps the list's space in the layout while
                        // the empty text shows.
                        statusList.setVisibility(View.INVISIBLE);

                        emptyText.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here, rather than in onViewCreated, refetches whenever the screen resumes, for
        // example after a pushed fragment is popped.
        loadApplicationStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the list and adapter references when the fragment is destroyed.
        if (statuses != null){
            statuses = null;
        }
        if (statusAdapter != null){
            statusAdapter = null;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // successInfo is true when opened from ApplySubmittedFragment. It is false when opened
        // from ChoosePlaceFragment's status icon, where a single pop already returns there.
        if (showSuccessInfo) {
            popTo(ChoosePlaceFragment.class, true);
            return true;
        }else{
            pop();
            return true;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_application_status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Routes the toolbar back icon through the same logic as the system back key.
                onBackPressedSupport();
                break;
            default:
                break;
        }
    }
}
