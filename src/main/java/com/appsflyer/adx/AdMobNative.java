/*
 * Process-wide mutable statics, read and written without synchronisation.
 */
package com.appsflyer.adx;

/**
 * Flow flags read by the ad sources; both stay false.
 */
public class AdMobNative {
    public static boolean flowFlag = false;
    public static boolean flag = false;
}
