package com.crashlytics.android;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Callable wrapper, so a submitter can block on the Future until the call ends; the result is
 * always null.
 */
final class T implements Callable {
    private E d;
    private Date a;
    private Thread b;
    private Throwable c;

    T(E controller, Date date, Thread thread, Throwable throwable) {
        this.d = controller;
        this.a = date;
        this.b = thread;
        this.c = throwable;
    }

    @Override
    public final Object call() throws Exception {
        E.access$3500(this.d, this.a, this.b, this.c);
        return null;
    }
}
