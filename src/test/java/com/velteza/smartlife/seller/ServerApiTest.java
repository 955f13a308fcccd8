/*
 * Checks ServerApi.http against a local replacement server. A request's params reach the endpoint,
 * and the parsed JSON reply is handed to the callback. Replies that are not JSON, or that come
 * with error statuses, reach no callback; 500 and 504 show different toasts, while 200 and 404
 * show none. Replies are collected in a CopyOnWriteArrayList because the callback may add to it
 * from another thread while the test polls it with TestApp.waitFor.
 */
package com.velteza.smartlife.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.velteza.smartlife.seller.http.ServerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /**
     * Every reply that reaches ServerApi's callback, read by the tests after polling.
     */
    private final List<JSONObject> replies = new CopyOnWriteArrayList<>();

    /**
     * A params map holding only methodName, which is also the path that ServerApi requests, as the
     * /status/... calls show.
     */
    private ArrayMap<String, String> call(String methodName) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("methodName", methodName);
        return params;
    }

    /**
     * The text of a string resource, for comparing with the latest toast.
     */
    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void postsParamsAndHandsTheParsedReplyOn() {
        // The endpoint answers with the params it got.
        TestApp.server().post("/test/echo", ReplacementServer::ok);
        ArrayMap<String, String> params = call("/test/echo");
        params.put("name", "小店 A&B=1");
        params.put("timestamp", "0");
        params.put("none", null);
        // ServerApi.http empties the map it is given. The echoed content shows that name arrives
        // intact, methodName is sent, the timestamp is replaced by the current time instead of the
        // 0 passed in, and the null-valued key is left out.
        ServerApi.http(params, replies::add, false);
        assertTrue(params.isEmpty());
        TestApp.waitFor(() -> !replies.isEmpty());
        JSONObject sent = replies.get(0).getJSONObject("content");
        assertEquals("小店 A&B=1", sent.getString("name"));
        assertEquals("/test/echo", sent.getString("methodName"));
        assertFalse(sent.containsKey("none"));
        assertTrue(Math.abs(sent.getLongValue("timestamp") - System.currentTimeMillis()) < 60000);
        assertTrue(replies.get(0).getBooleanValue("result"));
    }

    @Test
    public void dropsRepliesThatAreNotJsonAndToastsTimeoutsAndServerErrors() {
        final List<String> hits = new CopyOnWriteArrayList<>();
        // Answers plain text with the status named by the path's last part.
        TestApp.server().route("/status", (method, path, headers, body) -> {
            hits.add(path);
            // substring(8) drops the leading "/status/", so "/status/404" answers with status 404.
            return new ReplacementServer.Reply(Integer.parseInt(path.substring(8)), "text/plain",
                    "plain text".getBytes(StandardCharsets.UTF_8));
        });
        ServerApi.http(call("/status/200"), replies::add, false);
        ServerApi.http(call("/status/404"), replies::add, false);
        TestApp.waitFor(() -> hits.size() == 2);
        // Waits another half second after both hits, so a late callback or toast from the first
        // two calls would still be seen.
        final long until = System.currentTimeMillis() + 500;
        TestApp.waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(replies.isEmpty());
        // A 200 with plain text and a 404 both end with no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        ServerApi.http(call("/status/500"), replies::add, false);
        // A 500 toasts try_error and a 504 toasts try_longer; neither reaches the callback.
        TestApp.waitFor(() -> toast(R.string.try_error).equals(ShadowToast.getTextOfLatestToast()));
        ServerApi.http(call("/status/504"), replies::add, false);
        TestApp.waitFor(() -> toast(R.string.try_longer).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(replies.isEmpty());
    }
}
