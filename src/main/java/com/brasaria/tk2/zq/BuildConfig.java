package com.brasaria.tk2.zq;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
