package com.lordalia.stvgamesdk.plugin.business;

/**
 * An event the host posts to the plugin. core.ObservableUtils makes the subclass named by the
 * event's NAME, hands it the payload with setData and runs it on the main thread.
 */
public abstract class ObservableEvent implements Runnable {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public abstract void run();
}
