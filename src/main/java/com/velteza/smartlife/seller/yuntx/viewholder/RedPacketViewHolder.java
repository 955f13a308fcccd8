/*
 * Displays a red packet message card and, when tapped, fetches the packet's details before opening
 * RedPacketInfoActivity. findViews captures the layout's default top background and state icon, so
 * bindData can restore them when a recycled holder shows an unopened packet after an opened one.
 * The opened and expired state comes from Boolean flags in the message's local extension. The wish
 * text and the packet id come from the attachment's JSON under redPacketDict.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.ui.RedPacketInfoActivity;
import com.velteza.smartlife.seller.util.RedPacketApi;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import rx.functions.Action1;

public class RedPacketViewHolder extends BaseViewHolder {

    private TextView wishText;
    private RelativeLayout topLayout;
    private ImageView receivedStateImage;
    private TextView rpStateText;
    private Drawable defaultTopBackground;
    private Drawable defaultReceivedStateImage;

    public RedPacketViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_red_packet_send;
    }

    @Override
    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return (BaseMultiItemFetchLoadAdapter) super.getAdapter();
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // The attachment is serialized to JSON and the id is read from redPacketDict.redPacketId.
        // That object and key must exist for the request to be made.
        String redPacketId = JSON.parseObject(message.getAttachment().toJson(true)).getJSONObject("redPacketDict").getString("redPacketId");
        RedPacketApi.getRpDetail(redPacketId, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // When result is true, the server's content string is passed along unparsed, with
                // type ordinary and the message uuid. Otherwise the server's msg is shown as a
                // toast.
                if (jsonObject.getBoolean("result")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("redPacketType", "ordinary");
                    bundle.putString("uuid", message.getUuid());
                    bundle.putString("redPacketInfo", jsonObject.getString("content"));
                    Intent intent = new Intent(containerId, RedPacketInfoActivity.class);
                    intent.putExtras(bundle);
                    containerId.startActivity(intent);
                } else {
                    ToastUtil.showToast(jsonObject.getString("msg"));
                }
            }
        });
    }

    @Override
    protected void findViews() {
        wishText = (TextView) findViewById(R.id.wishContent);

        topLayout = (RelativeLayout) findViewById(R.id.redPacketTop);
        receivedStateImage = (ImageView) findViewById(R.id.ivReceivedState);
        rpStateText = (TextView) findViewById(R.id.rpState);
        // Saved once here, before bindData changes anything, so the unopened look can be put back
        // when the holder is reused.
        defaultTopBackground = topLayout.getBackground();
        defaultReceivedStateImage = receivedStateImage.getDrawable();
    }

    @Override
    protected void bindData() {
        // Both flags must be present as Boolean values in the local extension, because they are
        // unboxed directly into primitives.
        boolean isOpen = (Boolean) message.getLocalExtension().get("isOpen");
        boolean isOutOfDate = (Boolean) message.getLocalExtension().get("isOutOfDate");

        // An opened packet gets a flat color_ffd09c top and the opened icon. The label then reads
        // expired or received depending on isOutOfDate, which is only checked for opened packets.
        if (isOpen) {
            topLayout.setBackgroundDrawable(new ColorDrawable(containerId.getResources().getColor(R.color.color_ffd09c)));
            receivedStateImage.setImageResource(R.mipmap.chat_icon_openredpacket);
            if (isOutOfDate) {//红包已过期
                rpStateText.setText("已过期");
            } else { //红包已领取
                rpStateText.setText("红包已领取");
            }
        } else {
            // Restoring the saved drawables is needed because holders are reused and may still
            // carry the opened look from an earlier binding.
            topLayout.setBackgroundDrawable(defaultTopBackground);
            receivedStateImage.setImageDrawable(defaultReceivedStateImage);
            rpStateText.setText("查看红包");
        }


        JSONObject content = JSON.parseObject(message.getAttachment().toJson(true));
        wishText.setText(content.getJSONObject("redPacketDict").getString("redPacketContent"));
    }
}
