package com.calterex.csrmeshdemo2;

import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * The app's RxBus events of one key, as a screen subscribed to them would get them.
 */
public class BusEvents {
    public final LinkedBlockingQueue<BaseEvent> events = new LinkedBlockingQueue<>();
    final Subscription subscription;

    public BusEvents(String key) {
        subscription = RxBus.INSTANCE.toObserverable().subscribe(event -> {
            if (event instanceof BaseEvent && key.equals(((BaseEvent) event).getKey())) {
                events.add((BaseEvent) event);
            }
        });
    }

    /** The next event, or null after 30 s. */
    BaseEvent next() throws InterruptedException {
        return events.poll(30, TimeUnit.SECONDS);
    }

    void close() {
        subscription.unsubscribe();
    }
}
