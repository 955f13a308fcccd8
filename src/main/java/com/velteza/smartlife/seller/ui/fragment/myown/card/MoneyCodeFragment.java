/*
 * Shows the shop's payment QR code, lets the user save it to the gallery, and lists incoming
 * payments that arrive over the event bus. When the view is created, the plain QR image is loaded
 * from the cached "onlyQR" file if that file exists. Otherwise loadQrTask renders the code, caches
 * it, and also stores a copy with a caption under "qr", which the save button later exports. Each
 * OrderInfoBean posted to the bus is shown in a banner for about a second and added to the top of
 * a list. The fragment registers with the bus in onViewCreated and unregisters in onDestroy.
 */
package com.velteza.smartlife.seller.ui.fragment.myown.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.a.awesomeqr.AwesomeQRCode.Callback;
import com.github.a.awesomeqr.AwesomeQRCode.Renderer;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.adapter.OrderInfoAdapter;
import com.velteza.smartlife.seller.bean.OrderInfoBean;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.base.BaseFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.BitmapUtils;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ImageUtils;
import com.velteza.smartlife.seller.util.TaskExecutor;
import com.velteza.smartlife.seller.util.ToastUtil;
import com.velteza.smartlife.seller.xbus.Bus;
import com.velteza.smartlife.seller.xbus.annotation.BusReceiver;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 向用户收钱  收款码
 */

