/*
 * Process-wide singleton list of UserLogout observers: notifyChanged calls userLogout on each
 * observer registered at that moment, on the caller's thread.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open user center windows that the user has logged out.
 */
public class UserLogoutObservable {

    private static final UserLogoutObservable instance = new UserLogoutObservable();

    private final List<UserLogout> observers = new ArrayList<UserLogout>();

    public static UserLogoutObservable getInstance() {
        return instance;
    }

    public synchronized void registerObserver(UserLogout observer) {
        // A null or already registered observer is ignored, so none is told twice.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserLogout observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        List<UserLogout> copy;
        synchronized (this) {
            // Iterating a snapshot lets an observer unregister itself during userLogout.
            copy = new ArrayList<UserLogout>(observers);
        }
        for (UserLogout observer : copy) {
            observer.userLogout();
        }
    }
}
