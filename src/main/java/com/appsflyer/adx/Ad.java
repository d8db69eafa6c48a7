/*
 * Immutable pair set once in the constructor; with no getters, a listener can pass it on but
 * cannot read either field.
 */
package com.appsflyer.adx;

/**
 * One ad event as handed to the listeners: the ad's source id and its placement.
 */
public class Ad {
    private final String source;
    private final String placement;

    public Ad(String source, String placement) {
        this.source = source;
        this.placement = placement;
    }
}
