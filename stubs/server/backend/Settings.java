/*
 * The one setting that points the app at this machine, used by the tests and the start: the
 * public fields of ConfigUtil that the app reads its server, store and sign-in addresses from, and
 * the JVM's HTTP proxy for the hosts that the code names. It runs before ServerApi is first used
 * (ServerApi copies SERVER_URL when it loads). ConfigUtil.init decodes nothing here (no
 * mConfigs.dat, no native decoder), so these values stay.
 */
package backend;

import com.velteza.smartlife.seller.util.ConfigUtil;

public class Settings {

    public static ReplacementServer pointAppAtServer() {
        ReplacementServer server = ReplacementServer.get();
        String url = server.url();
        ConfigUtil.SERVER_URL = url;
        ConfigUtil.ACCESS_TOKEN_URL = url + "/sns/oauth2/access_token";
        ConfigUtil.USERINFO_URL = url + "/sns/userinfo";
        ConfigUtil.OSS_ENDPOINT = url;
        ConfigUtil.OSS_BUCKET_NAME = "store";
        ConfigUtil.OSS_PATH = url + "/store/";
        ConfigUtil.ALI_ACCESSKEYID = "local";
        ConfigUtil.ALI_ACCESSKEYSECRET = "local";
        ConfigUtil.TABLE_ID = "1";
        ConfigUtil.WXPAY_APPID = "wx-local";
        ConfigUtil.WXPAY_PARTNERID = "local";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        return server;
    }
}
