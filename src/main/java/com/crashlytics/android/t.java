package com.crashlytics.android;

import android.app.Activity;
import android.content.Context;

final class t implements D {
    private Crashlytics b;
    private Context a;

    t(Crashlytics crashlytics, Context context) {
        this.b = crashlytics;
        this.a = context;
    }

    @Override
    public final Object a(au event) {
        // Returns true without further work unless the context is an Activity and m() returns
        // true.
        return ((this.a instanceof Activity) && this.b.m()) ? Crashlytics.access$3600(this.b, (Activity) this.a, event.d()) : Boolean.valueOf(true);
    }
}
