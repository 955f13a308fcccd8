/*
 * Binds a business red-packet detail list of two row kinds. Type 0 is the packet summary, drawn by
 * a custom business detail view. Type 1 is one receiver record with avatar, time, name and
 * formatted amount. The public string constants name packet kinds; RpListAdapter compares record
 * types against ORDINARY and BUSINESS.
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
import com.velteza.smartlife.seller.view.BussinessRedpacketDetail;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RedPacketInfoAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final String RED_PACKET_INFO = "redPacketInfo";

    public static final String UUID_INFO = "uuid";

    public static final String RED_PACKET_TYPE = "redPacketType";

    /**
     * RpListAdapter matches these two values against RpListBean.RecordBean.type to choose the
     * packet label.
     */
    public static final String ORDINARY = "ordinary";

    public static final String BUSINESS = "business";

    public RedPacketInfoAdapter(List<MultiItemEntity> data) {
        super(data);
        // The root of this layout must be a BussinessRedpacketDetail, since convert casts itemView
        // to it for type 0.
        addItemType(0, R.layout.redpacket_info_bussiness);
        addItemType(1, R.layout.item_redpacket_received_people);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        switch (item.getItemType()) {
            case 0:
                ((BussinessRedpacketDetail) helper.itemView).setData((RedPacketInfoBean) item);
                break;
            case 1:
                RedPacketInfoBean.RecordBean recordBean = (RedPacketInfoBean.RecordBean) item;
                Picasso.with(mContext)
                        .load(recordBean.getReceivedMemberHeadImage())
                        .error(R.mipmap.ic_placepersonimg)
                        .placeholder(R.mipmap.ic_placepersonimg)
                        .into(((ImageView) helper.getView(R.id.receive_people_head)));
                // This inline pattern is the same month-day and hour-minute format as
                // CommonRedPacketAdapter.RECORD_PATTERN.
                helper.setText(R.id.time, TimeUtils.millis2String(recordBean.getCreateDate(), "MM-dd HH:mm"));
                helper.setText(R.id.name, recordBean.getReceivedMemberName());
                // The price is turned into a string, passed through AddressUtil.getNumber2, and
                // placed in the price_end format string.
                helper.setText(R.id.received_price, mContext.getString(R.string.price_end, AddressUtil.getNumber2(String.valueOf(recordBean.getPrice()))));
                break;
        }
    }
}
