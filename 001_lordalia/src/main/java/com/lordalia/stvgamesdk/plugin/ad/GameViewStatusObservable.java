package com.lordalia.stvgamesdk.plugin.ad;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells observers each game status (UI name or game message status) that AdControl receives.
 * Every status reaches the observers: the state is marked changed before each notification.
 */
public class GameViewStatusObservable extends Observable {

    /**
     * @param observer first observer, or null for none
     */
    public GameViewStatusObservable(Observer observer) {
        if (observer != null) {
            addObserver(observer);
        }
    }

    @Override
    public void notifyObservers(Object status) {
        setChanged();
        super.notifyObservers(status);
    }
}
