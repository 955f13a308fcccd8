/*
 * Binds a red-packet detail list of two row kinds. Type 0 is the packet summary, drawn by a custom
 * detail view that also receives the packet type given to the constructor. Type 1 is one receiver
 * record, showing avatar, receive time, name and amount.
 */
package com.velteza.smartlife.seller.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.RedPacketInfoBean;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.velteza.smartlife.seller.view.CommonRedpacketDetail;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommonRedPacketAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final String RECORD_PATTERN = "MM-dd HH:mm";

    private String packetType;

    public CommonRedPacketAdapter(List<MultiItemEntity> data, String packetType) {
        super(data);
        this.packetType = packetType;
        // A type 0 item must be a RedPacketInfoBean, and this layout's root must be a
        // CommonRedpacketDetail, because convert casts itemView to it directly.
        addItemType(0, R.layout.redpacket_info_common);
        addItemType(1, R.layout.item_redpacket_received_people);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        // Only item types 0 and 1 are bound here; any other type leaves its row untouched.
        switch (item.getItemType()) {
            case 0:
                ((CommonRedpacketDetail) helper.itemView).setData(packetType, (RedPacketInfoBean) item);
                break;
            case 1:
                // Every type 1 item must be a RecordBean, or this cast throws ClassCastException.
                RedPacketInfoBean.RecordBean recordBean = (RedPacketInfoBean.RecordBean) item;
                Picasso.with(mContext)
                        .load(recordBean.getReceivedMemberHeadImage())
                        .error(R.mipmap.ic_placepersonimg)
                        .placeholder(R.mipmap.ic_placepersonimg)
                        .into(((ImageView) helper.getView(R.id.receive_people_head)));
                helper.setText(R.id.time, TimeUtils.millis2String(recordBean.getCreateDate(), RECORD_PATTERN));
                helper.setText(R.id.name, recordBean.getReceivedMemberName());
                // The price is turned into a string, passed through AddressUtil.getNumber2, and
                // the result fills the price_end format string.
                helper.setText(R.id.received_price, mContext.getString(R.string.price_end, AddressUtil.getNumber2(String.valueOf(recordBean.getPrice()))));
                break;
        }
    }
}
