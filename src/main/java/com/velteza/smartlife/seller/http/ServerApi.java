/*
 * Sends the app's HTTP requests through RxVolley builders and delivers parsed JSON to callbacks on
 * the main thread. http targets the server base URL plus the request's methodName, optionally
 * signing the parameters through encodeParams first, while AccessTokenHttp and UserInfoHttp use
 * fixed URLs without signing. Each of those three copies the caller's map into request parameters,
 * logs a readable query string built by appendParams, then clears the map. reLogin wipes session
 * state and cancels requests tagged "mark", the tag getUpdateResult sets; getDifferenceTime reads
 * the server's Date header off the caller's thread.
 */
package com.velteza.smartlife.seller.http;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.R;
import com.velteza.smartlife.seller.SmartApplication;
import com.velteza.smartlife.seller.ui.LoginMainActivity;
import com.velteza.smartlife.seller.util.AppPreferences;
import com.velteza.smartlife.seller.util.CommonUtil;
import com.velteza.smartlife.seller.util.ConfigUtil;
import com.velteza.smartlife.seller.util.KeyboardUtil;
import com.velteza.smartlife.seller.util.MainHandler;
import com.velteza.smartlife.seller.util.ToastUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import rxvolley.client.HttpCallback;
import rxvolley.client.HttpParams;
import rxvolley.http.VolleyError;
import rxvolley.http.DefaultRetryPolicy;

public class ServerApi {

    public static final String URL = ConfigUtil.SERVER_URL;

    public static final String ACCESS_TOKEN_URL = ConfigUtil.ACCESS_TOKEN_URL;
    public static final String USERINFO_URL = ConfigUtil.USERINFO_URL;

    /**
     * Shared static field that every http call rewrites to the full request URL, so it holds
     * whichever URL was built last.
     */
    public static String url = URL;

    public static String updateUrl = URL + "/romServer/checkMobile";

    /**
     * Builds a loggable URL of the form path?k=v&k2=v2 from the map, leaving out methodName and
     * appending values as they are. Example: path "/a" with {methodName, id=5} builds "/a?id=5&",
     * and the final trim gives "/a?id=5". A null path, or a null or empty map, returns path
     * unchanged.
     */
    protected static String appendParams(String path, Map<String, String> params) {
        if (path == null || params == null || params.size() == 0) {
            return path;
        }
        StringBuilder buffer = new StringBuilder(path);
        Set<String> keys = params.keySet();

        if (keys.size() > 0) {
            buffer.append("?");
        }

        for (String key : keys) {
            if (TextUtils.equals(key, "methodName")) {
                continue;
            }
            String value = params.get(key);
            buffer.append(key).append("=").append(value).append("&");
        }

        // When methodName was the only key the buffer is "/a?" at this point, so the trim removes
        // the question mark instead and yields "/a".
        if (keys.size() > 0) {
            buffer.setLength(buffer.length() - 1);
        }

        return buffer.toString();

    }

    /**
     * 获取更新接口返回
     */
    public static Observable<rxvolley.rx.Result> getUpdateResult(String Url) {
        // The "mark" tag lets reLogin cancel this request; unlike http, callers get the raw result
        // observable with no JSON parsing.
        Log.e("http", Url);
        return new rxvolley.RxVolley.Builder().url(Url)
                .shouldCache(false).setTag("mark")
                .retryPolicy(new DefaultRetryPolicy(5000, 2, 2f)).encoding("UTF-8")
                .httpMethod(0).getResult();
    }


    /**
     * Adds a signature to params in place under accessToken, computed by ConfigUtil.encodeHttp
     * over a key-sorted copy together with the stored access token.
     */
    public static void encodeParams(ArrayMap<String, String> params) {
        // Without a stored token only methods whose name contains sendCaptcha are signed; this
        // branch reads methodName, so it must be present or toString throws.
        if (TextUtils.isEmpty(AppPreferences.getAccessToken()) && !params.get("methodName").toString().contains("sendCaptcha")) {
            return;
        }
        // The TreeMap orders keys alphabetically, giving the signer the same order whatever order
        // params iterates in.
        SortedMap<String, String> sortMap = new TreeMap<String, String>();
        sortMap.putAll(params);

        // Checked before signing because appKey is afterwards read back from the sorted copy: if
        // params lacked it, whatever encodeHttp left under that key is copied in, and a null there
        // is later skipped by http.
        boolean flag = params.containsKey("appKey");

        String sign = ConfigUtil.encodeHttp(sortMap, AppPreferences.getAccessToken());
        if (!flag) {
            params.put("appKey", sortMap.get("appKey"));
        }
        params.put("accessToken", sign);
    }

