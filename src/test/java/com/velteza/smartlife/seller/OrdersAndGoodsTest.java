package com.velteza.smartlife.seller;

import static com.velteza.smartlife.seller.TestApp.callFromPage;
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
import com.velteza.smartlife.seller.ui.fragment.shoptype.CommunityProductFragment;
import com.velteza.smartlife.seller.ui.photoselect.PhotoActivity;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.HtmlFileUtils;
import com.velteza.smartlife.seller.util.PhotoPicker;
import com.velteza.smartlife.seller.view.cropview.CropBuilder;
import com.velteza.smartlife.seller.view.bridgewebview.JsHandler;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.Backend;
import backend.ThemeEndpoints;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersAndGoodsTest {

    static String page(String name) {
        return HtmlFileUtils.getHtmlRootDir() + "html/" + name;
    }

    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Picks one photo in the popup that MainActivity.getPhoto shows, as the album and crop screens answer. */
    static void pickPhoto(MainActivity main) throws Exception {
        File photo = new File(main.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult album = startedForResult(main, PhotoPicker.REQ_SELECT_PHOTO);
        assertEquals(PhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ShadowActivity.IntentForResult crop = startedForResult(main, CropBuilder.REQUEST_CROP);
        if (crop != null) {
            Files.copy(photo.toPath(), new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        }
    }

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
        HtmlFileService service = Robolectric.buildService(HtmlFileService.class).create().startCommand(0, 1).get();
        TestApp.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getLastUpdateH5Time()));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "htmls_zh");
        assertEquals(read(new File("src/main/assets/htmls_zh/js/page.js")), read(new File(dir, "js/page.js")));

        ThemeEndpoints themes = TestApp.server().backend.themes;
        String shelves = read(new File("src/main/assets/htmls_zh/html/shelves.html")) + "<!-- " + System.nanoTime() + " -->";
        themes.setFile("zh", "html/shelves.html", shelves);
        int served = themes.served.size();
        String updated = AppPreferences.getLastUpdateH5Time();
        service.onEvent(new HtmlUpdateBean(1));
        TestApp.waitFor(() -> !updated.equals(AppPreferences.getLastUpdateH5Time()));
        assertEquals(shelves, read(new File(dir, "html/shelves.html")));
        assertEquals(Collections.singletonList("zh/html/shelves.html"), themes.served.subList(served, themes.served.size()));

        // Each page a fragment opens, in both languages, offers the calls that fragment registers.
        Object[][] pages = {{"order_business.html", BusinessOrderFragment.class}, {"home_orderList.html", ServiceOrderFragment.class},
                {"shelves.html", GoodsFragment.class}, {"home_shelves.html", ServiceFragment.class}, {"addGoods.html", AddGoodsFragment.class},
                {"editGoods.html", EditGoodsFragment.class}, {"home_edit.html", EditGoodsFragment.class},
                {"community.html", CommunityProductFragment.class}, {"home_community.html", CommunityProductFragment.class}};
        for (String lang : new String[]{"zh", "en"}) {
            String script = read(new File("src/main/assets/htmls_" + lang + "/js/page.js"));
            for (Object[] p : pages) {
                String html = read(new File("src/main/assets/htmls_" + lang + "/html/" + p[0])) + script;
                for (Method m : ((Class<?>) p[1]).getMethods()) {
                    assertTrue(lang + "/" + p[0] + " " + m.getName(), !m.isAnnotationPresent(JsHandler.class) || html.contains("'" + m.getName() + "'"));
                }
            }
        }
    }

    /** O1, O3, O4: the seller's order page, contacting a buyer, and a linked page whose result reloads the orders. */
    @Test
    public void sellerOrderPageContactsBuyerAndReloadsAfterLinkedPage() {
        Backend.Account a = TestApp.account("13900001401", "seller");
        MainActivity main = TestApp.loggedIn(a);
        MainFragment tabs = main.findFragment(MainFragment.class);
        tabs.bottomBar.getItem(MainFragment.ORDER).performClick();
        BusinessOrderFragment orders = (BusinessOrderFragment) tabs.mFragments[MainFragment.ORDER];
        assertEquals(page("order_business.html?shopManageId=" + a.shopManageId + "&state=all&page=1&accid=" + a.accId
                + "&appKey=" + a.appKey + "&accessToken=" + a.accessToken + "&device=android"), shadowOf(orders.bw_order).getLastLoadedUrl());

        callFromPage(orders.bw_order, "contactBuyer", "{\"accId\":\"buyer7\",\"name\":\"王先生\",\"img\":\"\"}");
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Arrays.asList("buyer7", "王先生", "0"), Arrays.asList(chat.getStringExtra("contactId"),
                chat.getStringExtra("nickName"), chat.getStringExtra("showBottom")));

        callFromPage(orders.bw_order, "toLinkUrlByAndroid", "{\"htmlName\":\"editGoods.html\",\"param\":{\"orderSn\":\"S1\"}}");
        EditGoodsFragment edit = main.findFragment(EditGoodsFragment.class);
        String url = shadowOf(edit.bw_editGoods).getLastLoadedUrl();
        assertTrue(url, url.startsWith(page("editGoods.html?")) && url.contains("orderSn=S1") && url.contains("appKey=" + a.appKey));
        callFromPage(edit.bw_editGoods, "autoGoback", "");
        assertEquals(1, shadowOf(orders.bw_order).getReloadInvocations());
    }

    /** O2: the service provider's order page with its own parameters. */
    @Test
    public void serviceProviderOrderPage() {
        Backend.Account a = TestApp.account("13900001402", "ServiceProviders");
        MainActivity main = TestApp.loggedIn(a);
        ServiceOrderFragment orders = (ServiceOrderFragment) main.findFragment(MainFragment.class).mFragments[MainFragment.ORDER];
        assertEquals(page("home_orderList.html?shopManageId=" + a.shopManageId + "&state=all&pageIndex=1&accid=" + a.accId
                + "&orderStatusGlobal=all&accessToken=" + a.accessToken + "&appKey=" + a.appKey + "&device=android"),
                shadowOf(orders.bw_serviceOrder).getLastLoadedUrl());
        callFromPage(orders.bw_serviceOrder, "updatePage", "");
        assertEquals(1, shadowOf(orders.bw_serviceOrder).getReloadInvocations());
    }

    /** G1, G2: the shelf page; adding a good with a photo from the album, the URL back to the page; 2000 reloads the shelf. */
    @Test
    public void sellerAddsGoodWithPhotoAndShelfReloads() throws Exception {
        Backend.Account a = TestApp.account("13900001403", "seller");
        MainActivity main = TestApp.loggedIn(a);
        shadowOf(main.getApplication()).grantPermissions(CommonUtil.PHOTO_PERMISSION);
        main.findFragment(MainFragment.class).bottomBar.getItem(MainFragment.GOOD).performClick();
        GoodsFragment shelf = (GoodsFragment) main.findFragment(MainFragment.class).mFragments[MainFragment.GOOD];
        assertEquals(page("shelves.html?shopMemberAccId=" + a.accId + "&appKey=" + a.appKey + "&accessToken=" + a.accessToken
                + "&device=android"), shadowOf(shelf.bw_goods).getLastLoadedUrl());

        main.findViewById(R.id.add_good).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddGoodsFragment add = main.findFragment(AddGoodsFragment.class);
        ShadowWebView addPage = shadowOf(add.bw_addGoods);
        assertEquals(page("addGoods.html?shopMemberAccId=" + a.accId + "&appKey=" + a.appKey + "&accessToken=" + a.accessToken),
                addPage.getLastLoadedUrl());
        callFromPage(add.bw_addGoods, "addImagesandroid", "");
        pickPhoto(main);
        TestApp.waitFor(() -> addPage.getLastEvaluatedJavascript() != null);
        assertTrue(addPage.getLastEvaluatedJavascript(), addPage.getLastEvaluatedJavascript()
                .matches(".*_onCallBack\\(\"cb_1\",\"" + ConfigUtil.OSS_PATH + "shop/[^\"]+\\.jpg\"\\)"));

        callFromPage(add.bw_addGoods, "autoGoback", "");
        assertEquals(null, main.findFragment(AddGoodsFragment.class));
        assertEquals(1, shadowOf(shelf.bw_goods).getReloadInvocations());

        // G3: a good opened from the shelf is edited on its own page; its result reloads the shelf too.
        callFromPage(shelf.bw_goods, "toLinkUrlByAndroid", "{\"htmlName\":\"editGoods.html\",\"param\":{\"goodsId\":\"7\"}}");
        EditGoodsFragment edit = main.findFragment(EditGoodsFragment.class);
        assertTrue(shadowOf(edit.bw_editGoods).getLastLoadedUrl().contains("goodsId=7"));
        callFromPage(edit.bw_editGoods, "autoGoback", "");
        assertEquals(2, shadowOf(shelf.bw_goods).getReloadInvocations());
    }

    /** G4: the service provider's shelf page; joining a community switches to the Community tab. */
    @Test
    public void serviceShelfJoinsCommunityTab() {
        Backend.Account a = TestApp.account("13900001404", "ServiceProviders");
        MainActivity main = TestApp.loggedIn(a);
        MainFragment tabs = main.findFragment(MainFragment.class);
        ServiceFragment shelf = (ServiceFragment) tabs.mFragments[MainFragment.GOOD];
        assertEquals(page("home_shelves.html?shopManageId=" + a.shopManageId + "&appKey=" + a.appKey + "&accessToken="
                + a.accessToken + "&device=android"), shadowOf(shelf.bw_service).getLastLoadedUrl());
        callFromPage(shelf.bw_service, "joinInCommunity", "");
        assertEquals(MainFragment.COMMINITY, tabs.bottomBar.getCurrentItemPosition());
        assertTrue(tabs.mFragments[MainFragment.COMMINITY].isVisible());
    }
}
