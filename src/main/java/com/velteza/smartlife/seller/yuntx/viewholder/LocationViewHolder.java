/*
 * Shows a location message as a map placeholder image with the address text laid over it, and
 * opens MapActivity at the message's coordinates when tapped. bindData sizes both views from a
 * default edge of half the screen width. onItemClick passes the latitude and longitude as intent
 * extras, plus a zoom value when the remote extension holds one.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.MapActivity;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

import java.util.HashMap;

public class LocationViewHolder extends BaseViewHolder {
    public MsgThumbImageView mapView;
    public TextView addressText;

    public LocationViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_location;
    }

    @Override
    protected void findViews() {
        mapView = (MsgThumbImageView) itemView.findViewById(R.id.message_item_location_image);
        addressText = (TextView) itemView.findViewById(R.id.message_item_location_address);
    }

    @Override
    protected void bindData() {
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        addressText.setText(attachment.getAddress());
        // Width and height are derived by ImageUtil from the placeholder drawable and the default
        // edge, and the same pair then sizes both the map image and the address strip.
        int[] bound = ImageUtil.getBoundWithLength(getLocationDefEdge(), R.drawable.nim_location_bk, true);
        int width = bound[0];
        int height = bound[1];
        setViewBounds(width, height, mapView);
        // The address strip keeps the map's width and takes 38 percent of its height, truncated to
        // int; a height of 300 gives 114 pixels.
        setViewBounds(width, (int) (height * 0.38), addressText);
        mapView.loadAsResource(R.drawable.nim_location_bk, R.drawable.nim_message_item_round_bg);
    }

    @Override
    protected void onItemClick() {
        Intent intent = new Intent(containerId, MapActivity.class);

        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        intent.putExtra("receive", true);
        intent.putExtra("latitude", attachment.getLatitude());
        intent.putExtra("longitude", attachment.getLongitude());

        // The remote extension is cast to a HashMap of strings. zoom is only added when that map
        // exists and holds a non-empty value, so messages without one start MapActivity with no
        // zoom extra.
        HashMap<String, String> hashMap = (HashMap<String, String>) message.getRemoteExtension();
        String zoom = hashMap != null ? hashMap.get("zoom") : null;
        if (!TextUtils.isEmpty(zoom)) {
            intent.putExtra("zoom", zoom);
        }

        containerId.startActivity(intent);
    }

    /**
     * Half the screen width, truncated to int; 1080 and 1081 pixels both give 540.
     */
    public static int getLocationDefEdge(){
        return (int) (ScreenUtil.screenWidth * 0.5);
    }
}
