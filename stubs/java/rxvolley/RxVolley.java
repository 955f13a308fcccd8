/*
 * Stands in for RxVolley (kymjs' Volley-based HTTP client, repackaged as rxvolley; not served):
 * a working replacement. Requests run for real over HttpURLConnection (see rxvolley.http.Request).
 */
package rxvolley;

import android.os.Environment;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import rx.Observable;
import rx.subjects.AsyncSubject;
import rxvolley.client.HttpParams;
import rxvolley.rx.Result;
import rxvolley.client.HttpCallback;
import rxvolley.http.Request;
import rxvolley.http.RequestQueue;
import rxvolley.http.DefaultRetryPolicy;

public class RxVolley {
    public static final File CACHE_FOLDER = new File(Environment.getExternalStorageDirectory(), "RxVolley");

    private static RequestQueue requestQueue;

    public static synchronized void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }

    /**
     * The queue set by setRequestQueue, or a new one if none was set yet.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = RequestQueue.newRequestQueue(CACHE_FOLDER);
        }
        return requestQueue;
    }

    public static void get(String url, HttpCallback callback) {
        new Builder().url(url).callback(callback).getResult();
    }

    public static class Builder {
        private String url;
        private int httpMethod;
        private int contentType;
        private String encoding = "UTF-8";
        private int timeout = 5000;
        private DefaultRetryPolicy retryPolicy;
        private Object tag;
        private HttpParams params;
        private HttpCallback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Responses are never cached here; every call of the app's own server asks for no cache.
         */
        public Builder shouldCache(boolean shouldCache) {
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Used when no retryPolicy is given.
         */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder retryPolicy(DefaultRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        /**
         * 0 is a form body, 1 a JSON body; GET requests carry the params in the query either way.
         */
        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder encoding(String encoding) {
            this.encoding = encoding;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 0 is GET, 1 is POST.
         */
        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        /**
         * Queues the request now. The Observable emits one result (also a failed one, with
         * isSuccess() false) on the main looper after the callback, and keeps it for late
         * subscribers.
         */
        public Observable<Result> getResult() {
            AsyncSubject<Result> subject = AsyncSubject.create();
            String target = url;
            byte[] body = null;
            String type = null;
            Map<String, String> map = params == null ? null : params.getUrlParams();
            if (httpMethod == 0 && map != null && !map.isEmpty()) {
                target += (target.contains("?") ? "&" : "?") + formEncode(map);
            } else if (httpMethod == 1) {
                String text = contentType == 1 ? JSON.toJSONString(map) : formEncode(map);
                body = text.getBytes(Charset.forName(encoding));
                type = (contentType == 1 ? "application/json" : "application/x-www-form-urlencoded") + "; charset=" + encoding;
            }
            getRequestQueue().add(new Request(httpMethod == 1 ? "POST" : "GET", target, type, body, encoding,
                    retryPolicy != null ? retryPolicy : new DefaultRetryPolicy(timeout, 1, 1f), tag, callback, subject));
            return subject;
        }

        private String formEncode(Map<String, String> map) {
            if (map == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), encoding));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
            return builder.toString();
        }
    }
}
