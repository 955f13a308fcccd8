/*
 * Shows a community list from a fastjson array plus one extra trailing row, inflating a community
 * layout for data rows and a default layout for the last one. getItemCount reports one more than
 * the array size, and getItemViewType marks that final position as type 1, which
 * onCreateViewHolder and onBindViewHolder turn into the matching holder. One click listener serves
 * both row kinds. Data rows carry their JSON object as the view tag, so the listener can read
 * which community was tapped.
 */
package com.velteza.smartlife.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.view.RoundImageView;
import com.squareup.picasso.Picasso;

public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private JSONArray data;
    private View.OnClickListener clickListener;
    /**
     * Captured in onCreateViewHolder and read when binding the default row; RecyclerView creates a
     * holder before binding it, so it is set by then.
     */
    private Context context;

    public CommunityAdapter(JSONArray data, View.OnClickListener clickListener) {
        this.data = data;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community, null);
            // Inflating with a null root drops the layout's own parameters, so width is set to
            // match the parent (-1) and height to wrap content (-2).
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            return new CommunityViewHolder(view);
        } else if (viewType == 1) {
            Log.d("viewType", viewType+"");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_default, null);
            return new DefaultCommunityViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CommunityViewHolder) {
            // Only data rows reach this branch, so position stays below data.size(); the default
            // row never indexes the array.
            JSONObject jsonObject = data.getJSONObject(position);
            CommunityViewHolder communityViewHolder = (CommunityViewHolder) holder;
            communityViewHolder.nameView.setText(jsonObject.getString("communityName"));
            communityViewHolder.addressView.setText(jsonObject.getString("street"));

            // The image path goes through CommonUtil.getImg before loading, and the same
            // placeholder covers both the loading and error states.
            Picasso.with(SmartApplication.application).load(CommonUtil.getImg(jsonObject.getString("communityImage"))).placeholder(R.mipmap.ic_placeholderimg).error(R.mipmap.ic_placeholderimg).into(communityViewHolder.headImage);
            // The tag lets the shared click listener recover the tapped community's JSON object
            // from the view.
            communityViewHolder.layout.setTag(jsonObject);
            communityViewHolder.layout.setOnClickListener(clickListener);
        } else if (holder instanceof DefaultCommunityViewHolder) {
            DefaultCommunityViewHolder viewHolder = (DefaultCommunityViewHolder) holder;
            viewHolder.titleView.setText(context.getResources().getString(R.string.near_community));
            viewHolder.subtitleView.setText(context.getResources().getString(R.string.apply_community));
            viewHolder.addImage.setImageResource(R.mipmap.ic_community_add);
            // No tag is set on this row, only the shared listener.
            viewHolder.layout.setOnClickListener(clickListener);
        }
    }

    // the last row is the extra "apply for a community" entry
    @Override
    public int getItemViewType(int position) {
        // With three communities getItemCount is 4, so positions 0 to 2 return 0 and position 3
        // returns 1.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public int getItemCount() {
        // The extra 1 is the trailing default row, so an empty array still shows that one row;
        // data must not be null.
        return data.size() + 1;
    }

    class CommunityViewHolder extends RecyclerView.ViewHolder {

        RoundImageView headImage;
        TextView nameView;
        TextView addressView;
        RelativeLayout layout;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            headImage = (RoundImageView) itemView.findViewById(R.id.riv_communityHead);
            nameView = (TextView) itemView.findViewById(R.id.tv_communityName);
            addressView = (TextView) itemView.findViewById(R.id.tv_communityAddress);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_community);
        }
    }

    class DefaultCommunityViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView addImage;
        TextView titleView;
        TextView subtitleView;

        public DefaultCommunityViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.rl_community_default);
            addImage = (ImageView) itemView.findViewById(R.id.riv_communityHead_add);
            titleView = (TextView) itemView.findViewById(R.id.tv_communityName_default);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_communityAddress_default);
        }
    }
}
