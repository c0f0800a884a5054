/*
 * Subclasses add each request's Disposable to this shared set; disposeAll disposes the set,
 * cancelling them.
 */
package com.meituan.ssologin.presenter;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter {
    protected CompositeDisposable disposables= new CompositeDisposable();

    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
