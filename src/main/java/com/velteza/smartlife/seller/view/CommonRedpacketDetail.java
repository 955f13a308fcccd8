/*
 * Shows a red packet's sender, message and state, like the business variant but without an image
 * grid or time line. setData also posts a RedPacketEvent on the default Bus, carrying the packet
 * id and two flags that describe whether the packet is finished and whether it expired. Depending
 * on the state, setData hides the amount and state views or the count view. The views are looked
 * up in onFinishInflate, so setData must come after inflation.
 */
package com.velteza.smartlife.seller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.RedPacketEvent;
import com.velteza.smartlife.seller.bean.RedPacketInfoBean;
import com.velteza.smartlife.seller.xbus.Bus;
import com.squareup.picasso.Picasso;

public class CommonRedpacketDetail extends ConstraintLayout implements View.OnClickListener {
    private ImageView headView;
    private TextView nameView;
    private TextView receivedCountView;
    private TextView moneyView, stateView;
    private TextView wishView;

    public CommonRedpacketDetail(Context context) {
        this(context, null);
    }

    public CommonRedpacketDetail(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonRedpacketDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        // The lookups run here because the child views exist only after the XML has been inflated.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        headView = findViewById(R.id.head);
        headView.setOnClickListener(this);
        nameView = findViewById(R.id.name);
        moneyView = findViewById(R.id.receiveMoney);
        stateView = findViewById(R.id.receiveState);
        wishView = findViewById(R.id.wish);
        receivedCountView = findViewById(R.id.receivedPeopleNum);
    }

    @SuppressLint("StringFormatMatches")
    public void setData(String redpacketId, RedPacketInfoBean redpacketData) {

        setHeadAndName(redpacketData);

        wishView.setText(redpacketData.getMsg());
        // The flags sent with each state are: all claimed gives (true, false); still open and not
        // expired gives (false, false); expired gives (true, true). For example, with count 10 and
        // receiveCount 10 the event is (id, true, false) and the amount and state views are
        // hidden.
        if (redpacketData.getCount() == redpacketData.getReceiveCount()) {
            postRedPacketEvent(redpacketId, true, false);
            // Views are only ever set to GONE in this class and never made visible again, so a
            // reused instance keeps them hidden.
            moneyView.setVisibility(GONE);
            stateView.setVisibility(GONE);
            receivedCountView.setText(getContext().getString(R.string.rpTypeReceived, redpacketData.getReceiveCount(), redpacketData.getCount(), redpacketData.getTotalAmount()));
        } else {
            if (redpacketData.getExpireDate() > System.currentTimeMillis()) {
                postRedPacketEvent(redpacketId, false, false);
                moneyView.setVisibility(GONE);
                stateView.setVisibility(GONE);
                receivedCountView.setText(getContext().getString(R.string.rpTypeWait, redpacketData.getTotalAmount()));
            } else {
                postRedPacketEvent(redpacketId, true, true);
                // 红包已过期
                moneyView.setText(Html.fromHtml(getContext().getString(R.string.rp_amount, redpacketData.getTotalAmount())));
                stateView.setText(R.string.sorryRpIsOutOfDate);
                receivedCountView.setVisibility(GONE);
            }
        }
    }

    private void postRedPacketEvent(String id, boolean result, boolean isOutOfDate){
        // TextUtils.isEmpty covers both null and "", so either one skips posting.
        if(TextUtils.isEmpty(id)){
            return;
        }
        RedPacketEvent redPacketEvent = new RedPacketEvent(id, result, isOutOfDate);
        Bus.getDefault().post(redPacketEvent);
    }

    private void setHeadAndName(RedPacketInfoBean redpacketData) {
        // getFromMember() is dereferenced directly, so the sender must be present.
        String resource = redpacketData.getFromMember().getHeadImage();
        String name = redpacketData.getFromMember().getNickName();
        Picasso.with(getContext()).load(resource).error(R.mipmap.ic_placepersonimg).placeholder(R.mipmap.ic_placepersonimg).into(headView);
        nameView.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
                break;
            default:
                break;
        }
    }
}
