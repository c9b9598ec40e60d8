package com.torriren.reminderlight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
