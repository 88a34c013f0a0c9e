/*
 * Builds reusable Observable transformers to apply with compose. Each one starts the upstream work
 * on the IO scheduler and delivers items on the Android main thread. The two lifecycle variants
 * also end the stream when the given activity or fragment emits DESTROY, so results stop reaching
 * a destroyed screen.
 */
package com.ralrolin.yade.utils;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.FragmentEvent;

public final class RxTransformers {

    /**
     * 设置订阅哪个线程处理 发射哪个线程处理
     */
    public static <T> rx.Observable.Transformer<T, T> applyIoToMainSchedulers() {
        return new rx.Observable.Transformer<T, T>() {
            @Override
            public rx.Observable<T> call(rx.Observable<T> observable) {
                // subscribeOn decides where the upstream work runs. observeOn moves every later
                // step, including the subscriber's callbacks, onto the main thread.
                return observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }


    public static <T> rx.Observable.Transformer<T, T> bindActivityLifecycle(final com.trello.rxlifecycle.components.support.RxAppCompatActivity lifecycle) {
        return new rx.Observable.Transformer<T, T>() {
            @Override
            public rx.Observable<T> call(rx.Observable<T> observable) {
                // bindUntilEvent with DESTROY keeps the subscription alive through pause and stop,
                // whatever lifecycle step it was made in, and ends it only when the activity is
                // destroyed.
                return observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).compose(
                        com.trello.rxlifecycle.RxLifecycle.<T, ActivityEvent>bindUntilEvent(lifecycle.lifecycle(), ActivityEvent.DESTROY));
            }
        };
    }

    public static <T> rx.Observable.Transformer<T, T> bindFragmentLifecycle(final com.trello.rxlifecycle.components.support.RxFragment fragment) {
        return new rx.Observable.Transformer<T, T>() {
            @Override
            public rx.Observable<T> call(rx.Observable<T> observable) {
                // Same chain as the activity variant, keyed to the fragment's own DESTROY event.
                return observable.subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).compose(
                                com.trello.rxlifecycle.RxLifecycle.<T, FragmentEvent>bindUntilEvent(fragment.lifecycle(), FragmentEvent.DESTROY));
            }
        };
    }

}
