/*
 * Static request builders for the seller's shop, wallet, invoice and account-binding calls. Each
 * method puts its fields as strings into an ArrayMap, then adds the same three common fields:
 * timestamp as current milliseconds in decimal, appKey from AppPreferences, and a methodName path
 * naming the server operation. It sends the map through ServerApi.http(params, action, true), and
 * the caller's Action1 gets the JSONObject reply. The account id comes either from
 * AppPreferences.getAccid or from the caller, depending on the method, and the shop id comes from
 * AppPreferences.getShopManageId. Only saveDelivery checks its input locally, and only shopSetting
 * drops empty fields.
 */
package com.velteza.smartlife.seller.util;

import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.http.ServerApi;

import rx.functions.Action1;

/**
 * 商店相关
 */
public class ShopApi {
    /**
     * 根据accountId判断支付方式
     */
    public static void judgePayType(Action1<JSONObject> action) {
        // The account id is read from stored preferences rather than passed in, so this only works
        // after that preference has been set.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", AppPreferences.getAccid());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getCollectionAccountType");
        ServerApi.http(params, action, true);
    }

    /**
     * 设置支付方式
     */
    public static void setPayType(String type, Action1<JSONObject> action) {
        // The type string is passed through unchanged to the setCollectionAccountType path, paired
        // with the stored account id.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", type);
        params.put("shopMemberAccId", AppPreferences.getAccid());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/setCollectionAccountType");
        ServerApi.http(params, action, true);
    }

    /**
     * Sends the three caller values with the stored account id to the applyQr path, without
     * checking them locally.
     */
    public static void applyCard(String realName, String idCard, String address, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", AppPreferences.getAccid());
        params.put("name", realName);
        params.put("phone", idCard);
        params.put("address", address);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/applyQr");
        ServerApi.http(params, action, true);
    }

    /**
     * 保存配送信息
     */
    public static void saveDelivery(String contactor, String phNumber, String detailAddress, String detailInfo, Action1<JSONObject> action) {
        // The string resources are looked up through the application object, because this static
        // method has no context of its own.
        Resources resources = SmartApplication.application.getResources();
        // The checks run in order: contactor, then phone, then address. The first empty one shows
        // its toast and returns without sending, so action is never called. For example, contactor
        // "A" with phNumber "" shows input_phone only. A null value counts as empty.
        if (TextUtils.isEmpty(contactor)) {
            ToastUtil.showToast(resources.getString(R.string.input_contector));
        } else if (TextUtils.isEmpty(phNumber)) {
            ToastUtil.showToast(resources.getString(R.string.input_phone));
        } else if (TextUtils.isEmpty(detailAddress)) {
            ToastUtil.showToast(resources.getString(R.string.input_address));
        } else {
            // Reached only when the three required fields are non-empty. detailInfo is not
            // checked, so it is sent as street even if empty.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("shopMemberAccId", AppPreferences.getAccid());
            params.put("name", contactor);
            params.put("phone", phNumber);
            params.put("address", detailAddress);
            params.put("street", detailInfo);
            params.put("timestamp", System.currentTimeMillis() + "");
            params.put("appKey", AppPreferences.getAppKey());
            params.put("methodName", "/businessServer/businessRest/saveShopMemberShippingAddress");
            ServerApi.http(params, action, true);
        }
    }

    /**
     * 获取配送信息
     */
    public static void getDeliveryAddress(Action1<JSONObject> action) {
        // Reads the delivery address saved by saveDelivery, keyed by the same stored account id.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", AppPreferences.getAccid());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getShopMemberShippingAddress");
        ServerApi.http(params, action, true);
    }

    /**
     * 店铺设置
     *
     * @param headImage             店铺头像
     * @param imgPic                店铺背景
     * @param name                  店名
     * @param customerServiceNumber 客服电话
     * @param businessHours         营业时间
     * @param address               地址
     * @param street                详细地址
     * @param supportPayMethod      支付方式
     */
    public static void shopSetting(String headImage, String imgPic, String name, String customerServiceNumber,
                                   String businessHours, String address, String street, String supportPayMethod, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The shop id is read from preferences and turned into its decimal string.
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        // Each optional field is skipped only when it equals "" exactly. A null does not equal "",
        // so it is still put into the map.
        if (!TextUtils.equals(headImage, ""))
            params.put("headImage", headImage);
        if (!TextUtils.equals(imgPic, ""))
            params.put("imgPic", imgPic);
        // name is always put, even when empty, unlike the optional fields around it.
        params.put("name", name);
        if (!TextUtils.equals(customerServiceNumber, ""))
            params.put("customerServiceNumber", customerServiceNumber);
        if (!TextUtils.equals(businessHours, ""))
            params.put("businessHours", businessHours);
        if (!TextUtils.equals(address, ""))
            params.put("address", address);
        if (!TextUtils.equals(supportPayMethod, ""))
            params.put("supportPayMethod", supportPayMethod);
        if (!TextUtils.equals(street, ""))
            params.put("street", street);
        // The common fields go in last, after whatever subset of the optional fields was kept.
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/shopSetting");
        ServerApi.http(params, action, true);
    }

