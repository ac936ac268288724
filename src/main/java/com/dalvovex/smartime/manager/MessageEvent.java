/*
 * Immutable pair posted through EventBus: subscribers tell events apart by getMessage, such as
 * "scan_device_found", and cast getData to the type the poster put in; the one-argument form
 * leaves data null.
 */
package com.dalvovex.smartime.manager;

/**
 * An event on the app's EventBus: a name, and the data that goes with it when there is any.
 */
public class MessageEvent {

    private final String message;
    private final Object data;

    public MessageEvent(String message) {
        this(message, null);
    }

    public MessageEvent(String message, Object data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
