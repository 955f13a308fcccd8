/*
 * Robolectric tests for the Mine tab: its dashboard, the store settings screens and the real-name
 * certification. Each test creates a server account and logs in through TestApp, then switches the
 * bottom bar to MYOWN with mine. It taps views by id, through click, which idles the main looper
 * afterwards. Each test checks three places: the screen, the account's shop map on the backend,
 * and AppPreferences. Fragments are awaited with open. Picked photos are small PNGs written by
 * photo and handed to MainActivity.onFinish. Before each test the last-tap time is reset, because
 * the screens drop a tap that follows another within half a second.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.MyOwnFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.EditCompanyAddressFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.realnamefragment.RealNameFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.EditServiceTelFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.EditStoreNameFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.storesetfragment.StoreSettingFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import backend.Backend;

/** The Mine tab's dashboard, the store settings and the real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Runs before every test, so a tap time left by an earlier test cannot swallow this test's
     * first tap.
     */
    @org.junit.Before
    public void freshTaps() throws Exception {
        forgetLastTap();
    }

    /** Logs in and opens the Mine tab. */
    static MainActivity mine(Backend.Account account) {
        // loggedIn stores the login reply, launches the app and returns the MainActivity it opens.
        return mine(TestApp.loggedIn(account));
    }

    static MainActivity mine(MainActivity main) {
        MainFragment home = main.findFragment(MainFragment.class);
        home.bottomBar.getItem(MainFragment.MYOWN).performClick();
        // The bar click only switches fragments, and the Mine fragment's view can come later, so
        // the test waits for it to exist.
        TestApp.waitFor(() -> home.findChildFragment(MyOwnFragment.class).getView() != null);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling after the tap runs the handlers it posted, so the caller reads the state after
        // the click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends android.support.v4.app.Fragment> T open(MainActivity main, Class<T> type) {
        // Waits until the fragment has been added and its view has been created; a fragment
        // without a view cannot yet be searched by id.
        TestApp.waitFor(() -> find(main, type) != null && find(main, type).getView() != null);
        return find(main, type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.support.v4.app.Fragment> T find(MainActivity main, Class<T> type) {
        // The raw Class lets any Fragment subtype through to findFragment, and the unchecked cast
        // gives the caller's own type back.
        return (T) main.findFragment((Class) type);
    }

    /** Lets a second pass: screens drop a tap that follows another within half a second. */
    static void afterAWhile() {
        // Advancing the main looper's clock by one second, more than the half-second window, also
        // runs any tasks that fall due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The time of the last tap outlives a test while the clock starts again: forget it. */
    static void forgetLastTap() throws Exception {
        java.lang.reflect.Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Setting -500 puts the last tap half a second before the clock's start, so the first tap
        // of a test is not taken as following another.
        last.setLong(null, -500);
    }

    static Uri photo(MainActivity main) throws Exception {
        // nanoTime gives every call its own file name, so a second photo in the same test does not
        // overwrite the first.
        File file = new File(main.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x40 image is enough for the upload path.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void dashboardShowsBalanceTodaysIncomeTrendAndCreditScore() {
        Backend.Account account = TestApp.account("13700000001", "seller");
        long now = System.currentTimeMillis();
        // Thirty yuan arrives a day ago and 12.5 today, so the dashboard should show a balance of
        // 42.50, today's income as ¥12.50, yesterday's chart point as 30 and today's as 12.5.
        TestApp.server().backend.wallet.income(account, "orderIncome", 30, 3, "张三", now - 24 * 3600 * 1000L);
        TestApp.server().backend.wallet.income(account, "codeToPay", 12.5, 0, "李四", now);
        MainActivity main = mine(account);

        TestApp.waitFor(() -> text(main, R.id.tv_creditScore).equals("100") && text(main, R.id.tv_todayIncome).equals("¥12.50"));
        TestApp.waitFor(() -> text(main, R.id.tv_walletBalance).equals("42.50"));
        assertEquals(account.shop.get("shopName"), text(main, R.id.tv_storeName));
        LineChart chart = main.findViewById(R.id.lcv_income);
        TestApp.waitFor(() -> chart.getData() != null);
        // The chart holds seven daily points, with today last: index 6 is today and index 5 is
        // yesterday.
        java.util.List<com.github.mikephil.charting.data.Entry> points = chart.getData().getDataSets().get(0).getValues();
        assertEquals(7, points.size());
        assertEquals(12.5f, points.get(6).getY(), 0.001f);
        assertEquals(30f, points.get(5).getY(), 0.001f);

        // No community entered yet: no publicity red packet.
        click(main, R.id.ll_rp_publicity);
        // Tapping the publicity red packet before entering a community only shows the enter_first
        // toast.
        assertEquals(main.getString(R.string.enter_first), ShadowToast.getTextOfLatestToast());
    }

    /** The trend's scale follows each reply; a reply that comes after the app has closed is taken without a crash. */
    @Test
    public void trendScaleFollowsTheLatestReplyAndALateReplyDoesNotCrash() {
        Backend.Account account = TestApp.account("13700000006", "seller");
        // Keeping the controller lets the test pause, stop and destroy the app later on.
        org.robolectric.android.controller.ActivityController<MainActivity> app = TestApp.signedIn(account);
        MainActivity main = mine(app.get());
        LineChart chart = main.findViewById(R.id.lcv_income);
        TestApp.waitFor(() -> chart.getData() != null);
        // With no income yet, the trend's left axis tops out at 100.
        assertEquals(100f, chart.getAxisLeft().getAxisMaximum(0f), 0.001f);

        TestApp.server().backend.wallet.income(account, "codeToPay", 300, 0, "李四", System.currentTimeMillis());
        MainFragment home = main.findFragment(MainFragment.class);
        // Switching to GOOD and back to MYOWN makes the dashboard ask again, so the chart picks up
        // the new 300 and rescales its axis to 300.
        home.bottomBar.getItem(MainFragment.GOOD).performClick();
        home.bottomBar.getItem(MainFragment.MYOWN).performClick();
        TestApp.waitFor(() -> chart.getData().getYMax() == 300f);
        assertEquals(300f, chart.getAxisLeft().getAxisMaximum(300f), 0.001f);

        // Every revenueTrends reply is held (the predicate accepts all) until the latch is counted
        // down; the other endpoints still answer.
        java.util.concurrent.CountDownLatch trend = TestApp.hold("/businessServer/businessRest/revenueTrends", p -> true);
        TestApp.server().backend.wallet.income(account, "codeToPay", 100, 0, "李四", System.currentTimeMillis());
        home.bottomBar.getItem(MainFragment.GOOD).performClick();
        home.bottomBar.getItem(MainFragment.MYOWN).performClick();
        TextView today = main.findViewById(R.id.tv_todayIncome);
        // The app is torn down while the trend reply is held back, and that reply is released only
        // afterwards.
        app.pause().stop().destroy();
        trend.countDown();
        // The today-income reply still lands on the view captured before teardown: 300 plus 100
        // gives ¥400.00. Reaching this line without an exception shows that the late trend reply
        // was handled.
        TestApp.waitFor(() -> today.getText().toString().equals("¥400.00"));
    }

    @Test
    public void storeNameServicePhoneAndBusinessHoursAreSaved() {
        Backend.Account account = TestApp.account("13700000002", "seller");
        MainActivity main = mine(account);
        // Tapping the store name on the dashboard opens StoreSettingFragment, which stays open
        // under each edit screen.
        click(main, R.id.tv_storeName);
        StoreSettingFragment settings = open(main, StoreSettingFragment.class);

        click(main, R.id.re_storeNameSetting);
        EditStoreNameFragment name = open(main, EditStoreNameFragment.class);
        ((EditText) name.getView().findViewById(R.id.et_inputStoreName)).setText("新名字小店");
        name.getView().findViewById(R.id.right_text).performClick();
        // The tap on right_text saves the name. The test waits for the settings label to change,
        // then checks both the server's shop map and the stored preference.
        TestApp.waitFor(() -> settings.tvStoreNameSetting.getText().toString().equals("新名字小店"));
        assertEquals("新名字小店", account.shop.get("shopName"));
        assertEquals("新名字小店", AppPreferences.getShopName());

        click(main, R.id.re_customerServiceTelSetting);
        EditServiceTelFragment tel = open(main, EditServiceTelFragment.class);
        ((EditText) tel.getView().findViewById(R.id.et_inputCustomerServiceTel)).setText("02088886666");
        tel.getView().findViewById(R.id.right_text).performClick();
        // The server is checked before the label, because the label only changes once the reply
        // has arrived.
        TestApp.waitFor(() -> "02088886666".equals(account.shop.get("customerServiceNumber")));
        TestApp.waitFor(() -> settings.tvCustomerServiceTel.getText().toString().equals("02088886666"));

        click(main, R.id.re_businessTimeSetting);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.NumberPicker startHour = dialog.findViewById(R.id.np_startHour), endHour = dialog.findViewById(R.id.np_endHour);
        startHour.setValue(18);
        // A start hour of 18 after an end hour of 9 is refused with the time_limit toast, and the
        // dialog stays open for the second try.
        endHour.setValue(9);
        dialog.findViewById(R.id.tv_saveBusinessTime).performClick();
        assertEquals(main.getString(R.string.time_limit), ShadowToast.getTextOfLatestToast());
        startHour.setValue(9);
        endHour.setValue(18);
        ((android.widget.RadioButton) dialog.findViewById(R.id.rb_noRest)).setChecked(true);
        dialog.findViewById(R.id.tv_saveBusinessTime).performClick();
        TestApp.waitFor(() -> !dialog.isShowing());
        // The minute pickers are left untouched, and both times come out as :30. With rb_noRest
        // checked, the suffix becomes 节假日无休 and the week days stored are all seven.
        assertEquals("09:30~18:30 节假日无休", settings.tvBusinessTime.getText().toString());
        assertEquals("09:30", account.shop.get("openTime"));
        assertEquals("1,2,3,4,5,6,7", account.shop.get("weekDay"));
        assertEquals("09:30~18:30 节假日无休", account.shop.get("businessHours"));
    }

    @Test
    public void avatarAndRealPhotoAreUploadedAndSet() throws Exception {
        Backend.Account account = TestApp.account("13700000003", "seller");
        MainActivity main = mine(account);
        // Granting both permissions first lets the photo taps go straight to picking instead of
        // stopping at a permission request.
        shadowOf(main.getApplication()).grantPermissions(CommonUtil.PHOTO_PERMISSION);
        shadowOf(main.getApplication()).grantPermissions(com.velteza.smartlife.seller.ui.base.BaseActivity.CAMERA_STORAGE_PERMISSION);
        click(main, R.id.riv_head);
        open(main, StoreSettingFragment.class);

        click(main, R.id.re_headSetting);
        // onFinish stands for the picker's answer. The photo is uploaded, and the shop's headImage
        // becomes a path under OSS_PATH.
        main.onFinish(Collections.singletonList(photo(main)));
        TestApp.waitFor(() -> account.shop.get("headImage") != null);
        assertTrue((String) account.shop.get("headImage"), ((String) account.shop.get("headImage")).startsWith(ConfigUtil.OSS_PATH));
        assertEquals(account.shop.get("headImage"), AppPreferences.getHeadImage());

        click(main, R.id.re_realShotSetting);
        main.onFinish(Collections.singletonList(photo(main)));
        TestApp.waitFor(() -> account.shop.get("imgPic") != null);
        assertEquals(account.shop.get("imgPic"), AppPreferences.getImgPic());
        // The real-shot photo is stored apart from the avatar, under a different path.
        assertTrue(!account.shop.get("imgPic").equals(account.shop.get("headImage")));
    }

    /** The payment method: on first use the popup offers online payment, confirmed without a tap; then offline is chosen. */
    @Test
    public void serviceProviderChoosesPaymentMethod() {
        // A ServiceProviders account starts out paying offline.
        Backend.Account account = TestApp.account("13700000004", "ServiceProviders");
        MainActivity main = mine(account);
        click(main, R.id.right_parent);
        StoreSettingFragment settings = open(main, StoreSettingFragment.class);
        assertEquals(main.getString(R.string.pay_offline), settings.tvStorePayment.getText().toString());

        click(main, R.id.re_storePaymentSetting);
        // On first use the popup is confirmed without any choice being made, and that alone sets
        // the method to online, with the set_success toast.
        latestPopup().findViewById(R.id.btn_ensure).performClick();
        TestApp.waitFor(() -> "online".equals(account.shop.get("supportPayMethod")));
        TestApp.waitFor(() -> settings.tvStorePayment.getText().toString().equals(main.getString(R.string.pay_online)));
        assertEquals(main.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        assertEquals("online", AppPreferences.getSupportPayMethod());

        click(main, R.id.re_storePaymentSetting);
        android.view.View popup = latestPopup();
        // The second time, offline is picked explicitly before confirming.
        popup.findViewById(R.id.pay_offline).performClick();
        popup.findViewById(R.id.btn_ensure).performClick();
        TestApp.waitFor(() -> "offline".equals(account.shop.get("supportPayMethod")));
        TestApp.waitFor(() -> settings.tvStorePayment.getText().toString().equals(main.getString(R.string.pay_offline)));
        assertEquals("offline", AppPreferences.getSupportPayMethod());
    }

    static android.view.View latestPopup() {
        // The content of the latest popup window opened in the application, as recorded by
        // Robolectric.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void storeAddressAndCertificationAreSaved() throws Exception {
        Backend.Account account = TestApp.account("13700000005", "seller");
        MainActivity main = mine(account);
        shadowOf(main.getApplication()).grantPermissions(com.velteza.smartlife.seller.ui.base.BaseActivity.CAMERA_STORAGE_PERMISSION);
        // The arrow on the dashboard opens the same store settings screen as the store name does.
        click(main, R.id.iv_jiantou);
        StoreSettingFragment settings = open(main, StoreSettingFragment.class);

        click(main, R.id.re_addressSetting);
        EditCompanyAddressFragment address = open(main, EditCompanyAddressFragment.class);
        // Feeds the address bundle to the screen as if the map screen had answered.
        address.onFragmentResult(300, 1, addressResult("广州市天河区体育西路", "101号"));
        // Without this pause, the submit tap would come within half a second of the earlier tap
        // and be dropped.
        StoreTest.afterAWhile();
        address.getView().findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor(() -> "广州市天河区体育西路".equals(account.shop.get("address")));
        assertEquals("101号", account.shop.get("street"));
        // The store address is saved as two fields, address and street, and the label joins them
        // directly: 广州市天河区体育西路 followed by 101号.
        TestApp.waitFor(() -> settings.tvStoreAddress.getText().toString().equals("广州市天河区体育西路101号"));

        click(main, R.id.re_certificationSetting);
        RealNameFragment realName = open(main, RealNameFragment.class);
        realName.getView().findViewById(R.id.tv_save).performClick();
        // Saving with nothing filled in is refused with the imperfectInfo toast.
        assertEquals(main.getString(R.string.imperfectInfo), ShadowToast.getTextOfLatestToast());
        realName.getView().findViewById(R.id.iv_realBusinessLicense).performClick();
        main.onFinish(Collections.singletonList(photo(main)));
        // The licence photo is uploaded first, and its path is kept in preferences before the form
        // is saved.
        TestApp.waitFor(() -> !AppPreferences.getLicensePic().isEmpty());
        ((EditText) realName.getView().findViewById(R.id.et_companyName)).setText("天河小店有限公司");
        ((EditText) realName.getView().findViewById(R.id.et_contact)).setText("王五");
        ((EditText) realName.getView().findViewById(R.id.et_contactTel)).setText("13700000099");
        click(main, R.id.tv_registerAddress);
        EditCompanyAddressFragment registered = open(main, EditCompanyAddressFragment.class);
        registered.onFragmentResult(300, 1, addressResult("广州市越秀区", "2号"));
        StoreTest.afterAWhile();
        registered.getView().findViewById(R.id.tv_submit).performClick();
        // Waits until the address screen has closed and control is back on the real-name form.
        TestApp.waitFor(() -> main.findFragment(EditCompanyAddressFragment.class) == null);
        realName.getView().findViewById(R.id.tv_save).performClick();
        TestApp.waitFor(() -> settings.tvCertification.getText().toString().equals(main.getString(R.string.complete)));
        assertEquals("天河小店有限公司", account.shop.get("companyName"));
        // The registered address, unlike the store address, is sent as one value: the address and
        // its detail joined by an underscore.
        assertEquals("广州市越秀区_2号", account.shop.get("registerAddress"));
        assertEquals(AppPreferences.getLicensePic(), account.shop.get("licensePic"));
        assertTrue(AppPreferences.getRealName());
    }

    /** What the map screen hands back once a place is chosen on it. */
    private static android.os.Bundle addressResult(String address, String detail) {
        // The keys address and detail are what EditCompanyAddressFragment reads from the map
        // screen's reply.
        android.os.Bundle data = new android.os.Bundle();
        data.putString("address", address);
        data.putString("detail", detail);
        return data;
    }
}
