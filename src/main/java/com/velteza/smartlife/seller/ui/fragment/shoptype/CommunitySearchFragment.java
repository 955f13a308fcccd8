/*
 * Searches locally stored recent-chat contacts by nickname and opens a chat with the chosen one.
 * searchRecent queries RecentBean rows through DbHolder for nicknames containing the typed text,
 * limited to the current account's storeAccId, and shows them with a RecentMessageAdapter that is
 * handed this fragment. Tapping a row opens NewChatActivity and clears that contact's unread
 * count. hideBGA then removes the row's badge and subtracts its number from the first bottom-bar
 * item of the parent MainFragment. Text is passed through CommonUtil.stringFilter as it is typed.
 */
package com.velteza.smartlife.seller.ui.fragment.shoptype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.RecentMessageAdapter;
import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.DbHolder;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.view.bga.BGABadgeTextView;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchFragment extends BaseFragment implements View.OnClickListener {

    public EditText et_search;

    private TextView cancelView;

    private RecyclerView resultList;

    /**
     * Cast in onAttach, so this fragment must be a child of MainFragment.
     */
    private MainFragment parentFragment;

    /**
     * Created in onAttach, refilled in place by each search and set to null in onDestroy.
     */
    private List<RecentBean> recentList;

    private RecentMessageAdapter resultAdapter;

    private LinearLayoutManager layoutManager;

    private RecentBean selectedBean;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        recentList = new ArrayList<>();
        parentFragment = (MainFragment) getParentFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        et_search = view.findViewById(R.id.et_search);
        cancelView = view.findViewById(R.id.tv_cancelSearch);
        resultList = view.findViewById(R.id.rv_search);
        // Focus and keyboard are given at once so typing can start immediately.
        et_search.requestFocus();
        KeyboardUtil.showSoftInput(et_search);
        cancelView.setOnClickListener(this);
        resultList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        // 点击下一步，触发回调
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the search on key release only, so one press triggers one search;
                // returning false leaves the key to normal handling as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    searchRecent();
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the filter changes the text, setText fires this watcher again, but the
                // filtered text then equals its own filtered form, so it stops after one pass.
                // E.g. five characters with one removed become four and the cursor goes to
                // position 4.
                if (!TextUtils.equals(et_search.getText().toString(), CommonUtil.stringFilter(et_search.getText().toString()))) {
                    et_search.setText(CommonUtil.stringFilter(et_search.getText().toString()));
                    et_search.setSelection(CommonUtil.stringFilter(et_search.getText().toString()).length());
                    ToastUtil.showToast(getString(R.string.input_illegal_character));
                }
            }
        });
    }

    private void searchRecent() {
        KeyboardUtil.hideSoftInput(et_search);
        recentList.clear();
        // The empty test uses the raw text but the query uses the trimmed text, so input of only
        // spaces becomes LIKE '%%' and matches every contact of this account.
        if (!TextUtils.isEmpty(et_search.getText().toString())) {
            // The text is bound as a parameter, not spliced into the SQL, but % and _ typed by the
            // user still act as LIKE wildcards.
            QueryBuilder qb = new QueryBuilder<>(RecentBean.class)
                    .whereAppend("nickName LIKE ?", new String[]{"%" + et_search.getText().toString().trim() + "%"})
                    .whereAnd("storeAccId = ? ", new String[]{AppPreferences.getAccid()});
            recentList.addAll(DbHolder.getDbUtil().query(qb));
        }
        // The list is refilled in place rather than replaced, so after the first search the
        // adapter built on it only needs notifying.
        if (resultAdapter == null) {
            resultAdapter = new RecentMessageAdapter(recentList, this);
            resultList.setAdapter(resultAdapter);
        } else {
            resultAdapter.notifyDataSetChanged();
        }
        // An empty result, including the one from an empty query, shows a toast.
        if (recentList != null && recentList.size() == 0) {
            ToastUtil.showToast(getString(R.string.no_such_contector));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recentList.clear();
        recentList = null;
        resultAdapter = null;
    }

    public void hideBGA(View view) {
        BGABadgeTextView BGAbadgeTextView = (BGABadgeTextView) view.findViewById(R.id.tv_recentTime);
        // Nothing changes unless the row's badge is showing.
        if (BGAbadgeTextView.mBadgeViewHeler.isShowBg()) {
            //setUnreadCount
            if (!(parentFragment.bottomBar.getItem(0).getUnreadCount() == 0)) {
                // Subtracts the row's badge number from the tab total, e.g. a total of 7 and a
                // badge of "3" leave 4; the badge text must parse as an integer or parseInt
                // throws.
                int unReadCount = parentFragment.bottomBar.getItem(0).getUnreadCount() - Integer.parseInt(String.valueOf(((BGABadgeTextView) view.findViewById(R.id.tv_recentTime)).mBadgeViewHeler.mBadgeText));
                parentFragment.bottomBar.getItem(0).setUnreadCount(unReadCount);
            }
            ((BGABadgeTextView) view.findViewById(R.id.tv_recentTime)).hiddenBadge();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancelSearch:
                KeyboardUtil.hideSoftInput(activity);
                pop();
                break;
            case R.id.rl_item:
                // The row's tag is expected to be its RecentBean.
                selectedBean = (RecentBean) v.getTag();
                // 点击此item跳转到聊天界面
                Intent intent = new Intent(activity, NewChatActivity.class);
                intent.putExtra("contactId", selectedBean.accId);/** 联系人账号， */
                intent.putExtra("nickName", selectedBean.nickName);/** 联系人名字， */
                intent.putExtra("imgPic", selectedBean.imgPic);/** 联系人头像， */
                startActivity(intent);
                KeyboardUtil.hideSoftInput(activity);
                // Clears the unread count of this contact's one-to-one session, then hideBGA
                // updates the badges to match.
                NIMClient.getService(MsgService.class).clearUnreadCount(selectedBean.accId, SessionTypeEnum.P2P);
                hideBGA(v);
                break;
        }
    }
}
