/*
 * Shows nearby communities from a list of NearCommunity.ContentsBean using the place row layout,
 * with the location label hidden. Each row is tagged with its bean and wired to one click listener
 * supplied by the caller. updateData and setNewData both swap in a new list reference and refresh
 * the whole list.
 */
package com.velteza.smartlife.seller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.NearCommunity;

import java.util.ArrayList;

public class NearCommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, and the adapter keeps the caller's
     * list reference rather than a copy.
     */
    private ArrayList<NearCommunity.ContentsBean> contents = new ArrayList<NearCommunity.ContentsBean>();
    private View.OnClickListener clickListener;

    public NearCommunityAdapter(ArrayList<NearCommunity.ContentsBean> contents, View.OnClickListener clickListener) {
        this.contents = contents;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, null);
        // A null root at inflate discards the layout's params, so the row is set to full width
        // (-1) and wrapped height (-2).
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return new NearCommunityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NearCommunity.ContentsBean item = contents.get(position);
        if (holder instanceof NearCommunityViewHolder) {
            NearCommunityViewHolder communityViewHolder = (NearCommunityViewHolder) holder;
            communityViewHolder.locationStyle.setVisibility(View.GONE);
            communityViewHolder.communityName.setText(item.getCommunity_name());
            // Address and title are joined with no separator between them.
            communityViewHolder.addressDetails.setText(item.getAddress()+item.getTitle());

            // The bean tag is what the click listener reads to learn which community was chosen.
            communityViewHolder.placeLayout.setTag(item);
            communityViewHolder.placeLayout.setOnClickListener(clickListener);
        }
    }

    public void updateData(ArrayList<NearCommunity.ContentsBean> contentsBeans) {
        this.contents = contentsBeans;
        // notifyDataSetChanged rebinds every row, since the new list is not compared with the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public void setNewData(ArrayList<NearCommunity.ContentsBean> data) {
        this.contents = data;
        notifyDataSetChanged();
    }

    class NearCommunityViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout placeLayout;
        private TextView locationStyle;
        private TextView communityName;
        private TextView addressDetails;

        public NearCommunityViewHolder(View itemView) {
            super(itemView);
            placeLayout = (RelativeLayout)itemView.findViewById(R.id.rl_place);
            locationStyle = (TextView) itemView.findViewById(R.id.location_style);
            communityName = (TextView) itemView.findViewById(R.id.address_name);
            addressDetails = (TextView) itemView.findViewById(R.id.address_details);
        }
    }
}
