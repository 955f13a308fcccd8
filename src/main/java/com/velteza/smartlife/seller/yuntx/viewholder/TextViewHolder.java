/*
 * Renders plain text and audio/video call messages in a chat bubble. bindData first styles the
 * bubble by direction. It then either builds a call summary from the AVChatAttachment's state and
 * the calltype in its JSON, or lays emoji into the text content. Clicks and long clicks on the
 * text body are forwarded to the holder's own handlers. The side background hooks return 0 because
 * the bubble is drawn on the text view itself.
 */
package com.velteza.smartlife.seller.yuntx.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velteza.smartlife.seller.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class TextViewHolder extends BaseViewHolder {
    public TextViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void bindData() {

        applyBubblePadding();

        final TextView text = (TextView) findViewById(R.id.nim_message_item_text_body);

        if (message.getMsgType() == MsgTypeEnum.avchat) {
            // Call summaries get no movement method because they carry no links. Setting null also
            // clears one left by an earlier text binding on a reused view.
            text.setMovementMethod(null);

            // calltype is read from the attachment JSON under data and must be present for the
            // unboxing to succeed. A value of 1 labels the entry a voice call; any other value
            // labels it video.
            int calltype = JSON.parseObject(message.getAttachment().toJson(true)).getJSONObject("data").getInteger("calltype");
            AVChatAttachment attachdata = (AVChatAttachment) message.getAttachment();
            String content;
            // Success gives "[voice call] ended", Missed gives "[cancel voice call]" and Rejected
            // gives "[decline voice call]". Any other state falls back to the ended wording, with
            // the bracket closed at the end.
            switch (attachdata.getState()) {
                case Success://通话成功
                    content = (calltype == 1 ? "[语音通话]" : "[视频通话]") + "已结束";
                    break;
                case Missed:
                    content = "[取消" + (calltype == 1 ? "语音通话]" : "视频通话]");
                    break;
                case Rejected:
                    content = "[拒接" + (calltype == 1 ? "语音通话]" : "视频通话]");
                    break;
                default:
                    content = (calltype == 1 ? "[语音通话" : "[视频通话") + "已结束]";
            }
            text.setText(content);
        } else {
            // 文本消息显示
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), text, getTextContent(), ImageSpan.ALIGN_BOTTOM);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Black text on the outgoing qipao_white bubble and white text on the incoming qipao_hong
        // one, matching applyBubblePadding.
        text.setTextColor(isOutgoing() ? Color.BLACK : Color.WHITE);

        // Listeners are set on the text body so that taps and long presses there reach onItemClick
        // and the shared longClickListener.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick();
            }
        });

        text.setOnLongClickListener(longClickListener);
    }

    //根据收发对象,设置聊天气泡颜色
    private void applyBubblePadding() {
        TextView view = (TextView) findViewById(R.id.nim_message_item_text_body);
        if (isOutgoing()) {
            view.setBackgroundResource(R.drawable.qipao_white);
            // Horizontal padding is mirrored between directions: 15 dp left and 10 dp right when
            // outgoing, the reverse when incoming, with 8 dp top and bottom in both cases.
            view.setPadding(ScreenUtil.dip2px(15f), ScreenUtil.dip2px(8f), ScreenUtil.dip2px(10f), ScreenUtil.dip2px(8f));
        } else {
            view.setBackgroundResource(R.drawable.qipao_hong);
            view.setPadding(ScreenUtil.dip2px(10f), ScreenUtil.dip2px(8f), ScreenUtil.dip2px(15f), ScreenUtil.dip2px(8f));
        }
    }

    /**
     * Protected so subclasses can show different text; the default is the message content.
     */
    protected String getTextContent() {
        return message.getContent();
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

}