    /**
     * Sends params to the base URL plus methodName, signing them first when flag is true, and
     * passes the parsed JSON body to function on the main thread; null or non-JSON bodies are
     * filtered out, so function is not called for them.
     */
    public static void http(final ArrayMap<String, String> params, final Action1<JSONObject> function, boolean flag) {
        // Only an existing timestamp entry is refreshed to the current time; a map without one
        // gets none added.
        if (params.containsKey("timestamp")) {
            params.put("timestamp", CommonUtil.getTime() + "");
        }
        HttpParams pa = new HttpParams();
        url = URL;
        // methodName becomes the path suffix, and it is also sent as an ordinary parameter because
        // the copy loop below does not skip it.
        url = TextUtils.concat(url, params.get("methodName")).toString();
        if (flag) {
            // Signing has to happen before the copy so the accessToken and appKey entries it adds
            // are included in the request.
            encodeParams(params);
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // ArrayMap permits null keys and values; such entries are dropped rather than sent.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            pa.put(entry.getKey(), entry.getValue());
        }
        // Logged before clear, which empties the caller's map, so callers cannot reuse the map
        // after this call.
        Log.e("http", appendParams(url, params));
        params.clear();

        // The retry policy gives a six-second timeout with zero retries (Volley's arguments are
        // timeout in milliseconds, retry count and backoff multiplier).
        new rxvolley.RxVolley.Builder().url(url)
                .shouldCache(false).timeout(1000 * 6)
                .retryPolicy(new DefaultRetryPolicy(1000 * 6, 0, 2f))
                .params(pa)
                .encoding("UTF-8")
                .callback(new HttpCallback(){
                    @Override
                    public void onFailure(int errorNo, String errorMessage) {
                        super.onFailure(errorNo, errorMessage);
                        // Timeouts (408, 504) and server errors (500) get a toast here; other
                        // failure codes show nothing from this callback.
                        if (errorNo == 408 || errorNo == 504) {
                            ToastUtil.showToast(SmartApplication.application.getResources().getString(R.string.try_longer));
                        }
                        if (errorNo == 500) {
                            ToastUtil.showToast(SmartApplication.application.getResources().getString(R.string.try_error));
                        }
                    }
                })
                .httpMethod(1)
                .getResult()
                .filter(new Func1<rxvolley.rx.Result, Boolean>() {
                    @Override
                    public Boolean call(rxvolley.rx.Result result) {
                        // Drops empty or non-JSON bodies, so JSON.parseObject below only sees text
                        // that CommonUtil.isJson accepted.
                        return result.data != null && CommonUtil.isJson(new String(result.data));
                    }
                })
                .map(new Func1<rxvolley.rx.Result, JSONObject>() {
                    @Override
                    public JSONObject call(rxvolley.rx.Result result) {
                        Log.e("result", new String(result.data));
                        return JSON.parseObject(new String(result.data));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(function, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors end here instead of reaching function, so callers receive no
                        // callback on failure; any user-visible message comes from onFailure
                        // above.
                        throwable.printStackTrace();
                        Log.w("http", "稍后重试");
                        int statusCode = -1;
                        if (throwable instanceof VolleyError) {
                            VolleyError volleyError = (VolleyError) throwable;
                            if (volleyError.networkResponse != null) {
                                statusCode = volleyError.networkResponse.statusCode;
                            }
                        }
                    }
                });
    }


    /**
     * 清除登录数据并重新登录
     */
    public static void reLogin() {
        // Returns early when the last tracked activity is already the login screen, so repeated
        // kicks do not stack login screens or wipe data twice.
        if (SmartApplication.application.getLastActivity() instanceof LoginMainActivity) {
            return;
        }
        // Every tracked activity is finished with its keyboard hidden, then the list is cleared so
        // no finished activities stay referenced.
        for (Activity activity : SmartApplication.application.activities) {
            KeyboardUtil.hideSoftInput(activity);
            activity.finish();
        }
        SmartApplication.application.activities.clear();
        // isFirst and the saved mobile number are read before clearData and written back after it,
        // so they survive the wipe.
        boolean isFirst = AppPreferences.isFirst();
        //保存用户名
        String str_phone = AppPreferences.getShopMemberMobile();
        AppPreferences.clearData();
        AppPreferences.setShopMemberMobile(str_phone);
        AppPreferences.setFirst(isFirst);
        // Cancels requests tagged "mark"; in this class only getUpdateResult sets that tag.
        rxvolley.RxVolley.getRequestQueue().cancelAll("mark");
        Intent intent = new Intent(SmartApplication.application, LoginMainActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kickout", true);
        SmartApplication.application.startActivity(intent);
    }

    /**
     * Same copy, log, clear and parse pipeline as http, but to the fixed ACCESS_TOKEN_URL with no
     * signing or timestamp refresh, up to two retries, and a try-later toast on any error.
     */
    public static void AccessTokenHttp(final ArrayMap<String, String> params, final Action1<JSONObject> function) {
        HttpParams pa = new HttpParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            pa.put(entry.getKey(), entry.getValue());
        }
        Log.e("http", appendParams(ACCESS_TOKEN_URL, params));
        params.clear();
        new rxvolley.RxVolley.Builder().url(ACCESS_TOKEN_URL)
                .shouldCache(false)
                .retryPolicy(new DefaultRetryPolicy(1000 * 5, 2, 2f))
                .params(pa)
                .contentType(1)
                .encoding("UTF-8")
                .httpMethod(0)
                .getResult()
                .filter(new Func1<rxvolley.rx.Result, Boolean>() {
                    @Override
                    public Boolean call(rxvolley.rx.Result result) {
                        return result.data != null && CommonUtil.isJson(new String(result.data));
                    }
                })
                .map(new Func1<rxvolley.rx.Result, JSONObject>() {
                    @Override
                    public JSONObject call(rxvolley.rx.Result result) {
                        Log.e("result", new String(result.data));
                        return JSON.parseObject(new String(result.data));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(function, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.showToast(SmartApplication.application.getResources().getString(R.string.try_later));
                    }
                });
    }

    /**
     * Identical to AccessTokenHttp apart from targeting USERINFO_URL.
     */
    public static void UserInfoHttp(final ArrayMap<String, String> params, final Action1<JSONObject> function) {
        HttpParams pa = new HttpParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            pa.put(entry.getKey(), entry.getValue());
        }
        Log.e("http", appendParams(USERINFO_URL, params));
        params.clear();
        new rxvolley.RxVolley.Builder().url(USERINFO_URL)
                .shouldCache(false)
                .retryPolicy(new DefaultRetryPolicy(1000 * 5, 2, 2f))
                .params(pa)
                .contentType(1)
                .encoding("UTF-8")
                .httpMethod(0)
                .getResult()
                .filter(new Func1<rxvolley.rx.Result, Boolean>() {
                    @Override
                    public Boolean call(rxvolley.rx.Result result) {
                        return result.data != null && CommonUtil.isJson(new String(result.data));
                    }
                })
                .map(new Func1<rxvolley.rx.Result, JSONObject>() {
                    @Override
                    public JSONObject call(rxvolley.rx.Result result) {
                        Log.e("result", new String(result.data));
                        return JSON.parseObject(new String(result.data));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(function, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.showToast(SmartApplication.application.getResources().getString(R.string.try_later));
                    }
                });
    }

    /**
     * 获取服务器时间
     */

    public static Observable<Long> getDifferenceTime() {
        // Emits one value, the result of fetchServerTime, computed on a new thread so the blocking
        // connection stays off the caller's thread; after a failure that value is local time.
        return Observable.just(1).observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<Integer, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Integer integer) {
                        return Observable.just(fetchServerTime());
                    }
                });
    }

    /**
     * 获取服务器时间
     *
     * @return 服务器时间，失败时返回本机时间
     */
    private static Long fetchServerTime() {
        try {
            // Connects to the server base URL only to read the Date response header; getDate gives
            // epoch milliseconds, or 0 when the header is absent.
            URL url = new URL(ConfigUtil.SERVER_URL);
            URLConnection conn = url.openConnection();
            try {
                conn.connect();
                return conn.getDate();
            } finally {
                // Runs on both success and failure so the connection is always released.
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure CommonUtil.initDiffTime runs again after 30 seconds on the main
            // handler, and local time is returned so subscribers still receive a value.
            MainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.initDiffTime();
                }
            }, 30 * 1000);
            return System.currentTimeMillis();
        }
    }
}
