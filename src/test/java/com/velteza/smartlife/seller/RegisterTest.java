/*
 * Drives shop registration through the real screens under Robolectric, from the welcome screen to
 * a logged-in main screen, and checks what the test backend stored. The helpers chain in a fixed
 * order: registerScreen opens the phone step, storeInfo verifies the mobile with the code read
 * straight from the backend's captcha record and picks the shop type, and businessHours fills the
 * time dialog on the profile form. Each test then checks the backend account and the login
 * preferences. The map test installs a fake device location, which the @After hook clears after
 * every test so it cannot reach later ones.
 */
package com.velteza.smartlife.seller;

import static com.velteza.smartlife.seller.LoginTest.assertToast;
import static com.velteza.smartlife.seller.LoginTest.awaitToast;
import static com.velteza.smartlife.seller.LoginTest.fragment;
import static com.velteza.smartlife.seller.LoginTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.RegisterActivity;
import com.velteza.smartlife.seller.ui.fragment.MyMapFragment;
import com.velteza.smartlife.seller.ui.fragment.PhoneVerificationFragment;
import com.velteza.smartlife.seller.ui.fragment.StoreInfoFragment;
import com.velteza.smartlife.seller.ui.fragment.UserTypeSelectFragment;
import com.velteza.smartlife.seller.ui.fragment.WelcomeFragment;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.view.cropview.CropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;

