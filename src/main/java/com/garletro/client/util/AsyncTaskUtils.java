/*
 * Helpers that start an AsyncTask on the shared thread pool where the platform allows it, test
 * whether a task is running, and cancel a task only while it runs.
 */
package com.garletro.client.util;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {

    /**
     * Returns true and cancels with interruption only for a RUNNING task. A null, PENDING or
     * FINISHED task returns false and is left untouched.
     */
    public static boolean abort(AsyncTask<?, ?, ?> task) {

        boolean result = true;

        if (!isRunning(task)) {

            result = false;

        } else {

            task.cancel(true);

        }

        return result;

    }

    public static <Params, Progress, Result> void executeAsyncTask(
            AsyncTask<Params, Progress, Result> task,
            Params[] params) {

        // From Honeycomb on, plain execute runs tasks one at a time, so THREAD_POOL_EXECUTOR is
        // used to let tasks run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    params);

        } else {

            task.execute(params);

        }
    }

    public static boolean isRunning(AsyncTask<?, ?, ?> task) {

        return task == null ? false : task.getStatus().equals(AsyncTask.Status.RUNNING);

    }

}
