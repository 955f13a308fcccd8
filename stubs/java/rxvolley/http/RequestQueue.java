/*
 * Stands in for Volley's RequestQueue (RxVolley, repackaged as rxvolley; not served): a working
 * replacement. Four worker threads run the requests; cancelAll(tag) stops their delivery.
 */
package rxvolley.http;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private final Set<Request> current = Collections.synchronizedSet(new HashSet<Request>());
    private final ExecutorService dispatchers = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rxvolley-network");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Nothing is cached (see RxVolley.Builder.shouldCache), so cacheFolder stays unused.
     */
    public static RequestQueue newRequestQueue(File cacheFolder) {
        return new RequestQueue();
    }

    public void add(Request request) {
        request.queue = this;
        current.add(request);
        dispatchers.execute(request);
    }

    void finish(Request request) {
        current.remove(request);
    }

    public void cancelAll(Object tag) {
        synchronized (current) {
            for (Request request : current) {
                if (tag.equals(request.tag)) {
                    request.canceled = true;
                }
            }
        }
    }
}
