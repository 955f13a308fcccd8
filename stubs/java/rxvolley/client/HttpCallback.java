/*
 * Stands in for RxVolley's HttpCallback (also named rxvolley.a.c by the app): a working
 * replacement. Called on the main looper; a failure goes to onFailure(VolleyError), which passes
 * the HTTP status (-1 without a response) to onFailure(int, String).
 */
package rxvolley.client;

import rxvolley.http.VolleyError;

public class HttpCallback {

    public void onSuccess(String t) {
    }

    public void onFailure(VolleyError error) {
        onFailure(error.networkResponse != null ? error.networkResponse.statusCode : -1, error.getMessage());
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
