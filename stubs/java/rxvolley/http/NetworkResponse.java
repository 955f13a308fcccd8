/*
 * Stands in for Volley's NetworkResponse (RxVolley, repackaged as rxvolley; not served): a working
 * replacement carrying the HTTP status of an error answer.
 */
package rxvolley.http;

public class NetworkResponse {
    public final int statusCode;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
