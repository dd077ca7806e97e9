// Stand-in for xUtils (com.lidroid.xutils): marks a field that ViewUtils.inject fills with a view.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xUtils also has parentId, absent in this stub.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /** The view's id. */
    int value();
}
