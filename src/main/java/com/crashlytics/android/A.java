package com.crashlytics.android;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Runs initialization with the given delay. The marker file stays on disk whenever initialization
 * throws.
 */
final class A implements Runnable {
    private Crashlytics f;
    private File a;
    private CountDownLatch b;
    private Context c;
    private float d;
    private CountDownLatch e;

    A(Crashlytics crashlytics, File marker, CountDownLatch markerLatch, Context context, float delay, CountDownLatch finishLatch) {
        this.f = crashlytics;
        this.a = marker;
        this.b = markerLatch;
        this.c = context;
        this.d = delay;
        this.e = finishLatch;
    }

    @Override
    public final void run() {
        try {
            this.a.createNewFile();
        } catch (Exception e) {
            aB.a("Problem encountered creating Crashlytics initialization marker.", e);
        } finally {
            // Released in finally, so threads waiting on the marker latch proceed even when the
            // file could not be created.
            this.b.countDown();
        }
        try {
            Crashlytics.access$3500(this.f, this.c, this.d);
            // Reached only when initialization returns normally.
            this.a.delete();
        } catch (Exception e2) {
            aB.a("Problem encountered during Crashlytics initialization.", e2);
        } finally {
            // Always released, so a waiter on the finish latch is never left blocked by a failure.
            this.e.countDown();
        }
    }
}
