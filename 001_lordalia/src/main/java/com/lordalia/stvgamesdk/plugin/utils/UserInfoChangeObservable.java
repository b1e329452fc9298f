/*
 * Process-wide singleton list of InfoChange observers: registration and removal are synchronized,
 * and notifyChanged hands the same UCUserInfo to each registered observer's onChanged on the
 * caller's thread.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import com.lordalia.stvgamesdk.plugin.bean.UCUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open user center windows that fresh user info (balance, nick name, phone...) came in.
 */
public class UserInfoChangeObservable {

    private static final UserInfoChangeObservable instance = new UserInfoChangeObservable();

    /**
     * Null and duplicate observers are refused, so each one gets a single call per notification.
     */
    private final List<InfoChange> observers = new ArrayList<InfoChange>();

    public static UserInfoChangeObservable getInstance() {
        return instance;
    }

    public synchronized void registerObserver(InfoChange observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(InfoChange observer) {
        observers.remove(observer);
    }

    public void notifyChanged(UCUserInfo info) {
        List<InfoChange> copy;
        synchronized (this) {
            // Callbacks run over a copy taken under the lock, so an observer may unregister itself
            // inside onChanged without breaking the loop, and the lock is not held while callbacks
            // run.
            copy = new ArrayList<InfoChange>(observers);
        }
        for (InfoChange observer : copy) {
            observer.onChanged(info);
        }
    }
}
