package com.telvatra.godough.utils;

public final class R {
    private R() {
        //prevent instantiation
    }
}
