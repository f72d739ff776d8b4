/*
 * Keeps one process-wide PublishSubject. post pushes an event into it, and toObservable hands out
 * a stream filtered by class, so producers and consumers share only the singleton. Callers hold
 * their subscriptions in a CompositeDisposable and pass it to unregister when they are done.
 */
package com.video.player.vclplayer.ui.utils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * In-process event bus. Posts may come from any thread; subscribers get only events posted
 * after they subscribe.
 */
public class RxBus {
    private static volatile RxBus instance;

    /**
     * toSerialized serializes onNext calls made from several threads, so subscribers never get two
     * deliveries at once.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType keeps events that are instances of eventType, subclasses included, and drops the
        // rest for this subscriber.
        return bus.ofType(eventType);
    }

    /**
     * Ends every subscription held in disposables.
     */
    public static void unregister(CompositeDisposable disposables) {
        // A disposed CompositeDisposable also disposes anything added to it later, so a new one is
        // needed to subscribe again.
        disposables.dispose();
    }
}
