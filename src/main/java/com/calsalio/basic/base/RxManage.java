/*
 * An event bus combined with a subscription holder. The tag-to-subject map is static, so every
 * instance, the singleton included, posts to and listens on the same subjects. Each instance owns
 * only its own subscriptions.
 */
package com.calsalio.basic.base;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Named events between presenters and screens (post / on, delivered on the main thread) and the
 * subscriptions of one owner, released together by clear.
 */
public class RxManage {
    /**
     * A subject is made on the first use of its tag and is never removed.
     */
    private static final Map<String, Subject<Object, Object>> sBus = new HashMap<>();
    private static RxManage instance;

    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static RxManage getInstance() {
        if (instance == null) {
            synchronized (RxManage.class) {
                if (instance == null) {
                    instance = new RxManage();
                }
            }
        }
        return instance;
    }

    private static Subject<Object, Object> subject(String tag) {
        synchronized (sBus) {
            Subject<Object, Object> s = sBus.get(tag);
            if (s == null) {
                // A publish subject delivers only posts made after subscribing; earlier posts are
                // lost. Serializing lets several threads post at once.
                s = new SerializedSubject<>(PublishSubject.create());
                sBus.put(tag, s);
            }
            return s;
        }
    }

    /**
     * Receives, on the main thread, what is posted under the tag until clear is called.
     */
    public void on(String tag, Action1<Object> action) {
        mSubscriptions.add(subject(tag).observeOn(AndroidSchedulers.mainThread()).subscribe(action,
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends that subscription, and it is only printed.
                        throwable.printStackTrace();
                    }
                }));
    }

    public void post(String tag, Object content) {
        subject(tag).onNext(content);
    }

    public void add(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    /**
     * Unsubscribes everything held but keeps the container usable, so on and add still work
     * afterwards.
     */
    public void clear() {
        mSubscriptions.clear();
    }
}
