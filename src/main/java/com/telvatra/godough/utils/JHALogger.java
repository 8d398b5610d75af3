/*
 * Static logging calls for each level, with and without a tag, plus a JSON logging call. Every
 * method body shown is empty, so calls such as the debug call in Scrambler.unScramble produce no
 * output.
 */
package com.telvatra.godough.utils;

public class JHALogger {

    private static final String LOGGING_TAG = "JHA";
    private static final int MAX_TAG_LENGTH = 23;

    private static String getLoggingTag(String tag) {
        return "";
    }

    public static void debug(String message) {

    }
    public static void debug(String tag, String message) {

    }

    public static void info(String message) {

    }

    public static void info(String tag, String message) {

    }

    public static void warning(String message) {

    }

    public static void warning(String tag, String message) {

    }

    public static void error(String message) {

    }

    public static void error(String tag, String message) {

    }

    public static void verbose(String message) {

    }

    public static void verbose(String tag, String message) {

    }

    public static void wtf(String message) {

    }

    public static void wtf(String tag, String message) {

    }

    /**
     * Takes a JSON string but, like the level methods, does nothing with it.
     */
    public static void logJSON(String jsonString) {
   
    }
}
