package com.calderio.colorful.logic.constants;

/**
 * Constants only. The private constructor leaves INSTANCE as the one object, and every value is
 * read statically.
 */
public final class Global {
    public final static Global INSTANCE = new Global();

    private Global() {
    }

    // BLE Filter
    public static final String NAME_FILTER = "ELK-";
    // BLE Filter of broadcast
    public static final String NAME_BROADCAST_FILTER = "ELK_";
    // BLE Filter of wavy light
    public static final String NAME_WAVY_FILTER = "ELK~";
    // BLE Filter of LED LIGHT STRIP
    public static final String NAME_LED_LIGHT_STRIP = "LED LIGHT STRIP";
    public static final String SMARTLED_NEW_CHANNEL = "smartledNew";
    public static final String STAR_LIGHT_CHANNEL = "astronautLamp";
}
