/*
 * Starts a thread that prepares a Looper, publishes it and calls init on it. The constructor
 * returns only once the Looper is set, so end always has one to quit; end then waits up to 10 s
 * for the thread to finish.
 */
package com.fenrono.analyse;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs AnalyticsFacade.init on a worker thread, as a caller must, and ends its heartbeat loop by
 * quitting that thread's Looper.
 */
class Session {
    /**
     * Exposed so a test can inspect the worker's stack while the loop runs.
     */
    final Thread worker;
    private Looper looper;

    Session(final Context context, final String appKey) throws InterruptedException {
        final CountDownLatch prepared = new CountDownLatch(1);
        worker = new Thread(() -> {
            Looper.prepare();
            looper = Looper.myLooper();
            prepared.countDown();
            AnalyticsFacade.getInstance().init(context, appKey);
        });
        worker.start();
        prepared.await();
    }

    void end() throws InterruptedException {
        looper.quit();
        worker.join(10000);
    }
}
