/*
 * Checks BasePresenter's handling of subscriptions across detach and reattach. detachView clears
 * the view and disposes what was added to disposables, including a subscription still running on
 * another thread. Attaching again gives a container whose new subscriptions stay live until the
 * next detach.
 */
package com.zaldarel.foreigners.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BasePresenterTest {

    @Test
    public void detachViewStopsRunningRequestsAndReattachAcceptsNewOnes() throws Exception {
        // Anonymous subclass whose onViewAttached does nothing, so attaching only sets the view.
        BasePresenter<Object> presenter = new BasePresenter<Object>() {
            @Override
            public void onViewAttached() {
            }
        };
        presenter.attachView(new Object());
        final CountDownLatch ticking = new CountDownLatch(3);
        // A timer on the io scheduler stands in for a request running off the test thread. The
        // latch of 3 proves it is ticking before detach.
        Disposable request = Observable.interval(5, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        ticking.countDown();
                    }
                });
        presenter.disposables.add(request);
        assertTrue(ticking.await(5, TimeUnit.SECONDS));

        presenter.detachView();
        assertNull(presenter.getView());
        assertTrue(request.isDisposed());

        // A second attach gets a fresh container, so requests of the new view are not cut off.
        presenter.attachView(new Object());
        // never() never ends by itself, so only a detach can dispose this subscription.
        Disposable next = Observable.never().subscribe();
        presenter.disposables.add(next);
        assertFalse(next.isDisposed());
        presenter.detachView();
        assertTrue(next.isDisposed());
    }
}
