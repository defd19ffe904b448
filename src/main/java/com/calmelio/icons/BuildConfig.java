package com.calmelio.icons;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
