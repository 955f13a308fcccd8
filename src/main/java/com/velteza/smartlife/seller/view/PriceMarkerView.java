package com.velteza.smartlife.seller.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.util.CommonUtil;

/**
 * Marker of the income chart: shows the touched day's income, e.g. "¥12.50", in tv_price of the
 * given layout.
 */
public class PriceMarkerView extends MarkerView {
    private TextView tvPrice;

    public PriceMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvPrice = (TextView) findViewById(R.id.tv_price);
    }

    @Override public void refreshContent(Entry e) {
        tvPrice.setText(getContext().getString(R.string.figure, CommonUtil.twoDecimal((double) e.getY())));
        super.refreshContent(e);
    }
}