/** Registering a shop from the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    /**
     * Resets the app process before every test; registerScreen relies on the app starting at the
     * welcome screen, not logged in.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        TestApp.newProcess();
    }

    /**
     * Clears any fake device location, including the one the map test sets, so no later test sees
     * it.
     */
    @After
    public void noDeviceLocation() {
        LocationClient.setDeviceLocation(null);
    }

    @Test
    public void serviceProviderRegistersWithAvatarAndIsLoggedIn() throws Exception {
        // seller=false makes storeInfo pick rl_service_provider, which the backend records as type
        // ServiceProviders (asserted below).
        RegisterActivity register = storeInfo("13761000011", false);
        StoreInfoFragment store = fragment(register, StoreInfoFragment.class);
        store.et_storeNickName.setText("修鞋铺");
        store.et_setPassword.setText("pass123");
        // businessHours sets only the hours, 9 to 18; openTime comes back as "09:00", while
        // weekDay "1,2,3,4,5" comes from the dialog's untouched day choice.
        businessHours(store, 9, 18);

        // A real 400x300 blue JPEG in the cache directory, so the picker result points at a
        // readable file that the cropper can open.
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(album)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A device with its storage mounted (Robolectric's has none), camera and storage allowed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Tapping the avatar opens a popup window; its pick-photo button starts PhotoActivity,
        // whose Intent is read back and checked next.
        store.riv_uploadPhoto.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
        // Hands the register screen the picker's result by hand: a list under the key "data"
        // holding the one album path, after which the register screen starts CropActivity.
        shadowOf(register).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(album.getPath()))));
        CropActivity cropper = TestApp.next(CropActivity.class);
        // Confirming the crop sets a result on CropActivity itself; that result code and Intent
        // are then passed to the register activity, and idle runs the queued main-thread work.
        cropper.findViewById(R.id.crop_confirm).performClick();
        shadowOf(register).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        // Finishing registration logs in: waitFor polls until AppPreferences reports a login, and
        // MainActivity must be the next started activity.
        store.getView().findViewById(R.id.bt_finishRegister).performClick();
        TestApp.waitFor(AppPreferences::isLogin);
        TestApp.next(MainActivity.class);
        Backend.Account account = TestApp.server().backend.account("13761000011");
        assertEquals("ServiceProviders", account.type);
        assertEquals("pass123", account.password);
        assertEquals("09:00", account.shop.get("openTime"));
        assertEquals("1,2,3,4,5", account.shop.get("weekDay"));
        String avatar = (String) account.shop.get("imgPic");
        // imgPic is a full URL under ConfigUtil.OSS_PATH ending in "-s.jpg"; stripping the prefix
        // gives the key under which the backend's object store must hold the uploaded image.
        assertTrue(avatar.startsWith(ConfigUtil.OSS_PATH) && avatar.endsWith("-s.jpg"));
        assertNotNull(TestApp.server().backend.store.object(avatar.substring(ConfigUtil.OSS_PATH.length())));
        assertEquals(account.accId, AppPreferences.getAccid());
        assertEquals("ServiceProviders", AppPreferences.getType());
    }

    @Test
    public void sellerPicksStoreAddressOnMap() {
        // A fake device location with coordinates, an address line and one nearby POI; the map
        // screen shows the address in tv_map_locate and the POI name in tv_map_detail.
        LocationClient.setDeviceLocation(new BDLocation(31.2304, 121.4737, 30, "人民大道200号", Collections.singletonList(new Poi("人民广场"))));
        RegisterActivity register = storeInfo("13761000012", true);
        StoreInfoFragment store = fragment(register, StoreInfoFragment.class);
        // Tapping the locate field of the form swaps the register screen to MyMapFragment.
        store.getView().findViewById(R.id.et_register_locate).performClick();
        idle();
        MyMapFragment map = fragment(register, MyMapFragment.class);
        TextView locate = map.getView().findViewById(R.id.tv_map_locate);
        TextView detail = map.getView().findViewById(R.id.tv_map_detail);
        TestApp.waitFor(() -> "人民大道200号".equals(locate.getText().toString()));
        assertEquals("人民广场", detail.getText().toString());

        ((MapView) map.getView().findViewById(R.id.map)).getMap().click(new LatLng(31.23456, 121.48765));
        TestApp.waitFor(() -> locate.getText().toString().startsWith("北纬31.23456"));
        assertEquals("北纬31.23456° 东经121.48765°", locate.getText().toString());
        // The detail text for the clicked point is kept as shown and later compared with the
        // street the backend stored.
        String near = detail.getText().toString();
        // Confirming copies the coordinate label back into the form's locate field, which becomes
        // the shop's address.
        map.getView().findViewById(R.id.ensure_locate).performClick();
        idle();

        assertEquals("北纬31.23456° 东经121.48765°", ((TextView) store.getView().findViewById(R.id.et_register_locate)).getText().toString());
        store.et_storeNickName.setText("便利店");
        store.et_setPassword.setText("pass123");
        businessHours(store, 8, 22);
        store.getView().findViewById(R.id.bt_finishRegister).performClick();
        TestApp.waitFor(AppPreferences::isLogin);
        Backend.Account account = TestApp.server().backend.account("13761000012");
        // seller=true picked rl_commodity_provider, which the backend records as type "seller".
        assertEquals("seller", account.type);
        assertEquals("北纬31.23456° 东经121.48765°", account.shop.get("address"));
        assertEquals(near, account.shop.get("street"));
    }

    @Test
    public void registrationRefusesRegisteredPhoneWrongCodeNoTypeAndShortPassword() {
        // Registers this number beforehand, so asking for a code for it is refused with a server
        // toast.
        TestApp.account("13761000013", "seller");
        RegisterActivity register = registerScreen();
        PhoneVerificationFragment phone = fragment(register, PhoneVerificationFragment.class);
        phone.et_inputPhone.setText("13761000013");
        phone.tv_getCode.performClick();
        TestApp.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        phone.et_inputPhone.setText("13761000014");
        // A new number but no code requested yet: bt_next answers with getCode_first.
        phone.getView().findViewById(R.id.bt_next).performClick();
        assertToast(register, R.string.getCode_first);

        phone.tv_getCode.performClick();
        awaitToast(register, R.string.send_success);
        String sent = TestApp.server().backend.captcha("13761000014", "businessRegister");
        // A wrong code of the same length, made by changing only the first character: "4821"
        // becomes "0821" and "0821" becomes "1821", so it never equals the sent code.
        phone.et_inputVerificationCode.setText((sent.charAt(0) == '0' ? "1" : "0") + sent.substring(1));
        phone.getView().findViewById(R.id.bt_next).performClick();
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the flow stays on the phone step.
        assertNull(fragment(register, UserTypeSelectFragment.class));

        phone.et_inputVerificationCode.setText(sent);
        phone.getView().findViewById(R.id.bt_next).performClick();
        TestApp.waitFor(() -> fragment(register, UserTypeSelectFragment.class) != null);
        UserTypeSelectFragment type = fragment(register, UserTypeSelectFragment.class);
        // Next with no shop type selected toasts choose_store_type.
        type.getView().findViewById(R.id.btn_nextStep).performClick();
        assertToast(register, R.string.choose_store_type);
        type.getView().findViewById(R.id.rl_commodity_provider).performClick();
        type.getView().findViewById(R.id.btn_nextStep).performClick();
        idle();

        StoreInfoFragment store = fragment(register, StoreInfoFragment.class);
        // Finish checks one field at a time: empty name first, then the five-character "pass1" is
        // refused with set616Password, then "pass12" passes but no opening time is set, giving
        // open_time_limit.
        store.getView().findViewById(R.id.bt_finishRegister).performClick();
        assertToast(register, R.string.pleaseInputName);
        store.et_storeNickName.setText("便利店");
        store.et_setPassword.setText("pass1");
        store.getView().findViewById(R.id.bt_finishRegister).performClick();
        assertToast(register, R.string.set616Password);
        store.et_setPassword.setText("pass12");
        store.getView().findViewById(R.id.bt_finishRegister).performClick();
        assertToast(register, R.string.open_time_limit);
        // None of the refused attempts created the account.
        assertNull(TestApp.server().backend.account("13761000014"));
    }

    /** From the welcome screen (terms ticked) to the registration's phone step. */
    private static RegisterActivity registerScreen() {
        LoginMainActivity login = TestApp.launch().get();
        WelcomeFragment welcome = fragment(login, WelcomeFragment.class);
        // The terms box must be ticked before bt_register; the login activity then finishes and
        // RegisterActivity is the next started.
        welcome.getView().findViewById(R.id.icon_select).performClick();
        welcome.getView().findViewById(R.id.bt_register).performClick();
        assertTrue(login.isFinishing());
        return TestApp.next(RegisterActivity.class);
    }

    /** Verifies mobile by SMS code and chooses the shop type: the profile form is shown. */
    private static RegisterActivity storeInfo(String mobile, boolean seller) {
        RegisterActivity register = registerScreen();
        PhoneVerificationFragment phone = fragment(register, PhoneVerificationFragment.class);
        phone.et_inputPhone.setText(mobile);
        phone.tv_getCode.performClick();
        awaitToast(register, R.string.send_success);
        // Reads the code that the backend stored for this mobile under the purpose
        // "businessRegister", so no SMS is needed.
        phone.et_inputVerificationCode.setText(TestApp.server().backend.captcha(mobile, "businessRegister"));
        phone.getView().findViewById(R.id.bt_next).performClick();
        TestApp.waitFor(() -> fragment(register, UserTypeSelectFragment.class) != null);
        UserTypeSelectFragment type = fragment(register, UserTypeSelectFragment.class);
        type.getView().findViewById(seller ? R.id.rl_commodity_provider : R.id.rl_service_provider).performClick();
        type.getView().findViewById(R.id.btn_nextStep).performClick();
        idle();
        return register;
    }

    /** Sets the hours in the business time dialog, working days, and saves. */
    private static void businessHours(StoreInfoFragment store, int open, int close) {
        store.getView().findViewById(R.id.et_set_time).performClick();
        // The business time dialog is taken as the latest dialog; the end minute and the week days
        // keep the dialog's own values.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_startHour)).setValue(open);
        ((NumberPicker) dialog.findViewById(R.id.np_startMinute)).setValue(0);
        ((NumberPicker) dialog.findViewById(R.id.np_endHour)).setValue(close);
        dialog.findViewById(R.id.tv_saveBusinessTime).performClick();
    }
}
