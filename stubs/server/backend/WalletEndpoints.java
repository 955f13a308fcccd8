/*
 * Working replacement of the app's backend, wallet part: one ledger per account (entries with
 * amount, kind and time) from which the balance, incomes, commissions, monthly lists, revenue
 * trends, payment-code income logs and withdrawals are computed; the pay password, bound payout
 * accounts (WeChat, Alipay) and the collection account type; invoices (computed from the
 * un-invoiced income) and the payments of invoices and red packets. Customers and payment
 * providers are not modelled: their side comes in through income() and providerPaid(), which a
 * test or the start may call. WeChat's sign-in (code → token → user info) is a plain stand-in
 * computed from the code sent.
 */
package backend;

import static backend.ReplacementServer.fail;
import static backend.ReplacementServer.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletEndpoints {

    /** One ledger row: amount is the change of the balance (negative for money going out). */
    public static class Entry {
        public int id;
        public String kind, typeMsg, payer, orderSn, withDrawSn, channel;
        public double amount, commission;
        public long time;
        public int status = 1;
    }

    /** Something the account pays for (a red packet, an invoice); paid runs once it is paid. */
    static class Payable {
        Backend.Account payer;
        double amount;
        String kind;
        boolean paid;
        Runnable onPaid;
    }

    static class Wallet {
        final List<Entry> ledger = new ArrayList<>();
        final List<JSONObject> invoices = new ArrayList<>();
        String weChat, weChatNick, aliPay, collectionType = "";
    }

    private static final Map<String, String> KIND_NAMES = new HashMap<>();

    static {
        KIND_NAMES.put("orderIncome", "订单收入");
        KIND_NAMES.put("codeToPay", "收款码收款");
        KIND_NAMES.put("balanceWithdrawal", "余额提现");
        KIND_NAMES.put("walletPay", "余额支付");
    }

    private final Backend backend;
    private final Map<Backend.Account, Wallet> wallets = new HashMap<>();
    private final Map<String, Payable> payables = new HashMap<>();
    /** Open WeChat prepay ids and Alipay trade numbers → the payable's key. */
    private final Map<String, String> providerOrders = new HashMap<>();
    private final Map<String, String> weChatTokens = new HashMap<>();
    private int nextId = 1;

    WalletEndpoints(Backend backend) {
        this.backend = backend;
        ReplacementServer s = backend.server;
        s.post("/businessServer/businessRest/updatePayPass", this::updatePayPass);
        s.post("/businessServer/businessRest/verificationPayPass", this::verificationPayPass);
        s.post("/businessServer/memberAccountRest/getShopMemberBalance", p -> signedIn(p, a -> ok(money(balance(a)))));
        s.post("/businessServer/businessRest/revenueTrends", p -> signedIn(p, this::revenueTrends));
        s.post("/businessServer/businessRest/getShopMemberCommissionSum", p -> signedIn(p, this::commissionSum));
        s.post("/businessServer/businessRest/getSixMonthShopMemberIncomeList", p -> signedIn(p, a -> sixMonths(a, p)));
        s.post("/businessServer/businessRest/getShopMemberIncomeList", p -> signedIn(p, a -> incomeList(a, p)));
        s.post("/businessServer/businessRest/getShopQrIncomeLogs", p -> signedIn(p, a -> qrIncomeLogs(a, p)));
        s.post("/businessServer/withdrawRest/applyWithdrawForShopMember", p -> signedIn(p, a -> withdraw(a, p)));
        s.post("/businessServer/accountBindRest/queryShopMemberBindMsg", p -> signedIn(p, this::bindMsg));
        s.post("/businessServer/accountBindRest/unbindShopMember", p -> signedIn(p, a -> unbind(a, p.get("type"))));
        s.post("/businessServer/accountBindRest/bindShopMemberWeChat", p -> signedIn(p, a -> bindWeChat(a, p.get("openId"))));
        s.post("/businessServer/accountBindRest/bindShopMemberAliPay", p -> signedIn(p, a -> bindAliPay(a, p.get("account"))));
        // The auth string has no pid, sign_type or sign and uses the fixed app_id "local", unlike
        // the signed auth info that Alipay's SDK takes for account authorisation.
        s.post("/businessServer/paysRest/loginAliPay", p -> signedIn(p, a -> ok("apiname=com.alipay.account.auth&app_id=local&target_id=" + a.accId)));
        s.post("/businessServer/businessRest/getCollectionAccountType", p -> signedIn(p, a -> ok(wallet(a).collectionType)));
        s.post("/businessServer/businessRest/setCollectionAccountType", p -> signedIn(p, a -> setCollectionType(a, p.get("type"))));
        s.post("/businessServer/shopInvoiceRest/getUnInvoicePrice", p -> signedIn(p, a -> ok(unInvoiced(a))));
        s.post("/businessServer/shopInvoiceRest/createShopInvoiceLog", p -> signedIn(p, a -> createInvoice(a, p)));
        s.post("/businessServer/shopInvoiceRest/getShopInvoiceLog", p -> signedIn(p, a -> ok(page(wallet(a).invoices, p))));
        s.post("/businessServer/shopInvoicePayRest/weChatAppPay", p -> weChatAppPay("invoice:" + p.get("shopInvoiceLogId")));
        s.post("/businessServer/shopInvoicePayRest/aliPayAppPay", p -> aliPayAppPay("invoice:" + p.get("shopInvoiceLogId")));
        s.post("/businessServer/paysRest/weChatAppPay", p -> weChatAppPay("redPacket:" + p.get("orderSn")));
        s.post("/businessServer/paysRest/aliPayAppPay", p -> aliPayAppPay("redPacket:" + p.get("orderSn")));
        s.post("/businessServer/paysRest/familyWalletAppPay", this::walletPay);
        s.route("/sns", this::weChatSignIn);
    }

    interface AccountEndpoint {
        JSONObject answer(Backend.Account a);
    }

    /** Answers for the account that the request names, or asks to sign in again. */
    JSONObject signedIn(Map<String, String> p, AccountEndpoint endpoint) {
        Backend.Account a = backend.caller(p);
        return a == null ? fail("请重新登录", "9001") : endpoint.answer(a);
    }

    Wallet wallet(Backend.Account a) {
        return wallets.computeIfAbsent(a, k -> new Wallet());
    }

    /** Money coming in, as a paid order (kind "orderIncome") or a payment-code payment ("codeToPay") makes it. */
    public Entry income(Backend.Account a, String kind, double amount, double commission, String payer, long time) {
        synchronized (backend) {
            Entry e = entry(a, kind, amount, time);
            e.commission = commission;
            e.payer = payer;
            e.orderSn = "SO" + time + e.id;
            return e;
        }
    }

    /**
     * A customer pays the shop through its payment code: the income, and the notice that the IM
     * service pushes to the shop, as its JSON text.
     */
    public String qrPaid(Backend.Account a, double amount, double commission, String payer) {
        Entry e = income(a, "codeToPay", amount, commission, payer, System.currentTimeMillis());
        JSONObject orderInfo = new JSONObject();
        orderInfo.put("sellerMessage", "收款" + money(amount) + "元");
        orderInfo.put("price", money(amount));
        orderInfo.put("orderSn", e.orderSn);
        orderInfo.put("familyMemberName", payer);
        JSONObject notice = new JSONObject();
        notice.put("type", "offlineQrPay");
        notice.put("orderInfo", orderInfo);
        notice.put("contentString", payer + "通过收款码付款" + money(amount) + "元");
        return notice.toJSONString();
    }

    /** The payment provider's word that the WeChat prepay or Alipay trade was paid. */
    public void providerPaid(String prepayIdOrTradeNo) {
        synchronized (backend) {
            String key = providerOrders.remove(prepayIdOrTradeNo);
            if (key != null) {
                paid(payables.get(key));
            }
        }
    }

    /** A payable the account owes, e.g. "redPacket:" + paySn; onPaid runs when it is paid. */
    void owe(String key, Backend.Account payer, double amount, String kind, Runnable onPaid) {
        Payable p = new Payable();
        p.payer = payer;
        p.amount = amount;
        p.kind = kind;
        p.onPaid = onPaid;
        payables.put(key, p);
    }

    private Entry entry(Backend.Account a, String kind, double amount, long time) {
        Entry e = new Entry();
        e.id = nextId++;
        e.kind = kind;
        e.typeMsg = KIND_NAMES.get(kind);
        e.amount = amount;
        e.time = time;
        wallet(a).ledger.add(0, e);
        return e;
    }

    public double balance(Backend.Account a) {
        synchronized (backend) {
            double sum = 0;
            for (Entry e : wallet(a).ledger) {
                sum += e.amount;
            }
            return sum;
        }
    }

    public String collectionType(Backend.Account a) {
        synchronized (backend) {
            return wallet(a).collectionType;
        }
    }

    private static boolean isIncome(Entry e) {
        return e.kind.equals("orderIncome") || e.kind.equals("codeToPay");
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private JSONObject updatePayPass(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        String pass = p.get("newPayPass");
        if (a == null || pass == null || !pass.matches("\\d{6}")) {
            return fail("支付密码须为6位数字", "9201");
        }
        a.shop.put("payPass", pass);
        return ok("支付密码设置成功");
    }

    private JSONObject verificationPayPass(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        if (a == null || !checkPayPass(a, p.get("payPass"))) {
            return fail("支付密码错误", "9202");
        }
        return ok("支付密码正确");
    }

    private static boolean checkPayPass(Backend.Account a, String pass) {
        return a.shop.get("payPass") != null && a.shop.get("payPass").equals(pass);
    }

    private JSONObject revenueTrends(Backend.Account a) {
        JSONArray x = new JSONArray(), y = new JSONArray();
        Calendar day = startOf(Calendar.DAY_OF_MONTH);
        day.add(Calendar.DAY_OF_MONTH, -6);
        double today = 0;
        for (int i = 0; i < 7; i++) {
            long from = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            today = incomeBetween(a, from, day.getTimeInMillis(), false);
            x.add(format(from, "MM-dd"));
            y.add(money(today));
        }
        JSONObject c = new JSONObject();
        c.put("xValues", x);
        c.put("yValues", y);
        c.put("todayIncome", money(today));
        return ok(c);
    }

    /** The start of the current day or month. */
    private static Calendar startOf(int field) {
        Calendar c = Calendar.getInstance();
        if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private double incomeBetween(Backend.Account a, long from, long to, boolean commission) {
        double sum = 0;
        for (Entry e : wallet(a).ledger) {
            if (isIncome(e) && e.time >= from && e.time < to) {
                sum += commission ? e.commission : e.amount;
            }
        }
        return sum;
    }

    private JSONObject commissionSum(Backend.Account a) {
        int count = 0;
        double commission = 0;
        for (Entry e : wallet(a).ledger) {
            if (isIncome(e)) {
                count++;
                commission += e.commission;
            }
        }
        JSONObject c = new JSONObject();
        c.put("count", count);
        c.put("commission", money(commission));
        return ok(c);
    }

    /** The last six months that had incomes (type "0") or commissions (type "1"), newest first. */
    private JSONObject sixMonths(Backend.Account a, Map<String, String> p) {
        boolean commission = "1".equals(p.get("type"));
        JSONArray rows = new JSONArray();
        Calendar month = startOf(Calendar.MONTH);
        month.add(Calendar.MONTH, 1);
        for (int i = 0; i < 6; i++) {
            long to = month.getTimeInMillis();
            month.add(Calendar.MONTH, -1);
            double sum = incomeBetween(a, month.getTimeInMillis(), to, commission);
            if (sum > 0) {
                JSONObject row = new JSONObject();
                row.put("createDate", String.valueOf(month.getTimeInMillis()));
                row.put("price", money(sum));
                rows.add(row);
            }
        }
        return ok(rows.toJSONString());
    }

    private JSONObject incomeList(Backend.Account a, Map<String, String> p) {
        boolean commission = "true".equals(p.get("commission"));
        List<JSONObject> rows = new ArrayList<>();
        for (Entry e : wallet(a).ledger) {
            if (format(e.time, "yyyy-MM").equals(p.get("date")) && (!commission || isIncome(e) && e.commission > 0)) {
                JSONObject row = new JSONObject();
                row.put("shopMemberIncomeId", e.id);
                row.put("price", e.amount);
                row.put("commission", e.commission);
                row.put("createDate", e.time);
                row.put("status", e.status);
                row.put("type", e.kind);
                row.put("typeMsg", e.typeMsg);
                row.put("withDrawChannel", e.channel);
                row.put("orderSn", e.orderSn);
                row.put("withDrawSn", e.withDrawSn);
                rows.add(row);
            }
        }
        return ok(page(rows, p).toJSONString());
    }

    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("pageIndex")) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private JSONObject qrIncomeLogs(Backend.Account a, Map<String, String> p) {
        List<JSONObject> rows = new ArrayList<>();
        Map<String, Double> monthSums = new HashMap<>();
        double total = 0;
        for (Entry e : wallet(a).ledger) {
            if (e.kind.equals("codeToPay")) {
                JSONObject row = new JSONObject();
                row.put("id", e.id);
                row.put("createTime", e.time);
                row.put("familyMemberId", Math.abs(e.payer.hashCode() % 100000));
                row.put("familyMemberName", e.payer);
                row.put("price", money(e.amount));
                row.put("createMonth", format(e.time, "yyyy-MM"));
                row.put("commission", money(e.commission));
                rows.add(row);
                monthSums.merge(row.getString("createMonth"), e.amount, Double::sum);
                total += e.amount;
            }
        }
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (Object o : page(rows, p)) {
            JSONObject row = (JSONObject) o;
            String month = row.getString("createMonth");
            JSONObject group = months.get(month);
            if (group == null) {
                group = new JSONObject();
                group.put("month", month);
                group.put("sum", (int) Math.round(monthSums.get(month)));
                group.put("data", new JSONArray());
                months.put(month, group);
            }
            group.getJSONArray("data").add(row);
        }
        JSONObject c = new JSONObject();
        c.put("sumPrice", money(total));
        c.put("qrData", new ArrayList<>(months.values()));
        return ok(c);
    }

    private JSONObject withdraw(Backend.Account a, Map<String, String> p) {
        JSONObject refused = fail("", "9301");
        String type = p.get("accountType");
        double price;
        try {
            price = Double.parseDouble(p.get("price"));
        } catch (NumberFormatException | NullPointerException e) {
            price = 0;
        }
        Wallet w = wallet(a);
        if (!checkPayPass(a, p.get("payPass"))) {
            refused.put("MSG", "支付密码错误");
        } else if (!("weChat".equals(type) ? w.weChat != null : "aliPay".equals(type) && w.aliPay != null)) {
            refused.put("MSG", "请先绑定提现账户");
        } else if (price < 1) {
            refused.put("MSG", "提现金额不能少于1元");
        } else if (price > balance(a) + 1e-9) {
            refused.put("MSG", "余额不足");
        } else {
            long now = System.currentTimeMillis();
            Entry e = entry(a, "balanceWithdrawal", -price, now);
            e.status = 0;
            e.channel = "weChat".equals(type) ? "微信" : "支付宝";
            e.withDrawSn = "WD" + now + e.id;
            return ok(e.withDrawSn);
        }
        refused.put("msg", refused.getString("MSG"));
        return refused;
    }

    private JSONObject bindMsg(Backend.Account a) {
        Wallet w = wallet(a);
        JSONObject c = new JSONObject();
        c.put("isBindWeChat", w.weChat != null);
        c.put("isBindAliPay", w.aliPay != null);
        c.put("weChatNickName", w.weChatNick);
        c.put("aliPayRealName", w.aliPay);
        c.put("weChat", w.weChat);
        c.put("aliPay", w.aliPay);
        return ok(c);
    }

    private JSONObject unbind(Backend.Account a, String type) {
        Wallet w = wallet(a);
        if ("weChat".equals(type) && w.weChat != null) {
            w.weChat = w.weChatNick = null;
        } else if ("aliPay".equals(type) && w.aliPay != null) {
            w.aliPay = null;
        } else {
            return fail("未绑定该账户", "9302");
        }
        if (type.equals(w.collectionType)) {
            w.collectionType = "";
        }
        return ok("");
    }

    private JSONObject bindWeChat(Backend.Account a, String openId) {
        if (openId == null || openId.isEmpty()) {
            return fail("微信授权失败", "9303");
        }
        wallet(a).weChat = openId;
        wallet(a).weChatNick = nickName(openId);
        return ok("");
    }

    private JSONObject bindAliPay(Backend.Account a, String userId) {
        if (userId == null || userId.isEmpty()) {
            return fail("支付宝授权失败", "9304");
        }
        wallet(a).aliPay = userId;
        return ok("");
    }

    private JSONObject setCollectionType(Backend.Account a, String type) {
        Wallet w = wallet(a);
        if (!("weChat".equals(type) ? w.weChat != null : "aliPay".equals(type) && w.aliPay != null)) {
            return fail("请先绑定该收款账户", "9305");
        }
        w.collectionType = type;
        return ok("");
    }

    private double unInvoiced(Backend.Account a) {
        double sum = 0;
        for (Entry e : wallet(a).ledger) {
            if (isIncome(e)) {
                sum += e.amount;
            }
        }
        for (JSONObject invoice : wallet(a).invoices) {
            sum -= invoice.getDoubleValue("price");
        }
        return Math.round(sum * 100) / 100.0;
    }

    private JSONObject createInvoice(final Backend.Account a, Map<String, String> p) {
        double price = unInvoiced(a);
        boolean company = "2".equals(p.get("type"));
        if (price <= 0) {
            return fail("没有可开票的金额", "9401");
        }
        if (empty(p.get("recipients")) || empty(p.get("mobile")) || empty(p.get("address"))
                || company && (empty(p.get("companyName")) || empty(p.get("taxpayNumber")))) {
            return fail("请填写完整的开票信息", "9402");
        }
        final JSONObject invoice = new JSONObject();
        for (String key : new String[]{"type", "recipients", "mobile", "address", "companyName", "taxpayNumber"}) {
            invoice.put(key, p.get(key));
        }
        String id = String.valueOf(nextId++);
        invoice.put("shopInvoiceLogId", id);
        invoice.put("price", money(price));
        invoice.put("status", "1");
        invoice.put("createDate", String.valueOf(System.currentTimeMillis()));
        wallet(a).invoices.add(0, invoice);
        owe("invoice:" + id, a, 0, "invoice", () -> invoice.put("status", "2"));
        return ok(id);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private JSONObject weChatAppPay(String key) {
        Payable payable = payables.get(key);
        if (payable == null || payable.paid) {
            return fail(payable == null ? "订单不存在" : "订单已支付", "9501");
        }
        String prepayId = "wx" + System.currentTimeMillis() + nextId++;
        providerOrders.put(prepayId, key);
        JSONObject c = new JSONObject();
        c.put("prepay_id", prepayId);
        c.put("nonce_str", Integer.toHexString((prepayId + key).hashCode()));
        return ok(c);
    }

    private JSONObject aliPayAppPay(String key) {
        Payable payable = payables.get(key);
        if (payable == null || payable.paid) {
            return fail(payable == null ? "订单不存在" : "订单已支付", "9501");
        }
        String tradeNo = "AP" + System.currentTimeMillis() + nextId++;
        providerOrders.put(tradeNo, key);
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", tradeNo);
        biz.put("total_amount", money(payable.amount));
        // The order string carries no sign, sign_type, charset, timestamp or subject, all of which
        // Alipay's SDK expects in a real alipay.trade.app.pay order string; nothing here reaches
        // Alipay, and payment completes only through providerPaid with the returned out_trade_no.
        return ok("app_id=local&method=alipay.trade.app.pay&biz_content=" + JSON.toJSONString(biz));
    }

    private JSONObject walletPay(Map<String, String> p) {
        Backend.Account a = backend.caller(p);
        Payable payable = payables.get("redPacket:" + p.get("orderSn"));
        if (a == null || payable == null || payable.paid || payable.payer != a) {
            return fail("订单不存在或已支付", "9501");
        }
        if (!checkPayPass(a, p.get("password"))) {
            return fail("支付密码错误", "9202");
        }
        if (payable.amount > balance(a) + 1e-9) {
            return fail("余额不足", "9502");
        }
        Entry e = entry(a, "walletPay", -payable.amount, System.currentTimeMillis());
        e.orderSn = p.get("orderSn");
        paid(payable);
        return ok("");
    }

    private static void paid(Payable payable) {
        if (payable != null && !payable.paid) {
            payable.paid = true;
            payable.onPaid.run();
        }
    }

    private static String nickName(String openId) {
        return "微信用户" + openId.substring(Math.max(0, openId.length() - 4));
    }

    /** WeChat's sign-in, a plain stand-in: the code gives an open id and a token, the token the user's name. */
    private ReplacementServer.Reply weChatSignIn(String method, String pathAndQuery, Map<String, String> headers, byte[] body) {
        int q = pathAndQuery.indexOf('?');
        Map<String, String> p = ReplacementServer.parseForm(q < 0 ? "" : pathAndQuery.substring(q + 1));
        String path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        JSONObject answer = new JSONObject();
        synchronized (backend) {
            // Only the code is read from the query: appid, secret and grant_type, which WeChat's
            // access_token endpoint requires and checks, are ignored. The open id is derived from
            // the code's hash, not from a user, so the same code always yields the same open id.
            if (path.equals("/sns/oauth2/access_token") && !empty(p.get("code"))) {
                String openId = "o" + Integer.toHexString(p.get("code").hashCode());
                String token = "at" + Integer.toHexString((openId + nextId++).hashCode());
                weChatTokens.put(token, openId);
                answer.put("openid", openId);
                answer.put("access_token", token);
                // The refresh token is handed out, but no /sns/oauth2/refresh_token path is
                // answered; that request falls to the errcode 40029 branch, unlike WeChat, which
                // exchanges it for a new access token. The 7200-second lifetime is not enforced
                // either: tokens stay in weChatTokens while the server runs.
                answer.put("refresh_token", "rt" + token);
                answer.put("expires_in", 7200);
            } else if (path.equals("/sns/userinfo") && p.get("openid") != null && p.get("openid").equals(weChatTokens.get(p.get("access_token")))) {
                answer.put("openid", p.get("openid"));
                // Only openid and nickname are returned, where WeChat's userinfo also gives fields
                // such as sex, city and headimgurl.
                answer.put("nickname", nickName(p.get("openid")));
            } else {
                // Every failure here gets errcode 40029, including a wrong or unknown access token
                // on /sns/userinfo, whereas WeChat reports invalid access tokens with separate
                // error codes.
                answer.put("errcode", 40029);
                answer.put("errmsg", "invalid code");
            }
        }
        return new ReplacementServer.Reply(200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
