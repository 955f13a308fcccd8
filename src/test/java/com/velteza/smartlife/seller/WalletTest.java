/*
 * Robolectric tests drive the seller app's wallet screens from the main activity against a test
 * backend whose wallet is seeded through TestApp.server(). The static helpers open the wallet,
 * type a pay password into the latest PasswordDialog, deliver a WeChat response to an entry
 * activity through MMessageActV2, and wait for a RecyclerView row to be bound; the tests combine
 * them with StoreTest's click and open. Checked outcomes include the sums shown, tab answers that
 * arrive late, the withdrawal limits and balance, and binding, choosing and unbinding payout
 * accounts. Before each test the last tap is forgotten, and after each the AuthTask stub's test
 * answer is cleared.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velteza.smartlife.seller.ui.MainActivity;
import com.velteza.smartlife.seller.ui.dialog.PasswordDialog;
import com.velteza.smartlife.seller.ui.fragment.myown.card.PayTypeFragment2;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.BindAccountFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.MonthIncomeDetailFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.WalletFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.WithdrawFragment;
import com.velteza.smartlife.seller.ui.fragment.myown.walletfragment.WithdrawSuccessFragment;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.Backend;

/** The wallet, a month's incomes, withdrawal, the payout accounts and their type. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @org.junit.Before
    public void freshTaps() throws Exception {
        StoreTest.forgetLastTap();
    }

    /**
     * AuthTask keeps its test answer in a static field, so a result set by one test would
     * otherwise stay in place for later tests in the same run; null restores the cancelled answer.
     */
    @After
    public void signOutOfAlipay() {
        AuthTask.setResultForTest(null);
    }

    /**
     * Needs the main activity already on the page that holds left_parent, as StoreTest.mine leaves
     * it; the tap opens the wallet, and StoreTest.open returns that fragment.
     */
    static WalletFragment wallet(MainActivity main) {
        StoreTest.click(main, R.id.left_parent);
        return StoreTest.open(main, WalletFragment.class);
    }

    /** Types the pay password into the dialog the app shows last. */
    static void typePayPassword(String password) {
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        dialog.passwordView.inputView.setText(password);
        // Returns once the typed digits have been taken, seen either as an emptied password field
        // (asked again or rejected) or as a closed dialog (accepted).
        TestApp.waitFor(() -> dialog.passwordView.getPassWord().isEmpty() || !dialog.isShowing());
    }

    /** WeChat's answer, sent to the app's entry activity as WeChat sends it; the activity it starts. */
    static <T extends Activity> T weChatAnswers(BaseResp resp, Class<T> entry) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle; the token key and the sendresp
        // content carrying the configured WXPAY_APPID are added beside them, so the entry activity
        // gets the bundle as WeChat sends it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + com.velteza.smartlife.seller.util.ConfigUtil.WXPAY_APPID;
        args.bundle = bundle;
        // The target package and class name the activity to start; TestApp.next then returns the
        // instance that was started.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return TestApp.next(entry);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null until the list has laid out that position,
        // so the lookup waits first.
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void walletShowsSixMonthIncomesCommissionsAndOneMonthsDetail() {
        Backend.Account account = TestApp.account("13700000011", "seller");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // The fourth argument is the commission: only this call has one, and the total shown is
        // 佣金：¥10.00.
        TestApp.server().backend.wallet.income(account, "orderIncome", 100, 10, "张三", System.currentTimeMillis());
        TestApp.server().backend.wallet.income(account, "orderIncome", 50, 0, "李四", System.currentTimeMillis());
        // Dated one month back, so it falls in the second month row: the rows are 100 + 50 =
        // 150.00 for this month and 20.00 for the last, three deals, balance 170.00.
        TestApp.server().backend.wallet.income(account, "codeToPay", 20, 0, "王五", lastMonth.getTimeInMillis());
        MainActivity main = StoreTest.mine(account);
        WalletFragment wallet = wallet(main);

        TestApp.waitFor(() -> StoreTest.text(main, R.id.tv_dealCount).equals("成交3笔"));
        assertEquals("佣金：¥10.00", StoreTest.text(main, R.id.tv_totalCommission));
        assertEquals("¥170.00", StoreTest.text(main, R.id.tv_balance));
        RecyclerView months = main.findViewById(R.id.rv_recyclerView);
        assertEquals("150.00", ((TextView) row(months, 0).itemView.findViewById(R.id.tv_theMonthIncome)).getText().toString());
        assertEquals("20.00", ((TextView) row(months, 1).itemView.findViewById(R.id.tv_theMonthIncome)).getText().toString());

        StoreTest.click(main, R.id.tv_commission);
        // Both conditions are needed: the count alone could still be the income list's, and type
        // alone could be set before the commission answer has filled the list.
        TestApp.waitFor(() -> months.getAdapter().getItemCount() == 1 && wallet.type == 1);
        assertEquals("10.00", ((TextView) row(months, 0).itemView.findViewById(R.id.tv_theMonthIncome)).getText().toString());
        // Only one month has commission, so row 0 is this month; its detail lists the single
        // commission of 10.00.
        row(months, 0).itemView.findViewById(R.id.rl_monthIncome).performClick();
        MonthIncomeDetailFragment detail = StoreTest.open(main, MonthIncomeDetailFragment.class);
        RecyclerView incomes = detail.getView().findViewById(R.id.rv_incomeDetail);
        assertEquals("10.00", ((TextView) row(incomes, 0).itemView.findViewById(R.id.tv_expenditure)).getText().toString());
    }

    /** Each list answer fills its own tab, whichever tab is shown when it comes; answers after leaving are taken without a crash. */
    @Test
    public void incomeAndCommissionAnswersKeepToTheirTabs() throws Exception {
        Backend.Account account = TestApp.account("13700000014", "seller");
        TestApp.server().backend.wallet.income(account, "orderIncome", 100, 0, "张三", System.currentTimeMillis());
        // Holds only the income-list request whose type parameter is "0", so the commission list
        // can still be answered while the income answer waits on the latch.
        CountDownLatch incomes = TestApp.hold("/businessServer/businessRest/getSixMonthShopMemberIncomeList", p -> "0".equals(p.get("type")));
        MainActivity main = StoreTest.mine(account);
        WalletFragment wallet = wallet(main);
        RecyclerView months = main.findViewById(R.id.rv_recyclerView);
        View noRecords = main.findViewById(R.id.tv_noIncome);

        // The commission tab is tapped before the income list has come.
        StoreTest.click(main, R.id.tv_commission);
        TestApp.waitFor(() -> StoreTest.text(main, R.id.tv_noIncome).equals(main.getString(R.string.have_no_commission)));
        // The private incomeList is read by reflection to see when the held income answer has
        // arrived, since the commission tab is on screen and shows nothing of it.
        Field field = WalletFragment.class.getDeclaredField("incomeList");
        field.setAccessible(true);
        JSONArray incomeList = (JSONArray) field.get(wallet);
        incomes.countDown();
        // The wait reads the array fetched above, so it only sees answers put into that same
        // object.
        TestApp.waitFor(() -> incomeList.size() == 1);
        // The income answer has been stored, yet the commission tab's empty notice stays and the
        // month list stays hidden.
        assertEquals(View.VISIBLE, noRecords.getVisibility());
        assertEquals(View.GONE, months.getVisibility());

        StoreTest.click(main, R.id.tv_income);
        // Switching back shows the stored income list at once, without a new answer.
        assertEquals(View.GONE, noRecords.getVisibility());
        assertEquals(View.VISIBLE, months.getVisibility());
        assertEquals("100.00", ((TextView) row(months, 0).itemView.findViewById(R.id.tv_theMonthIncome)).getText().toString());

        // Again, the income tab is tapped before its list has come, and the wallet is left before the sums have come.
        StoreTest.click(main, R.id.iv_back);
        // The sums and income requests are held before the wallet is opened again, so both are
        // still open when the wallet is left.
        CountDownLatch sums = TestApp.hold("/businessServer/businessRest/getShopMemberCommissionSum", p -> true);
        incomes = TestApp.hold("/businessServer/businessRest/getSixMonthShopMemberIncomeList", p -> "0".equals(p.get("type")));
        WalletFragment again = wallet(main);
        StoreTest.click(main, R.id.tv_income);
        StoreTest.click(main, R.id.iv_back);
        // Added while the sums are held; the expected 成交2笔 shows that the released answer counts
        // this second income.
        TestApp.server().backend.wallet.income(account, "orderIncome", 50, 0, "李四", System.currentTimeMillis());
        sums.countDown();
        incomes.countDown();
        // The fragment that was left still takes the answers and updates its view.
        TestApp.waitFor(() -> again.tv_dealCount.getText().toString().equals("成交2笔"));
    }

    @Test
    public void withdrawalGoesToTheWeChatAccountBoundBehindThePayPassword() {
        Backend.Account account = TestApp.account("13700000012", "seller");
        // The pay password lives on the backend's shop record; the balance is the single 50
        // income.
        account.shop.put("payPass", "123456");
        TestApp.server().backend.wallet.income(account, "orderIncome", 50, 0, "张三", System.currentTimeMillis());
        MainActivity main = StoreTest.mine(account);
        wallet(main);
        StoreTest.click(main, R.id.rl_withDrawls);
        typePayPassword("111111");
        assertEquals(main.getString(R.string.pass_incorrect), ShadowToast.getTextOfLatestToast());
        typePayPassword("123456");
        BindAccountFragment accounts = StoreTest.open(main, BindAccountFragment.class);
        TextView weChat = accounts.getView().findViewById(R.id.tv_wxAccountName);
        // The tag holds whether the WeChat account is bound; false here.
        TestApp.waitFor(() -> Boolean.FALSE.equals(weChat.getTag()));

        // This device has no WeChat: the app says so; WeChat's sign-in answer is then given as WeChat sends it.
        StoreTest.click(main, R.id.rl_wx);
        // Robolectric's device has no WeChat installed, so the tap only shows install_weixin.
        assertEquals(main.getString(R.string.install_weixin), ShadowToast.getTextOfLatestToast());
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.errCode = BaseResp.ErrCode.ERR_OK;
        signedIn.code = "wx-code-12";
        signedIn.state = "smartlife_shop";
        WXEntryActivity entry = weChatAnswers(signedIn, WXEntryActivity.class);
        // The entry activity finishes after passing the sign-in on, and the row's tag turns true.
        TestApp.waitFor(() -> Boolean.TRUE.equals(weChat.getTag()) && entry.isFinishing());
        TestApp.waitFor(() -> StoreTest.text(main, R.id.tv_wxAccountName).equals(main.getString(R.string.binded)));

        // Once bound, tapping the WeChat row opens the withdrawal form instead of signing in.
        StoreTest.click(main, R.id.rl_wx);
        WithdrawFragment withdraw = StoreTest.open(main, WithdrawFragment.class);
        EditText amount = withdraw.getView().findViewById(R.id.et_withDrawalsNumber);
        amount.setText("0.5");
        StoreTest.click(main, R.id.tv_submitWithDrawals);
        // 0.5 is refused by the amount limit before the balance is checked.
        assertEquals(main.getString(R.string.withdraw_limit), ShadowToast.getTextOfLatestToast());
        amount.setText("60");
        StoreTest.click(main, R.id.tv_submitWithDrawals);
        // 60 exceeds the balance of 50, so lack_balance.
        assertEquals(main.getString(R.string.lack_balance), ShadowToast.getTextOfLatestToast());
        amount.setText("20");
        StoreTest.click(main, R.id.tv_submitWithDrawals);
        StoreTest.open(main, WithdrawSuccessFragment.class);
        // 50 − 20 leaves 30, kept both in the app's preferences as "30.00" and on the backend.
        assertEquals("30.00", AppPreferences.getBalance());
        assertEquals(30, TestApp.server().backend.wallet.balance(account), 0.001);
    }

    @Test
    public void alipayIsBoundWhenSignedInThenMadeThePayoutTypeAndUnbound() {
        Backend.Account account = TestApp.account("13700000013", "seller");
        account.shop.put("payPass", "654321");
        MainActivity main = StoreTest.mine(account);
        wallet(main);
        StoreTest.click(main, R.id.iv_right);
        typePayPassword("654321");
        // The settings icon asks for the pay password and, once accepted, opens the payout-type
        // screen.
        PayTypeFragment2 payout = StoreTest.open(main, PayTypeFragment2.class);
        payout.getView().findViewById(R.id.re_type).performClick();
        BindAccountFragment accounts = StoreTest.open(main, BindAccountFragment.class);
        TextView alipay = accounts.getView().findViewById(R.id.tv_zfbAccountName);
        TestApp.waitFor(() -> Boolean.FALSE.equals(alipay.getTag()));

        StoreTest.click(main, R.id.rl_zfb);
        // With no test answer the AuthTask stub returns resultStatus "6001", so the sign-in fails
        // with accredit_failed.
        TestApp.waitFor(() -> main.getString(R.string.accredit_failed).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        signedIn.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&user_id=\"2088013\"");
        // A "9000" status with an auth code in the result string; the stub hands a copy of this
        // map to each authV2 call until the after-test reset.
        AuthTask.setResultForTest(signedIn);
        StoreTest.click(main, R.id.rl_zfb);
        TestApp.waitFor(() -> Boolean.TRUE.equals(alipay.getTag()));

        // Tapping a bound row chooses it: the account screen closes and the payout type becomes
        // Alipay on screen and on the backend.
        StoreTest.click(main, R.id.rl_zfb);
        TestApp.waitFor(() -> main.findFragment(BindAccountFragment.class) == null);
        TestApp.waitFor(() -> ((TextView) payout.getView().findViewById(R.id.tv_pay_type)).getText().toString().equals(main.getString(R.string.zhifubao)));
        assertEquals("aliPay", TestApp.server().backend.wallet.collectionType(account));

        payout.getView().findViewById(R.id.re_type).performClick();
        BindAccountFragment again = StoreTest.open(main, BindAccountFragment.class);
        View row = again.getView().findViewById(R.id.rl_zfb);
        TestApp.waitFor(() -> Boolean.TRUE.equals(row.findViewById(R.id.tv_zfbAccountName).getTag()));
        // A long press on a bound row asks to unbind; the positive button confirms, the tag turns
        // false and the backend collection type is emptied.
        row.performLongClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> Boolean.FALSE.equals(row.findViewById(R.id.tv_zfbAccountName).getTag()));
        assertEquals(main.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", TestApp.server().backend.wallet.collectionType(account));
    }
}
