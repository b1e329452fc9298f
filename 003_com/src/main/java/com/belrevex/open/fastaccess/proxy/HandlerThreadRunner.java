package com.belrevex.open.fastaccess.proxy;

/**
 * Runs a task on the thread the game wants its callbacks on (the engine's GL thread).
 */
public interface HandlerThreadRunner {
    void runOnThread(Runnable runnable);
}
