/*
 * Tests calls between the logged-in seller and a customer: outgoing voice and video calls started
 * from the chat screen's popup, incoming calls that are accepted or rejected, a second call
 * refused while one is on, and the in-call controls. Each test logs in a new shop account and
 * opens chats through ChatLauncher. It takes the VoipActivity intent the app starts and builds
 * that screen itself with open(). It acts for the customer through AVChatManager's receive
 * methods, then checks the manager's state and the screen. The call field is shared by open() and
 * the teardown, which closes any call screen left open.
 */
package com.velteza.smartlife.seller;

import static com.velteza.smartlife.seller.ChatTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.VoipActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.util.ChatLauncher;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import backend.Backend;

/** Voice and video calls with a customer. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new seller account for each test, already logged in with chat ready.
     */
    private Backend.Account shop;
    private MainActivity main;
    private String buyer;
    /**
     * The call screen last built by open(); the teardown closes it.
     */
    private ActivityController<VoipActivity> call;

    @Before
    public void loggedInWithTones() {
        // Registers a 1000 ms duration and no preparation delay for each call tone, so
        // Robolectric's media player has media info for them when the app plays them.
        for (int tone : new int[]{R.raw.avchat_connecting, R.raw.avchat_ring, R.raw.avchat_peer_busy, R.raw.avchat_peer_reject}) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + tone);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Grants audio and camera permissions up front, so the app's permission checks pass.
        shadowOf(app).grantPermissions(BaseActivity.AUDIO_CAMERA_PERMISSION);
        // The id is 1393 plus the nanosecond clock mod 10^7 (up to seven digits), so each test
        // gets a new shop; the buyer id likewise comes from the clock.
        shop = TestApp.account("1393" + System.nanoTime() % 10000000, "seller");
        main = ChatTest.chatReady(shop);
        buyer = "buyer" + System.nanoTime();
    }

    /** A call screen left open would count as a call in progress for the next test's incoming call. */
    @After
    public void closeCallScreen() {
        if (call != null) {
            // Runs the screen's lifecycle down to destroy.
            call.pause().stop().destroy();
        }
    }

    @Test
    public void customerCalledFromChatAfterTheToneThenAudioControlsAndHangUp() {
        NewChatActivity chat = chatWith(buyer, "小王");
        // The video icon opens a popup, and iv_call there picks a voice call.
        chat.findViewById(R.id.video_iv).performClick();
        popup().getContentView().findViewById(R.id.iv_call).performClick();
        open();
        assertEquals("小王", text(R.id.positive_callpeople_tv));
        // No call exists right after the screen opens; the wait that follows covers the time until
        // the call is placed.
        assertNull(AVChatManager.getInstance().getCurrentCall());
        waitFor(() -> AVChatManager.getInstance().getCurrentCall() != null);
        assertEquals(buyer, AVChatManager.getInstance().getCurrentCall().getAccount());
        assertEquals(AVChatType.AUDIO, AVChatManager.getInstance().getCurrentCall().getChatType());
        assertEquals(call.get().getString(R.string.wait_accept), text(R.id.positive_notice_tips));

        // The customer accepts; the mute switch becomes visible only after that.
        AVChatManager.getInstance().receiveCalleeAck(AVChatEventType.CALLEE_ACK_AGREE);
        View mute = call.get().findViewById(R.id.speaking_switch);
        waitFor(() -> mute.getVisibility() == View.VISIBLE);
        mute.performClick();
        assertTrue(AVChatManager.getInstance().isLocalAudioMuted());
        // The speaker state is read first, so the toggle is checked against whatever state it
        // started in.
        boolean speaker = AVChatManager.getInstance().speakerEnabled();
        call.get().findViewById(R.id.volume_switch).performClick();
        assertEquals(!speaker, AVChatManager.getInstance().speakerEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the stop button is held back 500 ms after dialling
        call.get().findViewById(R.id.positive_stop).performClick();
        // Hanging up clears the current call and finishes the screen.
        waitFor(() -> AVChatManager.getInstance().getCurrentCall() == null);
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void busyCustomerEndsTheCallAndCallingOneselfIsRefused() {
        NewChatActivity chat = chatWith(buyer, "小王");
        chat.findViewById(R.id.video_iv).performClick();
        // iv_video picks a video call, so the call's type must be VIDEO.
        popup().getContentView().findViewById(R.id.iv_video).performClick();
        open();
        waitFor(() -> AVChatManager.getInstance().getCurrentCall() != null);
        assertEquals(AVChatType.VIDEO, AVChatManager.getInstance().getCurrentCall().getChatType());
        // A busy answer from the customer must close the screen and show the busy toast.
        AVChatManager.getInstance().receiveCalleeAck(AVChatEventType.CALLEE_ACK_BUSY);
        waitFor(() -> call.get().isFinishing());
        assertEquals("对方正忙", ShadowToast.getTextOfLatestToast());

        // A chat with the shop's own account: calling it is refused with the no_self toast, and no
        // activity is started.
        NewChatActivity self = chatWith(shop.accId, "我");
        self.findViewById(R.id.video_iv).performClick();
        popup().getContentView().findViewById(R.id.iv_call).performClick();
        assertEquals(self.getString(R.string.no_self), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void incomingCallAcceptedOrRejectedAndRefusedWhileInACall() {
        // An incoming audio call carries the caller's nickname and picture as JSON; the app starts
        // the call screen for it.
        AVChatData first = AVChatManager.getInstance().receiveIncomingCall(buyer, AVChatType.AUDIO, "{\"nickName\":\"小王\",\"imgPic\":\"\"}");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        open();
        assertEquals("小王", text(R.id.negative_callpeople_tv));
        call.get().findViewById(R.id.negative_video_accept).performClick();
        View timer = call.get().findViewById(R.id.positive_chronometer);
        // The timer shows only once the accepted call is connected.
        waitFor(() -> timer != null && timer.getVisibility() == View.VISIBLE);

        // Busy: a second call while this one is on is refused with control command 9.
        AVChatData second = AVChatManager.getInstance().receiveIncomingCall("buyer" + System.nanoTime(), AVChatType.VIDEO, "{\"nickName\":\"老李\",\"imgPic\":\"\"}");
        waitFor(() -> AVChatManager.getInstance().getLastControlCommand() == 9);
        // The refused second call must leave the first one as the current call.
        assertEquals(first.getChatId(), AVChatManager.getInstance().getCurrentCall().getChatId());

        // The customer hangs up: the screen closes.
        AVChatManager.getInstance().receiveHangUp();
        waitFor(() -> call.get().isFinishing());
        // Closes the finished screen now, so the next incoming call does not arrive while a call
        // screen is still open.
        closeCallScreen();

        // A new call is rejected.
        AVChatManager.getInstance().receiveIncomingCall(buyer, AVChatType.AUDIO, "{\"nickName\":\"小王\",\"imgPic\":\"\"}");
        // Waits until the next started activity is a call screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && VoipActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        open();
        // Rejecting must finish the screen at once and end the call.
        call.get().findViewById(R.id.negative_video_stop).performClick();
        assertTrue(call.get().isFinishing());
        waitFor(() -> AVChatManager.getInstance().getCurrentCall() == null);
    }

    @Test
    public void videoCallControlsChangeTheCallAndScreen() {
        AVChatManager.getInstance().receiveIncomingCall(buyer, AVChatType.VIDEO, "{\"nickName\":\"小王\",\"imgPic\":\"\"}");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        open();
        // Accepts an incoming video call.
        call.get().findViewById(R.id.negative_video_accept).performClick();
        View cameraSwitch = call.get().findViewById(R.id.videoing_camera_switch);
        // Waits until the small video layout holds a view, that is, until the video views are
        // placed.
        waitFor(() -> cameraSwitch != null && call.get().getSmallVideoLayout().getChildCount() == 1);
        // The front camera is in use at the start, and the switch changes it to the back one.
        assertTrue(AVChatManager.getInstance().getVideoCapturer().isFrontCamera());
        cameraSwitch.performClick();
        assertFalse(AVChatManager.getInstance().getVideoCapturer().isFrontCamera());
        View small = call.get().getSmallVideoLayout().getChildAt(0);
        View large = call.get().getLargeVideoLayout().getChildAt(0);

        // A tap on the small layout swaps the two video views between the layouts.
        call.get().getSmallVideoLayout().performClick();
        assertEquals(large, call.get().getSmallVideoLayout().getChildAt(0));
        assertEquals(small, call.get().getLargeVideoLayout().getChildAt(0));

        call.get().findViewById(R.id.videoing_audio_on_off).performClick();
        // The audio toggle mutes the customer's audio on this side.
        assertTrue(AVChatManager.getInstance().isRemoteAudioMuted(buyer));

        call.get().findViewById(R.id.videoing_stop).performClick();
        // Stopping must finish the screen at once; the call then clears.
        assertTrue(call.get().isFinishing());
        waitFor(() -> AVChatManager.getInstance().getCurrentCall() == null);
    }

    /** The chat as the app opens it for a contact (ChatLauncher). */
    private NewChatActivity chatWith(String accId, String name) {
        // The contact is passed as JSON with accId, name and an empty img; TestApp.next returns
        // the NewChatActivity this started.
        ChatLauncher.toChat("{\"accId\":\"" + accId + "\",\"name\":\"" + name + "\",\"img\":\"\"}", main);
        return TestApp.next(NewChatActivity.class);
    }

    private android.widget.PopupWindow popup() {
        // The popup the app showed last, which is the one the video icon opened.
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Shows the call screen the app started last. */
    private void open() {
        // Takes the next started activity's intent, which must be for VoipActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VoipActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the screen through create to resume with that intent, and then the main
        // looper is drained of posted work.
        call = Robolectric.buildActivity(VoipActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) call.get().findViewById(id)).getText().toString();
    }
}