    /**
     * 商家营业时间设置
     *
     * @param openTime  开始营业时间
     * @param closeTime 休息时间
     * @param weekDay   工作日
     * @param action
     */
    public static void shopTimeSetting(String openTime, String closeTime, String weekDay, Action1<JSONObject> action) {
        // Uses the same shopSetting path as shopSetting, but sends only the shop id and the three
        // time fields, all put even when empty.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("openTime", openTime);
        params.put("closeTime", closeTime);
        params.put("weekDay", weekDay);
        params.put("appKey", AppPreferences.getAppKey());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("methodName", "/businessServer/businessRest/shopSetting");
        ServerApi.http(params, action, true);
    }

    /**
     * Parameter names differ from the request keys: streetName goes out as registerAddress,
     * contactName as contacts, phNumber as mobile and bussinessLicense as businessLicense.
     */
    public static void realNameAuthentication(String companyName, String streetName, String contactName, String phNumber, String bussinessLicense, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("companyName", companyName);
        params.put("registerAddress", streetName);
        params.put("contacts", contactName);
        params.put("mobile", phNumber);
        params.put("businessLicense", bussinessLicense);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/realNameAuthentication");
        ServerApi.http(params, action, true);
    }


    /**
     * 退出登录
     */
    public static void logOut(String familyId, Action1<JSONObject> action) {
        // Sends only the three common fields, and unlike the other methods here it targets a
        // contactServer path instead of a businessServer path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/contactServer/familyMemberRest/logOut");
        ServerApi.http(params, action, true);

    }

    /**
     * 修改支付密码
     */
    public static void updatePayPass(String shopMemberAccId, String payPass, Action1<JSONObject> action) {
        // The account id comes from the caller. The new password is sent as newPayPass exactly as
        // given, with no local check.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("newPayPass", payPass);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/updatePayPass");
        ServerApi.http(params, action, true);
    }


    /**
     * 校验支付密码
     */
    public static void verificationPayPass(String shopMemberAccId, String payPass, Action1<JSONObject> action) {
        // Same shape as updatePayPass, but the password is sent under payPass to the verification
        // path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("payPass", payPass);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/verificationPayPass");
        ServerApi.http(params, action, true);
    }


    /**
     * 查看店铺余额
     */
    public static void findShopMemberBalance(String shopMemberAccId, Action1<JSONObject> action) {
        // The only method that uses the memberAccountRest path. The account id comes from the
        // caller.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/memberAccountRest/getShopMemberBalance");
        ServerApi.http(params, action, true);
    }

