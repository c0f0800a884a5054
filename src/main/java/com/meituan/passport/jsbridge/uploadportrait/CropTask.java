package com.meituan.passport.jsbridge.uploadportrait;

import android.os.AsyncTask;

/** Runs the callback's work off the main thread, then tells it on the main thread, unless cancelled first. */
class CropTask extends AsyncTask<Void, Void, Void> {

    interface CropTaskCallback {
        void processInBackground();

        void onProcessFinished();
    }

    private final CropTaskCallback callback;

    CropTask(CropTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.processInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onProcessFinished();
    }
}
