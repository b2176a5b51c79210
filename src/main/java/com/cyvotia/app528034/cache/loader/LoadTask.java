/*
 * Runs one LoadRequest as an AsyncTask. The background step calls the entry's load, stores the
 * status on the entry and calls onComplete. Then onPostExecute calls onProgress with the same
 * status on the main thread.
 */
package com.cyvotia.app528034.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.listeners.StatusListener;

public final class LoadTask extends AsyncTask {

    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible there.
     */
    private LoadRequest request;

    @Override
    protected final Object doInBackground(Object[] params) {
        return load((LoadRequest[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer status = (Integer) result;
        if (request != null && request.getListener() != null) {
            Loadable item = request.getItem();
            StatusListener listener = request.getListener();
            listener.onProgress(item, status);
        }
    }

    private Integer load(LoadRequest... params) {
        Integer result;
        try {
            request = params[0];
            result = request.getItem().load(request.getContext(), request.getListener());

            request.getItem().setResult(result);

            if (request.getListener() != null)
                request.getListener().onComplete(request.getItem(), result);


        } catch (Exception e) {
            ErrorReporter.report(e);
            // On any exception the entry's result is not updated and onComplete is not called, so
            // only onProgress sees this status.
            return 268435712;
        }
        return result;
    }
}
