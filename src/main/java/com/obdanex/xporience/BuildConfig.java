package com.obdanex.xporience;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
