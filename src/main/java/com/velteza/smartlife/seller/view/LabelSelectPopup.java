/*
 * Shows a full-width, content-height popup with a four-column grid of the entries held in
 * AddonHolder.addonList, and reports which one was tapped. The constructor builds the grid and its
 * adapter. A tap passes the grid position to LabelSelectListener.OnSelectLabel and then closes the
 * window.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.AddonAdapter;
import com.velteza.smartlife.seller.util.AddonHolder;

public class LabelSelectPopup extends PopupWindow {
    private View contentView;

    private RecyclerView recyclerView;
    private AddonAdapter adapter;

    private LabelSelectListener listener;

    public LabelSelectPopup(Context context, LabelSelectListener listener) {
        super(context);

        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_label, null);
        recyclerView = contentView.findViewById(R.id.rv_img);
        // With four columns, position 5 lands in the second row and second column, counting from
        // zero left to right.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        if (adapter == null) {
            // The adapter reads whatever AddonHolder.addonList holds when the popup is built, so
            // reported positions index into that list.
            adapter = new AddonAdapter(R.layout.item_choose_img, AddonHolder.addonList);
            recyclerView.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View v, int position) {
                // The listener is notified before dismiss(), so it runs while the popup is still
                // showing.
                LabelSelectPopup.this.listener.OnSelectLabel(position);
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // ColorDrawable(0) is fully transparent, so the window gets a background that draws
        // nothing behind the grid. Unlike the other popups, this one never calls
        // setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public interface LabelSelectListener {

        void OnSelectLabel(int position);
    }
}
