/*
 * Stands in for Volley's Request and network stack (RxVolley, repackaged as rxvolley; not served):
 * a working replacement. One real HTTP exchange over HttpURLConnection, so the JVM's proxy
 * settings (http.proxyHost/http.proxyPort) apply. As in Volley, the outcome is delivered on the
 * main looper and not at all once the request is cancelled.
 */
package rxvolley.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import rx.Observer;
import rxvolley.rx.Result;
import rxvolley.client.HttpCallback;

public class Request implements Runnable {
    final Object tag;
    volatile boolean canceled;
    RequestQueue queue;

    private final String method;
    private final String url;
    private final String contentType;
    private final byte[] body;
    private final String encoding;
    private final DefaultRetryPolicy retryPolicy;
    private final HttpCallback callback;
    private final Observer<Result> observer;

    public Request(String method, String url, String contentType, byte[] body, String encoding, DefaultRetryPolicy retryPolicy,
                   Object tag, HttpCallback callback, Observer<Result> observer) {
        this.method = method;
        this.url = url;
        this.contentType = contentType;
        this.body = body;
        this.encoding = encoding;
        this.retryPolicy = retryPolicy;
        this.tag = tag;
        this.callback = callback;
        this.observer = observer;
    }

    @Override
    public void run() {
        if (canceled) {
            queue.finish(this);
            return;
        }
        Result result;
        try {
            result = new Result(perform(), null);
        } catch (VolleyError error) {
            result = new Result(null, error);
        }
        final Result delivered = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                queue.finish(Request.this);
                if (canceled) {
                    return;
                }
                if (callback != null) {
                    if (delivered.isSuccess()) {
                        callback.onSuccess(new String(delivered.data, Charset.forName(encoding)));
                    } else {
                        callback.onFailure(delivered.error);
                    }
                }
                observer.onNext(delivered);
                observer.onCompleted();
            }
        });
    }

    /**
     * Timeouts are retried as retryPolicy allows; an answer outside 2xx fails with its status.
     */
    private byte[] perform() throws VolleyError {
        while (true) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(retryPolicy.getCurrentTimeout());
                connection.setReadTimeout(retryPolicy.getCurrentTimeout());
                // The response cache is always bypassed, where Volley can serve and store
                // responses in its disk cache when a request allows caching.
                connection.setUseCaches(false);
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                // A 401 or 403 fails here at once, where Volley's network retries those as auth
                // failures under the retry policy; the error body and headers are also dropped,
                // which Volley keeps in its NetworkResponse.
                if (status < 200 || status > 299) {
                    connection.disconnect();
                    throw new VolleyError(new NetworkResponse(status));
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
                connection.disconnect();
                return data.toByteArray();
            } catch (SocketTimeoutException e) {
                retryPolicy.retry(new VolleyError(e));
            } catch (IOException e) {
                throw new VolleyError(e);
            }
        }
    }
}
