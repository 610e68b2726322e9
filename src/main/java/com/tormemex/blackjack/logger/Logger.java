/*
 * Holds compile-time switches, all false, and numeric log levels; both print methods have empty
 * bodies, so calling them has no effect.
 */
package com.tormemex.blackjack.logger;

public class Logger {
    public static final boolean TEST_FLAG = false;
    public static final boolean ENABLE_CONSOLE_DEBUG = false;
    public static final boolean ENABLE_JAVA_ERROR_MESSAGE_DISPLAY = false;

    public static final int ALL = 1;
    public static final int DEBUG = ALL + 10;
    /**
     * Levels rank ALL 1, INFO 6, DEBUG 11, WARN 16, ERROR 21, so INFO sits below DEBUG.
     */
    public static final int INFO = ALL + 5;
    public static final int WARN = DEBUG + 5;
    public static final int ERROR = WARN + 5;

    private static final int CURRENT_LOGING_LEVEL = ALL;

    private static StringBuffer errorLog = new StringBuffer(2048);

    public static void printMessage(String strClassName, String msg, int logingLevel) {
    }

    public static void print(String str) {
    }


}
