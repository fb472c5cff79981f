/*
 * Runnable that passes the result of E.access$3700(controller, n.a) back into controller.a.
 */
package com.crashlytics.android;

final class K implements Runnable {
    private E controller;

    K(E controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.a(E.access$3700(this.controller, n.a));
    }
}
