/*
 * Holds a set of observers and calls update on each one with the same argument.
 */
package com.calsalio.librebind.core.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 被观察者
 */
public class Observable {
    /**
     * Copy-on-write, so notifyObservers walks a snapshot and an observer may add or remove itself
     * during a callback.
     */
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void deleteObserver(Observer observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Object arg) {
        for (Observer observer : observers) {
            observer.update(this, arg);
        }
    }
}
