/*
 * Shows the details of a red packet sent by a member: the sender's avatar and nickname, the expiry
 * time, the message, an optional three-column grid of images, a status line and the total amount.
 * The child views are looked up once in onFinishInflate, so setData only works after the layout
 * has been inflated. setData fills the header through setHeadAndName, builds the grid through
 * setThreeImageList when there are images, and then picks one of three status texts. Tapping a
 * grid image calls startToShowBig, which opens PreviewImgActivity with the whole list and the
 * tapped position.
 */
package com.velteza.smartlife.seller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.bean.RedPacketInfoBean;
import com.velteza.smartlife.seller.ui.PreviewImgActivity;
import com.velteza.smartlife.seller.ultimaterecyclerview.grid.GridSpacingItemDecoration;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.TimeUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BussinessRedpacketDetail extends ConstraintLayout implements View.OnClickListener {
    private ImageView headView;
    private TextView nameView;
    private TextView receivedCountView;
    private TextView moneyView;
    private TextView wishView, timeView;
    private RecyclerView imageGrid;

    public BussinessRedpacketDetail(Context context) {
        this(context, null);
    }

    public BussinessRedpacketDetail(Context context, AttributeSet attrs) {
        // Both shorter constructors end up in the three-argument one, passing -1 as the default
        // style attribute.
        this(context, attrs, -1);
    }

    public BussinessRedpacketDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children only exist once the XML has been inflated, so the lookups are done here
        // rather than in a constructor; calling setData before this point would use null fields.
        initViews();
    }

    private void initViews() {
        timeView = findViewById(R.id.tv_time);
        headView = findViewById(R.id.head);
        headView.setOnClickListener(this);
        nameView = findViewById(R.id.name);
        moneyView = findViewById(R.id.receiveMoney);
        wishView = findViewById(R.id.wish);
        receivedCountView = findViewById(R.id.receivedPeopleNum);
        imageGrid = findViewById(R.id.nineImage);
        imageGrid.setItemAnimator(null);
        // The spacing decoration is told there are 3 columns to match the GridLayoutManager span
        // set below, so change both together; the gap is the dp_24 dimension in pixels, truncated
        // to an int.
        imageGrid.addItemDecoration(new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen.dp_24), false));
        imageGrid.setFocusableInTouchMode(false);
        imageGrid.requestFocus();
        imageGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @SuppressLint("StringFormatMatches")
    public void setData(RedPacketInfoBean data) {

        // Reads getFromMember() without a check, so both the packet and its sender must be
        // non-null.
        setHeadAndName(data);

        wishView.setText(data.getMsg());
        // The grid is neither hidden nor cleared when there are no images, so it keeps whatever
        // visibility and adapter it already had.
        if (data.getImageList() != null && data.getImageList().size() > 0)
            setThreeImageList(data.getImageList());
        wishView.setTextColor(getResources().getColor(R.color.color_ff333333));
        wishView.setGravity(Gravity.START);
        // The status is chosen in order: fully claimed, then still open, then expired. For
        // example, with count 5 and receiveCount 5 the text is rpTypeReceived; with 3 of 5 claimed
        // and an expireDate after the current epoch millis it is rpTypeWait, otherwise rpTypeOut.
        if (data.getCount() == data.getReceiveCount()) {
            receivedCountView.setText(getContext().getString(R.string.rpTypeReceived, data.getReceiveCount(), data.getCount(), data.getTotalAmount()));
        } else {
            if (data.getExpireDate() > System.currentTimeMillis()) {

                receivedCountView.setText(getContext().getString(R.string.rpTypeWait, data.getTotalAmount()));
            } else {
                receivedCountView.setText(getContext().getString(R.string.rpTypeOut, data.getTotalAmount()));
            }
        }
        // The total is turned into a String and formatted by AddressUtil.getNumber2 before it goes
        // into rp_amount, and the result is parsed as HTML, so the resource may contain markup.
        moneyView.setText(Html.fromHtml(getContext().getString(R.string.rp_amount, AddressUtil.getNumber2(String.valueOf(data.getTotalAmount())))));
        moneyView.setTextColor(getResources().getColor(R.color.color_ff333333));
    }

    private void setHeadAndName(RedPacketInfoBean redpacketData) {
        String resource = redpacketData.getFromMember().getHeadImage();
        String name = redpacketData.getFromMember().getNickName();
        Picasso.with(getContext()).load(resource).error(R.mipmap.ic_placepersonimg).placeholder(R.mipmap.ic_placepersonimg).into(headView);
        nameView.setText(name);
        // The time line shows the packet's expiry date, not a send time, as month-day hour:minute
        // with no year.
        timeView.setText(TimeUtils.millis2String(redpacketData.getExpireDate(), "MM-dd HH:mm"));
    }

    /**
     * A new adapter is built on each call, which replaces any earlier one. The list has to be an
     * ArrayList at runtime because the click handler casts it so that it can be put into a Bundle
     * as Serializable.
     */
    private void setThreeImageList(final List<String> imgs) {
        imageGrid.setVisibility(VISIBLE);
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rp_show_image, imgs) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Each cell loads its URL with Picasso and shows the same placeholder while
                // loading and on error.
                Picasso.with(BussinessRedpacketDetail.this.getContext()).load(item).error(R.mipmap.ic_placeholderimg).placeholder(R.mipmap.ic_placeholderimg).into((ImageView) helper.getView(R.id.rp_image));
            }
        };
        imageGrid.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startToShowBig(position, (ArrayList<String>) imgs);
            }
        });
    }

    /**
     * The intent extras are "index" for the tapped position and "data" for the full list of image
     * URLs.
     */
    public void startToShowBig(int curPos, ArrayList<String> images) {
        Intent it = new Intent(getContext(), PreviewImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("index", curPos);
        bundle.putSerializable("data", images);
        it.putExtras(bundle);
        getContext().startActivity(it);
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
