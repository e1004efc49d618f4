/*
 * AsyncTask base that keeps itself in TaskRegistry under a random UUID from onPreExecute until
 * onPostExecute, and counts as running only in RUNNING status. Subclasses implement
 * runInBackground and may override onStart and onResult, because the AsyncTask callbacks here are
 * final. onResult receives the result even when the task was cancelled.
 */
package e.s.a.task;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class TrackedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements Trackable {

    public String taskId = UUID.randomUUID().toString();
    public Handler handler;


    @Override
    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    public abstract Result runInBackground(Params... params);

    @Override
    public final Result doInBackground(Params... params) {
        final Result result = runInBackground(params);
        if (isCancelled()) {
            // AsyncTask skips onPostExecute for cancelled tasks, so it is delivered here
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }
        return result;
    }

    @Override
    public final void onPostExecute(Result result) {
        TaskRegistry.getInstance().tasks.remove(taskId);
        onResult(result);
    }

    @Override
    public final void onPreExecute() {
        TaskRegistry.getInstance().tasks.put(taskId, new WeakReference<>(this));
        // Created on the thread that calls execute, so the post in doInBackground runs
        // onPostExecute on that thread. That thread needs a Looper.
        handler = new Handler();
        onStart();
    }

    public void onStart() {

    }

    public void onResult(Result result) {

    }

}
