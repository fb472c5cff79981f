package com.crashlytics.android;

import java.util.Date;

final class V implements Runnable {
    private E d;
    private Date a;
    private Thread b;
    private Throwable c;

    V(E controller, Date date, Thread thread, Throwable throwable) {
        this.d = controller;
        this.a = date;
        this.b = thread;
        this.c = throwable;
    }

    @Override
    public final void run() {
        // Does nothing when the controller's flag l is already true at the time the task runs.
        if (!this.d.l.get()) {
            E.access$3900(this.d, this.a, this.b, this.c);
        }
    }
}
