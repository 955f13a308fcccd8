/*
 * Robolectric tests of the community tab for sellers and service providers, run against the test
 * backend with native graphics. Each test seeds an account and communities named with a
 * per-instance tag, logs in and switches to the community tab. It then walks the fragments the tab
 * opens: place search, entry type, company info, submission and status, or the community goods web
 * page. clickRow waits, advancing the looper, until a list row holding a view id (and optionally a
 * text) is laid out, then clicks it. The device location a test sets is cleared after each one.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.velteza.smartlife.seller.ui.EstateActivity;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.VoipActivity;
import com.velteza.smartlife.seller.ui.base.BaseActivity;
import com.velteza.smartlife.seller.ui.fragment.CompanyInfoApplyFragment;
import com.velteza.smartlife.seller.ui.fragment.MainFragment;
import com.velteza.smartlife.seller.ui.fragment.goods.GoodsFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.ApplicationStatusFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.ApplySubmittedFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.ChoosePlaceFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.CommunityProductFragment;
import com.velteza.smartlife.seller.ui.fragment.shoptype.SelectEnterTypeFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.yuntx.activity.NewChatActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;
import backend.CommunityEndpoints;
import backend.GoodsEndpoints;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {
    /**
     * The backend's community store, shared with the app through TestApp.server(), so communities
     * seeded here show in the app's lists.
     */
    private final CommunityEndpoints communities = TestApp.server().backend.communities;
    /**
     * Up to five digits of the clock modulo 100000 keep this instance's community names apart from
     * others on the shared backend; a clock of 1234567890 gives 67890.
     */
    private final String tag = String.valueOf(System.nanoTime() % 100000);

    /**
     * Clears the injected location so the next test does not start with one.
     */
    @After
    public void noDeviceLocation() {
        LocationClient.setDeviceLocation(null);
    }

    /**
     * Runs the tasks due on the main looper now, without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with id in the list row showing text (or in any row), once the list has laid it out. */
    static void clickRow(RecyclerView list, String text, int id) {
        // A one-element array carries the matched row out of the polling lambda.
        View[] row = new View[1];
        TestApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                // A null text matches the first laid-out row that has the view id.
                if (r.findViewById(id) != null && (text == null || contains(r, text))) {
                    row[0] = r;
                    return true;
                }
            }
            return false;
        });
        row[0].findViewById(id).performClick();
        idle();
    }

    /**
     * A substring search through every TextView under view, unlike ChatTest.texts with contains,
     * which needs an exact match.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static MainFragment communityTab(MainActivity main) {
        // Clicks the bottom bar item at the community index and runs the queued work, so that
        // tab's fragment is shown.
        MainFragment tabs = main.findFragment(MainFragment.class);
        tabs.bottomBar.getItem(MainFragment.COMMINITY).performClick();
        idle();
        return tabs;
    }

    /** No community yet; searching (location permission asked first; name and pinyin search), applying (an empty field refused), under review. */
    @Test
    public void sellerFindsNearbyCommunityAndApplies() throws Exception {
        // The shop's company fields are seeded, so the company form is filled from them, as the
        // register address check below shows.
        Backend.Account a = TestApp.account("13900001411", "seller");
        a.shop.put("companyName", "乐家商贸");
        a.shop.put("registerAddress", "北京市朝阳区建国路8号");
        a.shop.put("contacts", "李明");
        a.shop.put("licenseMobile", "13900001411");
        communities.addCommunity("阳光花园" + tag, "北京市朝阳区", "阳光路1号", "王经理", "超市", "餐饮");
        communities.addCommunity("月亮湾" + tag, "北京市海淀区", "湾里路2号", "赵经理", "洗衣");
        MainActivity main = TestApp.loggedIn(a);
        View tab = communityTab(main).mFragments[MainFragment.COMMINITY].getView();
        // The enter-new-community entry shows once the tab has loaded with no community.
        TestApp.waitFor(() -> tab.findViewById(R.id.rl_enterNewCommunity).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.rl_enterNewCommunity).performClick();
        idle();
        // Without location permission the tap only requests it, and the place chooser does not
        // open.
        assertArrayEquals(BaseActivity.LOCATION_PERMISSION, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(main.findFragment(ChoosePlaceFragment.class));
        // Grants location and photo permission and puts the device in the same district, then taps
        // again.
        shadowOf(main.getApplication()).grantPermissions(BaseActivity.LOCATION_PERMISSION);
        shadowOf(main.getApplication()).grantPermissions(CommonUtil.PHOTO_PERMISSION);
        LocationClient.setDeviceLocation(new BDLocation(39.91, 116.46, 20, "北京市朝阳区", null));
        tab.findViewById(R.id.rl_enterNewCommunity).performClick();
        idle();
        ChoosePlaceFragment place = main.findFragment(ChoosePlaceFragment.class);
        RecyclerView places = place.getView().findViewById(R.id.rec_place);
        // Waits until at least the two seeded communities are listed.
        TestApp.waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() >= 2);
        // Search matches either the full name or its pinyin with the tag; each query here leaves
        // exactly one row.
        place.etSearchPlace.setText("月亮湾" + tag);
        assertEquals(1, places.getAdapter().getItemCount());
        place.etSearchPlace.setText("yangguanghuayuan" + tag);
        assertEquals(1, places.getAdapter().getItemCount());
        clickRow(places, "阳光花园" + tag, R.id.rl_place);
        TestApp.waitFor(() -> main.findFragment(SelectEnterTypeFragment.class) != null);
        SelectEnterTypeFragment types = main.findFragment(SelectEnterTypeFragment.class);
        // Ticks the entry type 餐饮 and goes on to the company form.
        clickRow(types.getView().findViewById(R.id.rv_enterType), "餐饮", R.id.cb_enterTypeSelected);
        types.getView().findViewById(R.id.tv_enterTypeNext).performClick();
        idle();
        CompanyInfoApplyFragment company = main.findFragment(CompanyInfoApplyFragment.class);
        assertEquals("北京市朝阳区建国路8号", company.tv_registerAddressApply.getText().toString());
        // An empty contact field makes save refuse with the imperfect-info toast.
        company.et_contactApply.setText("");
        company.tv_saveApply.performClick();
        assertEquals(main.getString(R.string.imperfectInfo), ShadowToast.getTextOfLatestToast());
        company.et_contactApply.setText("李明");
        // The license photo is picked through OrdersAndGoodsTest's helper; the stored license
        // picture turning non-empty shows it was taken up.
        company.iv_realBusinessLicenseApply.performClick();
        OrdersAndGoodsTest.pickPhoto(main);
        TestApp.waitFor(() -> !AppPreferences.getLicensePic().isEmpty());
        company.tv_saveApply.performClick();
        TestApp.waitFor(() -> main.findFragment(ApplySubmittedFragment.class) != null);
        // The real-name preference is set once the application is submitted.
        assertTrue(AppPreferences.getRealName());

        main.findFragment(ApplySubmittedFragment.class).getView().findViewById(R.id.tv_applyIKnow).performClick();
        idle();
        RecyclerView statuses = main.findFragment(ApplicationStatusFragment.class).getView().findViewById(R.id.rec_application_status);
        TestApp.waitFor(() -> statuses.getAdapter() != null);
        // Clicks the status row that shows the under-review text.
        clickRow(statuses, main.getString(R.string.under_review), R.id.address_name);
        assertTrue(contains(statuses, "阳光花园" + tag));

        // The same community again: the application is under review, so nothing opens.
        main.onBackPressed();
        // Going back leaves the place chooser, so the next tap opens a new one.
        idle();
        assertNull(main.findFragment(ChoosePlaceFragment.class));
        tab.findViewById(R.id.rl_enterNewCommunity).performClick();
        idle();
        ChoosePlaceFragment again = main.findFragment(ChoosePlaceFragment.class);
        TestApp.waitFor(() -> ((RecyclerView) again.getView().findViewById(R.id.rec_place)).getAdapter() != null);
        again.etSearchPlace.setText("阳光花园" + tag);
        clickRow(again.getView().findViewById(R.id.rec_place), "阳光花园" + tag, R.id.rl_place);
        // Applying again to the same community only toasts that an application is pending, and the
        // type screen does not open.
        TestApp.waitFor(() -> main.getString(R.string.status_applying).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(main.findFragment(SelectEnterTypeFragment.class));
    }

    /** The community list; shelf goods put into the community and priced there, its buyers; a buyer contacted; the manager contacted. */
    @Test
    public void sellerCommunityGoodsPage() throws Exception {
        // Starts from a new app process, with an account reviewed into one community and one shelf
        // good priced 5.
        TestApp.newProcess();
        Backend.Account a = TestApp.account("13900001412", "seller");
        CommunityEndpoints.Community green = communities.addCommunity("绿地小区" + tag, "上海市浦东新区", "绿地路3号", "钱经理");
        // Reviewed with status 1 for this shop, after which the community is listed in the tab.
        communities.review(a, green.id, 1);
        GoodsEndpoints goods = TestApp.server().backend.goods;
        GoodsEndpoints.Good apple = goods.addGood(a, "苹果", 5);
        MainActivity main = TestApp.loggedIn(a);
        MainFragment tabs = communityTab(main);
        clickRow(tabs.mFragments[MainFragment.COMMINITY].getView().findViewById(R.id.rev_community), "绿地小区" + tag, R.id.rl_community);
        CommunityProductFragment product = main.findFragment(CommunityProductFragment.class);
        ShadowWebView view = shadowOf(product.bwCommunityProduct);
        // The page URL carries the shop manage id, member acc id, community id, access token and
        // app key as query parameters, in that order.
        assertEquals(OrdersAndGoodsTest.page("community.html?ShopManageId=" + a.shopManageId + "&shopMemberAccId=" + a.accId
                + "&communityId=" + green.id + "&accessToken=" + a.accessToken + "&appKey=" + a.appKey), view.getLastLoadedUrl());
        assertEquals("绿地小区" + tag, product.toolTitle.getText().toString());
        LocalPage page = new LocalPage(product.bwCommunityProduct);
        // A community with no goods shows 暂无.
        assertTrue(page.text(), page.text().contains("暂无"));

        // Opens the shelf picker, ticks the first checkbox and adds; adding clears the web view's
        // history.
        page.click("从货架选择").page().getElementsByTagName("input").get(0).click();
        page.click("添加");
        assertTrue(view.wasClearHistoryCalled());
        assertTrue(page.text(), page.text().contains("苹果 ¥5.00 社区价 ¥5.00"));
        // Setting the price to 4.5 shows ¥4.50 and reloads the goods tab's web view exactly once.
        page.click("设置价格").type("price", "4.5").click("保存");
        assertTrue(page.text(), page.text().contains("苹果 ¥5.00 社区价 ¥4.50"));
        assertEquals(1, shadowOf(((GoodsFragment) tabs.mFragments[MainFragment.GOOD]).bw_goods).getReloadInvocations());

        // An order of two apples from a buyer in this community lists that buyer under buyers with
        // (1).
        goods.placeOrder(apple.id, 2, "buyer9", "周女士", green.id);
        assertTrue(page.click("买家").text(), page.text().contains("周女士 (1)"));
        page.click("联系买家");
        // Contacting the buyer opens the chat with the buyer's account id as contactId.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("buyer9", chat.getStringExtra("contactId"));
        page.click("返回").click("联系社区管理员");
        Intent manager = shadowOf(main).getNextStartedActivity();
        assertEquals(EstateActivity.class.getName(), manager.getComponent().getClassName());
        // Contacting the manager opens the estate chat with the manager's account id and nickname.
        assertEquals(Arrays.asList(green.managerAccid, "钱经理"), Arrays.asList(manager.getStringExtra("contactId"), manager.getStringExtra("nickName")));
    }

    /** A service provider applies directly; chat and audio call with the manager of an entered community. */
    @Test
    public void serviceProviderAppliesAndCallsPropertyManager() {
        // A service provider account whose review is done for one of two seeded communities;
        // location and audio permissions are granted up front.
        Backend.Account a = TestApp.account("13900001413", "ServiceProviders");
        CommunityEndpoints.Community joined = communities.addCommunity("和平苑" + tag, "广州市天河区", "和平路5号", "孙经理");
        communities.addCommunity("幸福里" + tag, "广州市越秀区", "幸福街6号", "周经理");
        communities.review(a, joined.id, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.LOCATION_PERMISSION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.AUDIO_PERMISSION);
        LocationClient.setDeviceLocation(new BDLocation(23.13, 113.32, 20, "广州市天河区", null));
        MainActivity main = TestApp.loggedIn(a);
        RecyclerView list = communityTab(main).mFragments[MainFragment.COMMINITY].getView().findViewById(R.id.rev_community);
        clickRow(list, "和平苑" + tag, R.id.rl_community);
        // Clicking the joined community opens the estate chat titled with its manager's nickname.
        EstateActivity estate = TestApp.next(EstateActivity.class);
        assertEquals("孙经理", ((TextView) estate.findViewById(R.id.tool_title)).getText().toString());
        estate.findViewById(R.id.phone_iv).performClick();
        Intent call = shadowOf(estate).getNextStartedActivity();
        assertEquals(VoipActivity.class.getName(), call.getComponent().getClassName());
        // The phone icon starts the VoIP call with the manager's account id in the voip extra.
        assertEquals(joined.managerAccid, call.getStringExtra("voip"));

        // With no text, the click lands on the default row's entry, which opens the place chooser
        // to apply elsewhere.
        clickRow(list, null, R.id.rl_community_default);
        ChoosePlaceFragment place = main.findFragment(ChoosePlaceFragment.class);
        RecyclerView places = place.getView().findViewById(R.id.rec_place);
        TestApp.waitFor(() -> places.getAdapter() != null);
        place.etSearchPlace.setText("幸福里" + tag);
        clickRow(places, "幸福里" + tag, R.id.rl_place);
        TestApp.waitFor(() -> main.findFragment(SelectEnterTypeFragment.class) != null);
        View apply = main.findFragment(SelectEnterTypeFragment.class).getView();
        assertEquals("幸福里" + tag, ((TextView) apply.findViewById(R.id.tv_com_name)).getText().toString());
        // Submitting asks for confirmation first; once it is confirmed, the type fragment is gone.
        apply.findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        idle();
        assertNull(main.findFragment(SelectEnterTypeFragment.class));
        // The same community is then refused with the pending-application toast.
        clickRow(places, "幸福里" + tag, R.id.rl_place);
        TestApp.waitFor(() -> main.getString(R.string.status_applying).equals(ShadowToast.getTextOfLatestToast()));
    }
}
