/*
 * A mutable static shared by every caller in the process, with no synchronisation.
 */
package com.appsflyer.adf;

/**
 * Flow flag read by the fullscreen ad listener; stays 0.
 */
public class Default {
    public static int flag = 0;
}
