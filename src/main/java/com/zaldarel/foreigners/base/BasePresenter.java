/*
 * Presenter base that holds its view through a weak reference, so the view can be collected while
 * the presenter lives. It also keeps a disposable set that is created on attach and disposed on
 * detach.
 */
package com.zaldarel.foreigners.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V> {

    public io.reactivex.disposables.CompositeDisposable disposables;

    private WeakReference<V> viewRef;

    public void attachView(V v) {
        viewRef = new WeakReference<>(v);
        // A fresh set is made on each attach; detachView disposes it, so attachView must run
        // before detachView.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        onViewAttached();
    }

    public V getView() {
        if (isViewAttached()) {
            return viewRef.get();
        }
        return null;
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        disposables.dispose();
    }

    public abstract void onViewAttached();
}
