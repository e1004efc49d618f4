package androidx.core.app;

/**
 * Base of the app's job services (DRService, DownloadBackgroundService4Update); it sits in
 * JobIntentService's package and adds nothing of its own.
 */
public abstract class ThinkJobIntentService extends JobIntentService {
}