    /**
     * 营业收入趋势
     */
    public static void revenueTrends(String shopMemberAccId, Action1<JSONObject> action) {
        // Sends only the caller's account id with the common fields.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/revenueTrends");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取账单明细
     */
    public static void getShopMemberIncomeList(String shopMemberAccId, String billDate, int revenueType, int pageIndex, Action1<JSONObject> action) {
        // billDate is sent under the key date exactly as given.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("date", billDate);
        // revenueType 1 sends "true" and every other value sends "false", so 0 and 2 both give
        // "false".
        params.put("commission", String.valueOf(revenueType == 1));
        params.put("pageIndex", String.valueOf(pageIndex));
        // The page size is fixed at 10 here, while getShopInvoiceLog and getRecord take their page
        // size from the caller.
        params.put("pageSize", String.valueOf(10));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getShopMemberIncomeList");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取近六个月收入列表
     */
    public static void getSixMonthShopMemberIncomeList(String shopMemberAccId, int monthOffSet, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        // monthOffSet is sent under the key type as its decimal string.
        params.put("type", String.valueOf(monthOffSet));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getSixMonthShopMemberIncomeList");
        ServerApi.http(params, action, true);

    }

    /**
     * 获取佣金总收入
     */
    public static void getShopMemberCommissionSum(String shopMemberAccId, Action1<JSONObject> action) {
        // Sends only the caller's account id to the commission-sum path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/getShopMemberCommissionSum");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取未开票金额
     */
    public static void getUnInvoicePrice(String shopMemberAccId, Action1<JSONObject> action) {
        // Sends only the caller's account id to the shopInvoiceRest path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/shopInvoiceRest/getUnInvoicePrice");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取开票记录
     */
    public static void getShopInvoiceLog(String shopMemberAccId, int pageIndex, String pageSize, Action1<JSONObject> action) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        // pageIndex is converted from int, while pageSize is sent as the caller's string.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", pageSize);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/shopInvoiceRest/getShopInvoiceLog");
        ServerApi.http(params, action, true);
    }

    /**
     * 生成开票订单
     */
    public static void createShopInvoiceLog(String shopMemberAccId, int billType, String invoiceName, String invoicePhone, String invoiceAddress, String invoiceCompanyName, String invoiceCompanyCode, Action1<JSONObject> action) {
        // The recipient, mobile and address fields are always sent. For any billType other than 2,
        // for example 1, the two company fields are left out entirely.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", shopMemberAccId);
        params.put("type", String.valueOf(billType));//1为普票 2为专票
        params.put("recipients", invoiceName);
        params.put("mobile", invoicePhone);
        params.put("address", invoiceAddress);
        if (billType == 2) {//如果是专票，需要传入公司名称和纳税人识别号
            params.put("companyName", invoiceCompanyName);
            params.put("taxpayNumber", invoiceCompanyCode);
        }
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/shopInvoiceRest/createShopInvoiceLog");
        ServerApi.http(params, action, true);

    }

    /**
     * 商家支付开票费用
     */
    public static void weChatAppPay(String shopInvoiceLogId, Action1<JSONObject> action) {
        // The invoice id comes from the caller, while the payer is always the stored account id.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopInvoiceLogId", shopInvoiceLogId);//开票ID
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("payerAccid", AppPreferences.getAccid());

        params.put("methodName", "/businessServer/shopInvoicePayRest/weChatAppPay");
        ServerApi.http(params, action, true);
    }

    /**
     * 商家通过支付宝支付开票费用
     */
    public static void aliPayAppPay(String shopInvoiceLogId, Action1<JSONObject> action) {
        // Same fields as weChatAppPay. The two methods differ only in the aliPayAppPay path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopInvoiceLogId", shopInvoiceLogId);//开票ID
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("payerAccid", AppPreferences.getAccid());

        params.put("methodName", "/businessServer/shopInvoicePayRest/aliPayAppPay");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取商店点赞数和订单数
     */
    public static void shopStar(Action1<JSONObject> action) {
        // The shop is identified by the stored shopManageId rather than by an account id.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopManageId", String.valueOf(AppPreferences.getShopManageId()));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/businessRest/shopStar");
        ServerApi.http(params, action, true);
    }


    /**
     * 查看第三方账号绑定信息
     */
    public static void queryShopMemberBindMsg(Action1<JSONObject> action) {
        // The account is taken from stored preferences, not from a parameter.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", AppPreferences.getAccid());
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/accountBindRest/queryShopMemberBindMsg");
        ServerApi.http(params, action, true);
    }


    /**
     * 解除绑定
     */
    public static void unbindShopMember(String accountId, String type, Action1<JSONObject> action) {
        // The account id and type both come from the caller and are sent unchanged.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", accountId);
        params.put("type", type);
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/accountBindRest/unbindShopMember");
        ServerApi.http(params, action, true);
    }


    /**
     * 绑定支付宝
     */
    public static void bindShopMemberAliPay(String accountId, String account, Action1<JSONObject> action) {
        // The caller's account id and the target account are sent together to the Alipay binding
        // path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", accountId);
        params.put("account", account);//	账号
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/accountBindRest/bindShopMemberAliPay");
        ServerApi.http(params, action, true);
    }


    /**
     * 绑定微信
     */
    public static void bindShopMemberWeChat(String accountId, String openId, Action1<JSONObject> action) {
        // Same shape as bindShopMemberAliPay, but sends openId in place of account.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", accountId);
        params.put("openId", openId);//	账号
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/accountBindRest/bindShopMemberWeChat");
        ServerApi.http(params, action, true);
    }


    /**
     * 申请提现
     */
    public static void applyWithdrawForShopMember(String accountId, String account, String type, String payPwd, Action1<JSONObject> action) {
        // The parameter named account is sent under price, and type is sent under accountType. The
        // values are not validated before sending.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("shopMemberAccId", accountId);
        params.put("price", account);//	提现金额
        params.put("accountType", type);
        params.put("payPass", payPwd);//	支付密码
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/withdrawRest/applyWithdrawForShopMember");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取用以支付宝授权绑定的签名
     */
    public static void loginAliPay(Action1<JSONObject> action) {
        // Sends only the common fields, with no account id, to the loginAliPay path.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("methodName", "/businessServer/paysRest/loginAliPay");
        ServerApi.http(params, action, true);
    }

    /**
     * 获取收款码收入记录
     */
    public static void getRecord(int pageIndex, int pageSize, Action1<JSONObject> action) {
        // Both page values are converted from int, and the account is read from stored
        // preferences.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("appKey", AppPreferences.getAppKey());
        params.put("shopMemberAccId", AppPreferences.getAccid());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("methodName", "/businessServer/businessRest/getShopQrIncomeLogs");
        ServerApi.http(params, action, true);
    }
}
