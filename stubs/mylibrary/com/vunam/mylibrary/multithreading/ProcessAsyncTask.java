// Stand-in replacement for the outside library com.vunam.mylibrary, written from the app's calls.
package com.vunam.mylibrary.multithreading;

import android.os.AsyncTask;

/** getBackground() runs on a worker thread; its result goes to updateGUI() on the main thread. */
public abstract class ProcessAsyncTask extends AsyncTask<Void, Void, Object> {

    public abstract Object getBackground();

    public abstract void updateGUI(Object object);

    @Override
    protected Object doInBackground(Void... voids) {
        return getBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        updateGUI(result);
    }
}
