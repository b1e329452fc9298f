/*
 * Turns events posted by the host into plugin actions. setEventObservable registers an observer on
 * the host's Observable. When that observer is this class, update reads a String array, looks up
 * the event class registered under its first element, makes an instance, stores the second element
 * as data and posts it to the main thread. The events map is filled once in the private
 * constructor, so only the five registered names are dispatched.
 */
package com.lordalia.stvgamesdk.plugin.core;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.stvgamesdk.plugin.business.LogoutEvent;
import com.lordalia.stvgamesdk.plugin.business.ObservableEvent;
import com.lordalia.stvgamesdk.plugin.business.OnSceneChangeEvent;
import com.lordalia.stvgamesdk.plugin.business.StvPayEvent;
import com.lordalia.stvgamesdk.plugin.business.UserLoginEvent;
import com.lordalia.stvgamesdk.plugin.business.UserLogoutBySdkEvent;
import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens to the host's event Observable. The host posts {@code String[]{NAME, data}}; the event
 * class with that NAME is made, given the data and run on the main thread.
 */
public class ObservableUtils implements Observer {

    private static final String TAG = "ObservableUtils";
    private static ObservableUtils instance;

    /**
     * Maps each event NAME to its class. If two events shared a NAME, the later put would win.
     */
    private final Map<String, Class<? extends ObservableEvent>> events = new HashMap<>();
    /**
     * Bound to the main looper, so events run on the main thread whichever thread calls update.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Observable eventObservable;
    /**
     * Kept so the next setEventObservable removes exactly the observer it added before.
     */
    private Observer eventObserver;

    private ObservableUtils() {
        events.put(UserLoginEvent.NAME, UserLoginEvent.class);
        events.put(UserLogoutBySdkEvent.NAME, UserLogoutBySdkEvent.class);
        events.put(OnSceneChangeEvent.NAME, OnSceneChangeEvent.class);
        events.put(StvPayEvent.NAME, StvPayEvent.class);
        events.put(LogoutEvent.NAME, LogoutEvent.class);
    }

    public static synchronized ObservableUtils getInstance() {
        if (instance == null) {
            instance = new ObservableUtils();
        }
        return instance;
    }

    /**
     * Observes the host's observable with the given observer, or with this dispatcher when it is
     * null. A relaunch with a new observable stops listening to the old one.
     */
    public void setEventObservable(Observer observer, Observable observable) {
        // Detaching first stops a relaunch from leaving the old observable still calling into the
        // plugin.
        if (eventObservable != null) {
            eventObservable.deleteObserver(eventObserver);
        }
        eventObservable = observable;
        // A non-null observer replaces this class, and events then do not pass through update
        // here.
        eventObserver = observer != null ? observer : this;
        // A null observable only detaches the old one and registers nothing.
        if (observable != null) {
            observable.addObserver(eventObserver);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Anything that is not a non-empty String array is logged and ignored.
        if (!(arg instanceof String[]) || ((String[]) arg).length == 0) {
            LOG.i(TAG, "unknown event:" + arg);
            return;
        }
        String[] message = (String[]) arg;
        Class<? extends ObservableEvent> eventClass = events.get(message[0]);
        if (eventClass == null) {
            LOG.i(TAG, "no event named " + message[0]);
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure here is logged
            // and the event is dropped.
            ObservableEvent event = eventClass.newInstance();
            // For example, {"name"} gives null data, and {"name", "x", "y"} uses "x" and ignores
            // "y".
            event.setData(message.length > 1 ? message[1] : null);
            LOG.i(TAG, "event " + message[0] + " data:" + event.getData());
            // The event runs later on the main thread, after update has returned, so exceptions it
            // throws are not caught here.
            mainHandler.post(event);
        } catch (Exception e) {
            LOG.e(TAG, "event " + message[0] + " failed:" + e.getMessage());
        }
    }
}
