/*
 * Lists submitted places from a fastjson array, each row showing the name, the location joined
 * with the street, and a coloured review status. The holder reuses the place row layout, turning
 * the status label on and the location label off once at creation. setNewData replaces the array
 * and refreshes every row.
 */
package com.velteza.smartlife.seller.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {
    private JSONArray data;
    /**
     * Set in onCreateViewHolder and used during binding to resolve strings and colours.
     */
    private Context context;

    public PlaceAdapter(JSONArray data) {
        this.data = data;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, null);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        if (holder instanceof PlaceViewHolder) {
            JSONObject jsonObject = data.getJSONObject(position);
            // getInteger yields an Integer that the switch unboxes, so each object needs a status
            // value; 0, 1 and 2 map to under review, passed and not passed.
            switch (jsonObject.getInteger("status")) {
                case 0:
                    holder.statusText.setText(context.getResources().getString(R.string.under_review));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_ff87CEFA));
                    break;
                case 1:
                    holder.statusText.setText(context.getResources().getString(R.string.pass_review));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_ff76EE00));
                    break;
                case 2:
                    holder.statusText.setText(context.getResources().getString(R.string.dispass_review));
                    holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_ffEE0000));
                    break;
                // Other statuses leave the label's text and colour as a recycled row last set
                // them.
                default:
                    break;
            }
            holder.addressName.setText(jsonObject.getString("name"));
            // The two strings are concatenated directly, with no separator.
            holder.addressDetails.setText(jsonObject.getString("location") + jsonObject.getString("street"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setNewData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }


    class PlaceViewHolder extends RecyclerView.ViewHolder {

        TextView locationStyle;
        TextView addressName;
        TextView addressDetails;
        TextView statusText;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            locationStyle = (TextView) itemView.findViewById(R.id.location_style);
            addressName = (TextView) itemView.findViewById(R.id.address_name);
            addressDetails = (TextView) itemView.findViewById(R.id.address_details);
            statusText = (TextView) itemView.findViewById(R.id.tv_application_status);
            // Done once per holder because every row of this adapter shows the status and hides
            // the location label.
            statusText.setVisibility(View.VISIBLE);
            locationStyle.setVisibility(View.GONE);
        }
    }
}
