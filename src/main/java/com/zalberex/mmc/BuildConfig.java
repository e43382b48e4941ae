package com.zalberex.mmc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
