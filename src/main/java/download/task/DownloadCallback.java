/*
 * Marker interface with no methods. The task classes cast a request's callback to a concrete
 * listener type before using it.
 */
package download.task;

public interface DownloadCallback {
}
