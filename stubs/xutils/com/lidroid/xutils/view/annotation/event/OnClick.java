// Stand-in for xUtils (com.lidroid.xutils): marks a method(View) that ViewUtils.inject sets as the click listener of views.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xUtils also has a parentId array, absent in this stub.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    /** The ids of the views. */
    int[] value();
}
