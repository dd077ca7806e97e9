// Stands in for the chat SDK (io.rong.imlib): the tag that names a message type.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    /** The object name carried by every message of this type, e.g. "XH:TxtMsg". */
    String value();

    /**
     * Ignored here; the SDK stores messages by it.
     */
    int flag() default 0;
}
