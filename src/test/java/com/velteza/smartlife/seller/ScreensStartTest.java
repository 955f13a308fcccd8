/*
 * Starts every activity listed in the app's manifest under Robolectric for a logged-in seller and
 * checks each one. Every screen except the two WeChat callbacks must put a view into its content
 * frame; the WeChat callbacks must finish. A map from activity class to Intent gives each screen
 * the extras its callers pass; classes not in the map get an empty Intent. The WeChat Intents are
 * captured by sending a cancelled reply through the WeChat SDK, and this happens before the loop
 * starts any activity.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velteza.smartlife.seller.bean.CommunityBean;
import com.velteza.smartlife.seller.ui.EstateActivity;
import com.velteza.smartlife.seller.ui.MapActivity;
import com.velteza.smartlife.seller.ui.PreviewImgActivity;
import com.velteza.smartlife.seller.ui.RedPacketInfoActivity;
import com.velteza.smartlife.seller.ui.SendRedPackageActivity;
import com.velteza.smartlife.seller.ui.VoipActivity;
import com.velteza.smartlife.seller.ui.constant.CallStateEnum;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.view.cropview.CropActivity;
import com.velteza.smartlife.seller.view.cropview.CropBuilder;
import com.velteza.smartlife.seller.view.cropview.LabelCropActivity;
import com.velteza.smartlife.seller.wxapi.WXEntryActivity;
import com.velteza.smartlife.seller.wxapi.WXPayEntryActivity;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    /**
     * Each activity of the manifest starts, logged in, with the extras its callers give, and shows its layout; the
     * WeChat callbacks, which have none, take WeChat's reply (here: cancelled) and close.
     */
    @Test
    public void everyActivityOfTheManifestStartsAndShowsItsLayout() throws Exception {
        // Logs a seller in first, since the screens are started as a logged-in user.
        TestApp.loggedIn(TestApp.account("13900000001", "seller"));
        Application app = RuntimeEnvironment.getApplication();
        // One 300x200 JPEG in the cache directory is used by path or as a file Uri for the
        // preview, label-crop and crop screens.
        File picture = new File(app.getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri pictureUri = Uri.fromFile(picture);
        Map<Class<?>, Intent> given = new HashMap<>();
        // NewChatActivity gets the chat extras plus showBottom; EstateActivity gets the chat
        // extras alone.
        given.put(NewChatActivity.class, chat().putExtra("showBottom", "0"));
        given.put(EstateActivity.class, chat());
        // VoipActivity gets an audio call in the connecting state that is not yet in progress.
        given.put(VoipActivity.class, new Intent().putExtra("name", "Peer").putExtra("voip", "peer1").putExtra("ico", "")
                .putExtra("KEY_IN_CALLING", false).putExtra("KEY_CALL_TYPE", AVChatType.AUDIO.getValue())
                .putExtra("CallStateEnum", CallStateEnum.AUDIO_CONNECTING.getValue()).putExtra("source", 1));
        given.put(MapActivity.class, new Intent().putExtra("receive", true).putExtra("latitude", 22.54).putExtra("longitude", 114.05));
        given.put(SendRedPackageActivity.class, new Intent().putExtra("rpType", true)
                .putExtra("communityList", new ArrayList<>(Arrays.asList(new CommunityBean()))));
        given.put(RedPacketInfoActivity.class, new Intent().putExtra("redPacketType", "business").putExtra("uuid", "")
                .putExtra("redPacketInfo", "{\"count\":1,\"totalAmount\":5,\"msg\":\"hi\",\"record\":[],\"imageList\":[],"
                        + "\"fromMember\":{\"nickName\":\"Shop\",\"headImage\":\"" + TestApp.server().url() + "head.png\"}}"));
        given.put(PreviewImgActivity.class, new Intent().putExtra("index", 0)
                .putExtra("data", new ArrayList<>(Arrays.asList(picture.getPath()))));
        given.put(PhotoActivity.class, new Intent().putExtra("is_show_camera", false).putExtra("select_mode", 1)
                .putExtra("max_num", 9).putExtra("isFromRed", true));
        given.put(LabelCropActivity.class, new Intent().putParcelableArrayListExtra("imgs", new ArrayList<>(Arrays.asList(pictureUri))));
        // CropActivity gets the source image as Intent data, an output file under EXTRA_OUTPUT,
        // aspect 1, a circle, and a 200x200 output size.
        given.put(CropActivity.class, new Intent().setData(pictureUri)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(app.getCacheDir(), "cropped.jpg")))
                .putExtra(CropBuilder.EXTRA_ASPECT, 1f).putExtra(CropBuilder.EXTRA_CIRCLE, true)
                .putExtra(CropBuilder.EXTRA_OUTPUT_WIDTH, 200).putExtra(CropBuilder.EXTRA_OUTPUT_HEIGHT, 200));
        given.put(WXEntryActivity.class, weChatCancelled(WXEntryActivity.class, new SendAuth.Resp()));
        given.put(WXPayEntryActivity.class, weChatCancelled(WXPayEntryActivity.class, new PayResp()));

        // The activity list comes from the installed package's manifest; the check for at least 20
        // entries keeps an empty list from letting the loop pass without testing anything.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 20);
        for (ActivityInfo info : activities) {
            // asSubclass makes the test fail if a manifest entry is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // The given Intent is copied before its component is set, so the Intents in the map
            // are left unchanged.
            Intent intent = new Intent(given.getOrDefault(type, new Intent())).setClass(app, type);
            Activity activity;
            try {
                activity = Robolectric.buildActivity(type, intent).setup().get();
                TestApp.waitFor(() -> true);
            } catch (RuntimeException e) {
                throw new AssertionError(info.name, e);
            }
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            boolean weChat = type == WXEntryActivity.class || type == WXPayEntryActivity.class;
            // WeChat callbacks must be finishing after handling the reply; every other screen
            // needs at least one child in android.R.id.content.
            assertTrue(info.name, weChat ? activity.isFinishing() : content.getChildCount() > 0);
        }
    }

    /** The reply that WeChat sends to the app's callback activity when the user cancelled. */
    private static Intent weChatCancelled(Class<?> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier started activities, so getNextStartedActivity below returns the start
        // that this send causes.
        shadowOf(app).clearNextStartedActivities();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        MMessageActV2.Args reply = new MMessageActV2.Args();
        reply.targetPkgName = app.getPackageName();
        reply.targetClassName = entry.getName();
        reply.content = "cancelled";
        reply.bundle = new Bundle();
        // The reply bundle holds the response's fields, with error code ERR_USER_CANCEL, plus the
        // WeChat token marking it as a message.
        resp.toBundle(reply.bundle);
        reply.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // send starts the target callback activity; Robolectric only records that start, and the
        // recorded Intent is returned for the loop to launch.
        MMessageActV2.send(app, reply);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Extras shared by the chat screens: a contact id, a nickname and an empty picture.
     */
    private static Intent chat() {
        return new Intent().putExtra("contactId", "peer1").putExtra("nickName", "Peer").putExtra("imgPic", "");
    }
}
