package com.valsalia.funcam;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
