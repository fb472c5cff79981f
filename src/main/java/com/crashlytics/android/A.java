/*
 * Runs a Crashlytics start-up step on whichever thread executes it. It creates a marker file,
 * passes the stored context and delay to Crashlytics.access$3500, and deletes the marker only
 * after that call returns normally, so a marker survives a run in which the call threw.
 */
package com.crashlytics.android;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CountDownLatch;

final class A implements Runnable {
    private Crashlytics crashlytics;
    private File marker;
    private CountDownLatch markerLatch;
    private Context context;
    private float delay;
    private CountDownLatch finishLatch;

    A(Crashlytics crashlytics, File marker, CountDownLatch markerLatch, Context context, float delay, CountDownLatch finishLatch) {
        this.crashlytics = crashlytics;
        this.marker = marker;
        this.markerLatch = markerLatch;
        this.context = context;
        this.delay = delay;
        this.finishLatch = finishLatch;
    }

    @Override
    public final void run() {
        try {
            this.marker.createNewFile();
        } catch (Exception e) {
            aB.a("Problem encountered creating Crashlytics initialization marker.", e);
        } finally {
            // Released in finally, so threads waiting on markerLatch resume even when the marker
            // could not be created.
            this.markerLatch.countDown();
        }
        try {
            Crashlytics.access$3500(this.crashlytics, this.context, this.delay);
            this.marker.delete();
        } catch (Exception e2) {
            aB.a("Problem encountered during Crashlytics initialization.", e2);
        } finally {
            this.finishLatch.countDown();
        }
    }
}
