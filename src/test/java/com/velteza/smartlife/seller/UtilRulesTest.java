/*
 * Robolectric checks on the app's utility code, with no screen involved. The utilities covered are
 * the login reply stored in AppPreferences, money and date texts, the input filters and decimal
 * watcher on an EditText, and the trimming of the search history. Each test calls the utility
 * directly and compares what comes out with fixed worked values.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velteza.smartlife.seller.bean.DataBean;
import com.velteza.smartlife.seller.bean.RpSearchHistoryBean;
import com.velteza.smartlife.seller.util.AccountApi;
import com.velteza.smartlife.seller.util.AddressUtil;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.DecimalInputWatcher;
import com.velteza.smartlife.seller.util.HistoryUtils;
import com.velteza.smartlife.seller.util.InputTypeFilter;
import com.velteza.smartlife.seller.util.LengthLimitFilter;
import com.velteza.smartlife.seller.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void loginReplyIsStoredForAppPreferences() {
        Backend.Account account = TestApp.account("13800000101", "seller");
        // The reply arrives from another thread, so the test waits on the main looper until
        // isLogin holds.
        AccountApi.storeLogin(account.mobile, account.password, data -> CommonUtil.saveJsontoSp(data.getJSONObject("content")));
        TestApp.waitFor(AppPreferences::isLogin);
        assertEquals(account.accId, AppPreferences.getAccid());
        assertEquals(account.token, AppPreferences.getToken());
        assertEquals(account.appKey, AppPreferences.getAppKey());
        assertEquals(account.accessToken, AppPreferences.getAccessToken());
        assertEquals(account.shopManageId, AppPreferences.getShopManageId());
        assertEquals(String.valueOf(account.shopManageId), AppPreferences.getBusShopManageId());
        // TestApp.account names the shop 小店 plus the mobile number from index 7 on: for
        // 13800000101 that gives 0101.
        assertEquals("小店0101", AppPreferences.getShopName());
        assertEquals(account.mobile, AppPreferences.getShopMemberMobile());
        assertEquals("seller", AppPreferences.getType());
        // A newly created account has a balance of 0.00 and no pay password.
        assertEquals("0.00", AppPreferences.getBalance());
        assertFalse(AppPreferences.hasPayPassword());
    }

    @Test
    public void moneyHasTwoDecimalsRoundedHalfUp() {
        assertEquals("5.00", AddressUtil.getNumber2("5"));
        // The surrounding spaces are trimmed, and 12.345 rounds half up to 12.35; 0. becomes 0.00.
        assertEquals("12.35", AddressUtil.getNumber2(" 12.345 "));
        assertEquals("0.00", AddressUtil.getNumber2("0."));
        // Callers pass String.valueOf(double), which writes large amounts with an exponent.
        assertEquals("12345678.90", AddressUtil.getNumber2(String.valueOf(12345678.9)));
        // Text that is not a number comes back unchanged.
        assertEquals("abc", AddressUtil.getNumber2("abc"));
    }

    @Test
    public void dateTexts() {
        Calendar time = Calendar.getInstance();
        // Seconds are set to 0, and the milliseconds left over from now do not reach any of the
        // minute-level formats.
        time.set(2023, Calendar.MARCH, 5, 8, 7, 0);
        assertEquals("2023-03-05 08:07", CommonUtil.longToDate2(time.getTimeInMillis()));
        assertEquals("2023 03", CommonUtil.longToDate(time.getTimeInMillis()));
        assertEquals("03-05 08:07", TimeUtils.millis2String(time.getTimeInMillis(), "MM-dd HH:mm"));
        assertEquals("5 min. ago", TimeUtils.getFriendlyTimeSpanByNow(System.currentTimeMillis() - 5 * 60 * 1000));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<DataBean> years = TimeUtils.getDateList();
        // Three years are listed, newest first: this year, then the year before, then two years
        // back. Only the first is focused.
        assertEquals(3, years.size());
        assertEquals(TimeUtils.getThisYear(), years.get(0).dataString);
        assertEquals(String.valueOf(year - 2), years.get(2).dataString);
        assertTrue(years.get(0).isFocus);
        assertFalse(years.get(1).isFocus || years.get(2).isFocus);
    }

    private EditText edit(InputFilter filter) {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        // setFilters replaces any existing filters, so this one filter is the only rule on the
        // field.
        text.setFilters(new InputFilter[]{filter});
        return text;
    }

    @Test
    public void inputTypeFilterStripsOthersWithToast() {
        EditText name = edit(new InputTypeFilter(RuntimeEnvironment.getApplication(), InputTypeFilter.ALL));
        name.setText("小店 Ab_1，好!");
        // Chinese characters, letters, digits, spaces, underscores, the full-width comma and ! all
        // pass under ALL, and no toast is shown.
        assertEquals("小店 Ab_1，好!", name.getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        name.append("\uD83D\uDE00#@x");
        // The surrogate pair, # and @ are stripped, while x is kept, and the no_emoji toast
        // appears.
        assertEquals("小店 Ab_1，好!x", name.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_emoji), ShadowToast.getTextOfLatestToast());
        EditText number = edit(new InputTypeFilter(RuntimeEnvironment.getApplication(), InputTypeFilter.INTEGER));
        number.setText("12 a-3");
        // INTEGER keeps digits, spaces and the minus sign, and drops the letter.
        assertEquals("12 -3", number.getText().toString());
    }

    @Test
    public void lengthLimitFilterCapsAt140AndDropsAHalfEmojiKey() {
        EditText text = edit(new LengthLimitFilter());
        StringBuilder start = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            start.append('a');
        }
        text.setText(start);
        text.append("[smile]");
        // 130 characters plus the 7-character [smile] makes 137, which is within the cap of 140.
        assertEquals(137, text.length());
        text.setText(start);
        text.append("01234567890123456789");
        assertEquals(140, text.length());
        // 130 plus 20 digits would be 150, so only the first ten digits are kept, and a further x
        // at 140 is refused.
        assertTrue(text.getText().toString().endsWith("0123456789"));
        text.append("x");
        assertEquals(140, text.length());
        text.setText(start.append("aaaaaaaa"));
        text.append("[smile]");
        // 138 plus 7 would pass 140, so the whole [smile] is dropped and not cut in half.
        assertEquals(138, text.length());
        text.setText(start.substring(0, 136));
        text.append("[a][b]");
        // 136 plus [a][b] leaves room for four characters: [a] fits, and the lone [ of [b] is
        // dropped, giving a length of 139.
        assertTrue(text.getText().toString().endsWith("a[a]"));
    }

    @Test
    public void decimalWatcherKeepsFiveDigitsAndTwoDecimals() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        // The watcher wraps the field and forwards changes to its own listeners; seen records what
        // those listeners receive.
        DecimalInputWatcher watcher = new DecimalInputWatcher(amount);
        final List<String> seen = new ArrayList<>();
        watcher.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seen.add(s.toString());
            }
        });
        amount.addTextChangedListener(watcher);
        amount.append(".");
        assertEquals("", amount.getText().toString());
        amount.setText("");
        // Only one change has been forwarded by this point.
        assertEquals(1, seen.size());
        amount.append("12345");
        amount.append("6");
        // The integer part is limited to five digits, so a sixth digit is refused.
        assertEquals("12345", amount.getText().toString());
        amount.setText("0.5");
        amount.append("0");
        amount.append("1");
        // Decimals are limited to two, so after 0.50 the 1 is refused.
        assertEquals("0.50", amount.getText().toString());
        amount.setText("12.3");
        amount.append("45");
        assertEquals("12.3", amount.getText().toString());
        // An append that would exceed two decimals is refused as a whole, and the last forwarded
        // text is still 12.3.
        assertEquals("12.3", seen.get(seen.size() - 1));
    }

    /**
     * Empty beforeTextChanged and afterTextChanged methods let the test override onTextChanged
     * alone.
     */
    abstract static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
        }
    }

    @Test
    public void labelHistoryIsCutTo29OnceItReaches30() {
        // Clearing first keeps entries left by other tests out of the count.
        HistoryUtils.clearRpHistory(RpSearchHistoryBean.class);
        for (int i = 0; i < 29; i++) {
            HistoryUtils.insertOrUpdateRpHistory(new RpSearchHistoryBean("label" + i));
        }
        // label3 is already stored, so inserting it again updates that entry instead of adding
        // one, and the count stays at 29.
        HistoryUtils.insertOrUpdateRpHistory(new RpSearchHistoryBean("label3"));
        HistoryUtils.removeLabel();
        // Below 30 entries, removeLabel removes nothing.
        assertEquals(29, HistoryUtils.getRpHistory().size());
        HistoryUtils.insertOrUpdateRpHistory(new RpSearchHistoryBean("label29"));
        List<String> before = labels();
        HistoryUtils.removeLabel();
        // At 30 entries, removeLabel keeps the first 29 in getRpHistory's order and drops the
        // last.
        assertEquals(before.subList(0, 29), labels());
    }

    private List<String> labels() {
        // Collects the labels in the order that getRpHistory returns them, so the comparison above
        // checks order as well as content.
        List<String> labels = new ArrayList<>();
        for (RpSearchHistoryBean bean : HistoryUtils.getRpHistory()) {
            labels.add(bean.rpHistory);
        }
        return labels;
    }
}
