/*
 * Stands in for RxVolley's Result, under the name the app uses (rxvolley.c.a_2): a working
 * replacement, the outcome of one request as the result Observable emits it.
 */
package rxvolley.c;

import rxvolley.http.VolleyError;

public class a_2 {
    /**
     * The response body, or null when the request failed.
     */
    public final byte[] data;
    public final VolleyError error;

    public a_2(byte[] data, VolleyError error) {
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
