/*
 * Abstract AsyncTask base that adds no members of its own.
 */
package app.core;

import android.os.AsyncTask;

public abstract class PriorityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public PriorityAsyncTask() {
    }

}