public class MoneyCodeFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleView;
    private ImageView qrImage;

    private RelativeLayout orderCardLayout;
    private RelativeLayout collectRecordLayout;
    private RelativeLayout yollonLayout;
    private RelativeLayout moneyLayout;

    private ImageView payIcon;
    private TextView payName;
    private TextView payMoney;

    private RecyclerView receivingList;
    private ImageView backIcon;
    private TextView saveQrButton;
    private TextView saveTip;

    /**
     * Captioned QR bitmap built in loadQrTask. It stays null when the cached image path is taken,
     * and it is recycled in onDestroy.
     */
    private Bitmap qrBitmap;

    /**
     * Main-thread handler and task that hide the payer banner. onEvent reposts hidePayer, so the
     * banner disappears one second after the latest payment.
     */
    private final Handler payerHandler = new Handler();
    private final Runnable hidePayer = new Runnable() {
        @Override
        public void run() {
            moneyLayout.setVisibility(View.GONE);
        }
    };

    private OrderInfoAdapter receivingAdapter;
    private List<OrderInfoBean> orderList;

    public static MoneyCodeFragment newInstance() {
        return new MoneyCodeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tool_title);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        saveQrButton = (TextView) view.findViewById(R.id.sava_qr);
        saveQrButton.setOnClickListener(this);
        titleView.setText(getString(R.string.money_code));
        qrImage = (ImageView) view.findViewById(R.id.iv_member_qr);

        orderCardLayout = (RelativeLayout) view.findViewById(R.id.re_order_card);
        collectRecordLayout = (RelativeLayout) view.findViewById(R.id.re_collect_record);
        yollonLayout = (RelativeLayout) view.findViewById(R.id.re_yollon);
        moneyLayout = (RelativeLayout) view.findViewById(R.id.re_money);

        payIcon = (ImageView) view.findViewById(R.id.pay_icon);
        payName = (TextView) view.findViewById(R.id.pay_name);
        payMoney = (TextView) view.findViewById(R.id.pay_money);
        receivingList = (RecyclerView) view.findViewById(R.id.money_receiving);
        saveTip = (TextView) view.findViewById(R.id.tv_save);


        moneyLayout.setOnClickListener(this);
        orderCardLayout.setOnClickListener(this);
        collectRecordLayout.setOnClickListener(this);
        yollonLayout.setOnClickListener(this);

        // The plain QR is cached under "onlyQR" after the first render, so later visits load that
        // file with Picasso instead of rendering again.
        File file = new File(CommonUtil.getDataUrl(activity, "onlyQR"));
        if (file.exists()) {
            Picasso.with(activity).load(file).into(qrImage);
        } else {
            loadQr();
        }

        // From this point onEvent receives OrderInfoBean posts until onDestroy unregisters.
        Bus.getDefault().register(this);
        orderList = new ArrayList<>();

    }

    /**
     * Handles one payment notification. A bean already in the list, compared by the bean's equals,
     * is ignored. Otherwise the payer's avatar, name and amount go into the banner, and the bean
     * is prepended so the newest payment is at the top.
     */
    @BusReceiver
    public void onEvent(OrderInfoBean orderInfo) {
        if (orderList.contains(orderInfo)) {
            return;
        }

        moneyLayout.setVisibility(View.VISIBLE);

        Picasso.with(activity).load(orderInfo.familyMemberHeadImage).error(R.mipmap.ic_shop).placeholder(R.mipmap.ic_shop).into(payIcon);
        payName.setText(orderInfo.familyMemberName);
        payMoney.setText(getString(R.string.figure, orderInfo.price));

        // Cancelling before reposting restarts the one-second timer. Two payments 400 ms apart
        // keep the banner visible until 1000 ms after the second one.
        payerHandler.removeCallbacks(hidePayer);
        payerHandler.postDelayed(hidePayer, 1000);

        orderList.add(0, orderInfo);

        // The adapter and layout manager are created on the first payment, when the list size
        // becomes 1. Every later payment only asks that adapter to redraw.
        if (orderList.size() == 1) {
            receivingAdapter = new OrderInfoAdapter(R.layout.item_money, orderList);
            receivingList.setLayoutManager(new LinearLayoutManager(activity));
            receivingList.setAdapter(receivingAdapter);
        } else {
            receivingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Queues loadQrTask on TaskExecutor. The rendered image reaches the view through the renderer
     * callback, not through a return value.
     */
    private void loadQr() {
        TaskExecutor.execute(loadQrTask);
    }

    Runnable loadQrTask = new Runnable() {
        @Override
        public void run() {
            try {
                // renderAsync reports through the callback, and the raw bitmap is stored as
                // "onlyQR" before it is displayed. A render error or an IOException from
                // getQRRender is only printed, and the image view stays unchanged.
                BitmapUtils.getQRRender(activity).renderAsync(new Callback() {
                    @Override
                    public void onRendered(Renderer renderer, final Bitmap bitmap) {
                        CommonUtil.storePic("onlyQR", bitmap);
                        // subscribeOn with the main-thread scheduler makes the subscription, and
                        // so the synchronous emission of just, happen on the main thread, where
                        // the ImageView may be touched.
                        Observable.just(bitmap).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                qrImage.setImageBitmap(bitmap);
                                // Builds the captioned copy with the shop name and stores it as
                                // "qr". The save button exports this file, not the plain one.
                                qrBitmap = ImageUtils.getNeedImage(activity, bitmap, AppPreferences.getShopName());
                                CommonUtil.storePic("qr", qrBitmap);
                            }
                        });

                    }

                    @Override
                    public void onError(Renderer renderer, Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.fragment_money;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pop();
                break;
            case R.id.re_order_card:
                start(CardFragment.newInstance());
                break;
            case R.id.re_collect_record:
                start(RecordFragment.newInstance());
                break;
            // This case casts the host to MainActivity, so the fragment must be shown inside that
            // activity.
            case R.id.re_yollon:
                ((MainActivity) activity).showPassWord(R.id.re_yollon);
                break;
            case R.id.sava_qr:
                // On success the saved hint stays visible for five seconds. On failure a toast
                // reports it.
                if (ImageUtils.saveImageToGallery(activity, CommonUtil.getStorePic("qr")))
                {
                    saveTip.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveTip.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
                else
                {
                    ToastUtil.showToast(getString(R.string.save_failed));
                }
                break;
            // Tapping the banner hides it at once. Any pending hidePayer call still runs later and
            // sets it GONE again.
            case R.id.re_money:
                moneyLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Recycles only the captioned bitmap this fragment built, then stops bus delivery.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        Bus.getDefault().unregister(this);
    }
}
