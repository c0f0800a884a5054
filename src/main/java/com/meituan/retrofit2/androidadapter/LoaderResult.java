package com.meituan.retrofit2.androidadapter;

/**
 * What a loader delivers: the loaded data, or the error that stopped it.
 */
public final class LoaderResult<D> {
    public final D data;
    public final Throwable error;

    private LoaderResult(D data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <D> LoaderResult<D> success(D data) {
        return new LoaderResult<D>(data, null);
    }

    public static <D> LoaderResult<D> error(Throwable error) {
        return new LoaderResult<D>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
