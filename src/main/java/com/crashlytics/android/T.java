/*
 * Callable that forwards its stored date, thread and throwable to E.access$3500 for the controller
 * and returns null, so a Future of it reports only completion or the thrown exception.
 */
package com.crashlytics.android;

import java.util.Date;
import java.util.concurrent.Callable;

final class T implements Callable {
    private E controller;
    private Date date;
    private Thread thread;
    private Throwable throwable;

    T(E controller, Date date, Thread thread, Throwable throwable) {
        this.controller = controller;
        this.date = date;
        this.thread = thread;
        this.throwable = throwable;
    }

    @Override
    public final Object call() throws Exception {
        E.access$3500(this.controller, this.date, this.thread, this.throwable);
        return null;
    }
}
