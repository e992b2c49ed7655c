/*
 * Writes tagged log lines for the library to the Java console. Info, debug and warning lines print
 * to standard output only while the public DEBUG flag is set, which starts off. Error lines always
 * go to standard error, whatever DEBUG says.
 */
package com.calsalio.librebind.utils;

/**
 * 日志
 */
public class Logc {
    public static boolean DEBUG = false;

    public static void i(String msg) {
        if (DEBUG) {
            System.out.println("I/librebind: " + msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            System.out.println("D/librebind: " + msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            System.out.println("W/librebind: " + msg);
        }
    }

    public static void e(String msg) {
        System.err.println("E/librebind: " + msg);
    }
}
