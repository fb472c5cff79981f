/*
 * Runnable that forwards its stored date, thread and throwable to E.access$3900, but only if
 * controller.l.get() is false when it runs, not when it is constructed.
 */
package com.crashlytics.android;

import java.util.Date;

final class V implements Runnable {
    private E controller;
    private Date date;
    private Thread thread;
    private Throwable throwable;

    V(E controller, Date date, Thread thread, Throwable throwable) {
        this.controller = controller;
        this.date = date;
        this.thread = thread;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        if (!this.controller.l.get()) {
            E.access$3900(this.controller, this.date, this.thread, this.throwable);
        }
    }
}
