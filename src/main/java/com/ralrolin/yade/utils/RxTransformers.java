package com.ralrolin.yade.utils;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.FragmentEvent;

public final class RxTransformers {

    /**
     * 设置订阅哪个线程处理 发射哪个线程处理
     */
    public static <T> rx.c.c_2<T, T> applyIoToMainSchedulers() {
        return new rx.c.c_2<T, T>() {
            @Override
            public rx.c<T> call(rx.c<T> observable) {
                return observable.D(rx.m.a_2.b()).s(rx.i.b.a_2.a());
            }
        };
    }


    public static <T> rx.c.c_2<T, T> bindActivityLifecycle(final com.trello.rxlifecycle.e.a.a_2 lifecycle) {
        return new rx.c.c_2<T, T>() {
            @Override
            public rx.c<T> call(rx.c<T> observable) {
                // Same two scheduler steps as applyIoToMainSchedulers, plus a step built from the
                // lifecycle and ActivityEvent.DESTROY.
                return observable.D(rx.m.a_2.b()).s(rx.i.b.a_2.a()).d(
                        com.trello.rxlifecycle.b_2.a(lifecycle.Y(), ActivityEvent.DESTROY));
            }
        };
    }

    public static <T> rx.c.c_2<T, T> bindFragmentLifecycle(final com.trello.rxlifecycle.e.a.c fragment) {
        return new rx.c.c_2<T, T>() {
            @Override
            public rx.c<T> call(rx.c<T> observable) {
                // Same two scheduler steps as applyIoToMainSchedulers, plus a step built from the
                // fragment and FragmentEvent.DESTROY.
                return observable.D(rx.m.a_2.b())
                        .s(rx.i.b.a_2.a()).d(
                                com.trello.rxlifecycle.b_2.a(fragment.b(), FragmentEvent.DESTROY));
            }
        };
    }

}
