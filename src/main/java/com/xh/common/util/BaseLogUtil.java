/*
 * The three logging methods have empty bodies, so calls to them log nothing.
 */
package com.xh.common.util;

public class BaseLogUtil {

    public static String TAG = "BASELOG";

    public static void i(String text) {
    }

    public static void d(String text) {
    }

    public static void e(String text) {
    }

}
