/*
 * Concatenates Android string resources in argument order; no ids gives an empty string, and a
 * single id returns that resource directly.
 */
package com.xh.common.util;

import android.content.Context;

public class XxsgUtil {

    public static String getString(Context context, int... resourses) {
        String s = "";
        if (resourses.length == 0) {
            s = "";
        } else if (resourses.length == 1) {
            s = context.getString(resourses[0]);
        } else {
            StringBuffer sb = new StringBuffer("");
            for (int res : resourses) {
                sb.append(context.getString(res));
            }
            s = sb.toString();
        }
        return s;
    }
}
