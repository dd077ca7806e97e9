// Stands in for the chat SDK (io.rong.imlib): thrown when a message type lacks @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
