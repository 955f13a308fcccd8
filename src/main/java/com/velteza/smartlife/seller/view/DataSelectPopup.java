/*
 * Shows a white, content-sized dropdown that lists the given DataBean entries in a vertical
 * RecyclerView and reports which row was tapped. The constructor builds the whole window. A tap
 * passes the row's position to DataChooseListener and then closes the popup, so the caller maps
 * the index back into the same list it passed in.
 */
package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.SpinnerTextAdapter;
import com.velteza.smartlife.seller.bean.DataBean;

import java.util.List;

public class DataSelectPopup extends PopupWindow {

    private View contentView;
    private RecyclerView recyclerView;

    private DataChooseListener listener;

    public DataSelectPopup(Context context, List<DataBean> list, DataChooseListener listener) {
        super(context);

        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_select_data, null);
        recyclerView = contentView.findViewById(R.id.rv_select_data);

        // Rows use the spinner_drop_down layout, and positions follow the order of list; tapping
        // the third entry, for example, yields 2.
        final SpinnerTextAdapter adapter = new SpinnerTextAdapter(R.layout.spinner_drop_down, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View v, int position) {

                // The callback runs before dismiss(), so the listener gets the choice while the
                // window is still showing.
                DataSelectPopup.this.listener.onDataChoose(position);
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the popup close it, and no
        // callback fires then.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public interface DataChooseListener {

        void onDataChoose(int position);
    }
}
