/*
 * D implementation that, for an Activity context with crashlytics.m() true, returns
 * Crashlytics.access$3600 for that Activity and event.d(); otherwise it returns Boolean.TRUE.
 */
package com.crashlytics.android;

import android.app.Activity;
import android.content.Context;

final class t implements D {
    private Crashlytics crashlytics;
    private Context context;

    t(Crashlytics crashlytics, Context context) {
        this.crashlytics = crashlytics;
        this.context = context;
    }

    @Override
    public final Object a(au event) {
        return ((this.context instanceof Activity) && this.crashlytics.m()) ? Crashlytics.access$3600(this.crashlytics, (Activity) this.context, event.d()) : Boolean.valueOf(true);
    }
}
