/*
 * Pairs an integer tag with the payload that EventBus routes on it.
 */
package com.vallalor.lib.bus.message;

public final class BusMessage {
    public int code;
    public Object payload;

    public BusMessage(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
