/*
 * Exercises the screens that show local HTML pages in WebViews: the html bundle copy and update,
 * seller and service-provider order lists, goods and services shelves, and adding a good with a
 * photo. Each test starts with TestApp.newProcess, and all but the bundle test log an account in
 * and drive MainActivity's tabs. Pages are read, typed into and clicked through LocalPage, and
 * sync is called after another screen changed the backend. The tests run in native graphics mode
 * so pickPhoto can write a real PNG, which it then feeds back as the album and crop results. page
 * builds the expected URL of a bundled page, query string included.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velteza.smartlife.seller.bean.HtmlUpdateBean;
import com.velteza.smartlife.seller.service.HtmlFileService;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.fragment.EditGoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.AddGoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.GoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.ServiceFragment;
import com.velteza.smartlife.seller.ui.fragment.order.BusinessOrderFragment;
import com.velteza.smartlife.seller.ui.fragment.order.ServiceOrderFragment;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.HtmlFileUtils;
import com.velteza.smartlife.seller.util.PhotoPicker;
import com.velteza.smartlife.seller.view.cropview.CropBuilder;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.Backend;
import backend.GoodsEndpoints;
import backend.ReplacementServer;
import backend.ThemeEndpoints;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersAndGoodsTest {

    /**
     * Expected URL of a page in the copied bundle; callers append the query to the name, as in
     * page("shelves.html?...").
     */
    static String page(String name) {
        return HtmlFileUtils.getHtmlRootDir() + "html/" + name;
    }

    /**
     * Reads the file as UTF-8 and returns an empty string when it cannot be read, so a missing
     * file fails an assertion instead of throwing.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Picks one photo in the popup that MainActivity.getPhoto shows, as the album and crop screens answer. */
    static void pickPhoto(MainActivity main) throws Exception {
        // The nanoTime suffix gives each pick within one process its own file.
        File photo = new File(main.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clicks pick-photo in the latest popup, which must already be showing; the callers open
        // it from a page's album link.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The album request must target PhotoActivity. It is answered with the picked path in the
        // "data" string list.
        ShadowActivity.IntentForResult album = startedForResult(main, PhotoPicker.REQ_SELECT_PHOTO);
        assertEquals(PhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // Cropping is optional. When a crop is requested, the photo is copied to the crop's output
        // URI before answering OK, as a crop screen would write it.
        ShadowActivity.IntentForResult crop = startedForResult(main, CropBuilder.REQUEST_CROP);
        if (crop != null) {
            Files.copy(photo.toPath(), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        }
    }

    /**
     * Walks the queue of activities started for result and returns the first one with the given
     * code, or null. Skipped intents are consumed, so a later search will not see them.
     */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (i.requestCode == requestCode) {
                return i;
            }
        }
        return null;
    }

    /** The bundle is copied from the APK and brought up to date; later a page changed on the server is fetched, the rest kept. */
    @Test
    public void htmlBundleIsCopiedAndChangedPagesFetched() throws Exception {
        TestApp.newProcess();
        // Started by hand, then the test waits for the stored last H5 update time to become
        // non-empty before comparing any copied file with its asset.
        HtmlFileService service = Robolectric.buildService(HtmlFileService.class).create().startCommand(0, 1).get();
        TestApp.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getLastUpdateH5Time()));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "htmls_zh");
        assertEquals(read(new File("src/main/assets/htmls_zh/js/page.js")), read(new File(dir, "js/page.js")));

        ThemeEndpoints themes = TestApp.server().backend.themes;
        // A nanoTime comment makes the server copy differ from the asset, so only a real fetch can
        // put this text in the file.
        String shelves = read(new File("src/main/assets/htmls_zh/html/shelves.html")) + "<!-- " + System.nanoTime() + " -->";
        themes.setFile("zh", "html/shelves.html", shelves);
        // Remembers how many files the theme server has served, so only this check's requests are
        // compared, and they must be exactly the one changed page.
        int served = themes.served.size();
        String updated = AppPreferences.getLastUpdateH5Time();
        // An HtmlUpdateBean event starts a check, and its end shows as a new stored update time.
        service.onEvent(new HtmlUpdateBean(1));
        TestApp.waitFor(() -> !updated.equals(AppPreferences.getLastUpdateH5Time()));
        assertEquals(shelves, read(new File(dir, "html/shelves.html")));
        assertEquals(Collections.singletonList("zh/html/shelves.html"), themes.served.subList(served, themes.served.size()));

        // A page whose download fails is fetched at the next check.
        ReplacementServer.Route bundle = TestApp.server().route("/themes");
        java.util.concurrent.atomic.AtomicBoolean refused = new java.util.concurrent.atomic.AtomicBoolean();
        TestApp.server().route("/themes", (method, path, headers, body) ->
                path.endsWith("html/community.html") && refused.compareAndSet(false, true) ? null : bundle.answer(method, path, headers, body));
        String community = read(new File("src/main/assets/htmls_zh/html/community.html")) + "<!-- " + System.nanoTime() + " -->";
        themes.setFile("zh", "html/community.html", community);
        // The check's end is awaited through isUpdata, which is cleared first so an earlier true
        // cannot satisfy the wait.
        HtmlFileUtils.isUpdata = false;
        service.onEvent(new HtmlUpdateBean(1));
        TestApp.waitFor(() -> HtmlFileUtils.isUpdata);
        assertTrue(refused.get());
        // The next check fetches the page that failed, and the test waits until the file holds the
        // new content.
        service.onEvent(new HtmlUpdateBean(1));
        TestApp.waitFor(() -> community.equals(read(new File(dir, "html/community.html"))));

        // Each page works alike in both languages: the same pages, each calling the same function of its page.js.
        for (File zh : new File("src/main/assets/htmls_zh/html").listFiles()) {
            // Everything up to and including <body> is cut, with (?s) letting the dot match
            // newlines, so only the bodies of the zh and en pages are compared.
            String body = read(zh).replaceAll("(?s).*<body>", "");
            assertEquals(zh.getName(), body, read(new File("src/main/assets/htmls_en/html/" + zh.getName())).replaceAll("(?s).*<body>", ""));
        }
    }

    /** The seller's orders from the backend; contacting the buyer; the order's page sends it and the list shows it sent. */
    @Test
    public void sellerSeesOrderContactsBuyerAndSendsIt() throws Exception {
        TestApp.newProcess();
        Backend.Account a = TestApp.account("13900001401", "seller");
        GoodsEndpoints goods = TestApp.server().backend.goods;
        // Orders 2 of a good priced 5 for buyer7, so the list line must read ¥10.00.
        GoodsEndpoints.Order order = goods.placeOrder(goods.addGood(a, "苹果", 5).id, 2, "buyer7", "王先生", 0);
        MainActivity main = TestApp.loggedIn(a);
        MainFragment tabs = main.findFragment(MainFragment.class);
        // The order tab loads order_business.html with the shop, state all, page 1 and the
        // account's credentials in the query.
        tabs.bottomBar.getItem(MainFragment.ORDER).performClick();
        BusinessOrderFragment orders = (BusinessOrderFragment) tabs.mFragments[MainFragment.ORDER];
        assertEquals(page("order_business.html?shopManageId=" + a.shopManageId + "&state=all&page=1&accid=" + a.accId
                + "&appKey=" + a.appKey + "&accessToken=" + a.accessToken + "&device=android"), shadowOf(orders.bw_order).getLastLoadedUrl());
        LocalPage list = new LocalPage(orders.bw_order);
        assertTrue(list.text(), list.text().contains(order.orderSn + " 待发货\n王先生: 苹果 ×2 ¥10.00"));

        // Contact buyer starts NewChatActivity with the buyer's id, nickname and showBottom "0".
        list.click("联系买家");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Arrays.asList("buyer7", "王先生", "0"), Arrays.asList(chat.getStringExtra("contactId"),
                chat.getStringExtra("nickName"), chat.getStringExtra("showBottom")));

        // Details opens the order in EditGoodsFragment. Its send link sets the backend order to
        // toReceive and closes the fragment, and the list shows the new state after sync.
        list.click("详情");
        LocalPage detail = new LocalPage(main.findFragment(EditGoodsFragment.class).bw_editGoods);
        assertTrue(detail.text(), detail.text().contains("订单号：" + order.orderSn));
        detail.click("发货");
        assertEquals("toReceive", order.status);
        assertEquals(null, main.findFragment(EditGoodsFragment.class));
        assertTrue(list.sync().text(), list.text().contains(order.orderSn + " 待收货"));
    }

    /** The service provider's orders, chosen by state. */
    @Test
    public void serviceProviderOrdersByState() throws Exception {
        TestApp.newProcess();
        Backend.Account a = TestApp.account("13900001402", "ServiceProviders");
        GoodsEndpoints goods = TestApp.server().backend.goods;
        GoodsEndpoints.Order order = goods.placeOrder(goods.addGood(a, "上门保洁", 80).id, 1, "buyer8", "李女士", 0);
        MainActivity main = TestApp.loggedIn(a);
        ServiceOrderFragment orders = (ServiceOrderFragment) main.findFragment(MainFragment.class).mFragments[MainFragment.ORDER];
        // Service orders use home_orderList.html, with pageIndex and orderStatusGlobal where the
        // seller page uses page.
        assertEquals(page("home_orderList.html?shopManageId=" + a.shopManageId + "&state=all&pageIndex=1&accid=" + a.accId
                + "&orderStatusGlobal=all&accessToken=" + a.accessToken + "&appKey=" + a.appKey + "&device=android"),
                shadowOf(orders.bw_serviceOrder).getLastLoadedUrl());
        LocalPage list = new LocalPage(orders.bw_serviceOrder);
        assertTrue(list.text(), list.text().contains(order.orderSn + " 待发货"));
        // The state tabs filter inside the page: the 待收货 tab shows the empty text and the 待发货 tab
        // lists the order.
        assertTrue(list.click("待收货").text().contains("暂无"));
        assertTrue(list.click("待发货").text().contains(order.orderSn));
    }

    /** A good added with a photo from the album shows on the shelf, and is edited there. */
    @Test
    public void sellerAddsGoodWithPhotoAndEditsIt() throws Exception {
        TestApp.newProcess();
        Backend.Account a = TestApp.account("13900001403", "seller");
        MainActivity main = TestApp.loggedIn(a);
        // Photo permissions are granted first so the album link can go straight to the popup.
        shadowOf(main.getApplication()).grantPermissions(CommonUtil.PHOTO_PERMISSION);
        main.findFragment(MainFragment.class).bottomBar.getItem(MainFragment.GOOD).performClick();
        GoodsFragment shelf = (GoodsFragment) main.findFragment(MainFragment.class).mFragments[MainFragment.GOOD];
        assertEquals(page("shelves.html?shopMemberAccId=" + a.accId + "&appKey=" + a.appKey + "&accessToken=" + a.accessToken
                + "&device=android"), shadowOf(shelf.bw_goods).getLastLoadedUrl());
        LocalPage shelfPage = new LocalPage(shelf.bw_goods);
        assertTrue(shelfPage.text().contains("暂无"));

        LocalPage add = addGoodPage(main);
        // Name, price and description are typed, then the album link opens the popup that
        // pickPhoto answers.
        add.type("name", "苹果").type("price", "5.5").type("description", "红富士").click("相册");
        pickPhoto(main);
        // The photo shows up asynchronously, so the page is re-synced until it has one img. Its
        // src must be a jpg under the OSS shop path.
        TestApp.waitFor(() -> add.sync().page().getElementsByTagName("img").size() == 1);
        String photo = add.page().getElementsByTagName("img").get(0).getAttribute("src");
        assertTrue(photo, photo.matches(ConfigUtil.OSS_PATH + "shop/[^\"]+\\.jpg"));
        // Saving closes AddGoodsFragment, and the shelf shows the good with a two-decimal price
        // (5.5 as ¥5.50) and the same photo.
        add.click("保存");
        assertEquals(null, main.findFragment(AddGoodsFragment.class));
        shelfPage.sync();
        assertTrue(shelfPage.text(), shelfPage.text().contains("苹果 ¥5.50"));
        assertEquals(photo, shelfPage.page().getElementsByTagName("img").get(0).getAttribute("src"));

        // Clicking the good opens its edit page with the description filled in. A new price of 6
        // shows as ¥6.00, and the backend still holds one good, so the edit replaced it.
        shelfPage.click("苹果 ¥5.50");
        LocalPage edit = new LocalPage(main.findFragment(EditGoodsFragment.class).bw_editGoods);
        assertEquals("红富士", ((org.htmlunit.html.HtmlInput) edit.page().getElementsByName("description").get(0)).getValue());
        edit.type("price", "6").click("保存");
        assertEquals(null, main.findFragment(EditGoodsFragment.class));
        assertTrue(shelfPage.sync().text(), shelfPage.text().contains("苹果 ¥6.00"));
        assertEquals(1, TestApp.server().backend.goods.shelf(a).size());
    }

    /** The add page refuses a good without name or price and saves nothing. */
    @Test
    public void addPageRefusesEmptyField() throws Exception {
        TestApp.newProcess();
        Backend.Account a = TestApp.account("13900001405", "seller");
        MainActivity main = TestApp.loggedIn(a);
        main.findFragment(MainFragment.class).bottomBar.getItem(MainFragment.GOOD).performClick();
        LocalPage add = addGoodPage(main).type("name", "苹果");
        // With only a name typed, saving shows the page's own error text, the fragment stays added
        // and the backend shelf stays empty.
        assertTrue(add.click("保存").text(), add.text().contains("请填写名称、价格和数量"));
        assertTrue(main.findFragment(AddGoodsFragment.class).isAdded());
        assertEquals(0, TestApp.server().backend.goods.shelf(a).size());
    }

    /** The seller's add button opens the add page. */
    private static LocalPage addGoodPage(MainActivity main) {
        // add_good is a view of the activity, not of a page, and idle runs the fragment
        // transaction its click starts.
        main.findViewById(R.id.add_good).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddGoodsFragment add = main.findFragment(AddGoodsFragment.class);
        assertTrue(shadowOf(add.bw_addGoods).getLastLoadedUrl().startsWith(page("addGoods.html?shopMemberAccId=")));
        return new LocalPage(add.bw_addGoods);
    }

    /** A service provider adds a service on its services page and edits it; with no community, it is offered to join one. */
    @Test
    public void serviceProviderAddsAndEditsServiceAndJoinsCommunityTab() throws Exception {
        TestApp.newProcess();
        Backend.Account a = TestApp.account("13900001404", "ServiceProviders");
        MainActivity main = TestApp.loggedIn(a);
        MainFragment tabs = main.findFragment(MainFragment.class);
        // For a service provider, the goods tab holds ServiceFragment, which loads
        // home_shelves.html by shop manage id.
        ServiceFragment shelf = (ServiceFragment) tabs.mFragments[MainFragment.GOOD];
        assertEquals(page("home_shelves.html?shopManageId=" + a.shopManageId + "&appKey=" + a.appKey + "&accessToken="
                + a.accessToken + "&device=android"), shadowOf(shelf.bw_service).getLastLoadedUrl());
        LocalPage services = new LocalPage(shelf.bw_service);
        // Adding and then editing a service both open EditGoodsFragment, and each save shows on
        // the services page after sync.
        services.click("添加");
        LocalPage add = new LocalPage(main.findFragment(EditGoodsFragment.class).bw_editGoods);
        add.type("name", "上门保洁").type("price", "80").click("保存");
        assertTrue(services.sync().text(), services.text().contains("上门保洁 ¥80.00"));
        services.click("上门保洁 ¥80.00");
        new LocalPage(main.findFragment(EditGoodsFragment.class).bw_editGoods).type("price", "90").click("保存");
        assertTrue(services.sync().text(), services.text().contains("上门保洁 ¥90.00"));

        // Join community switches the bottom bar to the community tab and makes its fragment
        // visible.
        services.click("加入社区");
        assertEquals(MainFragment.COMMINITY, tabs.bottomBar.getCurrentItemPosition());
        assertTrue(tabs.mFragments[MainFragment.COMMINITY].isVisible());
    }
}
