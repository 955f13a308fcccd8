/*
 * Stands in for Volley's VolleyError (RxVolley, repackaged as rxvolley; not served): a working
 * replacement. networkResponse is set when the server answered with an error status.
 */
package rxvolley.http;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        this.networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
