package com.weldato.fanscam;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
