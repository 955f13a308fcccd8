/*
 * Stands in for RxVolley's Result: a working replacement, the outcome of one request as the
 * result Observable emits it.
 */
package rxvolley.rx;

import rxvolley.http.VolleyError;

public class Result {
    /**
     * The response body, or null when the request failed.
     */
    public final byte[] data;
    public final VolleyError error;

    public Result(byte[] data, VolleyError error) {
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
