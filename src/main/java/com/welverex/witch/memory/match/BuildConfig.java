package com.welverex.witch.memory.match;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
