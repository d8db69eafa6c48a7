/*
 * Stand-in for the Facebook Audience Network AdSettings: test devices are accepted and ignored.
 */
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
