/*
 * Copies a set of integer keys into an array and sorts that array in place, so the result is
 * ascending no matter how the set iterates.
 */
package com.xh.common.util;

import java.util.Arrays;
import java.util.Set;

public class XhNumberUtil {

    /** The keys in ascending order, e.g. {9, 2, 5} gives [2, 5, 9]. */
    public static Integer[] sortUpdate(Set<Integer> keys) {
        // A null key in the set makes Arrays.sort throw NullPointerException.
        Integer[] sorted = keys.toArray(new Integer[0]);
        Arrays.sort(sorted);
        return sorted;
    }
}
