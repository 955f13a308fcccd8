/*
 * Holds app-wide settings in public static fields that are filled from an encoded asset file.
 * init() reads the asset as text, passes it through the native decode(), and parses the result as
 * semicolon-separated key=value properties. Until init() succeeds, every setting field stays null.
 */
package com.velteza.smartlife.seller.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.SortedMap;

public class ConfigUtil {
    static {
        // Runs once when the class is first used. If the library cannot be loaded, the class fails
        // to initialize and none of its native methods, including encodeForHttp behind encodeHttp,
        // can run.
        System.loadLibrary("store_pros");
    }
    public static String TAG = "ConfigUtil";

    //服务器地址
    public static String SERVER_URL;
    //短信认证获取AccessToken地址
    public static String ACCESS_TOKEN_URL;
    //短信认证获取用户信息地址
    public static String USERINFO_URL;

    //阿里OssEndpoint
    public static String OSS_ENDPOINT;
    //阿里OSSPath
    public static String OSS_PATH;
    //阿里Bucket Name
    public static String OSS_BUCKET_NAME;

    public static String ALI_ACCESSKEYID;
    public static String ALI_ACCESSKEYSECRET;

    public static String TABLE_ID;

    public static String STORE_TABLE_ID;

    //微信支付AppId
    public static String WXPAY_APPID;

    //微信支付商户号
    public static String WXPAY_PARTNERID;

    //微信支付密钥
    public static String WXPAY_SECRET;

    public static String LBS_MCODE;
    // HTML版本号
    public static String HTML_VERSION;

    /**
     * 由本地库对请求参数进行编码
     */
    public static String encodeHttp(SortedMap<String, String> params,String paySign) {
        return encodeForHttp(params, paySign);
    }

    /**
     * 读取并加载配置信息
     */
    public static void init(Context context){
        // The asset text is trimmed before decoding, and loadConfig ignores an empty or "1"
        // result.
        String property = decode(readConfigFile(context).trim());
        loadConfig(property);
    }
    /**
     * 解密配置内容
     */
    public static native String decode(String txt);

    public static native String encodeForHttp(SortedMap<String, String> params, String paySign);

    /**
     * 读取assets目录下的配置文件
     */
    private static String readConfigFile(Context context){
        StringBuilder builder = new StringBuilder();

        InputStream in = null;
        try{
            in = context.getAssets().open("mConfigs.dat");
            if(in == null){
                Log.w("test_bug","err input is null");
            }
            byte[] buffer = new byte[1024];
            int len = -1;
            // Each chunk of up to 1024 bytes becomes a String in the platform default charset. If
            // opening or reading fails, the exception is only printed and whatever was read so
            // far, possibly nothing, is returned.
            while((len = in.read(buffer)) != -1){
                String str = new String(buffer,0,len);
                builder.append(str);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            try{
                if(in != null)
                    in.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return builder.toString();
    }
    /**
     * 加载配置文件的信息投放到静态变量里面去
     */
    private static void loadConfig(String trim){
        // An empty decode result, or the literal "1", returns early and leaves every field with
        // its previous value.
        if(TextUtils.isEmpty(trim) || TextUtils.equals(trim, "1")){
            return;
        }
        Properties pro = new Properties();
        try {

            // Semicolons become line breaks, so a one-line string such as a=1;b=2 loads as two
            // properties. A key absent from the text sets its field to null.
            pro.load(new ByteArrayInputStream(trim.replaceAll(";", "\n").getBytes()));
            SERVER_URL   = pro.getProperty("server_url");
            ACCESS_TOKEN_URL = pro.getProperty("access_token_url");
            USERINFO_URL = pro.getProperty("userinfo_url");
            OSS_ENDPOINT = pro.getProperty("oss_endpoint");
            OSS_PATH = pro.getProperty("oss_path");
            OSS_BUCKET_NAME = pro.getProperty("bucket_name");

            ALI_ACCESSKEYID = pro.getProperty("ali_accessKeyId");
            ALI_ACCESSKEYSECRET = pro.getProperty("ali_accessKeySecret");

            TABLE_ID = pro.getProperty("table_id");

            STORE_TABLE_ID = pro.getProperty("store_table_id");

            WXPAY_APPID = pro.getProperty("wxpay_appid");
            WXPAY_PARTNERID = pro.getProperty("wxpay_partnerid");
            WXPAY_SECRET = pro.getProperty("wxpay_secret");

            LBS_MCODE = pro.getProperty("lbs_mcode");
            HTML_VERSION = pro.getProperty("html_version");
        } catch (IOException e) {
            // load() is the only call here that can throw, and it runs before any field is
            // assigned, so on failure all fields keep their old values.
            Log.w(TAG,"err");
            e.printStackTrace();
        }
    }
}
