package com.ElteRex.PitchCounter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
