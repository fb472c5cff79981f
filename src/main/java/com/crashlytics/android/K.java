package com.crashlytics.android;

/**
 * Wraps one call on the given controller so it can be run as a task.
 */
final class K implements Runnable {
    private E a;

    K(E controller) {
        this.a = controller;
    }

    @Override
    public final void run() {
        this.a.a(E.access$3700(this.a, n.a));
    }
}
