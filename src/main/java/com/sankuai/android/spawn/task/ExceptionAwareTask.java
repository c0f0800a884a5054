/*
 * Runs compute on the background thread and stores any exception instead of throwing it. On the UI
 * thread, onPostExecute then calls onSuccess or onError, followed by onFinally. All three hooks
 * are empty by default.
 */
package com.sankuai.android.spawn.task;

public abstract class ExceptionAwareTask<T> extends android.os.AsyncTask<Void, Integer, T> {

    private Exception exception;
    private T result;

    protected abstract T compute() throws Exception;

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public void onError(Exception exception) {
    }

    public void onFinally() {
    }

    public void onSuccess(T t) {
    }

    @Override
    protected void onPostExecute(T t) {
        try {
            if (exception == null) {
                onSuccess(t);
            } else {
                onError(exception);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            onFinally();
        }
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            result = compute();
            exception = null;
        } catch (Exception e) {
            result = null;
            exception = e;
        }
        return getResult();
    }
}
