/*
 * Shows a list of enter types, each row with an icon loaded through Picasso, a name, and a
 * selection box whose background reflects the bean's checked flag. The caller supplies both the
 * list and a single click listener. Each box carries its EnterType as its tag, so that one
 * listener can tell which row was tapped. Nothing here changes the checked flag, so a new
 * selection appears only once the row is bound again.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.bean.EnterType;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 选择类型的列表
 */
public class EnterTypeAdapter extends RecyclerView.Adapter {
    private List<EnterType> types;
    private View.OnClickListener clickListener;

    public EnterTypeAdapter(List<EnterType> types, View.OnClickListener clickListener) {
        this.types = types;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params from the item's root, so the row
        // falls back to the default sizing the RecyclerView supplies.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_enter_type, null);
        return new EnterTypeHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EnterType enterType = types.get(position);
        EnterTypeHolder enterTypeHolder = (EnterTypeHolder) holder;
        if (enterType.isChecked()) {
            enterTypeHolder.checkBox.setBackgroundResource(R.mipmap.icon_xuanzhong);
        } else {
            enterTypeHolder.checkBox.setBackgroundResource(R.drawable.drawable_transparent);
        }
        Picasso.with(SmartApplication.application).load(CommonUtil.getImg(enterType.getAppImg())).placeholder(R.mipmap.ic_placeholderimg).into(enterTypeHolder.icon);
        enterTypeHolder.nameText.setText(enterType.getName());
        // Tag and listener are set again on every bind because holders are recycled, and a stale
        // tag would point the click at another row's bean.
        enterTypeHolder.checkBox.setTag(enterType);
        enterTypeHolder.checkBox.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class EnterTypeHolder extends RecyclerView.ViewHolder {
        RoundImageView icon;
        TextView nameText;
        CheckBox checkBox;

        public EnterTypeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.riv_selectEnterType);
            nameText = itemView.findViewById(R.id.tv_enterType);
            checkBox = itemView.findViewById(R.id.cb_enterTypeSelected);
        }
    }
}
