/*
 * Describes one HTTP or HTTPS download: its URI, headers, callback, tag, retry settings and
 * scheduling fields. compareTo sets its order in the RequestQueue's priority queue, by priority
 * first and then by sequence number. cancel removes the request from its queue's active set.
 */
package download.task;

import android.net.Uri;

import java.util.HashMap;
import java.util.Set;

public final class DownloadRequest implements Comparable {
    public DownloadCallback callback;
    public Uri fallbackUri;
    public RetryPolicy retryPolicy;
    public RequestQueue queue = null;
    public int sequence = 0;
    public HashMap<String, String> headers = new HashMap<>();
    public boolean canceled = false;
    public boolean resumable = true;
    public int priority = 2;
    public boolean running = false;
    public Object tag = null;
    public Uri uri = null;
    public int state = 1;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            // throw null raises a NullPointerException.
            throw null;
        }
        String scheme = uri.getScheme();
        // The scheme comparison is case-sensitive, so an upper-case "HTTP" scheme is rejected with
        // IllegalArgumentException.
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public final RetryPolicy getRetryPolicy() {
        RetryPolicy retryPolicy = this.retryPolicy;
        // With no policy assigned, each call returns a new default policy, so a change to
        // retryCount on it is not kept.
        return retryPolicy == null ? new RetryPolicy() : retryPolicy;
    }

    public final void cancel() {
        // queue must be set before cancel is called. With its default null value, reading
        // activeRequests throws NullPointerException.
        RequestQueue requestQueue = this.queue;
        Set<DownloadRequest> activeRequests = requestQueue.activeRequests;
        if (activeRequests != null) {
            // Locks on the HashSet itself, because HashSet has no synchronisation of its own.
            synchronized (activeRequests) {
                requestQueue.activeRequests.remove(this);
            }
        }
    }

    // Higher priority first; equal priorities keep their sequence order.
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        DownloadRequest downloadRequest2 = (DownloadRequest) obj;
        // For priorities 3 and 2, the result is 2 - 3 = -1, so the priority-3 request comes first.
        // For equal priorities with sequences 5 and 7, the result is -2, so sequence 5 comes
        // first.
        return this.priority == downloadRequest2.priority ? this.sequence - downloadRequest2.sequence : downloadRequest2.priority - this.priority;
    }
}
